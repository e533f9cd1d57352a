/*
 * Presenter for the alarm reminder screen. It reads the device type from preferences and branches
 * on it: the watch type reads and writes Reminders through DataProcessingService, while the BLE
 * types keep BLERemind rows in the greenDAO database, keyed by the saved device address with
 * Remind set to false. On an edit or delete the row is saved to or removed from the database
 * first. The remaining rows for that address are then read back, turned into the vendor's alarm
 * format and sent as one full list. The constructor registers this presenter with its view, and
 * resumeStart pushes the connection state to it.
 */
package com.dradanor.igetgo.function.reminders;

import com.htsmart.wristband2.bean.WristbandAlarm;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.bean.BluetoothOperation;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.BLERemind;
import data.greendao.bean.Reminders;
import data.greendao.dao.BLERemindDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Function  闹钟提醒
 */
public class ReminderHavePresenter implements ReminderHaveContract.Presenter {

    private final static String TAG = "ReminderHavePresenter";
    /**
     * View that receives reminder lists and connection status; set once in the constructor.
     */
    private ReminderHaveContract.View mReminderHaveView;

    public ReminderHavePresenter(ReminderHaveContract.View reminderHaveView) {
        this.mReminderHaveView = reminderHaveView;
        // The view gets its presenter here, so the view can call back into this object as soon as
        // construction ends.
        mReminderHaveView.setPresenter(this);
    }

    @Override
    public void createStart() {
        // Watch devices use the DataProcessingService list; the five BLE types listed use database
        // rows, and any other type leaves the view without a list.
        if(getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
            setListValue();
        }else if(getDeviceType() == Constants.DEVICE_TYPE_FUNDO||getDeviceType()==Constants.DEVICE_TYPE_ALPHA||getDeviceType()==Constants.DEVICE_TYPE_UET || getDeviceType() == Constants.DEVICE_TYPE_WDB||getDeviceType()==Constants.DEVICE_TYPE_FITCLOUD){
            setBleListValue();
        }
    }

    /**
     * Saved device MAC, used as the filter key for every BLERemind query here and stamped on the
     * default rows.
     */
    private String getAddress(){
        return PreferencesHelper.getInstance().getDeviceAddress();
    }

    @Override
    public void resumeStart() {
        if(mReminderHaveView!=null){
            // checkConnection returns 1 for connected and 0 otherwise, so the view receives a
            // boolean.
            mReminderHaveView.checkConnectionStatus(checkConnection() == 1);
        }
    }

    @Override
    public void reviseReminderData(Reminders rem) {
        // Watch path: the write is handed to DataProcessingService; nothing is stored in the local
        // database here.
        DataProcessingService.getInstance().writeReminderData(rem);
    }

    @Override
    public void removeReminderData(Reminders rem) {
        DataProcessingService.getInstance().deleteReminderData(rem);
    }

    /**
     * Rebuilds the whole Fundo alarm table from the database and sends it. Callers delete the row
     * first, so the removed alarm is absent from the resent list.
     */
    private void delFundoAlarm(BLERemind rem){
        Slog.d("删除分动闹钟");
        List<HashMap<String, Object>> alarmList = new ArrayList<>();
        List<BLERemind> bleReminds =  DBHelper.getInstance(UIUtils.getContext()).getBleRemindDao().queryBuilder().where(BLERemindDao.Properties.BleMac.eq(PreferencesHelper.getInstance().getDeviceAddress())).where(BLERemindDao.Properties.Remind.eq(false)).build().list();
        byte[] request ;
        if (bleReminds!=null){
            for (int i = 0; i < bleReminds.size(); i++) {
                BLERemind rematd = bleReminds.get(i);
                String repeat = rematd.getRepeat();
                // Rotates the repeat string left by one character; for example "1000001" becomes
                // "0000011". A null repeat value would throw here.
                String newRepeat = repeat.substring(1)+repeat.substring(0,1);
                HashMap<String, Object> itemAlarm = new HashMap<>();
                itemAlarm.put("enable",rematd.getOpen());
                itemAlarm.put("hour",rematd.getStartHour());
                itemAlarm.put("minute",rematd.getStartMinute());
                itemAlarm.put("repeat",newRepeat);
                // Every entry is sent with type 1, whatever type the row stores.
                itemAlarm.put("type",1);
                alarmList.add(itemAlarm);
            }
            // Packs the full list into one byte command, which is then queued on the Fundo
            // Bluetooth service.
            request = BLEBluetoothManager.BLE_COMMAND_a2d_setAlarmClock_pack(alarmList);
            BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(request));
        }
    }


    @Override
    public void setListValue() {
        // With no DataProcessingService instance the view is left untouched.
        if (DataProcessingService.getInstance() == null) {
            return;
        }

        // Untyped list from the service; each element is cast to Reminders below, so any other
        // element type fails with ClassCastException.
        List reminderList = DataProcessingService.getInstance().readReminderData();
        // A null or empty list does not update the view, so it keeps whatever it showed before.
        if (reminderList != null && !reminderList.isEmpty()) {
            ArrayList<Reminders> arrReminder = new ArrayList<>();
            for (int i = 0; i < reminderList.size(); i++) {
                arrReminder.add((Reminders) reminderList.get(i));
            }
            mReminderHaveView.showReminderListView(arrReminder);
        }
    }

    @Override
    public void reviseBleReminderData(BLERemind rem,int pos) {
        Slog.d("当前闹钟  "+rem.toString());
        // Saving before the query below lets the re-read list include this edit.
        DBHelper.getInstance(UIUtils.getContext()).saveBleRemind(rem);
        byte[] request ;
        if(getDeviceType() ==  Constants.DEVICE_TYPE_FUNDO){

            List<HashMap<String, Object>> alarmList = new ArrayList<>();
            List<BLERemind> bleReminds =  DBHelper.getInstance(UIUtils.getContext()).getBleRemindDao().queryBuilder().where(BLERemindDao.Properties.BleMac.eq(getAddress())).where(BLERemindDao.Properties.Remind.eq(false)).build().list();
            // The Fundo table is sent only when exactly 5 rows exist for this address; otherwise
            // the database change is kept but nothing is sent.
            if (bleReminds!=null&&bleReminds.size()==5){
                for (int i = 0; i < bleReminds.size(); i++) {
                    BLERemind rematd = bleReminds.get(i);
                    String repeat = rematd.getRepeat();
                    String newRepeat = repeat.substring(1)+repeat.substring(0,1);
                    HashMap<String, Object> itemAlarm = new HashMap<>();
                    itemAlarm.put("enable",rematd.getOpen());
                    itemAlarm.put("hour",rematd.getStartHour());
                    itemAlarm.put("minute",rematd.getStartMinute());
                    itemAlarm.put("repeat",newRepeat);
                    itemAlarm.put("type",1);
                    alarmList.add(itemAlarm);
                }
                request = BLEBluetoothManager.BLE_COMMAND_a2d_setAlarmClock_pack(alarmList);
                BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(request));
            }
        }else if(getDeviceType()==Constants.DEVICE_TYPE_ALPHA){
            // Alpha uses state 1 for an enabled alarm and 2 for a disabled one; removal uses 0 in
            // removeBleReminderData.
            int state = rem.getOpen()?1:2;
            AlphaBleService.getInstance().setReminderRequst(rem,state);
        }else if(getDeviceType()==Constants.DEVICE_TYPE_WDB){
            // WDB sends its pack command with no arguments, so this path does not pass the edited
            // alarm.
            WDBBluetoothManager.getInstance().COMMAND_a2d_setPersonal_pack();
        }else if(getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD){
            FitcloudReminder();
        }
        // Saves the same row a second time after the device request has been issued.
        DBHelper.getInstance(UIUtils.getContext()).saveBleRemind(rem);
    }


    /**
     * Function  修改fitcloud手表的闹钟
     */
    private void FitcloudReminder() {

        // Builds the FitCloud alarm list from the same query and sends it only when there are
        // exactly 5 rows, as the Fundo path does.
        List<WristbandAlarm> alarmList = new ArrayList<>();
        List<BLERemind> bleReminds =  DBHelper.getInstance(UIUtils.getContext()).getBleRemindDao().queryBuilder()
                .where(BLERemindDao.Properties.BleMac.eq(getAddress()))
                .where(BLERemindDao.Properties.Remind.eq(false))
                .build().list();
        if (bleReminds != null && bleReminds.size() == 5) {
            for (int i = 0; i < bleReminds.size(); i++) {
                BLERemind rematd = bleReminds.get(i);
                String repeat = rematd.getRepeat();
                String newRepeat = repeat.substring(1)+repeat.substring(0,1);
                WristbandAlarm wristbandAlarm = new WristbandAlarm();
                // Alarm ids follow the query order, 0 through 4, so an alarm's id depends on its
                // position in the result.
                wristbandAlarm.setAlarmId(i);
                wristbandAlarm.setEnable(rematd.getOpen());
                wristbandAlarm.setHour(rematd.getStartHour());
                wristbandAlarm.setMinute(rematd.getStartMinute());
                char[] repeats = newRepeat.toCharArray();
                // c starts at 0 and collects repeat days: for each '1' at position j of the
                // rotated string, setRepeatEnableIndex is called with true, or with false if
                // isRepeatEnableIndex already reports j as set.
                int c = 0;
                for (int j = 0; j < repeats.length; j++) {
                    if (String.valueOf(repeats[j]).equals("1")) {
                        if (WristbandAlarm.isRepeatEnableIndex(c, j)) {
                             c = WristbandAlarm.setRepeatEnableIndex(c, j, false);
                        } else {
                             c = WristbandAlarm.setRepeatEnableIndex(c, j, true);
                        }
                    }
                }
                wristbandAlarm.setRepeat(c);
                alarmList.add(wristbandAlarm);
            }
            // The whole five-entry list is sent in one call.
            FitCloudBluetoothService.getInstance().setAlarmList(alarmList);
        }
    }


    @Override
    public void removeBleReminderData(BLERemind rem) {
        // Alpha sends state 0 for the alarm, then deletes the row. Fundo deletes the row first so
        // that delFundoAlarm resends only the rows left. Other device types do nothing here.
        if(getDeviceType()==Constants.DEVICE_TYPE_ALPHA){
            AlphaBleService.getInstance().setReminderRequst(rem, 0);
            DBHelper.getInstance(UIUtils.getContext()).deleteBleRemind(rem);
        }else if(getDeviceType() ==  Constants.DEVICE_TYPE_FUNDO){
            DBHelper.getInstance(UIUtils.getContext()).deleteBleRemind(rem);
            delFundoAlarm(rem);
        }
    }


    /**
     * Deletes the row, reads the remaining rows back, skips any row whose id matches rem, and
     * sends the rest as the Fundo table. It sends nothing when no rows remain.
     */
    private void deleteBleReminde(BLERemind rem) {
        DBHelper.getInstance(UIUtils.getContext()).deleteBleRemind(rem);
        List<HashMap<String, Object>> alarmList = new ArrayList<>();
        List<BLERemind> bleReminds =  DBHelper.getInstance(UIUtils.getContext()).getBleRemindDao().queryBuilder().where(BLERemindDao.Properties.BleMac.eq(getAddress())).where(BLERemindDao.Properties.Remind.eq(false)).build().list();
        byte[] request ;
        if (bleReminds!=null && bleReminds.size()>0){
            for (int i = 0; i < bleReminds.size(); i++) {
                BLERemind rematd = bleReminds.get(i);
                if (rem.getId()!=rematd.getId()){
                    HashMap<String, Object> itemAlarm = new HashMap<>();
                    itemAlarm.put("enable",rematd.getOpen());
                    itemAlarm.put("hour",rematd.getStartHour());
                    itemAlarm.put("minute",rematd.getStartMinute());
                    // Same left rotation and type as in the other paths.
                    itemAlarm.put("repeat",rematd.getRepeat().substring(1)+rematd.getRepeat().substring(0,1));
                    itemAlarm.put("type",1);
                    alarmList.add(itemAlarm);
                }
            }
            // Same packing as the other Fundo paths, but called through getInstance().
            request = BLEBluetoothManager.getInstance().BLE_COMMAND_a2d_setAlarmClock_pack(alarmList);
            BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(request));
        }
    }

    @Override
    public void setBleListValue() {
        //表相关闹钟初始化及更新
        List<BLERemind> reminderList =  DBHelper.getInstance(UIUtils.getContext()).getBleRemindDao().queryBuilder().where(BLERemindDao.Properties.BleMac.eq(getAddress())).where(BLERemindDao.Properties.Remind.eq(false)).build().list();
        ArrayList<BLERemind> arrReminder = new ArrayList<>();
        // A null query result leaves arrReminder empty, and the view is still shown that empty
        // list.
        if (reminderList != null) {
            if (reminderList.isEmpty()) {
                // 默认闹钟
                int type=getDeviceType();
                if(type == Constants.DEVICE_TYPE_FUNDO){
                    addReminder(arrReminder,5);
                }else if(type == Constants.DEVICE_TYPE_WDB){
                    addReminder(arrReminder,4);
                }else if(type == Constants.DEVICE_TYPE_UET){
                    addReminder(arrReminder,3);
                }else if(type == Constants.DEVICE_TYPE_FITCLOUD){
                    addReminder(arrReminder,5);
                }
            } else {
                for (int i = 0; i < reminderList.size(); i++) {
                    arrReminder.add(reminderList.get(i));
                }
                int type=getDeviceType();
                // With 7 stored rows, start is 2, so the loop runs twice. Each pass deletes the
                // last row from the database, resends the alarm table and drops that row from the
                // list, leaving 5.
                if(type == Constants.DEVICE_TYPE_FUNDO && arrReminder.size()>5){//超出5个闹钟时只要前5个
                    int start = arrReminder.size()-5;
                    for (int i = start; i > 0 ; i--) {
                        int last = arrReminder.size()-1;
                        deleteBleReminde(arrReminder.get(last));
                        arrReminder.remove(last);
                    }
                }
            }
        }
        // The view always receives a list, which may be empty.
        mReminderHaveView.showBleReminderListView(arrReminder);
    }

    private int getDeviceType(){
        return  PreferencesHelper.getInstance().getDeviceType();
    }

    /**
     * Returns 1 when the device of the saved type is connected and 0 otherwise. The expected state
     * code differs by vendor: Fundo 3, Alpha 2, WDB 2, UET 1. FitCloud uses a boolean instead.
     * Exceptions from the UET and FitCloud lookups are caught and leave the result at 0.
     */
    private int checkConnection() {
        int type = getDeviceType();
        int rsl = 0;

        if (type == Constants.DEVICE_TYPE_WATCH) {
            if (WearableManager.getInstance().isAvailable()) {
                rsl = 1;
            }

        } else if (type == Constants.DEVICE_TYPE_FUNDO) {
            if (KCTBluetoothManager.getInstance().getConnectState()
                    == 3) {
                rsl = 1;
            }

        }
        else if(type ==  Constants.DEVICE_TYPE_ALPHA){
            if (AlphaBleService.getInstance().getConnectState()
                    == 2) {
                rsl = 1;
            }
        }
        else if(type ==  Constants.DEVICE_TYPE_WDB){
            if (WDBBluetoothManager.getInstance().getConnectState()
                    == 2) {
                rsl = 1;
            }
        }
        else if(type ==  Constants.DEVICE_TYPE_UET){
            try {
                if (UETBleService.getInstance().getConnectState()
                        == 1) {
                    rsl = 1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(type ==  Constants.DEVICE_TYPE_FITCLOUD){
            try {
                 boolean isConnect = FitCloudBluetoothService.getInstance().getBleConnectState();
                if (isConnect) {
                    rsl = 1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return rsl;
    }

    /**
     * Compares against different codes from checkConnection: Fundo and Alpha count as connected at
     * state 1. WDB and FitCloud fall through to false, as does a UET lookup that throws.
     */
    private boolean getConnectionStatus() {
        int type = getDeviceType();

        if (type == Constants.DEVICE_TYPE_WATCH) {
            return WearableManager.getInstance().isAvailable();
        } else if (type == Constants.DEVICE_TYPE_FUNDO) {
            return KCTBluetoothManager.getInstance().getConnectState()
                    == 1;
        }
        else if(type ==  Constants.DEVICE_TYPE_ALPHA){
            return  AlphaBleService.getInstance().getConnectState()
                    == 1;
        }
        else if(type ==  Constants.DEVICE_TYPE_UET){
            try {
                return UETBleService.getInstance().getConnectState()
                        == 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  false;
    }

    /**
     * Creates length disabled alarms at 12:00 with type 0, tagged with the current type and
     * address. Each is saved at once, so the next query finds rows and skips the defaults.
     */
    private void addReminder(ArrayList<BLERemind> arrReminder,int length) {
        for (int i = 0; i < length; i++) {
            BLERemind czReminders = new BLERemind();
            czReminders.setDeviceType(getDeviceType());
            czReminders.setOpen(false);
            czReminders.setStartHour(12);
            czReminders.setStartMinute(00);
            // length 5 (Fundo and FitCloud) gets no repeat days, "0000000". Any other length gets
            // "0111110".
            if(length==5) {
                czReminders.setRepeat("0000000");
                czReminders.setType(0);
            }
            else if(length==4){
                czReminders.setRepeat("0111110");
                czReminders.setType(0);
            }
            else {
               czReminders.setType(0);
               czReminders.setRepeat("0111110");
            }
            czReminders.setRemind(false);
            czReminders.setBleMac(getAddress());
            arrReminder.add(czReminders);
            DBHelper.getInstance(UIUtils.getContext()).saveBleRemind(czReminders);
        }
    }


    @Override
    public void addUETClock(String days, int position, int hour, int min, boolean isChecked) {
        // UET alarms go straight to the device with the given day string, slot position, time and
        // enabled flag. Nothing is written to the database here.
        UETBleService.getInstance().sendCmd2DeviceClock(days, position, hour, min, isChecked);
    }
}

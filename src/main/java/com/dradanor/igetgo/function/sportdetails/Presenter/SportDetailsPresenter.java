/*
 * Loads sport records for the paired device on a background pool and hands each list to the view
 * on the handler's thread. A public call for a week, month, year or all-time range reads the
 * device type from PreferencesHelper, and for FUNDO also the GPS flag. It then picks one private
 * fetch method. That method queries the model on a pool thread and posts the list in a message
 * whose code names the device family. The handler turns that code back into one of seven show
 * methods on the view. The mode getters return per-device numeric activity codes, of the kind
 * getSampleSportData passes as selectSportMode.
 */
package com.dradanor.igetgo.function.sportdetails.Presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportdetails.Model.SportDetailsModel;
import com.dradanor.igetgo.function.sportdetails.ThreadPoolProxyFactory;
import com.dradanor.igetgo.function.sportdetails.View.SportDetailsView;
import com.dradanor.igetgo.utils.Constants;

import java.util.List;

/**
 * Keeps no per-request state. Overlapping requests are neither tracked nor cancelled, and each one
 * simply posts its own message when its model query returns.
 */
public class SportDetailsPresenter {

    /**
     * Every show call on the view comes from handleMessage, so the view is never called from a
     * pool thread.
     */
    private SportDetailsView sportDetailsView;
    /**
     * Created once per presenter and shared by every pool task this presenter starts, so its
     * getters may run on more than one pool thread if requests overlap.
     */
    private SportDetailsModel model;
    /**
     * Tag for the one debug log, written by getWdbAllSport.
     */
    private static final String TAG = "SportDetailsPresenter";
    /**
     * The handler field initializer runs before this body, so the handler binds to the looper of
     * the thread calling this constructor. That thread needs a looper, such as the main thread, or
     * Handler's no-argument constructor fails.
     */
    public SportDetailsPresenter(SportDetailsView sportDetailsView) {
        this.sportDetailsView=sportDetailsView;
        model = new SportDetailsModel();
    }
    /**
     * Non-GPS BLE week fetch. Code 0 is shared with the BLE month, year and all-time fetches, so
     * the message says only that the list is BLE data, not which range it covers.
     */
    private void getBleWeekSport(final int selectSportMode, final String date){
        // The pool thread only posts a message carrying the list. The view is touched only from
        // the handler.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The list travels in the message, so the handler gets this request's list.
                // Code 0 routes the list to showBleSport.
                handler.obtainMessage(0, model.getBleWeekData(selectSportMode, date)).sendToTarget();
            }
        });
    }

    /**
     * GPS-capable BLE week fetch. Code 3 sends its list to showBleGPSSport instead of
     * showBleSport.
     */
    private void getBleGPSWeekSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(3, model.getBleGpsWeekData(selectSportMode, date)).sendToTarget();
            }
        });
    }


    /**
     * Month range for non-GPS BLE, posted under the same code 0 as the week fetch.
     */
    private void getBleMonthSport(final int selectSportMode, final String date){

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(0, model.getBleMonthData(selectSportMode, date)).sendToTarget();
            }
        });

    }

    /**
     * Month range for GPS BLE, code 3.
     */
    private void getBleGPSMonthSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(3, model.getBleGpsMonthData(selectSportMode, date)).sendToTarget();
            }
        });
    }


    /**
     * Year range for non-GPS BLE, code 0.
     */
    private void getBleYearSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(0, model.getBleYearData(selectSportMode, date)).sendToTarget();
            }
        });
    }


    /**
     * Year range for GPS BLE, code 3.
     */
    private void getBleGPSYearSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(3, model.getBleGpsYearData(selectSportMode, date)).sendToTarget();
            }
        });
    }


    /**
     * All-time BLE fetch. It takes no date, because the model getter receives only the mode.
     */
    private void getBleAllSport(final int selectSportMode){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(0, model.getBleAllData(selectSportMode)).sendToTarget();
            }
        });
    }

    /**
     * All-time GPS BLE fetch, code 3, with no date argument.
     */
    private void getBleGPSAllSport(final int selectSportMode){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(3, model.getBleGpsAllData(selectSportMode)).sendToTarget();
            }
        });
    }

    /**
     * All FitCloud fetches post code 6, which the handler maps to showFitCSport.
     */
    private void getFitCMonthSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(6, model.getFitCMonthData(selectSportMode,date)).sendToTarget();
            }
        });
    }

    private void getFitCWeekSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(6, model.getFitCWeekData(selectSportMode,date)).sendToTarget();
            }
        });
    }

    private void getFitCYearSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(6, model.getFitCYearData(selectSportMode,date)).sendToTarget();
            }
        });
    }

    private void getFitCloudAllSport(final int selectSportMode){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(6, model.getFitCloudAllData(selectSportMode)).sendToTarget();
            }
        });
    }

    /**
     * All Alpha fetches post code 1, routed to showAlphaSport.
     */
    private void getAlphaWeekSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(1, model.getAlphaWeekData( selectSportMode,date)).sendToTarget();
            }
        });
    }

    private void getAlphaMonthSport(final int selectSportMode, final String date){

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(1, model.getAlphaMonthData(selectSportMode, date)).sendToTarget();
            }
        });
    }

    private void getAlphaYearSport(final int selectSportMode, final String date){

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(1, model.getAlphaYearData(selectSportMode, date)).sendToTarget();
            }
        });
    }

    private void getAlphaAllSport(final int selectSportMode){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(1, model.getAlphaAllData(selectSportMode)).sendToTarget();
            }
        });
    }


    /**
     * All-time Wdb fetch. It is the only fetch method that logs the requested mode before querying
     * the model.
     */
    private void getWdbAllSport(final int selectSportMode){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run:  报表运动模式  selectSportMode " + selectSportMode);

                handler.obtainMessage(4, model.getWdbAllData(selectSportMode)).sendToTarget();
            }
        });
    }

    /**
     * All Watch fetches post code 2, routed to showWatchSport.
     */
    private void getWatchWeekSport(final int selectSportMode, final String date){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(2, model.getWatchWeekData( selectSportMode,date)).sendToTarget();
            }
        });
    }

    private void getWatchMonthSport(final int selectSportMode, final String date){

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(2, model.getWatchMonthData( selectSportMode,date)).sendToTarget();
            }
        });
    }

    private void getWatchYearSport(final int selectSportMode, final String date){

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(2, model.getWatchYearData( selectSportMode,date)).sendToTarget();
            }
        });
    }

    private void getWatchAllSport(final int selectSportMode){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(2, model.getWatchAllData(selectSportMode)).sendToTarget();
            }
        });
    }

    /**
     * Week entry point. The device type is read at call time, so a device switch takes effect on
     * the next call. A type that matches no case starts no fetch, and the view receives nothing.
     */
    public void getSportWeekData(int selectSportMode, String selectDate) {

        int deviceType = getDeviceType();
        switch (deviceType){
            case Constants.DEVICE_TYPE_FUNDO:
                // GPS support is checked only for FUNDO devices. It chooses message code 3 or 0,
                // and so showBleGPSSport or showBleSport.
                if (isBleDeviceSupportGPS()) {
                    getBleGPSWeekSport(selectSportMode,selectDate);
                }else {
                    //其他手环
                    getBleWeekSport(selectSportMode,selectDate);
                }
                break;
            case Constants.DEVICE_TYPE_WATCH:
                getWatchWeekSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                getAlphaWeekSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                getFitCWeekSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_WDB:
                getWdbWeekSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_2503:
                get2503WeekSport(selectSportMode, selectDate);
                break;
        }
    }

    /**
     * Month entry point. It dispatches like getSportWeekData but to month fetches, and does
     * nothing for an unknown device type.
     */
    public void getSportMonthData(int selectSportMode, String selectDate) {

        int deviceType = getDeviceType();
        switch (deviceType){
            case Constants.DEVICE_TYPE_FUNDO:
                if (isBleDeviceSupportGPS()) {
                    getBleGPSMonthSport(selectSportMode,selectDate);
                }else {
                    //其他手环
                    getBleMonthSport(selectSportMode,selectDate);
                }
                break;
            case Constants.DEVICE_TYPE_WATCH:
                getWatchMonthSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                getAlphaMonthSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                getFitCMonthSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_WDB:
                getWdbMonthSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_2503:
                get2503MonthSport(selectSportMode, selectDate);
                break;
        }

    }

    /**
     * Year entry point. The date string goes to the model's year getter unchanged, since this
     * class never parses it.
     */
    public void getSportYearData(int selectSportMode, String selectDate) {

        int deviceType = getDeviceType();
        switch (deviceType){
            case Constants.DEVICE_TYPE_FUNDO:
                if (isBleDeviceSupportGPS()) {
                    getBleGPSYearSport(selectSportMode,selectDate);
                }else {

                    //其他手环
                    getBleYearSport(selectSportMode,selectDate);
                }
                break;
            case Constants.DEVICE_TYPE_WATCH:
                getWatchYearSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                getAlphaYearSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                getFitCYearSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_WDB:
                getWdbYearSport(selectSportMode, selectDate);
                break;
            case Constants.DEVICE_TYPE_2503:
                get2503YearSport(selectSportMode, selectDate);
                break;
        }

    }


    /**
     * All-time entry point. No date is needed, so only the mode reaches the model.
     */
    public void getAllData(int selectSportMode) {

        int deviceType = getDeviceType();
        switch (deviceType){
            case Constants.DEVICE_TYPE_FUNDO:
                if (isBleDeviceSupportGPS()) {
                    getBleGPSAllSport(selectSportMode);
                } else {

                    //其他手环
                    getBleAllSport(selectSportMode);
                }
                break;
            case Constants.DEVICE_TYPE_WATCH:
                getWatchAllSport(selectSportMode);
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                getAlphaAllSport(selectSportMode);
                break;

            case Constants.DEVICE_TYPE_FITCLOUD:
                getFitCloudAllSport(selectSportMode);
                break;
            case Constants.DEVICE_TYPE_WDB:
                getWdbAllSport(selectSportMode);
                break;
            case Constants.DEVICE_TYPE_2503:
                get2503AllSport(selectSportMode);
                break;
        }

    }

    /**
     * All Wdb fetches post code 4, routed to showWdbSport.
     */
    private void getWdbWeekSport(final int selectSportMode, final String date) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(4, model.getWdbWeekData(selectSportMode, date)).sendToTarget();
            }
        });
    }


    private void getWdbMonthSport(final int selectSportMode, final String date) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(4, model.getWdbMonthData(selectSportMode, date)).sendToTarget();
            }
        });
    }

    private void getWdbYearSport(final int selectSportMode, final String date) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(4, model.getWDBYearData(selectSportMode, date)).sendToTarget();

            }
        });
    }

    /**
     * All 2503 fetches post code 5, routed to show2503Sport.
     */
    private void get2503WeekSport(final int selectSportMode, final String date) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(5, model.get2503WeekData(selectSportMode, date)).sendToTarget();

            }
        });
    }

    private void get2503MonthSport(final int selectSportMode, final String date) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(5, model.get2503MonthData(selectSportMode, date)).sendToTarget();

            }
        });
    }

    private void get2503YearSport(final int selectSportMode, final String date) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(5, model.get2503YearData(selectSportMode, date)).sendToTarget();
            }
        });
    }

    private void get2503AllSport(final int selectSportMode) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(5, model.get2503AllData(selectSportMode)).sendToTarget();
            }
        });
    }

    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that constructed the presenter. This is the only place results reach the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each fetch carries its own list in its message.
            List listData = (List) msg.obj;
            // A code outside 0 to 6 matches no case, and its list is dropped. The codes map as
            // follows: 0 BLE, 1 Alpha, 2 Watch, 3 BLE with GPS, 4 Wdb, 5 2503, 6 FitC.
            switch (msg.what) {
                case 0:

                    sportDetailsView.showBleSport(listData);
                    break;
                case 1:

                    sportDetailsView.showAlphaSport(listData);
                    break;

                case 2:
                    sportDetailsView.showWatchSport(listData);
                    break;
                case 3:
                    sportDetailsView.showBleGPSSport(listData);
                    break;
                case 4:
                    sportDetailsView.showWdbSport(listData);
                    break;
                case 5:
                    sportDetailsView.show2503Sport(listData);
                    break;
                case 6:
                    sportDetailsView.showFitCSport(listData);
                    break;

            }
        }
    };

    /**
     * Read from the PreferencesHelper singleton on each call, with no caching here, so every
     * dispatch and mode getter sees the currently stored type.
     */
    private int getDeviceType() {
        return PreferencesHelper.getInstance().getDeviceType();
    }

    /**
     * Consulted only in the FUNDO branches, so its value never affects routing for other device
     * types.
     */
    private boolean isBleDeviceSupportGPS(){
        return PreferencesHelper.getInstance().isBleDeviceSupportGPS();
    }

    /**
     * Each of these checks re-reads the stored type, so one mode getter may read it up to five
     * times.
     */
    private boolean isDeviceBle() {
        int deviceType = getDeviceType();
        return deviceType == Constants.DEVICE_TYPE_FUNDO;
    }
    private boolean isDeviceAlpha() {
        int deviceType = getDeviceType();
        return deviceType == Constants.DEVICE_TYPE_ALPHA;
    }
    private boolean isDeviceWatch() {
        int deviceType = getDeviceType();
        return deviceType == Constants.DEVICE_TYPE_WATCH;
    }

    private boolean isDeviceWdb() {
        int deviceType = getDeviceType();
        return deviceType == Constants.DEVICE_TYPE_WDB;
    }

    private boolean isDevice2503() {
        int deviceType = getDeviceType();
        return deviceType == Constants.DEVICE_TYPE_2503;
    }

    private boolean isDeviceFitCloud() {
        int deviceType = getDeviceType();
        return deviceType == Constants.DEVICE_TYPE_FITCLOUD;
    }


    /**
     * Starts at 0, and only Wdb (10) and Alpha (4) change it. Watch and BLE reassign 0, and
     * FitCloud and 2503 have no branch, so they also get 0. For example, an Alpha device returns
     * 4.
     */
    public int getSwimmingMode() {
        int swimming = 0;
        if (isDeviceWdb()) {
            swimming = 10;
        } else if (isDeviceWatch()) {
            swimming = 0;
        } else if (isDeviceBle()) {
            swimming = 0;
        } else if (isDeviceAlpha()) {
            swimming = 4;
        }
        return swimming;
    }
    /**
     * The initial 11 equals the BLE value, so type 5 gets the BLE code. FitCloud keeps its own codes
     * (ActivityPresenter's and TodayAdapter's).
     */
    public int getBikingMode() {
        // Example: a FitCloud device fails the Wdb, Watch, BLE and Alpha tests and ends at 1. Wdb
        // and Watch share the code 2.
        int Biking = 11;
        if (isDeviceWdb()) {
            Biking = 2;
        } else if (isDeviceWatch()) {
            Biking = 2;
        } else if (isDeviceBle()) {
            Biking = 11;
        } else if (isDeviceAlpha()) {
            Biking = 5;
        } else if (isDeviceFitCloud()) {
            Biking = 1;
        }
        return Biking;
    }
    /**
     * The initial 4 equals the BLE value, so type 5 gets the BLE code.
     */
    public int getHikingMode() {
        // Example: Watch returns 3, which is also the BLE code from getIndoorMode. A code
        // therefore means something only together with the device type.
        int Hiking = 4;
        if (isDeviceWdb()) {
            Hiking = 8;
        } else if (isDeviceWatch()) {
            Hiking = 3;
        } else if (isDeviceBle()) {
            Hiking = 4;
        } else if (isDeviceAlpha()) {
            Hiking = 6;
        } else if (isDeviceFitCloud()) {
            Hiking = 17;
        }
        return Hiking;
    }

    /**
     * The initial 3 equals the BLE value, so type 5 gets the BLE code.
     */
    public int getIndoorMode() {
        // Example: Wdb returns 18 and FitCloud returns 9. Alpha's 1 is the same number
        // getWalkingMode gives BLE, another overlap across devices.
        int Indoor = 3;
        if (isDeviceWdb()) {
            Indoor = 18;
        } else if (isDeviceWatch()) {
            Indoor = 4;
        } else if (isDeviceBle()) {
            Indoor = 3;
        } else if (isDeviceAlpha()) {
            Indoor = 1;
        } else if (isDeviceFitCloud()) {
            Indoor = 9;
        }
        return Indoor;
    }
    /**
     * The initial 5 equals the Watch and BLE value, so types 5 and 8 get it too (FitCloud has no
     * trail run; its running code is 5).
     */
    public int getTrailMode() {
        // Wdb and Alpha get 0. For Wdb, getWalkingMode also returns 0, so a Wdb trail code cannot
        // be told apart from walking by its value alone.
        int Trail = 5;

        if (isDeviceWdb()) {
            Trail = 0;
        } else if (isDeviceWatch()) {
            Trail = 5;
        } else if (isDeviceBle()) {
            Trail = 5;
        } else if (isDeviceAlpha()) {
            Trail = 0;
        }
        return Trail;
    }
    /**
     * The initial 2 equals the BLE and Alpha value, so type 5 gets it too.
     */
    public int getRunningMode() {
        // Watch and Wdb share 1. FitCloud gets 5, the same number getTrailMode gives BLE and
        // Watch.
        int running = 2;

        if (isDeviceWdb()) {
            running = 1;
        } else if (isDeviceWatch()) {
            running = 1;
        } else if (isDeviceBle()) {
            running = 2;
        } else if (isDeviceAlpha()) {
            running = 2;
        } else if (isDeviceFitCloud()) {
            running = 5;
        }
        return running;
    }
    /**
     * The initial 1 equals the BLE value, so type 5 gets the BLE code.
     */
    public int getWalkingMode() {
        // getSampleSportData hard-codes 13 for FitC and 0 for Watch and Wdb rather than calling
        // this method. Changing values here therefore does not change what that method requests.
        int walking = 1;

        if (isDeviceWdb()) {
            walking = 0;
        } else if (isDeviceWatch()) {
            walking = 0;
        } else if (isDeviceBle()) {
            walking = 1;
        } else if (isDeviceAlpha()) {
            walking = 3;
        } else if (isDeviceFitCloud()) {
            walking = 13;
        }
        return walking;
    }


    /**
     * Starts a week fetch with a fixed mode for the device, 0 for Watch and Wdb, 13 (walking) for
     * FitC and 1 otherwise, and returns at once. The list arrives later through the handler. The
     * returned valueType is 2 for BLE and Alpha, 1 for Watch, Wdb and 2503, and 13 for FitC. It
     * stays 2 for any other type, which starts no fetch at all.
     */
    public int getSampleSportData(String date) {
        int valueType = 2;
        switch (getDeviceType()) {
            // BLE and 2503 request mode 1 as a literal, the same number getWalkingMode returns for
            // BLE and by default.
            case Constants.DEVICE_TYPE_FUNDO:
                // The GPS band's list goes to showBleGPSSport, as getSportWeekData sends it.
                if (isBleDeviceSupportGPS()) {
                    getBleGPSWeekSport(1, date);
                } else {
                    getBleWeekSport(1, date);
                }
                valueType = 2;
                break;
            case Constants.DEVICE_TYPE_WATCH:
                // Watch and Wdb request mode 0, the number getWalkingMode returns for both.
                getWatchWeekSport(0, date);
                valueType = 1;
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                getAlphaWeekSport(1, date);
                valueType = 2;
                break;

            case Constants.DEVICE_TYPE_FITCLOUD:
                getFitCWeekSport(13, date);
                valueType = 13;
                break;
            case Constants.DEVICE_TYPE_WDB:
                getWdbWeekSport(0, date);
                valueType = 1;
                break;
            case Constants.DEVICE_TYPE_2503:
                get2503WeekSport(1, date);
                valueType = 1;
                break;
        }
        // Returns before the fetch completes. The list comes through the handler under the same
        // message code that a getSportWeekData call for that device would use.
        return valueType;
    }
}

/*
 * Loads stored sport records for the currently paired device and passes them to the activity view.
 * resumeStart reads the device type, device address and GPS flag from PreferencesHelper into
 * fields. It then queries the greenDAO table that belongs to that device type. setSportMode turns
 * the UI motion mode into the device's own mode code in selectSportMode and repeats the query with
 * that filter. Pull-down refresh only sends a data request to the device, and the update callbacks
 * re-run setSportMode. resumeStart must run before the other entry points, because they all read
 * the fields it fills.
 */
package com.dradanor.igetgo.function.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTKBluetoothManager;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.WdbSport;
import data.greendao.dao.AlphaSportDao;
import data.greendao.dao.BleGPSSportDao;
import data.greendao.dao.BleSportDao;
import data.greendao.dao.FitCloudSportDao;
import data.greendao.dao.Sport2503Dao;
import data.greendao.dao.SportDao;
import data.greendao.dao.WdbSportDao;

import java.util.List;

/**
 * Holds no threads of its own: every query runs synchronously on the calling thread through
 * greenDAO's list(), and the result goes straight to the view.
 */
public class ActivityPresenter implements ActivityContract.Presenter {

    private static final String TAG = "ActivityPresenter";

    /**
     * Set once in the constructor; every query method hands its result to one of this view's
     * show*ListViewValue methods.
     */
    private ActivityContract.View mActivityView;
    /**
     * Taken once at construction from UIUtils and used only to obtain the DBHelper singleton.
     */
    private Context mContext = UIUtils.getContext();
    /**
     * Holds a device-specific code, not the UI motion mode, so the same number means different
     * sports per device: 1 is walking for WATCH but running for FUNDO. It stays -1 until a
     * non-zero motion mode is mapped, and it keeps its last value when motion mode 0 is chosen.
     */
    private int selectSportMode = -1;//当前选择运动模式
    /**
     * Assigned in resumeStart; null before the first resume.
     */
    private PreferencesHelper preferencesHelper = null;
    /**
     * Chooses which table, query method and connection check are used; it is reloaded from
     * preferences on every resumeStart.
     */
    private int deviceType = 0;//当前设备类型 ,默认自己手表
    /**
     * Every query except those for the WATCH table filters on this value against the BleMac
     * column, so records saved under another address are never shown.
     */
    private String bleAddress = "";//当前设备地址
    /**
     * Only matters for FUNDO, where it picks the BleGPSSport table over the BleSport table, both
     * for full lists and for filtered lists.
     */
    private boolean isSupportGPS;//当前设备是否支持GPS


    /**
     * Registers itself with the view so the view can call back into the presenter.
     */
    public ActivityPresenter(ActivityContract.View activityView) {
        mActivityView = activityView;
        activityView.setPresenter(this);
    }

    /**
     * Intentionally empty; all loading happens in resumeStart, so the list is rebuilt each time
     * the screen resumes rather than once at creation.
     */
    @Override
    public void createStart() {

    }

    /**
     * Re-reads preferences on every resume, so a device switch made elsewhere takes effect here.
     * It always loads the unfiltered list, whatever motion mode is saved. A device type with no
     * branch here, such as DEVICE_TYPE_UET, loads nothing and leaves the view as it was.
     */
    @Override
    public void resumeStart() {
        preferencesHelper = PreferencesHelper.getInstance();
        deviceType = preferencesHelper.getDeviceType();

        // WATCH and 2503 keep their address under getDeviceAddressMTK, and every other type uses
        // getDeviceAddress, so the query filters must match the store the address was saved to.
        if (deviceType != Constants.DEVICE_TYPE_WATCH && deviceType != Constants.DEVICE_TYPE_2503) {
            bleAddress = preferencesHelper.getDeviceAddress();//设备地址
        } else {
            bleAddress = preferencesHelper.getDeviceAddressMTK();//设备地址
        }
        // Read before the branch below because the FUNDO case depends on it.
        isSupportGPS = PreferencesHelper.getInstance().isBleDeviceSupportGPS();//支持GPS
        if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表

            getAllSportData();

        } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {

            getAlphaAllSportData();

        } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本

            if (isSupportGPS) {
                getBleAllGPSSportData();
            } else {
                getBleAllSportData();
            }

        } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

            Log.d(TAG, "resumeStart:  设备类型威冬贝  ");
            getWdbAllSportData();

        } else if (deviceType == Constants.DEVICE_TYPE_2503) {//2503

            get2503AllSportData();
        } else if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
            // For FITCLOUD this path sorts by date fields through getFitCloudAllSportData. The
            // motion-mode-0 path in setSportMode uses getFitCAllSportData, which sorts by Id
            // instead.
            getFitCloudAllSportData();
        }

    }

    /**
     * Takes the motion mode from preferences, not from a parameter, and works in two steps: the
     * switch sets selectSportMode, then a filtered query runs if the mode is non-zero. A motion
     * mode outside 0 to 7 leaves selectSportMode unchanged, and the filtered query still runs with
     * the previous value.
     */
    @Override
    public void setSportMode() {

        int currentMotionMode = PreferencesHelper.getInstance().getCurrentMotionMode();

        // 把界面上的运动类型映射为各设备自己的运动模式编号
        switch (currentMotionMode) {
            // Mode 0 means no filter: it loads the full list directly and skips the filtered step,
            // leaving selectSportMode unchanged.
            case 0://不限

                if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表
                    getAllSportData();//自己手表
                } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {
                    getAlphaAllSportData();

                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本

                    if (isSupportGPS) {
                        getBleAllGPSSportData();
                    } else {
                        getBleAllSportData();
                    }

                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                    getWdbAllSportData();

                } else if (deviceType == Constants.DEVICE_TYPE_2503) {

                    get2503AllSportData();

                } else if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    getFitCAllSportData();
                }

                break;

            // Worked mapping for running: WATCH 0, ALPHA 3, FUNDO 1, WDB 0, 2503 1, FITCLOUD 13.
            // Each value must match the mode numbering stored in that device's table.
            case 1://跑步

                if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表
                    selectSportMode = 0;
                } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {
                    selectSportMode = 3;
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本
                    selectSportMode = 1;
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                    selectSportMode = 0;

                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    selectSportMode = 1;
                } else if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    selectSportMode = 13;
                }

                break;

            case 2://健走

                if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表
                    selectSportMode = 1;
                } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {
                    selectSportMode = 2;
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本
                    selectSportMode = 2;
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                    selectSportMode = 1;

                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    selectSportMode = 2;
                } else if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    selectSportMode = 5;
                }

                break;
            // Here and in case 4, the FITCLOUD test is a separate if instead of part of the
            // else-if chain. It gives the same result because deviceType can equal only one of the
            // compared constants when they differ.
            case 3://山地

                if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表
                    selectSportMode = 5;
                } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {
                    selectSportMode = 0;
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本
                    selectSportMode = 5;
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                    selectSportMode = 1;

                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    selectSportMode = 3;
                }
                if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    selectSportMode = 5;
                }
                break;
            case 4://骑行

                if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表
                    selectSportMode = 4;
                } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {
                    selectSportMode = 1;
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本
                    selectSportMode = 3;
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                    selectSportMode = 18;

                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    selectSportMode = 3;
                }
                if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    selectSportMode = 9;
                }
                break;
            case 5://羽毛球

                if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表
                    selectSportMode = 3;
                } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {
                    selectSportMode = 6;
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本
                    selectSportMode = 4;
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                    selectSportMode = 8;

                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    selectSportMode = 4;
                } else if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    selectSportMode = 17;
                }

                break;

            case 6://室内跑步

                if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表
                    selectSportMode = 2;
                } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {
                    selectSportMode = 5;
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本
                    selectSportMode = 11;
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                    selectSportMode = 2;

                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    selectSportMode = 11;
                } else if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    selectSportMode = 1;
                }

                break;

            // FITCLOUD uses 25 here, the largest code in this table; any new UI mode needs a case
            // here and one value for each device type.
            case 7://爬山

                if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表
                    selectSportMode = 0;
                } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {
                    selectSportMode = 4;
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本
                    selectSportMode = 18;
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                    selectSportMode = 10;

                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    selectSportMode = 0;
                } else if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    selectSportMode = 25;
                }

                break;
        }

        // Second step: runs only for a non-zero motion mode, using the selectSportMode just
        // assigned.
        if (currentMotionMode != 0) {

            if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表

                getSportModeData();

            } else if (deviceType == Constants.DEVICE_TYPE_ALPHA) {

                getAlphaSportData();

            } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//统一版本

                if (isSupportGPS) {
                    getBleGPSSportData();
                } else {
                    getBleSportData();
                }

            } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

                getWdbSportData();

            } else if (deviceType == Constants.DEVICE_TYPE_2503) {

                // The 2503 table is filtered on its SportType column rather than Mode, and it is
                // ordered by Id, not by date as in its full list.
                get2503AllSportDataByModel();

            }else if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                getFitCSportData();
            }

        }

    }

    /**
     * Only asks the device for new data and never queries the database itself. The list changes
     * only when a load method or an updata callback runs later. ALPHA and FITCLOUD fall through
     * every branch, so refresh does nothing for them.
     */
    @Override
    public void onPullDownToRefresh() {

        if (deviceType == Constants.DEVICE_TYPE_WATCH) {//自己手表 请求运动数据

            // The command reaches the watch side as a broadcast whose EXTRA_DATA is the command
            // string's bytes, encoded by String.getBytes() in the platform default charset.
            Intent bleintent = new Intent();
            bleintent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            String exCmd = "KCT_PEDOMETER kct_pedometer 0 0 6 GET,17";
            bleintent.putExtra("EXTRA_DATA", exCmd.getBytes());
            UIUtils.getContext().sendBroadcast(bleintent);

        } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {//新统一版 请求运动数据
            // Uses the same history request whether or not the device supports GPS.
            BLEBluetoothService.getInstance().getHistoryData();


        } else if (deviceType == Constants.DEVICE_TYPE_WDB) {

            Log.d(TAG, "onPullDownToRefresh:  下拉刷新请求运动数据");
            WDBBleService.getInstance().getAllSportData();

        } else if (deviceType == Constants.DEVICE_TYPE_2503) {//2503 请求运动数据

            // Builds the index request packet with BLEBluetoothManager and sends it through the
            // MTKBluetoothManager singleton.
            byte[] send = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportIndex_pack();
            MTKBluetoothManager.getInstance().sendCommand(send);

        }

    }

    /**
     * This and the other updata* callbacks delegate to setSportMode, so new data is shown with the
     * motion filter the user already chose instead of resetting to the full list.
     */
    @Override
    public void updataBleSport() {
        setSportMode();
    }

    @Override
    public void updataBleGPSSport() {
        setSportMode();
    }

    @Override
    public void updataAlphaSport() {
        setSportMode();
    }

    @Override
    public void updataWdbSport() {
        setSportMode();
    }

    @Override
    public void updataFitCloudSport() {
        setSportMode();
    }

    /**
     * Uses the deviceType field, so the answer reflects the device loaded by the last resumeStart.
     * FITCLOUD has no case in getConnectionStatus and therefore always reports false.
     */
    @Override
    public boolean isConnection() {

        return getConnectionStatus(deviceType) == 1;
    }

    @Override
    public int getDeviceType() {

        return deviceType;
    }

    /**
     * Shows the 2503 records for the current address, newest first: the sort is by year, then
     * month, then day. Records from a later month of the same year come first, and records on the
     * same day have no fixed order. An empty result still reaches the view and clears it.
     */
    private void get2503AllSportData() {

        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List sport2503List = dbHelper.getSport2503Dao().queryBuilder()
                .where(data.greendao.dao.Sport2503Dao.Properties.BleMac.eq(bleAddress))
                .orderDesc(data.greendao.dao.Sport2503Dao.Properties.Dateyear)
                .orderDesc(data.greendao.dao.Sport2503Dao.Properties.Datemonth)
                .orderDesc(data.greendao.dao.Sport2503Dao.Properties.Dateday).build().list();

        Log.d(TAG, "查询2503运动数据:   " + sport2503List.size());
        if (sport2503List == null && sport2503List.size() == 0) {
            return;
        }

        mActivityView.show2503ListViewValue(sport2503List);
    }

    /**
     * Same date-based ordering as the 2503 full list, applied to the FitCloudSport table for the
     * current address.
     */
    private void getFitCloudAllSportData() {

        DBHelper dbHelper = DBHelper.getInstance(mContext);
        List<FitCloudSport> fitCloudSportList = dbHelper.getFitCloudSportDao().queryBuilder()
                .where(data.greendao.dao.FitCloudSportDao.Properties.BleMac.eq(bleAddress))
                .orderDesc(FitCloudSportDao.Properties.DateYear)
                .orderDesc(FitCloudSportDao.Properties.DateMonth)
                .orderDesc(FitCloudSportDao.Properties.DateDay).build().list();
        if (fitCloudSportList == null && fitCloudSportList.size() == 0) {
            return;
        }
        mActivityView.showFitCListViewValue(fitCloudSportList);
    }

    /**
     * greenDAO joins the two where() calls with AND, so a row must match both the address and the
     * mapped sport type.
     */
    private void get2503AllSportDataByModel() {

        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List sport2503List = dbHelper.getSport2503Dao().queryBuilder()
                .where(data.greendao.dao.Sport2503Dao.Properties.BleMac.eq(bleAddress))
                .where(data.greendao.dao.Sport2503Dao.Properties.SportType.eq(selectSportMode))
                .orderDesc(Sport2503Dao.Properties.Id).build().list();

        Log.d(TAG, "查询2503运动数据根据运动模式:   " + sport2503List.size());
        if (sport2503List == null && sport2503List.size() == 0) {
            return;
        }

        mActivityView.show2503ListViewValue(sport2503List);
    }

    /**
     * 获取所有的运动数据
     */
    private void getAllSportData() {

        // The WATCH table is not filtered by address, so records from any watch are listed. On an
        // empty result it returns early, and the view keeps whatever it showed before.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<Sport> sportList = dbHelper.getSportDao().queryBuilder()
                .orderDesc(SportDao.Properties.Id).build().list();
        if (sportList == null || sportList.size() == 0) return;
        mActivityView.showListViewValue(sportList);

    }

    /**
     * 获取指定模式的自己手表的数据
     */
    private void getSportModeData() {

        // Filters only on Mode, with no address check, matching getAllSportData. Unlike that
        // method, it passes an empty result to the view, which clears the list when no record has
        // the selected mode.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<Sport> sportList = dbHelper.getSportDao().queryBuilder()
                .where(SportDao.Properties.Mode.eq(selectSportMode))
                .orderDesc(SportDao.Properties.Id).build().list();

        int size = 0;
        if (sportList != null) {
            size = sportList.size();
        }
        mActivityView.showListViewValue(sportList);

    }

    /**
     * 获取新统一的所有数据
     */
    private void getBleAllSportData() {

        // Newest first by Id for the current address; an empty list is still passed on and clears
        // the view.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<BleSport> bleSportList = dbHelper.getBleSportDao().queryBuilder()
                .where(BleSportDao.Properties.BleMac.eq(bleAddress))
                .orderDesc(BleSportDao.Properties.Id).build().list();
        int size = 0;
        if (bleSportList != null) {
            size = bleSportList.size();
        }
        mActivityView.showBleListViewValue(bleSportList);

    }

    /**
     * 获取新统一的指定模式的数据
     */
    private void getBleSportData() {

        // Adds the Mode filter to the address filter, ANDed by greenDAO; used for FUNDO devices
        // without GPS.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<BleSport> bleSportList = dbHelper.getBleSportDao().queryBuilder()
                .where(BleSportDao.Properties.BleMac.eq(bleAddress))
                .where(BleSportDao.Properties.Mode.eq(selectSportMode))
                .orderDesc(BleSportDao.Properties.Id).build().list();

        int size = 0;
        if (bleSportList != null) {
            size = bleSportList.size();
        }
        mActivityView.showBleListViewValue(bleSportList);

    }

    /**
     * 获取统一带GPS所有数据
     */
    private void getBleAllGPSSportData() {

        // Returns early on an empty result, so the view keeps its previous list; the non-GPS
        // variant clears it instead.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<BleGPSSport> bleGPSSportList = dbHelper.getBleGPSSportDao().queryBuilder()
                .where(BleGPSSportDao.Properties.BleMac.eq(bleAddress))
                .orderDesc(BleGPSSportDao.Properties.Id).build().list();
        if (bleGPSSportList == null || bleGPSSportList.size() == 0) return;
        mActivityView.showBleGPSListViewValue(bleGPSSportList);

    }

    /**
     * 获取统一带GPS指定模式的数据
     */
    private void getBleGPSSportData() {

        // Address and Mode filters on the GPS table; an empty result still clears the view.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<BleGPSSport> bleGPSSportList = dbHelper.getBleGPSSportDao().queryBuilder()
                .where(BleGPSSportDao.Properties.BleMac.eq(bleAddress))
                .where(BleGPSSportDao.Properties.Mode.eq(selectSportMode))
                .orderDesc(BleGPSSportDao.Properties.Id).build().list();

        int size = 0;
        if (bleGPSSportList != null) {
            size = bleGPSSportList.size();
        }
        mActivityView.showBleGPSListViewValue(bleGPSSportList);
    }

    /**
     * 获取赋动所有数据
     */
    private void getAlphaAllSportData() {

        // Newest first by Id for the current ALPHA address; an empty result is shown as an empty
        // list.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<AlphaSport> alphaSportList = dbHelper.getAlphaSportDao().queryBuilder()
                .where(AlphaSportDao.Properties.BleMac.eq(bleAddress))
                .orderDesc(AlphaSportDao.Properties.Id).build().list();
        int size = 0;
        if (alphaSportList != null) {
            size = alphaSportList.size();
        }
        mActivityView.showAlphaListViewValue(alphaSportList);

    }

    /**
     * 获取威冬贝所有数据
     */
    private void getWdbAllSportData() {

        // Newest first by Id for the current WDB address. The size is logged before the view is
        // updated, and an empty result still reaches the view.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<WdbSport> uetSportList = dbHelper.getWdbSportDao().queryBuilder()
            .where(WdbSportDao.Properties.BleMac.eq(bleAddress))
            .orderDesc(WdbSportDao.Properties.Id).build().list();

        Log.d(TAG, "查询威冬贝运动数据:   " + uetSportList.size());
        if (uetSportList == null && uetSportList.size() == 0) return;
        mActivityView.showWdbListViewValue(uetSportList);

    }

    /**
     * 获取威冬贝指定模式的数据
     */
    private void getWdbSportData() {

        // For WDB, the selectSportMode codes come from the WDB column of setSportMode, for example
        // 18 for cycling.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<WdbSport> alphaSportList = dbHelper.getWdbSportDao().queryBuilder()
                .where(WdbSportDao.Properties.BleMac.eq(bleAddress))
                .where(WdbSportDao.Properties.Mode.eq(selectSportMode))
                .orderDesc(WdbSportDao.Properties.Id).build().list();

        int size = 0;
        if (alphaSportList != null) {
            size = alphaSportList.size();
        }
        mActivityView.showWdbListViewValue(alphaSportList);

    }

    /**
     * 获取赋动指定模式的数据
     */
    private void getAlphaSportData() {

        // Uses the ALPHA codes from setSportMode, for example 3 for running and 0 for the mountain
        // mode.
        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<AlphaSport> alphaSportList = dbHelper.getAlphaSportDao().queryBuilder()
                .where(AlphaSportDao.Properties.BleMac.eq(bleAddress))
                .where(AlphaSportDao.Properties.Mode.eq(selectSportMode))
                .orderDesc(AlphaSportDao.Properties.Id).build().list();

        int size = 0;
        if (alphaSportList != null) {
            size = alphaSportList.size();
        }
        mActivityView.showAlphaListViewValue(alphaSportList);

    }

    /**
     * Filters FitCloudSport on Mode with the FITCLOUD codes, for example 13 for running, and
     * orders by Id.
     */
    private void getFitCSportData() {

        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<FitCloudSport> fitCloudSportList = dbHelper.getFitCloudSportDao().queryBuilder()
                .where(FitCloudSportDao.Properties.BleMac.eq(bleAddress))
                .where(FitCloudSportDao.Properties.Mode.eq(selectSportMode))
                .orderDesc(FitCloudSportDao.Properties.Id).build().list();

        int size = 0;
        if (fitCloudSportList != null) {
            size = fitCloudSportList.size();
        }
        mActivityView.showFitCListViewValue(fitCloudSportList);
    }

    /**
     * Used only for motion mode 0 from setSportMode. It orders by Id and returns early on an empty
     * result, so the view keeps its previous list.
     */
    private void getFitCAllSportData() {

        DBHelper dbHelper = DBHelper.getInstance(mContext);

        List<FitCloudSport> fitCloudSportList = dbHelper.getFitCloudSportDao().queryBuilder()
                .where(FitCloudSportDao.Properties.BleMac.eq(bleAddress))
                .orderDesc(FitCloudSportDao.Properties.Id).build().list();
        if (fitCloudSportList == null || fitCloudSportList.size() == 0) return;
        mActivityView.showFitCListViewValue(fitCloudSportList);
    }

    /**
     * Returns 1 when the manager for the given device type reports a connection and 0 otherwise.
     * Each case compares against that manager's own state value, so the same number can mean
     * different things per case. WATCH and 2503 share the WearableManager availability check, and
     * a type with no case returns 0.
     */
    public int getConnectionStatus(int deviceType) {

        boolean isActivated = false;

        switch (deviceType) {
            case Constants.DEVICE_TYPE_WATCH:
                if (WearableManager.getInstance().isAvailable()) {
                    isActivated = true;
                }
                break;
            case Constants.DEVICE_TYPE_FUNDO:
                if (KCTBluetoothManager.getInstance().getConnectState() == 3)
                    isActivated = true;
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                // ALPHA is the only case compared with the platform constant
                // BluetoothProfile.STATE_CONNECTED rather than a raw number.
                if (AlphaBleService.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED)
                    isActivated = true;
                break;
            case Constants.DEVICE_TYPE_UET:
                // Any exception from the UET service is printed and counted as not connected, so
                // the method returns 0 instead of throwing.
                try {
                    if (UETBleService.getInstance().getConnectState() == 1)
                        isActivated = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.DEVICE_TYPE_WDB:
                if (WDBBluetoothManager.getInstance().getConnectState() == 2)
                    isActivated = true;
                break;
            case Constants.DEVICE_TYPE_2503:
                if (WearableManager.getInstance().isAvailable()) {
                    isActivated = true;
                }
                break;

        }
        // Converted to int because isConnection compares the result with 1.
        return isActivated ? 1 : 0;
    }
}

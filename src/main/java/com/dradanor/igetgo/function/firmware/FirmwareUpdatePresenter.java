/*
 * Runs the firmware-update screen for two kinds of wristband. It reads the device's current
 * version, then asks either KCTBluetoothManager or a Retrofit OTA server whether a newer build
 * exists, and pushes the update down the matching path. For DEVICE_TYPE_FITCLOUD devices it
 * downloads a zip, unpacks it and feeds the UI package and then the firmware package to a
 * DfuManager one after the other. Other devices go through BLEBluetoothService and report back via
 * idfuProgressCallback. Every result from worker threads and callbacks becomes a Message on
 * handlerUI, whose handleMessage is the single place that calls the view.
 */
package com.dradanor.igetgo.function.firmware;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.FirmAuthorization;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BluetoothServicePresenter;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.firmware.ota.bean.FirmVersionBean;
import com.dradanor.igetgo.function.firmware.ota.service.OTAService;
import com.dradanor.igetgo.inteface.IFirmwareInfoListener;
import com.dradanor.igetgo.thread.CachedThreadProxy;
import com.dradanor.igetgo.utils.CXAESUtil;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.FileUtils;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FirmwareUpdatePresenter implements FirmwareUpdateContract.Presenter {

    /**
     * Codes carried in Message.what to handlerUI; each maps to exactly one view call in
     * handleMessage, so a new code needs a matching case there or its message is silently dropped.
     */
    private static final int WHAT_SHOW_VERSION = 0;
    private static final int WHAT_SHOW_TOAST = 1;
    private static final int WHAT_SHOW_DIALOG = 2;
    private static final int WHAT_SHOW_PROGRESS = 3;
    private static final int WHAT_UPDATE_SUCCESS = 4;
    private static final int WHAT_UPDATE_FAIL = 5;
    private static final int WHAT_UPDATE_START = 6;

    /**
     * Static, so these survive this presenter and are shared by every instance; they are set only
     * when a server check reports that an update is needed.
     */
    public static String firmwareId = "";//服务器固件id
    public static String newVersion = "";//最新版本
    /**
     * Seconds since the epoch at class load, kept as a string because it is concatenated into the
     * signed version request; getTime replaces it with the server's value before each check.
     */
    public static String AccessTimeLimit = "" + System.currentTimeMillis() / 1000;
    // OTA server; the system property points it elsewhere (a local server)
    static final String OTA_SERVER = System.getProperty("igetgo.ota_server", "https://otaserver.example");

    private static final String TAG = "FirmwareUpdatePresenter";
    private FirmwareUpdateContract.View view;
    /**
     * Device firmware version with its first character removed, filled in by
     * iFirmwareInfoListener; while it is still empty checkNewVersion returns without telling the
     * view anything.
     */
    private String version = "";
    /**
     * Platform code reported together with the version; it stays 0 until the device answers and is
     * sent both to checkDFU_upgrade and to the OTA server.
     */
    private int platformCode = 0;
    private PreferencesHelper preferencesHelper;
    /**
     * Paths of the unpacked firmware and UI packages, also written to preferences so
     * reTryUpdateFitCloud can reload them; an empty string means that part is absent.
     */
    private String fitCloudDfuPck = "";
    private String fitCloudUIPck = "";
    /**
     * Download path taken from the server reply in checkFitCloudFirm or checkFunDoNewVersion and
     * consumed by startUpdateFirmware.
     */
    private String mDownloadPath = "";
    /**
     * Local path of the saved zip; null marks a failed read, and onComplete of the download checks
     * it before unzipping.
     */
    private String DFUFilePath;
    private DfuManager dfuManager;
    /**
     * True once the firmware package, the last of the two parts, is being pushed; it picks the
     * progress range and decides whether onSuccess finishes or starts another push.
     */
    private boolean isLastPck = false;

    public FirmwareUpdatePresenter(FirmwareUpdateContract.View view) {
        this.view = view;
        this.view.setPresenter(this);

    }

    private KCTBluetoothManager btManager = null;

    /**
     * Looks up the KCTBluetoothManager singleton on first call and keeps it in btManager.
     */
    private KCTBluetoothManager getBtManager() {
        if (btManager == null) {
            btManager = KCTBluetoothManager.getInstance();
        }
        return btManager;
    }

    @Override
    public void createStart() {
        // preferencesHelper is first assigned here, so startUpdateFirmware and the other methods
        // that use the field need createStart to have run, or they throw NullPointerException.
        preferencesHelper = PreferencesHelper.getInstance();
        // These registrations are what fill version and platformCode and route BLE progress into
        // handlerUI; viewDestroy removes both.
        BluetoothServicePresenter.registerFirmwareListener(iFirmwareInfoListener);
        KCTBluetoothManager.getInstance().registerDFUProgressListener(idfuProgressCallback);
        getVersionInfo();
    }

    /**
     * For DEVICE_TYPE_FUNDO it asks BLEBluetoothService for firmware info, whose answer arrives
     * later through iFirmwareInfoListener; for DEVICE_TYPE_FITCLOUD it only shows the address, and
     * any other type does nothing.
     */
    private void getVersionInfo() {
        String address = preferencesHelper.getDeviceAddress();
        if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            BLEBluetoothService.getInstance().getFirmwareInfo();
            view.showTvAddress(address);
        } else if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
            address = PreferencesHelper.getInstance().getDeviceAddress();
            view.showTvAddress(address);
        }
    }


    /**
     * Built without an explicit Looper, so messages are handled on the looper of the thread that
     * creates the presenter; worker threads, Rx callbacks and the unzip thread all reach the view
     * only by posting here.
     */
    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_VERSION:
                    view.showTvVersion((String) msg.obj);
                    break;
                case WHAT_SHOW_TOAST:
                    view.showToast((String) msg.obj);
                    break;
                case WHAT_SHOW_DIALOG:
                    view.showUpdateDialog();
                    break;
                case WHAT_SHOW_PROGRESS:
                    view.updateProgressBar(msg.arg1);
                    break;
                case WHAT_UPDATE_SUCCESS:
                    view.isUpdateSuccess(true);
                    break;
                case WHAT_UPDATE_FAIL:
                    view.isUpdateSuccess(false);
                    break;
                case WHAT_UPDATE_START:
                    view.showReadyUpdateDialog();
                    break;

            }
        }
    };

    /**
     * Runs the KCT upgrade check on a CachedThreadProxy task and reports through handlerUI: a
     * toast when nothing newer is found, the update dialog when the server version is higher.
     */
    @Override
    public void checkNewVersion() {
        CachedThreadProxy.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                if (UtilTools.isNullOrEmpty(version)) {
                    return;
                }
                // This local shadows the static newVersion, so the field is left untouched by this
                // check.
                String newVersion = null;
                try {
                    newVersion = KCTBluetoothManager.getInstance().checkDFU_upgrade(platformCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null or empty answer, including the case where checkDFU_upgrade threw, is
                // treated as already up to date.
                if (UtilTools.isNullOrEmpty(newVersion)) {
                    Message message = new Message();
                    message.what = WHAT_SHOW_TOAST;
                    message.obj = UIUtils.getString(R.string.update_isnew);
                    handlerUI.sendMessage(message);
                } else {
                    // Both versions lose their first character and all dots, then compare as
                    // integers; for example server "V1.0.5" becomes 105 and device "1.0.4" becomes
                    // 104, so the update dialog is shown.
                    newVersion = newVersion.substring(1);
                    Log.d(TAG, "checkNewVersion: newVersion = " + newVersion);
                    try {
                        int v1 = Integer.valueOf(newVersion.replaceAll("\\.", "").trim());
                        Log.d(TAG, "checkNewVersion: v1 = " + v1);
                        if (v1 > Integer.valueOf(version.replaceAll("\\.", "").trim())) {
                            Message message = new Message();
                            message.what = WHAT_SHOW_DIALOG;
                            handlerUI.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = WHAT_SHOW_TOAST;
                            message.obj = UIUtils.getString(R.string.update_isnew);
                            handlerUI.sendMessage(message);
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric version is only logged here, so the view receives no
                        // message at all.
                        Log.d(TAG, "获取服务器版本异常");
                    }

                }

            }
        });
    }

    /**
     * Builds a fresh Retrofit client, fetches the server time first and runs checkFunDoNewVersion
     * only from onComplete, so the signed request uses that time; if getTime fails the check never
     * runs and a failure toast is shown.
     */
    @Override
    public void checkNewVersionOplayer() {
        OTAService ota = new Retrofit.Builder().baseUrl(OTA_SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OTAService.class);

        // Fallback to the local clock when no usable timestamp is held yet.
        if(AccessTimeLimit.isEmpty() || AccessTimeLimit.equals("0")){
            AccessTimeLimit = ""+DateTools.seconds();
        }

        Slog.d("checkNewVersionOplayer");
        ota.getTime()
                .subscribeOn(Schedulers.io())  // 在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread())  // UI 线程处理返回接口
                .subscribe(new Observer<FirmAuthorization>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FirmAuthorization firmAuthorization) {
                        // Only stores the time; the follow-up request waits for onComplete, which
                        // Rx delivers after this onNext.
                        AccessTimeLimit = "" + firmAuthorization.getTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Slog.e("onerror  " + e.toString());
                        Message message = new Message();
                        message.what = WHAT_SHOW_TOAST;
                        message.obj = UIUtils.getString(R.string.fragment_sign_up_register_fail);
                        handlerUI.sendMessage(message);
                    }

                    @Override
                    public void onComplete() {
                         checkFunDoNewVersion(ota);
                    }
                });
    }

    /**
     * Sends the current version with type "0" and resolution "1" fixed, plus the held time, the
     * test key and a hash of them all.
     */
    private void checkFunDoNewVersion(OTAService ota) {
        String currentVersion = version;//设备当前固件版本
        String type = "0";
        String platform = platformCode + "";
        String resolution = "1";
        String time = AccessTimeLimit;//时间戳
        String key = PreferencesHelper.getInstance().getTestKey();
        // The hash input is the fields joined with no separator in this order, then the key; for
        // version "1.0.4", platform code 7 and time T it is "1.0.4" + "0" + "7" + "1" + T + key,
        // so reordering or changing any field changes the hash sent with them.
        String copyright = CXAESUtil.md5Decode32(currentVersion + type + platform + resolution + time + key);
        Slog.d("版本请求  raw data  " + (currentVersion + type + platform + resolution + time));
        Slog.d("版本请求       md5  " + copyright);
        ota.checkFirm(currentVersion, type, platform, resolution, time, key, copyright).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FirmVersionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Slog.d("新服务器  订阅成功");
                    }

                    @Override
                    public void onNext(FirmVersionBean otaVersion) {
                        Slog.d("新服务器  返回" + otaVersion.toString());
                        // No data, or a needUpdate that is not exactly "true", counts as up to
                        // date and records that in preferences before showing the toast.
                        if (otaVersion.getData() == null || !otaVersion.getData().getNeedUpdate().equals("true")) { //无需升级
                            Slog.d("新服务器  没有新版本 ");
                            // 记录固件已经是最新版本
                            PreferencesHelper.getInstance().setIsLastVersion(true);
                            Message message = new Message();
                            message.what = WHAT_SHOW_TOAST;
                            message.obj = UIUtils.getString(R.string.update_isnew);
                            handlerUI.sendMessage(message);
                        } else {
                            Slog.d("新服务器 checkLastVersion   BluetoothServicePresenter 检测到新版本  \n " + otaVersion.toString());
                            // The reply's firmware id and version go to the static fields and its
                            // file path to mDownloadPath for a later startUpdateFirmware.
                            firmwareId = otaVersion.getData().getFirmwareId();
                            newVersion = otaVersion.getData().getVersion();
                            mDownloadPath = otaVersion.getData().getFilePath();
                            Message message = new Message();
                            message.what = WHAT_SHOW_DIALOG;
                            handlerUI.sendMessage(message);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        Slog.d("新服务器  请求失败 " + e.toString());
                        Message message = new Message();
                        message.what = WHAT_SHOW_TOAST;
                        message.obj = UIUtils.getString(R.string.fragment_sign_up_register_fail);
                        handlerUI.sendMessage(message);
                    }

                    @Override
                    public void onComplete() {
                        Slog.d("新服务器  请求结束");

                    }
                });
    }

    /**
     * Removes the two listeners registered in createStart.
     */
    @Override
    public void viewDestroy() {
        KCTBluetoothManager.getInstance().unregisterDFUProgressListener();
        BluetoothServicePresenter.unregisterFirmwareListener(iFirmwareInfoListener);
    }

    /**
     * Marks the update as running, then either downloads the zip for DEVICE_TYPE_FITCLOUD or hands
     * the job to BLEBluetoothService, and tells the view the update has begun.
     */
    @Override
    public void startUpdateFirmware() {

        // The DFU state flag is set before branching; it is cleared only by dfuCallback.onError,
        // the final onSuccess step, or onDfuCompleted.
        preferencesHelper.setDFUState(true);
        if(PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD){
            PreferencesHelper.getInstance().setDFUState(true);
            // A new DfuManager is created, wired to dfuCallback and initialised before the
            // download, so it is ready when unZipFile starts it.
            dfuManager = new DfuManager(UIUtils.getContext());
            dfuManager.setDfuCallback(dfuCallback);
            dfuManager.init();
            // mDownloadPath is empty unless a server check has reported an update first.
            downLoadFile(mDownloadPath);
        }else {
            // Uses the platformCode from the last firmware report; progress and the outcome arrive
            // through idfuProgressCallback.
            BLEBluetoothService.getInstance().downloadNewFirmware(platformCode, 0);
        }
        // Sent straight away, before any download or push has finished.
        handlerUI.sendEmptyMessage(WHAT_UPDATE_START);

    }

    /**
     * Goes down the BLEBluetoothService path with the given platform code, whatever the stored
     * device type.
     */
    @Override
    public void startUpdateFirmware(int newPlatformCode) {
        Log.d(TAG, "startUpdateFirmware:   开始升级！！！！");
        preferencesHelper.setDFUState(true);
        BLEBluetoothService.getInstance().downloadNewFirmware(newPlatformCode, 0);
        handlerUI.sendEmptyMessage(WHAT_UPDATE_START);
    }

    /**
     * Downloads the zip with no Gson converter so the raw ResponseBody arrives, writes it to disk
     * in onNext and unpacks it in onComplete.
     */
    public void downLoadFile(String path) {
        OTAService service = new Retrofit.Builder()
                .baseUrl(OTA_SERVER)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OTAService.class);
        service.download(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Slog.d("开始下载固件 filePath " + path);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // The whole package is read into memory before being written out.
                        byte[] bytes = new byte[0];
                        try {
                            bytes = Utils.toByteArray(body.byteStream());
                        } catch (IOException e) {
                            // A read failure clears DFUFilePath and calls onError itself, which
                            // posts WHAT_UPDATE_FAIL; if the stream still completes, onComplete
                            // sees null and skips unzipping.
                            DFUFilePath = null;
                            onError(e);
                            e.printStackTrace();
                            Slog.d("onNext   文件下载错误  " + e.toString());
                            return;
                        }

                        // 文件保存地址
                        String fileName = DateTools.millis() + ".zip";
                        // DateTools.millis() is called separately for the file name and the
                        // folder, so the two numbers may differ.
                        String saveDir = Constants.SDPATH_FIRMWARE + "/" + DateTools.millis();

                        // 保存升级包
                        File firmwareFilePath = new File(Constants.SDPATH_FIRMWARE);
                        File filePath = new File(Constants.SD_PATH);
                        if (!firmwareFilePath.exists())
                            firmwareFilePath.mkdirs();
                        // DFUFilePath holds whatever path FileUtils.bytesToFile returns for the
                        // saved zip.
                        DFUFilePath = FileUtils.bytesToFile(bytes, saveDir, fileName);
                        Slog.d("文件保存成功  DFUFilePath " + DFUFilePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Slog.d("下载固件异常  " + e.toString());
                        handlerUI.sendEmptyMessage(WHAT_UPDATE_FAIL);
                    }

                    @Override
                    public void onComplete() {
                        Slog.d("下载固件完成  ");
                        if (DFUFilePath == null) {
                            return;
                        }
                        // Unpacks into another folder named by the current millis, separate from
                        // the folder the zip was saved in.
                        unZipFile(DFUFilePath, Constants.SDPATH_FIRMWARE + "/" + DateTools.millis());
                    }
                });
    }

    /**
     * Creates the target folder on the calling thread, then unpacks, picks out the packages and
     * starts the first push on a new Thread; any exception in that work posts WHAT_UPDATE_FAIL.
     */
    private void unZipFile(String DFUPath ,String fileSavePath){
        File file = new File(fileSavePath);
        if (!file.exists()) {
            file.mkdirs();
            Slog.d("文件夹不存在 创建   " + fileSavePath);
        }
        new Thread(()->{
            try {
                FileUtils.unZipFile(DFUPath, fileSavePath, true);
                String[] paths = FileUtils.getFilesAllName(fileSavePath);
                for (String path: paths
                ) {

                    // Names containing "._" are skipped; a name containing "app_MP" becomes the
                    // firmware package and one containing "JY" the UI package; when several match,
                    // the last one listed wins, and each pick is saved for retries.
                    if(!path.contains("._")){
                        if(path.contains("app_MP")){
                            fitCloudDfuPck = path;
                            PreferencesHelper.getInstance().setFitCloudDfuPath(fitCloudDfuPck);
                        }
                        if ( path.contains("JY")){
                            fitCloudUIPck = path;
                            PreferencesHelper.getInstance().setFitCloudUIPath(fitCloudUIPck);
                        }
                    }

                }

                Slog.d("解析地址    fitCloudUIPck  " + fitCloudUIPck);
                Slog.d("解析地址    fitCloudDfuPck  " + fitCloudDfuPck);

                // Records which device the update was started for.
                PreferencesHelper.getInstance().setDFUDeviceAddress(PreferencesHelper.getInstance().getDeviceAddress());
                // With no UI package the firmware package is pushed at once and marked as the last
                // part; otherwise the UI package goes first and dfuCallback.onSuccess starts the
                // firmware package afterwards.
                if(fitCloudUIPck.isEmpty()){//仅升级固件层
                    FitCloudBluetoothService.getWristbandManager().close();
                    Slog.d("UI部分为空 --延时30秒   ");
                    Slog.d("UI部分为空 --直接升级固件部分   " + fitCloudDfuPck);
                    // Set before start so the first progress callbacks already use the full 0 to
                    // 100 range.
                    isLastPck = true;
                    dfuManager.start(fitCloudDfuPck, true);
                }else {
                    Slog.d("FitCloud 解压文件  先升级固件 UI部分   " + fitCloudUIPck);
                    // The false argument here and true for the firmware package are the only
                    // difference between the two pushes apart from the file.
                    dfuManager.start(fitCloudUIPck, false);
                }

            }catch (Exception e){
                e.printStackTrace();
                handlerUI.sendEmptyMessage(WHAT_UPDATE_FAIL);
                Slog.d("文件解压出错  " + e.toString());
            }
        }).start();
    }

    /**
     * Receives DfuManager events for DEVICE_TYPE_FITCLOUD updates and turns them into handlerUI
     * messages; onSuccess also chains the second package.
     */
    private DfuCallback dfuCallback = new DfuCallback() {
        @Override
        public void onError(int errorType, int errorCode) {
            Slog.d("固件推送失败  errorType " + errorType + "  errorCode  " + errorCode);
            PreferencesHelper.getInstance().setDFUState(false);
            handlerUI.sendEmptyMessage(WHAT_UPDATE_FAIL);
        }

        @Override
        public void onStateChanged(int stateMode, boolean finish) {
            // States 1 to 4 are logged; any other value is ignored.
            switch (stateMode) {
                case 1:
                    Slog.d("onStateChanged   DfuManager.STATE_CHECK_DFU_FILE");
                    break;
                case 2:
                    Slog.d("onStateChanged   DfuManager.STATE_CHECK_DFU_MODE");
                    break;
                case 3:
                    Slog.d("onStateChanged   DfuManager.STATE_FIND_DFU_DEVICE");

                    break;
                case 4:
                    Slog.d("onStateChanged   DfuManager.STATE_DFU_ING");
                    // Re-shows the ready dialog each time a push enters state 4, so a two-part
                    // update shows it twice.
                    handlerUI.sendEmptyMessage(WHAT_UPDATE_START);
                    break;
            }
        }

        // With one part present progress passes through unchanged; with both parts the UI push
        // maps to 0 to 50 and the firmware push to 50 to 100, e.g. i = 60 gives 30 in the first
        // part and 60 / 2 + 50 = 80 in the second, with integer division rounding down.
        @Override
        public void onProgressChanged(int i) {
            // 只有一个部分的时候，不做双区域的进度处理
            if(fitCloudUIPck.isEmpty() || fitCloudDfuPck.isEmpty()){
                Message message = new Message();
                message.what = WHAT_SHOW_PROGRESS;
                message.arg1 = i;
                handlerUI.sendMessage(message);
            }else {
                // 如果是升级的第二个部分 --50%～ 100%
                if(isLastPck){
                    Message message = new Message();
                    message.what = WHAT_SHOW_PROGRESS;
                    message.arg1 = i / 2 + 50;
                    handlerUI.sendMessage(message);
                }else {
                    // 第一个部分 --0 ~ 50%
                    Message message = new Message();
                    message.what = WHAT_SHOW_PROGRESS;
                    message.arg1 = i / 2;
                    handlerUI.sendMessage(message);
                }

            }

        }

        @Override
        public void onSuccess() {
            // Asks for a reconnection after every successful part, not only the last one.
            FitCloudBluetoothService.getInstance().reConnection(true);
            Slog.d("升级完成   onSuccess ");
            // The 20 s pause before the second part is longer than the screen's 15 s stall check,
            // so the progress is reported again half-way through it.
            if(!fitCloudDfuPck.isEmpty() && !isLastPck){
                // obtainMessage puts 50 in arg1, so the view shows the half-way mark 10 s into the
                // wait.
                handlerUI.sendMessageDelayed(handlerUI.obtainMessage(WHAT_SHOW_PROGRESS, 50, 0), 10 * 1000);
            }

            // new Handler() binds to the looper of the thread delivering onSuccess; after 20 s it
            // either reports success or starts the firmware package.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 全部升级完成
                    if(isLastPck || fitCloudUIPck.isEmpty() || fitCloudDfuPck.isEmpty()){
                        // Reached only when the finished push was the last part or just one part
                        // existed; the DFU state is cleared after the view is told.
                        Slog.d("升级完成");
                        handlerUI.sendEmptyMessage(WHAT_UPDATE_SUCCESS);
                        PreferencesHelper.getInstance().setDFUState(false);
                    }
                    
                    //如果是升级ui层，还需要升级固件bin
                    if(!fitCloudDfuPck.isEmpty() && !isLastPck){
                        // Runs only after the UI part when a firmware package exists; the success
                        // branch above has already been skipped on this pass.
                        dfuManager.start(fitCloudDfuPck, true);
                        // With this set, the next onSuccess reports completion and later progress
                        // maps to 50 to 100.
                        isLastPck = true;
                    }

                }
            }, 1000 * 20);

        }
    };

    /**
     * Creates a DfuManager if none exists, reloads both package paths from preferences and
     * restarts the firmware part if it was under way, else the UI part; isLastPck is not stored,
     * so a new presenter always retries from the UI package when one is saved.
     */
    @Override
    public void reTryUpdateFitCloud() {
        // 实例化dfuManager
        if(dfuManager == null){
            dfuManager = new DfuManager(UIUtils.getContext());
            dfuManager.setDfuCallback(dfuCallback);
            dfuManager.init();
        }

        if(dfuManager!= null){
            // Overwrites the in-memory paths with the saved ones, which unZipFile wrote when it
            // picked the packages.
            fitCloudDfuPck = PreferencesHelper.getInstance().getFitCloudDfuPath();
            fitCloudUIPck = PreferencesHelper.getInstance().getFitCloudUIPath();
            // Both restart branches pass true as the second argument, unlike the first UI push in
            // unZipFile.
            if(isLastPck && !fitCloudDfuPck.isEmpty()){
                Slog.d("重试升级固件UI部分");
                dfuManager.start(fitCloudDfuPck, true);
            }else if (!fitCloudUIPck.isEmpty()) {
                Slog.d("重试升级固件部分");
                dfuManager.start(fitCloudUIPck, true);
            }else {
                Slog.d("升级失败");
                handlerUI.sendEmptyMessage(WHAT_UPDATE_FAIL);
            }
        }

    }

    /**
     * Same time-then-check chain as checkNewVersionOplayer, but it ends in checkFitCloudFirm and a
     * failed getTime skips the check with a failure toast.
     */
    @Override
    public void checkFitCloudUpdate() {
        new Retrofit.Builder().baseUrl(OTA_SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OTAService.class).getTime()
                .subscribeOn(Schedulers.io())  // 在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread())  // UI 线程处理返回接口
                .subscribe(new Observer<FirmAuthorization>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FirmAuthorization firmAuthorization) {
                        AccessTimeLimit = "" + firmAuthorization.getTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Slog.e("onerror  " + e.toString());
                        Message message = new Message();
                        message.what = WHAT_SHOW_TOAST;
                        message.obj = UIUtils.getString(R.string.fragment_sign_up_register_fail);
                        handlerUI.sendMessage(message);
                    }

                    @Override
                    public void onComplete() {
                        checkFitCloudFirm();
                    }
                });
    }

    /**
     * Builds the signed request from the stored BLE version and the FitCloud project code, with
     * type and resolution both "1".
     */
    private void checkFitCloudFirm() {
        String currentFWVersion = PreferencesHelper.getInstance().getBleVersion();
        String platform = String.valueOf(FitCloudBluetoothService.getInstance().getFitCloudProjctCode());
        Slog.d(" fit version  " + currentFWVersion);
        Slog.d(" fit  code  " + platform);
        if(AccessTimeLimit.isEmpty() || AccessTimeLimit.equals("0")){
            AccessTimeLimit = ""+DateTools.seconds();
        }

        String key = PreferencesHelper.getInstance().getTestKey();
        // Same joining order as in checkFunDoNewVersion; for version "2.0.1", project code 5 and
        // time T the input is "2.0.1" + "1" + "5" + "1" + T + key.
        String encryptText = currentFWVersion + "1" + platform + "1" + AccessTimeLimit + key;
        String copyright = CXAESUtil.md5Decode32(encryptText);

        OTAService ota = new Retrofit.Builder().baseUrl(OTA_SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OTAService.class);
        // A fresh Retrofit client is built for this request, as in the other methods.
        ota.checkFirm(currentFWVersion, "1", platform, "1", AccessTimeLimit, key, copyright)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FirmVersionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Slog.d("新服务器  订阅成功");
                    }

                    @Override
                    public void onNext(FirmVersionBean otaVersion) {
                        Slog.d("新服务器  返回" + otaVersion.toString());
                        // A positive reply fills firmwareId, newVersion and mDownloadPath, which
                        // startUpdateFirmware then downloads.
                        if (otaVersion.getData() == null || !otaVersion.getData().getNeedUpdate().equals("true")) { //无需升级
                            Slog.d("新服务器  没有新版本 ");
                            // 记录固件已经是最新版本
                            PreferencesHelper.getInstance().setIsLastVersion(true);
                            Message message = new Message();
                            message.what = WHAT_SHOW_TOAST;
                            message.obj = UIUtils.getString(R.string.update_isnew);
                            handlerUI.sendMessage(message);
                        } else {
                            Slog.d("示例 新服务器 checkLastVersion   BluetoothServicePresenter 检测到新版本  \n " + otaVersion.toString());
                            firmwareId = otaVersion.getData().getFirmwareId();
                            newVersion = otaVersion.getData().getVersion();
                            mDownloadPath = otaVersion.getData().getFilePath();
                            Message message = new Message();
                            message.what = WHAT_SHOW_DIALOG;
                            handlerUI.sendMessage(message);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        Slog.d("新服务器  请求失败 " + e.toString());
                        Message message = new Message();
                        message.what = WHAT_SHOW_TOAST;
                        message.obj = UIUtils.getString(R.string.fragment_sign_up_register_fail);
                        handlerUI.sendMessage(message);
                    }

                    @Override
                    public void onComplete() {
                        Slog.d("新服务器  请求结束");

                    }
                });
    }

    /**
     * Expects objects[0] as the version string, objects[1] as an int bracelet type and objects[2]
     * as an int platform code; other types make the casts throw.
     */
    private IFirmwareInfoListener iFirmwareInfoListener = new IFirmwareInfoListener() {
        @Override
        public void onReceive(Object... objects) {
            // The stored version drops its first character for later numeric comparison, while the
            // view is sent the untrimmed objects[0].
            version = ((String) objects[0]).substring(1);
            int bracelet = (int) objects[1];
            platformCode = (int) objects[2];

            Log.d(TAG, "onReceive: version = " + version);
            Log.d(TAG, "onReceive: braceletType = " + bracelet);
            Log.d(TAG, "onReceive: platformCode = " + platformCode);

            Message message = new Message();
            message.what = WHAT_SHOW_VERSION;
            message.obj = objects[0];
            handlerUI.sendMessage(message);

        }
    };


    @Override
    public void resumeStart() {

    }

    /**
     * Progress listener for the KCTBluetoothManager path; only progress, completion and errors
     * reach the view, the other events are just logged.
     */
    private IDFUProgressCallback idfuProgressCallback = new IDFUProgressCallback() {
        @Override
        public void onDeviceConnecting(String s) {
            Log.d(TAG, "onDeviceConnecting: ");

        }

        @Override
        public void onDeviceConnected(String s) {
            Log.d(TAG, "onDeviceConnected: ");
        }

        @Override
        public void onDfuProcessStarting(String s) {
            Log.d(TAG, "onDfuProcessStarting: ");
        }

        @Override
        public void onDfuProcessStarted(String s) {
            Log.d(TAG, "onDfuProcessStarted: ");
        }

        @Override
        public void onEnablingDfuMode(String s) {
            Log.d(TAG, "onEnablingDfuMode: ");

        }

        @Override
        public void onProgressChanged(String s, int i, float v, float v1, int i1, int i2) {
            Log.d(TAG, "onProgressChanged: i = " + i);

            // Progress is forwarded unscaled, since this path pushes a single package.
            Message message = new Message();
            message.what = WHAT_SHOW_PROGRESS;
            message.arg1 = i;
            handlerUI.sendMessage(message);

        }

        @Override
        public void onFirmwareValidating(String s) {
            Log.e(TAG, "onFirmwareValidating: 固件校验中");
        }

        @Override
        public void onDeviceDisconnecting(String s) {
            Log.e(TAG, "onDeviceDisconnecting: 固件设备断开中");

        }

        @Override
        public void onDeviceDisconnected(String s) {
            Log.e(TAG, "onDeviceDisconnected: 固件设备已断开");

        }

        @Override
        public void onDfuCompleted(String s) {
            Log.e(TAG, "onDfuCompleted: 固件升级已完成");
            // The listener unregisters itself before reporting success and clearing the DFU state
            // flag.
            KCTBluetoothManager.getInstance().unregisterDFUProgressListener();

            handlerUI.sendEmptyMessage(WHAT_UPDATE_SUCCESS);
            preferencesHelper.setDFUState(false);
        }

        // An abort is only logged, so the view gets no success or failure message for it.
        @Override
        public void onDfuAborted(String s) {
            Log.e(TAG, "onDfuAborted: 固件升级退出");

        }

        // Reports failure to the view; the DFU state flag is left as startUpdateFirmware set it.
        @Override
        public void onError(String s, int i, int i1, String s1) {
            Log.e(TAG, "onError: 固件升级失败");
            handlerUI.sendEmptyMessage(WHAT_UPDATE_FAIL);
        }
    };


}

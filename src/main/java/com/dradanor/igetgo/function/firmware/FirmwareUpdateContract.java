/*
 * Declares both sides of the firmware update screen. The View side lists what the presenter calls
 * to show version, address, messages, dialogs, progress and the result. The Presenter side lists
 * what the view calls to check, start and retry updates for each device family and to release
 * resources on teardown.
 */
package com.dradanor.igetgo.function.firmware;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

public class FirmwareUpdateContract {
    interface View extends BaseView<Presenter> {
        //获取版本的显示
        void showTvVersion(String version);

        //设备地址显示
        void showTvAddress(String address);

        //显示提醒提示
        void showToast(String message);

        //可否升级对话框
        void showUpdateDialog();

        //升级准备对话框
        void showReadyUpdateDialog();
        //进度条更新
        void updateProgressBar(int progress);

        //是否升级成功
        void isUpdateSuccess(boolean isSuccess);
    }

    interface Presenter extends BasePresenter {
        /**
         * 检测新版本是否可升级
         */
        void checkNewVersion();
        /*Oplayer新的OTA**/
        void checkNewVersionOplayer();

        /**
         * Called with the non-zero startCode when the screen opens straight into an update; the
         * no-argument form is used after an update has been offered.
         */
        void startUpdateFirmware(int startCode);

        void startUpdateFirmware();

        void viewDestroy();
        /**
         * Used for FitCloud devices in place of the other two checks.
         */
        void checkFitCloudUpdate();
        void reTryUpdateFitCloud();

    }
}

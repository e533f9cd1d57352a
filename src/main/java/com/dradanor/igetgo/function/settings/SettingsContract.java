package com.dradanor.igetgo.function.settings;

import android.graphics.Bitmap;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

/**
 * Contract for the settings screen: device name, connection state, battery level and last sync
 * time.
 */
public interface SettingsContract {
    interface View extends BaseView<Presenter> {
        /**
         * 显示连接状态
         *
         * @param status
         */
        void showConnectionStatus(String status);

        /**
         * 显示TV连接项目
         *
         * @param title
         */
        void showTvConnectionItem(String title);

        /**
         * 显示设备名称
         *
         * @param name
         */
        void showDeviceName(String name);

        /**
         * 显示电量，以及电池图片
         *
         * @param bitmapElectricity
         */
        void showElectricity(Bitmap bitmapElectricity, String currentElt);

        /**
         * 显示最后一次同步时间
         *
         * @param lastSynved
         */
        void showLastSynved(String lastSynved);

        /**
         * hide the charging view
         */
        void hideElectricityView(int visibility);
    }

    /**
     * onPause is the counterpart of resumeStart. It undoes the listeners and receiver registered
     * there.
     */
    interface Presenter extends BasePresenter {
        /**
         * 当前页面暂停时
         */
        void onPause();

        /**
         * set the connection info
         */
        void setDeviceInfo();

        /**
         * Numeric device type that selects which Bluetooth stack is queried.
         */
        int getDeviceType();

        /**
         * refresh the connection state
         */
        void refreshConnectionState();
    }
}

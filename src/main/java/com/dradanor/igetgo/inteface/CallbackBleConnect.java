/*
 * Process-wide registry that fans Bluetooth connection events out to listeners. Callers register
 * an IBleConnectListener, and each callback method then calls the matching listener method on
 * every registered listener in registration order. The single instance and its list are shared by
 * everyone who calls getInstance.
 */
package com.dradanor.igetgo.inteface;

import com.dradanor.igetgo.utils.Slog;

import java.util.ArrayList;

/**
 * 蓝牙连接回调的统一管理
 **/

public class CallbackBleConnect {

    private static CallbackBleConnect callbackBleConnect;
    private ArrayList<IBleConnectListener> arrConnectListener = null;

    private CallbackBleConnect() {
        arrConnectListener = new ArrayList<>();
    }

    /**
     * Creates the instance lazily on the first call, without locking; later calls return the same
     * object, so all callers share one listener list.
     */
    public static CallbackBleConnect getInstance() {
        if (callbackBleConnect == null) {
            callbackBleConnect = new CallbackBleConnect();
        }
        return callbackBleConnect;
    }

    /**
     * 注册蓝牙回调
     **/
    public void registerConnectListener(IBleConnectListener callback) {
        // Null and already-registered listeners (compared with equals) are ignored, so each
        // listener is called at most once per event.
        if(callback!=null){
            if(!arrConnectListener.contains(callback)){
                Slog.d("蓝牙连接回调"+callback);
                arrConnectListener.add(callback);
            }
        }
    }

    /**
     * 取消注册蓝牙回调
     **/
    public void unregisterConnectListener(IBleConnectListener callback) {

        if (arrConnectListener != null) {
            // Removing a listener that was never registered, or null, leaves the list unchanged.
            arrConnectListener.remove(callback);
        }
    }

    /**
     * 连接中
     * */
    public void callbackConnecting(boolean handSearch) {

        if (arrConnectListener != null && !arrConnectListener.isEmpty()) {
            for(IBleConnectListener callback:arrConnectListener)
            {
                callback.deviceConnecthing(handSearch);
            }
        }
    }

    /**
     * 连接成功
     * */
    public void callbackConnectSuccess() {
        if (arrConnectListener != null && !arrConnectListener.isEmpty()) {
            for(IBleConnectListener callback:arrConnectListener)
            {
                callback.connectSuccess();
            }
        }
    }

    /**
     * 连接失败
     * */
    public void callbackConnectFail() {
        if (arrConnectListener != null && !arrConnectListener.isEmpty()) {
            for(IBleConnectListener callback:arrConnectListener)
            {
                callback.connectFail();
            }
        }
    }
}

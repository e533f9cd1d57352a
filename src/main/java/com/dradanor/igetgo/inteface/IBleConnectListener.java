package com.dradanor.igetgo.inteface;

/**
 * 蓝牙连接回调的统一管理
 **/

public interface IBleConnectListener {

    /**
     * 连接中
     *
     * @param handSearch true 为手动搜索
     */
    void deviceConnecthing(boolean handSearch);

    /**
     * 连接成功
     */
    void connectSuccess();

    /**
     * 连接失败
     */
    void connectFail();
}

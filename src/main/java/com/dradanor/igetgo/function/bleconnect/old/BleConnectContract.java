package com.dradanor.igetgo.function.bleconnect.old;

/**
 * MVP contract of the old connect screen (BleConnectActivity); ConnectActivity still holds an
 * unused Presenter field of it.
 */
public interface BleConnectContract {

    interface View {
    }

    interface Presenter {
    }
}

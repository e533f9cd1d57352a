package com.valbelia.command;

/**
 * Receives one parsed watch reply from KCTBluetoothCommand: the command number as type, whether
 * the frame parsed, and the reply's objects (see KCTBluetoothCommand.d2a_MTK_command).
 */
public interface IReceiveListener {
    void onReceive(int type, boolean success, Object... objects);
}

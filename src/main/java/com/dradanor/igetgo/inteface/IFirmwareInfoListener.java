/*
 * Callback interface whose single method receives any number of untyped arguments.
 */
package com.dradanor.igetgo.inteface;

public interface IFirmwareInfoListener {
    void onReceive(Object... args);
}

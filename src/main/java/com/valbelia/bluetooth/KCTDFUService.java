package com.valbelia.bluetooth;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic's DFU service as the KCT engine starts it; its notification opens the app.
 */
public class KCTDFUService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        try {
            String launcher = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName();
            return Class.forName(launcher).asSubclass(Activity.class);
        } catch (Exception e) {
            return null;
        }
    }
}

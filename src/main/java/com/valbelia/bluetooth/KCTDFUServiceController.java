package com.valbelia.bluetooth;

import no.nordicsemi.android.dfu.DfuServiceController;

/**
 * The handle of a firmware update the engine started.
 */
public class KCTDFUServiceController {
    private final DfuServiceController controller;

    KCTDFUServiceController(DfuServiceController controller) {
        this.controller = controller;
    }
}

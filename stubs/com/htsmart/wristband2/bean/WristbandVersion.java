// Stand-in for the htsmart wristband2 SDK's version information of a FitCloud watch (the SDK is
// served by no registry): project code, firmware version strings, screen and UI pack ids.
package com.htsmart.wristband2.bean;

public class WristbandVersion {

    public final int project;
    public final String firmwareVersion;
    public final String rawVersion;
    public final String lcd;
    public final String toolVersion;
    public final String uiNum;
    public final String uiSerial;
    public final boolean disturbSupported;

    public WristbandVersion(int project, String firmwareVersion, String rawVersion, String lcd,
                            String toolVersion, String uiNum, String uiSerial, boolean disturbSupported) {
        this.project = project; this.firmwareVersion = firmwareVersion; this.rawVersion = rawVersion;
        this.lcd = lcd; this.toolVersion = toolVersion; this.uiNum = uiNum; this.uiSerial = uiSerial;
        this.disturbSupported = disturbSupported;
    }
}

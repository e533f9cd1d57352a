// Stand-in for the htsmart wristband2 SDK's DfuCallback (the SDK is served by no registry):
// what DfuManager reports while it pushes a firmware or UI package to the watch.
package com.htsmart.wristband2.dfu;

public interface DfuCallback {

    void onError(int errorType, int errorCode);

    /** @param stateMode one of DfuManager.STATE_* */
    void onStateChanged(int stateMode, boolean finish);

    void onProgressChanged(int progress);

    void onSuccess();
}

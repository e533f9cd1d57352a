// Stand-in for the htsmart wristband2 SDK's DfuManager (the SDK is served by no registry):
// pushes a firmware (.bin) or UI package file to the FitCloud watch last linked, in chunks,
// reporting its states and progress on the main thread as the SDK does.
package com.htsmart.wristband2.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import watchstub.fitcloud.FitCloudWatch;

public class DfuManager {

    public static final int STATE_CHECK_DFU_FILE = 1;
    public static final int STATE_CHECK_DFU_MODE = 2;
    public static final int STATE_FIND_DFU_DEVICE = 3;
    public static final int STATE_DFU_ING = 4;

    public static final int ERROR_TYPE_FILE = 1;
    public static final int ERROR_TYPE_DEVICE = 2;
    public static final int ERROR_TYPE_TRANSFER = 3;

    private static final int CHUNK = 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DfuCallback callback;

    public DfuManager(Context context) {
    }

    public void setDfuCallback(DfuCallback callback) {
        this.callback = callback;
    }

    public void init() {
    }

    /**
     * @param path     the package file
     * @param firmware true for the firmware bin, false for the UI package
     */
    public void start(String path, boolean firmware) {
        state(STATE_CHECK_DFU_FILE);
        byte[] data;
        try {
            data = read(path);
        } catch (IOException e) {
            error(ERROR_TYPE_FILE, 0);
            return;
        }
        if (data.length == 0) {
            error(ERROR_TYPE_FILE, 1);
            return;
        }
        state(STATE_CHECK_DFU_MODE);
        FitCloudWatch watch = FitCloudWatch.lastLinked();
        if (watch == null) {
            error(ERROR_TYPE_DEVICE, 0);
            return;
        }
        state(STATE_FIND_DFU_DEVICE);
        watch.dfuBegin(firmware);
        state(STATE_DFU_ING);
        for (int off = 0; off < data.length; off += CHUNK) {
            int len = Math.min(CHUNK, data.length - off);
            if (!watch.dfuWrite(data, off, len)) {
                error(ERROR_TYPE_TRANSFER, off);
                return;
            }
            final int progress = (off + len) * 100 / data.length;
            handler.post(() -> callback.onProgressChanged(progress));
        }
        if (!watch.dfuEnd(new File(path).getName())) {
            error(ERROR_TYPE_TRANSFER, data.length);
            return;
        }
        handler.post(() -> callback.onSuccess());
    }

    private static byte[] read(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
        }
        return data;
    }

    private void state(int state) {
        handler.post(() -> callback.onStateChanged(state, false));
    }

    private void error(int type, int code) {
        handler.post(() -> callback.onError(type, code));
    }
}

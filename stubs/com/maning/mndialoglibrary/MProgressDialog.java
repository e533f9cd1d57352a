// Stand-in for MNProgressHUD's com.maning.mndialoglibrary.MProgressDialog (JitPack only, not on
// Maven Central): one modal progress dialog at a time with a message, as FirmwareUpdateActivity
// calls it.
package com.maning.mndialoglibrary;

import android.app.ProgressDialog;
import android.content.Context;

public class MProgressDialog {
    private static ProgressDialog dialog;

    public static void showProgress(Context context, String msg) {
        dismissProgress();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

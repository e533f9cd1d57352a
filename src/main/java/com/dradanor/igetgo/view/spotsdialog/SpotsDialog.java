package com.dradanor.igetgo.view.spotsdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dradanor.igetgo.R;

/**
 * Progress dialog shown while a request or a device operation runs, with an optional title under
 * the spinner. The back key cancels it unless setCancelable(false); a touch outside does not.
 */
public class SpotsDialog extends Dialog {
    private final TextView tvTitle;

    public SpotsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_spots);
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.tv_spots_dialog_title);
    }

    public void setCustomTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }
}

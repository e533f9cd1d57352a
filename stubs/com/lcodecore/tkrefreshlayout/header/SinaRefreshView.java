package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stands in for TwinklingRefreshLayout's SinaRefreshView (library not served by a registry): the
 * header text of the pull, release and refreshing states.
 */
public class SinaRefreshView extends AppCompatTextView {

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        onPull(false);
    }

    public void onPull(boolean farEnough) {
        setText(farEnough ? "Release to refresh" : "Pull down to refresh");
    }

    public void onRefreshing() {
        setText("Refreshing...");
    }
}

package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

/**
 * Stands in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (library not served by a
 * registry): a plain pull-to-refresh layout around one content view. Pulling the content down
 * from its top past the header height, or startRefresh(), shows the header and calls
 * onRefresh (posted, as the library does it after its animation); finishRefreshing() hides it.
 * No load-more and no over-scroll.
 */
public class TwinklingRefreshLayout extends LinearLayout {
    private View headerView;
    private RefreshListenerAdapter listener;
    private float maxHeadHeight = 140;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setMaxHeadHeight(float height) {
        maxHeadHeight = height;
    }

    public void setOverScrollBottomShow(boolean show) {
    }

    public void setEnableLoadmore(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setHeaderHeight(maxHeadHeight);
        if (headerView instanceof SinaRefreshView) {
            ((SinaRefreshView) headerView).onRefreshing();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    /**
     * The header drops to zero height at once here, with no closing animation as in the library.
     */
    public void finishRefreshing() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(float height) {
        if (headerView != null) {
            headerView.getLayoutParams().height = (int) height;
            headerView.requestLayout();
        }
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return !refreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > touchSlop && content() != null && !content().canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    setHeaderHeight(Math.min(pulled, maxHeadHeight));
                    if (headerView instanceof SinaRefreshView) {
                        ((SinaRefreshView) headerView).onPull(pulled >= maxHeadHeight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshing) {
                    return true;
                }
                if (pulled >= maxHeadHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

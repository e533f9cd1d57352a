package com.lcodecore.tkrefreshlayout;

/**
 * Stands in for TwinklingRefreshLayout's RefreshListenerAdapter (library not served by a
 * registry): the refresh callback a screen overrides.
 */
public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}

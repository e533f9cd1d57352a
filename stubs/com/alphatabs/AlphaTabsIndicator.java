// Stand-in for com.alphatabs.AlphaTabsIndicator (a tab bar library no registry serves): a plain
// horizontal bar whose child views are the tabs. Only the members the app calls.
package com.alphatabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class AlphaTabsIndicator extends LinearLayout {
    /** The tabs as the layout declares them; indexes stay the same after a tab is removed. */
    private final List<View> tabs = new ArrayList<>();
    private ViewPager viewPager;

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            tabs.add(getChildAt(i));
        }
    }

    /** The tab at its index in the layout, or null when there is no such tab. */
    public View getTabView(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /** Binds the tabs left in the bar to the pager's pages in order: a tap turns the page, a page selects its tab. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}

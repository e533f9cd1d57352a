/*
 * Checks that NoScrollViewPager keeps its page on a horizontal drag until setNoScroll(false) is
 * called, and then turns the page on the same drag. The test gives the pager a two-page adapter,
 * lays it out at 480x800 and replays one left swipe through dispatchTouchEvent before and after
 * the switch.
 */
package com.dradanor.igetgo.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

    /** The sport pages do not turn on a swipe (the map pans instead) until swiping is turned on. */
    @Test
    public void swipeTurnsPageOnlyWhenSwipingIsOn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        // Two plain View pages; isViewFromObject can compare by identity because instantiateItem
        // returns the page view itself as its key object.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Measuring and laying out gives the pager a 480-pixel page width, against which the
        // swipe's distance is judged.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);

        // No setNoScroll call has been made yet, so this swipe tests the pager's default, which
        // keeps page 0.
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        pager.setNoScroll(false);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Down at x=400, then 18 moves in 20-pixel steps from 380 to 40, each 10 ms apart, then up at
     * 40: a 360-pixel drag left over 190 ms, three quarters of the page width.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        for (int x = 380; x >= 40; x -= 20) {
            t += 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        t += 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 400, 0));
    }
}

/*
 * Opens the workout screen for one workout of each watch family and checks its page and tab count
 * and title. It also checks some figures on the map, details, report and pace pages. The pages
 * depend on the database when the screen opens: the same WDB and Alpha workouts gain a map page
 * once GPS rows are inserted, and the MTK2503 workout gains one once its trajectory text is set.
 * open builds the screen from the workout extra and idles the main looper, pages reads page count,
 * tab count and title, and page turns the pager without animation.
 */
package com.dradanor.igetgo.function.sportmode.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Date;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.BleSwim;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportGPS;

/** One workout's pages for each watch family; the map page and tab only where there is a track. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPagesTest {

    /**
     * The workout is passed as a Serializable extra; only the BleSwim case below sets isSwim.
     */
    private static SportModeActivity open(int deviceType, Serializable sport, boolean swim) {
        Intent intent = new Intent(UIUtils.getContext(), SportModeActivity.class)
                .putExtra("deviceType", deviceType).putExtra("sport", sport).putExtra("isSwim", swim);
        SportModeActivity activity = Robolectric.buildActivity(SportModeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** "pages/tabs title". */
    private static String pages(SportModeActivity activity) {
        // Page and tab counts are compared in one string, so a tab without a page shows as a
        // mismatch.
        ViewGroup tabs = activity.findViewById(R.id.alphaIndicator_sport_mode);
        return ((ViewPager) activity.findViewById(R.id.mViewPager_sport_mode)).getAdapter().getCount() + "/"
                + tabs.getChildCount() + " " + ((TextView) activity.findViewById(R.id.toolbar_main_title)).getText();
    }

    /** Turns to page n, as a tap on its tab does. */
    private static void page(SportModeActivity activity, int n) {
        ((ViewPager) activity.findViewById(R.id.mViewPager_sport_mode)).setCurrentItem(n, false);
        // Idling lets the new page settle before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFamilyShowsItsPages() {
        // end is 1800000 ms after start, the 00:30:00 shown on the map page.
        Date start = new Date(1714996800000L);
        Date end = new Date(start.getTime() + 1800000);
        WdbSport wdb = new WdbSport(null, "AA", 150f, "2024-05-06 12:00:00", 5, 2024, 3.0f, end, 1, start, 4000);
        // With no GPS rows the WDB workout has details and report only.
        assertEquals("2/2 Running", pages(open(4, wdb, false)));   // details, report: no track
        for (int i = 0; i < 2; i++) {
            // Two points, one and two minutes after start, inside the 30-minute span.
            DBHelper.getInstance(UIUtils.getContext()).getwdbGpsSport()
                    .insert(new WdbSportGPS(null, new Date(start.getTime() + 60000 * (i + 1)), 52.1 + i / 100.0, 4.3));
        }
        SportModeActivity withMap = open(4, wdb, false);
        assertEquals("3/3 Running", pages(withMap));
        assertEquals("00:30:00", text(withMap.getWindow().getDecorView(), R.id.tv_sport_map_time));

        AlphaSport alpha = new AlphaSport();
        alpha.setMode(5);
        alpha.setDate("2024-05-06 12:00:00");
        alpha.setStartTime(start);
        alpha.setEndTime(end);
        alpha.setDistance(5200f);
        alpha.setCalories(300f);
        alpha.setStep(0);
        // Mode 5 titles the Alpha workout Biking; with no GPS rows it has two pages.
        assertEquals("2/2 Biking", pages(open(2, alpha, false)));
        // The watch's GPS "speed" is the pace of the point (s/km); the distance is in metres.
        int[] paces = {370, 330, 350};
        // Point paces of 370, 330 and 350 s/km feed the max, min and report figures below.
        for (int i = 0; i < paces.length; i++) {
            DBHelper.getInstance(UIUtils.getContext()).getAlphaSportGPSDao().insert(
                    new AlphaSportGPS(null, new Date(start.getTime() + 60000 * (i + 1)), 10 + i, 52.1f + i / 100f, 4.3f, paces[i]));
        }
        SportModeActivity alphaPages = open(2, alpha, false);
        assertEquals("3/3 Biking", pages(alphaPages));
        View alphaRoot = alphaPages.getWindow().getDecorView();
        // The map average is time over distance, 1800 s / 5.2 km = 346 s, 5'46". Max is the
        // fastest point (330, 5'30") and min the slowest (370, 6'10").
        assertEquals("5.20 5'46\" Max 5'30\" Min 6'10\"", text(alphaRoot, R.id.tv_sport_map_distance) + " "
                + text(alphaRoot, R.id.tv_sport_map_pace) + " " + text(alphaRoot, R.id.tv_sport_map_max) + " "
                + text(alphaRoot, R.id.tv_sport_map_min));
        // The fourth row of the details list holds the distance, converted from metres.
        assertEquals("5.20 km", text(((ViewGroup) alphaPages.findViewById(R.id.ll_sport_details_list)).getChildAt(3),
                R.id.tv_item_sport_details_value));
        // Page index 2 is the report, after map and details.
        page(alphaPages, 2);
        // The report's average is the mean of the point paces, (370 + 330 + 350) / 3 = 350 s,
        // 5'50", not the map's 5'46"; best is 330.
        assertEquals("5'30\" 5'50\"", text(alphaRoot, R.id.tv_sport_report_pace_best) + " "
                + text(alphaRoot, R.id.tv_sport_report_pace_average));

        Sport2503 mtk = new Sport2503();
        mtk.setSportType("2");
        mtk.setDate("2024-05-06");
        mtk.setDatetime("12:00:00");
        mtk.setTime("1800");
        mtk.setDistance("5000");
        mtk.setCalorie("320");
        mtk.setPace("360");
        mtk.setPaceArray("350|370|360|355|365");
        // Without a trajectory the MTK2503 workout has only the pace page.
        SportModeActivity mtkPace = open(5, mtk, false);
        assertEquals("1/1 Running", pages(mtkPace));   // the pace tab alone
        // The average is the stored pace, 360 s or 6'00"; max is the fastest value of the pace
        // array, 350 or 5'50".
        assertEquals("6'00\" 5'50\"", text(mtkPace.getWindow().getDecorView(), R.id.tv_sport_pace_average) + " "
                + text(mtkPace.getWindow().getDecorView(), R.id.tv_sport_pace_max));
        // Points are separated by a colon, and latitude and longitude by a bar.
        mtk.setTragjectoryArray("52.1|4.3:52.2|4.4");
        SportModeActivity mtkPages = open(5, mtk, false);
        assertEquals("2/2 Running", pages(mtkPages));   // map, details
        // 5000 m shows as 5.00; min is the slowest pace-array value, 370 or 6'10".
        assertEquals("5.00 Min 6'10\"", text(mtkPages.getWindow().getDecorView(), R.id.tv_sport_map_distance) + " "
                + text(mtkPages.getWindow().getDecorView(), R.id.tv_sport_map_min));
        assertEquals("5.00 km", text(((ViewGroup) mtkPages.findViewById(R.id.ll_sport_details_list)).getChildAt(3),
                R.id.tv_item_sport_details_value));

        FitCloudSport fit = new FitCloudSport();
        // Mode 25 titles the FitCloud workout Swimming, with a single page.
        fit.setMode(25);
        fit.setDate("2024-05-06");
        fit.setDateTime("2024-05-06 12:00:00");
        fit.setTimes(1200);
        fit.setDistance(1.0f);
        fit.setCalories(200f);
        fit.setStep(0);
        assertEquals("1/1 Swimming", pages(open(8, fit, false)));

        BleSwim swim = new BleSwim(null, "AA", "2024-05-06", "2024-05-06 12:00:00", 250, 25, 40, 1500);
        // A KCT swim opens with isSwim set and gets two pages; its details list shows the distance
        // in metres.
        SportModeActivity swimPages = open(1, swim, true);
        assertEquals("2/2 Swimming", pages(swimPages));
        assertEquals("1000 m", text(((ViewGroup) swimPages.findViewById(R.id.ll_sport_details_list)).getChildAt(3),
                R.id.tv_item_sport_details_value));
    }
}

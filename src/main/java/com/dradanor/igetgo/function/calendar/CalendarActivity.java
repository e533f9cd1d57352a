/*
 * Shows a month calendar and returns the tapped day to the activity that opened it. A tap on a day
 * that is not after now packs its year, month and day into a bundle, sets it as the result and
 * finishes the activity. A tap on a later day does nothing. Long clicks and month changes are only
 * logged, and the toolbar back arrow closes the screen without setting a result.
 */
package com.dradanor.igetgo.function.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.Day;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.onecalendar.OneCalendarView;

import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends BaseActivity {

    public static final String ACTION_DATE = "date";
    public static final int ACTION_TODAY = 1000;
    public static final int ACTION_ACTIVITY = 1001;
    public static final int ACTION_DATADETAILS = 1002;
    //返回结果的键
    public static final String RESULT_CALENDAR = "calendar_result";
    /**
     * Keys inside the RESULT_CALENDAR bundle; the month is stored 1-based.
     */
    public static final String RESULT_CALENDAR_YEAR = "calendar_year";
    public static final String RESULT_CALENDAR_MONTH = "calendar_month";
    public static final String RESULT_CALENDAR_DAY = "calendar_day";

    private static final String TAG = "CalendarActivity";

    private OneCalendarView calendarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        setContentView(R.layout.activity_calendar);
        getIntent().getStringExtra(ACTION_DATE);

        initToolbar();
        initView();
    }

    @Override
    public void initView() {

        calendarView = findViewById(R.id.calendar_oneCalendar);

        calendarView.setOneCalendarClickListener(new OneCalendarView.OneCalendarClickListener() {
            @Override
            public void dateOnClick(Day day, int type) {


                Date date = day.getDate();
                // Date.getYear counts from 1900.
                int year = date.getYear() + 1900;
                // Date.getMonth is 0-based, so it is raised by one both when building the date
                // string and when storing the result.
                int month = date.getMonth();


                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int day1 = calendar.get(Calendar.DAY_OF_MONTH);


                Date now = DateTools.now();
                // The string carries the 1-based month and the day without zero padding, for
                // example "-3-7" for the seventh of March. It is read back with the pattern
                // yyyy-MM-dd before being compared with DateTools.now().
                Date date1 = DateTools.StringToDate(year + "-" + (month + 1) + "-" + day1, "yyyy-MM-dd");
                boolean after = DateTools.isAfter(date1, now);
                Log.d(TAG, "dateOnClick: date  " + date1);
                Log.d(TAG, "dateOnClick: after  " + after);

                //如果是日期大于今天直接不做进行操作。反之进行结果返回操作
                if (after == false) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt(RESULT_CALENDAR_YEAR, year);
                    bundle.putInt(RESULT_CALENDAR_MONTH, month + 1);
                    bundle.putInt(RESULT_CALENDAR_DAY, day1);
                    intent.putExtra(RESULT_CALENDAR, bundle);
                    // The chosen date is returned with result code RESULT_CANCELED, so a caller
                    // has to look for the RESULT_CALENDAR bundle in the data rather than test for
                    // RESULT_OK.
                    setResult(RESULT_CANCELED, intent);

                    finish();
                }
            }

            // Long clicks only log the day and return nothing.
            @Override
            public void dateOnLongClick(Day day, int type) {
                Date date = day.getDate();
                int year = date.getYear();
                int month = date.getMonth();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int day_ = calendar.get(Calendar.DAY_OF_MONTH);


                Log.e(TAG, "dateOnLongClick: dateStr = " + year + "-" + (month + 1) + "-" + day_);

            }

        });
        // Month changes need no handling here beyond logging.
        calendarView.setOnCalendarChangeListener(new OneCalendarView.OnCalendarChangeListener() {
            @Override
            public void prevMonth() {
                Log.e(TAG, "prevMonth: ");
            }

            @Override
            public void nextMonth() {
                Log.e(TAG, "nextMonth: ");
            }
        });

    }

    /**
     * The toolbar title is cleared so that only toolbar_main_title shows text. Making the toolbar
     * the support action bar routes its back arrow to android.R.id.home in onOptionsItemSelected.
     */
    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView mainTitle = findViewById(R.id.toolbar_main_title);
        mainTitle.setText(UIUtils.getString(R.string.calendar));
        toolbar.setNavigationIcon(R.mipmap.back);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

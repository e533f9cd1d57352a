/*
 * Passive view of the sleep details screen. It inflates its layout, binds every widget and then
 * hands control to the presenter with createStart, calling resumeStart on each onResume. The
 * previous and next arrows forward to the presenter. The calendar icon opens CalendarActivity for
 * a result, and the year, month and day in that result become the new current date, followed by
 * another createStart. The show methods, called by the presenter, write text, switch between the
 * day container and the week and month container, and feed the pie chart or the LinChartLayout.
 */
package com.dradanor.igetgo.function.sleepdatadetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.SleepChart;
import com.dradanor.igetgo.function.calendar.CalendarActivity;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.LinChart.LinChartLayout;
import com.dradanor.igetgo.view.LinChart.SleepLineChartData;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SleepDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p>
 * 睡眠详情页面
 */
public class SleepDetailsFragment extends Fragment implements View.OnClickListener, SleepDetailsContract.View {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * This is set only through setPresenter. onCreateView calls createStart on it, so it has to be
     * assigned before the view is created.
     */
    private SleepDetailsContract.Presenter mPresenter;
    private static final String TAG = "SleepDetailsFragment";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * These are written by the showTvDate methods; the week and day labels are hidden when they
     * are given null or empty text.
     */
    private TextView tvDateToday, tvDateWeek, tvDateDay, tvDateMonth, tvDateYear;
    private ImageView imgDateNext,imgDatePrevious,imgDateCalendar;

    //日统计图相关
    private LinearLayout dayView;
    private TextView tvDayTime;
    private TextView tvDayProgress;
    /**
     * hideSleepTimeView shows or hides these two rows together.
     */
    private LinearLayout bedTimeView, wakeUpTiemView;
    private TextView tvBedTime;
    private TextView tvWakeUpTime;
    private TextView tvLight;
    private TextView tvDeep;
    private TextView tvTotal;
    private TextView tvSleepGoal;
    private TextView tvSleepAvg;
    private PieChartView pieChartView;
    /**
     * This is replaced on each showDaySleepChartData call rather than updated.
     */
    private PieChartData pieChartData;
    private ColumnChartData data;

    //周月统计图相关
    private LinearLayout llSleepDetails;
    /**
     * This is the week and month chart, filled only through showWeekAndMonthSleepData.
     */
    private LinChartLayout linChartLayout ;

    public SleepDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SleepDetailsFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static SleepDetailsFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle, so they survive recreation and are read
        // back in onCreate.
        SleepDetailsFragment fragment = new SleepDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without newInstance; the two
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep_details, container, false);
        // The views are bound before createStart because the show methods that the presenter calls
        // write straight into these fields.
        initView(view);
        mPresenter.createStart();
        return view;
    }

    private void initView(View view) {
        //基类统一设置 日历 前一天 下一天
        tvDateToday = (TextView) view.findViewById(R.id.tv_common_date_today);
        tvDateWeek = (TextView) view.findViewById(R.id.tv_common_date_week);
        tvDateDay = (TextView) view.findViewById(R.id.tv_common_date_day);
        tvDateMonth = (TextView) view.findViewById(R.id.tv_common_date_month);
        tvDateYear = (TextView) view.findViewById(R.id.tv_common_date_year);
        imgDateNext = (ImageView) view.findViewById(R.id.img_common_date_next);
        imgDatePrevious = (ImageView) view.findViewById(R.id.img_common_date_previous);
        imgDateCalendar = (ImageView) view.findViewById(R.id.img_common_date_calendar);
        imgDateNext.setOnClickListener(this);//点击后切换至下一天
        imgDatePrevious.setOnClickListener(this);//点击后切换至前一天
        imgDateCalendar.setOnClickListener(this);//点击切换到日历页面选择日期

        //日
        dayView = (LinearLayout) view.findViewById(R.id.ll_sleep_day_view);
        tvDayTime = (TextView) view.findViewById(R.id.tv_sleep_details_day_time);
        tvDayProgress = (TextView) view.findViewById(R.id.tv_sleep_details_progress);
        bedTimeView = (LinearLayout) view.findViewById(R.id.ll_sleep_details_bedtime_view);
        wakeUpTiemView = (LinearLayout) view.findViewById(R.id.ll_sleep_details_wakeuptime_view);
        tvBedTime = (TextView) view.findViewById(R.id.tv_sleep_details_bedtime);
        tvWakeUpTime = (TextView) view.findViewById(R.id.tv_sleep_details_wakeuptime);
        tvLight = (TextView) view.findViewById(R.id.tv_sleep_details_light);
        tvDeep = (TextView) view.findViewById(R.id.tv_sleep_details_deep);
        tvTotal = (TextView) view.findViewById(R.id.tv_sleep_details_total);
        pieChartView = (PieChartView) view.findViewById(R.id.chart_sleep_report);

        //周月
        tvSleepGoal = (TextView) view.findViewById(R.id.tv_sleep_details_goal);
        tvSleepAvg = (TextView) view.findViewById(R.id.tv_sleep_details_time);
        llSleepDetails = (LinearLayout) view.findViewById(R.id.ll_sleep_details);
        linChartLayout = (LinChartLayout)view.findViewById(R.id.linChartLayout_sleep_details);
        // isDefaultTheme() picks the plain icons, and any other theme uses the _b variants.
        imgDateCalendar.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.calendar_on : R.mipmap.calendar_on_b);
        imgDatePrevious.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.date_previous : R.mipmap.date_previous_b);
        imgDateNext.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.date_next : R.mipmap.date_next_b);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 matches the request code used when the calendar icon opens CalendarActivity. The
        // result is expected to carry a "calendar_result" bundle. Its parts are joined without
        // zero padding, so month 7 and day 9 give a string ending in "-7-9".
        if(requestCode == 1002 && data!=null){//返回整数
            Bundle calendarBundle = data.getBundleExtra("calendar_result");
            int year = calendarBundle.getInt("calendar_year");
            int month = calendarBundle.getInt("calendar_month");
            int day = calendarBundle.getInt("calendar_day");
            mPresenter.setCurrentDate(year + "-" + month + "-" + day);//通知fragment选择日期了
            // Android delivers this result before onResume, so after a pick both createStart here
            // and resumeStart in onResume run.
            mPresenter.createStart();//开始工作
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resumeStart();
    }

    @Override
    public void onClick(View v) {
        // The arrows only ask the presenter to step; the presenter decides what a step means for
        // day, week or month.
        switch (v.getId()) {
            case R.id.img_common_date_calendar:
                //打开日历Activity
                Intent calendar = new Intent(getActivity(), CalendarActivity.class);
                startActivityForResult(calendar, 1002);
                break;
            case R.id.img_common_date_next:
                mPresenter.setDateNext();
                break;
            case R.id.img_common_date_previous:
                mPresenter.setDatePrevious();
                break;
            default:
                break;
        }
    }
    @Override
    public void setPresenter(SleepDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTvDateToday(String mTvDateToday) {
        tvDateToday.setText(mTvDateToday);
    }

    @Override
    public void showTvDateWeek(String weekNum) {
        // Null or empty text hides the label with GONE, so it takes no space; otherwise the label
        // is shown and filled.
        if(UtilTools.isNullOrEmpty(weekNum)){
            tvDateWeek.setVisibility(View.GONE);
        }else{
            tvDateWeek.setVisibility(View.VISIBLE);
            tvDateWeek.setText(weekNum);
        }

    }
    @Override
    public void showTvDateDay(String chartType) {
        if(UtilTools.isNullOrEmpty(chartType)){
            tvDateDay.setVisibility(View.GONE);
        }else{
            tvDateDay.setVisibility(View.VISIBLE);
            tvDateDay.setText(chartType);
        }
    }


    @Override
    public void showTvDateMonth(String mTvDateMonth) {
        tvDateMonth.setText(mTvDateMonth);
    }

    @Override
    public void showTvDateYear(String mTvDateYear) {
        tvDateYear.setText(mTvDateYear);
    }

    @Override
    public void setCalendarVisibility(int isVisibility) {
        // Receives a View visibility constant such as View.VISIBLE or View.GONE.
        imgDateCalendar.setVisibility(isVisibility);
    }

    @Override
    public void showDayView() {
        // After either of these two methods, one of the day container and the week and month
        // container is visible and the other is gone.
        dayView.setVisibility(View.VISIBLE);
        llSleepDetails.setVisibility(View.GONE);
    }

    @Override
    public void showWeekView() {
        dayView.setVisibility(View.GONE);
        llSleepDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTvSleepGoal(String today_goal) {
        // Builds "<goal> h  <label>", colors the whole text and enlarges the part before the first
        // space to 22 dp. Example: the goal "8" gives "8 h  " plus the label, so blank is 1 and
        // only "8" is enlarged. An empty goal gives blank 0, so the size span covers nothing.
        String goal=today_goal+ " h  "+getString(R.string.main_today_goal);
        SpannableString string=new SpannableString(goal);
        int blank= goal.indexOf(" ");
        string.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.sleep_details_goal)), 0, goal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(22, true), 0, blank, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSleepGoal.setText(string);
    }

    @Override
    public void showTvWeekAverage(SpannableString weekSleepAverage) {
        tvSleepAvg.setText(weekSleepAverage);
    }

    @Override
    public void showDaySleepChartData(int sPos, ArrayList<SleepChart> data) {
        Slog.d("chartStartPosition  "+sPos);
        // Adds one slice per SleepChart in list order, sized by its sleep time and colored from
        // its color resource. An empty list yields a pie with no slices.
        List<SliceValue> values = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            SleepChart chart = data.get(i);
            float sleepTime = chart.getSleepTimes();
            int sleepColor = chart.getSleepStateColor();
            Slog.d("和唐 绘制大小"+sleepTime);
            SliceValue sliceValue = new SliceValue(sleepTime, UIUtils.getColor(sleepColor));
            values.add(sliceValue);
        }
        pieChartData = new PieChartData(values);
        pieChartData.setHasLabels(false);//不显示文本
        pieChartData.setHasLabelsOutside(false);//文本是否显示在外部
        pieChartData.setHasLabelsOnlyForSelected(false);//当用户选择的效果
        pieChartData.setHasCenterCircle(true);////有中心圆效果
        // The center circle is enabled with scale 0, and the slices have no gap between them.
        pieChartData.setCenterCircleScale(0);
        pieChartData.setSlicesSpacing(0);
        // Touch, selection and rotation gestures are off, so the chart stays at the sPos rotation
        // in degrees set below, applied without animation.
        pieChartView.setValueTouchEnabled(false);//设置是否允许触摸
        pieChartView.setValueSelectionEnabled(false);//点击效果(是否选中)
        pieChartView.setCircleFillRatio(0.85f);//圆圈填充的比例--->受中心圆的圆心比例的影响
        pieChartView.setChartRotation(sPos,false);//设置饼状图的旋转角度
        pieChartView.setChartRotationEnabled(false);
        // The new data replaces whatever the pie showed before.
        pieChartView.setPieChartData(pieChartData);
    }

    @Override
    public void showTvDayTime(SpannableString string) {
        tvDayTime.setText(string);
    }

    @Override
    public void showTvDayProgress(SpannableString string) {
        tvDayProgress.setText(string);
    }

    @Override
    public void showTvBedTime(String time) {
        tvBedTime.setText(time);
    }

    @Override
    public void showTvWakeUpTime(String time) {
        tvWakeUpTime.setText(time);
    }

    @Override
    public void showTvLight(String string) {
        tvLight.setText(string);
    }

    @Override
    public void showTvDeep(String string) {
        tvDeep.setText(string);
    }

    @Override
    public void showTvTotal(String string) {
        tvTotal.setText(string);
    }

    @Override
    public void hideSleepTimeView(int isInvisibility) {
        // Both rows get the same visibility value.
        bedTimeView.setVisibility(isInvisibility);
        wakeUpTiemView.setVisibility(isInvisibility);
    }

    @Override
    public void showWeekSleepChartData(int set, float[] sel) {

    }

    //从模板中获取数据，生成图表
    @Override
    public void showWeekAndMonthSleepData(List<SleepLineChartData> data, int type) {
        // The data, the screen property from Utils and the type are handed over first. setView is
        // called afterwards, so the view is set up from this call's data.
        linChartLayout.setData(data, Utils.getAndroiodScreenProperty(),type);
        linChartLayout.setView();
    }

    @Override
    public void showTvWeekTotal(SpannableString string){

    }
    @Override
    public void showMonthSleepChartData(int set, float[] sel) {

    }
    @Override
    public void resetViewport(final int x) {

    }

}

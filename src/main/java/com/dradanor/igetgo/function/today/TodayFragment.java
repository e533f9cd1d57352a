/*
 * Shows one day's activity and health summary and lets the user step between days. onCreateView
 * wires the views, creates the TodayContract.Presenter, calls createStart and registers a
 * broadcast receiver; the lifecycle callbacks then forward to the presenter, and results come back
 * through the TodayContract.View methods (the show* methods and refreshHR), which format numbers
 * and push them into arc views, progress cards and a RecyclerView of activity records.
 * Pull-to-refresh, three app broadcasts and FitCloudEvent posts all end the refresh spinner. Taps
 * open detail screens, and a date picked in the calendar screen is returned to the presenter as a
 * "year-month-day" string.
 */
package com.dradanor.igetgo.function.today;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.dradanor.igetgo.Adapter.TodayAdapter;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.FitCloudEvent;
import com.dradanor.igetgo.bean.SleepChart;
import com.dradanor.igetgo.bean.TodayData;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.bloodPressure.BloodPressureActivity;
import com.dradanor.igetgo.function.bloodoxygen.BloodOxygenActivity;
import com.dradanor.igetgo.function.calendar.CalendarActivity;
import com.dradanor.igetgo.function.datadetails.DataDetailsActivity;
import com.dradanor.igetgo.function.firmware.FirmwareUpdateActivity;
import com.dradanor.igetgo.function.hrdatadetails.HRDetailsActivity;
import com.dradanor.igetgo.function.sleepdatadetails.SleepDetailsActivity;
import com.dradanor.igetgo.function.sportmode.common.SportModeActivity;
import com.dradanor.igetgo.function.temp.TempActivity;
import com.dradanor.igetgo.function.weightDetail.view.WeightDetailsActivity;
import com.dradanor.igetgo.main.OsportApplication;
import com.dradanor.igetgo.utils.Arith;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.MainArc.ArcMainView;
import com.dradanor.igetgo.view.MainArc.ArcView;
import com.dradanor.igetgo.view.ProgressView.ProMainView;
import com.dradanor.igetgo.view.recyclerview.OnItemClickListener;
import com.dradanor.igetgo.view.roundcornerprogressbar.RoundCornerProgressBar;

import data.greendao.bean.BleSwim;
import data.greendao.bean.ZHECGOffLineEcg;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View side of the Today screen's contract, and also the single click listener for the date
 * controls and every card; onClick dispatches by view id.
 */
public class TodayFragment extends Fragment implements TodayContract.View, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "TodayFragment";
    private String mParam1;
    private String mParam2;
    private Context context;
    /**
     * Assigned only in setPresenter; the lifecycle methods, clicks and refresh paths all
     * dereference it, so it must be set before onCreateView reaches createStart.
     */
    private TodayContract.Presenter mPresenter;
    private View todayView;
    private TwinklingRefreshLayout refreshLayout;
    private TextView tvDateToday;
    private TextView tvDateWeek;
    private TextView tvDateDay;
    private TextView tvDateMonth;
    private TextView tvDateYear;
    private ImageView imgDateNext;
    private ImageView imgDatePrevious;
    private ImageView imgDateCalendar;

    private ArcMainView av_step;
    private ArcView av_kcal;
    private ArcView av_time;
    private ArcView av_dis;


    private ProMainView pv_Weight;
    private ProMainView pv_Sleep;
    private ProMainView pv_Hert;
    private ProMainView pv_BP;
    private ProMainView pv_BO;
    private ProMainView pv_Tmep;
    private View pv_BP_line;
    private View line_bo;
    private View line_temp;
    private RecyclerView rvToday;
    private TodayAdapter todayAdapter;
    /**
     * Built and registered on each onCreateView and unregistered in onDestroyView, so each view
     * lifetime holds exactly one registration.
     */
    private TodayBroadcastReceiver todayBroadcast = null;
    /**
     * Backing list given to todayAdapter. showListViewValue clears and refills this same object,
     * so the adapter and the item click listener index the same entries by position.
     */
    private List<TodayData> list;
    /**
     * Records whose todayType is anything other than 1; these become the RecyclerView rows.
     */
    private List<TodayData> listType_0;
    /**
     * Records with todayType 1; each carries parallel goal and data arrays that showListViewValue
     * reads by position into the arc views and the heart-rate card.
     */
    private List<TodayData> listType_1;
    private List<SleepChart> sleeplist;
    private ArrayList<TextView> tvArrData;
    private ArrayList<TextView> tvArrGoal;
    private ArrayList<RoundCornerProgressBar> pbArrData;
    private int[] viewTodayDataItemID = {R.id.view_today_data_steps, R.id.view_today_data_distance, R.id.view_today_data_time, R.id.view_today_data_calorie, R.id.view_today_data_sleep, R.id.view_today_data_bpm};
    private int[] drawableTodayDataTypeID = {R.mipmap.today_steps, R.mipmap.today_distance, R.mipmap.today_activity_time, R.mipmap.today_calories, R.mipmap.today_sleep, R.mipmap.today_heartrate};
    private String deepTimes;
    private String lightTimes;
    private String totalTimes;
    private String awakeTimeStr;
    private int goalSleep;

    private WDBBluetoothManager wdbBluetoothManager;
    private ZHECGOffLineEcg zhecgOffLineEcg = null;

    /**
     * Any of the three registered actions ends the pull-to-refresh spinner, including
     * "com.dradanor.hr", which reloads only the heart-rate value. The filter admits only these
     * three actions, so getAction() is non-null here.
     */
    class TodayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The "today" and "sport" actions both lead to dateUpdate, the same call the handler
            // message triggers; "hr" only refreshes the heart-rate value.
            if (intent.getAction().equals("com.dradanor.today") || intent.getAction().equals("com.dradanor.sport")) {
                mPresenter.dateUpdate();
            } else if (intent.getAction().equals("com.dradanor.hr")) {
                mPresenter.refreshHR();
            }
            refreshLayout.finishRefreshing();
        }
    }

    /**
     * The two strings travel in the arguments Bundle so they are restored with the fragment;
     * onCreate reads them back under the same keys.
     */
    public static TodayFragment newInstance(String param1, String param2) {
        TodayFragment fragment = new TodayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        todayView = inflater.inflate(R.layout.fragment_today, container, false);
        initView(todayView);

        // The new presenter is not stored here; mPresenter is assigned only through setPresenter,
        // so createStart below depends on the TodayPresenter constructor having called it.
        if (mPresenter == null) {
            new TodayPresenter(this);
        }
        context = getContext();

        // Comes after initView because the show* methods write into the views without null checks.
        mPresenter.createStart();
        todayBroadcast = new TodayBroadcastReceiver();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dradanor.today");
        intentFilter.addAction("com.dradanor.sport");
        intentFilter.addAction("com.dradanor.hr");
        // Registered on the hosting activity, so onDestroyView must unregister from getActivity()
        // as well; the two calls must stay paired or the second unregister throws
        // IllegalArgumentException.
        getActivity().registerReceiver(todayBroadcast, intentFilter);
        wdbBluetoothManager = WDBBluetoothManager.getInstance();
        return todayView;
    }

    private void initView(View view) {
        tvDateToday = view.findViewById(R.id.tv_date_today);
        tvDateWeek = view.findViewById(R.id.tv_date_week);

        tvDateDay = view.findViewById(R.id.tv_date_day);
        tvDateMonth = view.findViewById(R.id.tv_date_month);
        tvDateYear = view.findViewById(R.id.tv_date_year);

        imgDateNext = view.findViewById(R.id.img_date_next);
        imgDatePrevious = view.findViewById(R.id.img_date_previous);
        imgDateCalendar = view.findViewById(R.id.img_date_calendar);

        av_step = view.findViewById(R.id.av_step);
        av_kcal = view.findViewById(R.id.av_kcal);
        av_time = view.findViewById(R.id.av_time);
        av_dis = view.findViewById(R.id.av_dis);

        pv_Weight = view.findViewById(R.id.pv_Weight);
        pv_Sleep = view.findViewById(R.id.pv_Sleep);
        pv_Hert = view.findViewById(R.id.pv_Hert);
        pv_BP = view.findViewById(R.id.pv_BP);
        pv_BO = view.findViewById(R.id.pv_BO);
        pv_Tmep = view.findViewById(R.id.pv_Tmep);
        line_bo = view.findViewById(R.id.line_bo);
        pv_BP_line = view.findViewById(R.id.pv_BP_line);
        line_temp = view.findViewById(R.id.line_temp);

        // The blocks below are applied in order and later ones override earlier ones. Traced case
        // by case, av_time ends up hidden for every UI version, and pv_BP is hidden for all
        // versions except FITCLOUD.
        if (Utils.getApplicationUIVersion() != Constants.UI_VERSION_WATCH_D && Utils.getApplicationUIVersion() != Constants.UI_VERSION_2503) {
            av_time.setVisibility(View.GONE);
            pv_BP.setVisibility(View.GONE);
        }

        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D) {
            av_time.setVisibility(View.GONE);
            pv_BP.setVisibility(View.GONE);
            line_bo.setVisibility(View.GONE);
        }

        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
            pv_Sleep.setVisibility(View.GONE);
            pv_BP.setVisibility(View.GONE);
        }
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_2503) {
            av_time.setVisibility(View.GONE);
            pv_BP.setVisibility(View.GONE);
        }

        // Runs last, so for FITCLOUD it undoes the earlier hiding of the blood-pressure card and
        // forces the blood-oxygen card and its divider visible.
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
            pv_BP.setVisibility(View.VISIBLE);
            line_bo.setVisibility(View.VISIBLE);
            pv_BO.setVisibility(View.VISIBLE);
        }

        imgDateNext.setOnClickListener(this);
        imgDatePrevious.setOnClickListener(this);
        imgDateCalendar.setOnClickListener(this);
        av_step.setOnClickListener(this);
        av_kcal.setOnClickListener(this);
        av_time.setOnClickListener(this);
        av_dis.setOnClickListener(this);

        pv_Weight.setOnClickListener(this);
        pv_Sleep.setOnClickListener(this);
        pv_Hert.setOnClickListener(this);
        pv_BP.setOnClickListener(this);
        pv_BO.setOnClickListener(this);
        pv_Tmep.setOnClickListener(this);

        // Created here so showListViewValue can clear them; it also recreates them if they are
        // ever null.
        listType_0 = new ArrayList<>();
        listType_1 = new ArrayList<>();

        rvToday = (RecyclerView) view.findViewById(R.id.rv_today);
        rvToday.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps this list instance, which is why later updates clear and refill it
        // instead of assigning a new list.
        list = new ArrayList<>();
        todayAdapter = new TodayAdapter(getActivity(), list);
        todayAdapter.addOnItemClickListener(new MyRecyclerViewItemListener());
        rvToday.setAdapter(todayAdapter);

        refreshLayout = view.findViewById(R.id.refresh_today);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        // Header text is white for theme 0 and black for theme 1; any other theme value keeps the
        // header's own default colour.
        if (OsportApplication.osportTheme == 0) {
            headerView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_text_color));
        } else if (1 == OsportApplication.osportTheme) {
            headerView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text_color));
        }
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setMaxHeadHeight(140);
        refreshLayout.setOverScrollBottomShow(false);
        // Only pull-down is used: load-more and bottom overscroll are turned off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(refreshLayoutListener);
        // Shows the spinner from the first display; finishRefreshing is reached only from the
        // receiver, the delayed check in onRefresh or Event.
        refreshLayout.startRefresh();
        // Each date icon has two drawables, chosen by whether the default theme is active.
        imgDateCalendar.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.calendar_on : R.mipmap.calendar_on_b);
        imgDatePrevious.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.date_previous : R.mipmap.date_previous_b);
        imgDateNext.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.date_next : R.mipmap.date_next_b);
    }

    private RefreshListenerAdapter refreshLayoutListener = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // The time string produced by setLastUpdateTime is not kept anywhere.
            mPresenter.onPullDownToRefresh();
            setLastUpdateTime();
            // The Handler binds to the looper of the thread running onRefresh, and the check runs
            // one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If no device is connected, or the presenter reports a type other than WDB,
                    // the spinner closes here; a connected WDB device keeps it open until a
                    // broadcast or FitCloudEvent closes it. The firmware check happens only on
                    // this path, and only when the device type stored in preferences is FUNDO.
                    if (!mPresenter.isConnection() || mPresenter.getDeviceType() != Constants.DEVICE_TYPE_WDB) {
                        refreshLayout.finishRefreshing();
                        if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
                            mPresenter.checkNewVersion();
                        }
                    }
                }
            }, 1000);
        }
    };



    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen asks the presenter to resume, not only the first one.
        mPresenter.resumeStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.viewStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before viewDestroy, matching the registration made in onCreateView.
        getActivity().unregisterReceiver(todayBroadcast);
        mPresenter.viewDestroy();
    }

    @Override
    public void setPresenter(TodayContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void showTvDateToday(String str) {
        tvDateToday.setText(str);
    }

    @Override
    public void showTvDateWeek(String str) {
        // A null or empty weekday string collapses the label with GONE, so it takes no layout
        // space.
        if (UtilTools.isNullOrEmpty(str)) {
            tvDateWeek.setVisibility(View.GONE);
        } else {
            tvDateWeek.setVisibility(View.VISIBLE);
            tvDateWeek.setText(str);
        }
    }

    @Override
    public void showTvDateDay(String str) {
        tvDateDay.setText(str);
    }

    @Override
    public void showTvDateMonth(String str) {
        tvDateMonth.setText(str);
    }

    @Override
    public void showTvDateYear(String str) {
        tvDateYear.setText(str);
    }

    @Override
    public void showTempDate(float temp, String t) {
        setPv_Temp(temp, t);
    }

    @Override
    public void showBODate(int bo, String t) {
        setPv_BO(bo, t);
    }

    @Override
    public void showListViewValue(List<TodayData> listdate) {
        // Both buckets are rebuilt from scratch on every call, so records from a previously shown
        // day never leak into this one.
        if (listType_0 != null) {
            listType_0.clear();
        } else {
            listType_0 = new ArrayList<>();
        }
        if (listType_1 != null) {
            listType_1.clear();
        } else {
            listType_1 = new ArrayList<>();
        }

        // Only todayType 1 goes to the summary bucket; every other value, not just 0, becomes a
        // list row.
        for (TodayData date : listdate) {
            if (date.getTodayType() == 1) {
                listType_1.add(date);
            } else {
                listType_0.add(date);
            }
        }

        // Each summary record's arrays are read by index: 0 steps, 1 distance, 2 active time, 3
        // calories, 4 skipped, 5 heart rate. If more than one type-1 record arrives, the last one
        // wins on every view.
        for (TodayData date : listType_1) {

            float[] data = date.getData();
            float[] goal = date.getGoal();
            // The loop is bounded by goal.length, so data must be at least as long as goal or
            // data[i] throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < goal.length; i++) {
                switch (i) {
                    case 0:
                        if (null != av_step) {
                            av_step.refresh(goal[i], data[i]);
                            Slog.d("主页步数刷新  goal  " + goal[i]);
                            Slog.d("主页步数刷新   date  " + data[i]);
                        }
                        break;
                    case 1:
                        if (null != av_dis) {
                            // Rounds half-up to one decimal before display; for example a float of
                            // 2.47 becomes 2.5.
                            BigDecimal dt = new BigDecimal(data[i]);
                            double dat = dt.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            // Unit system 1 changes only the label to miles; the number is shown
                            // as supplied.
                            String movemen = UIUtils.getString(PreferencesHelper.getInstance().getUnitSystem() == 1 ? R.string.mile_unit : R.string.distance_unit);
                            av_dis.refresh(goal[i], (float) dat, movemen);
                        }
                        break;
                    case 2:
                        if (null != av_time) {
                            av_time.refresh(goal[i], data[i], UIUtils.getString(R.string.time_unit));
                        }
                        break;
                    case 3:
                        if (null != av_kcal) {
                            float valuekcal = 0.0f;
                            // The value is first formatted to one decimal and parsed back; if
                            // parsing fails, valuekcal stays 0.0 and the ring shows zero progress.
                            String cal = Utils.DecimalAllFormat("0.0", data[i]);
                            try {
                                valuekcal = Float.parseFloat(cal);

                            } catch (Exception e) {
                                Log.d(TAG, "showListViewValue:  转换错误 ！！  " + e.toString());
                            }
                            float goalcal = goal[i];
                            float valCal = valuekcal;
                            String kcal = UIUtils.getString(R.string.calories_unit);
                            Log.d(TAG, "showListViewValue:   " + PreferencesHelper.getInstance().getUnitSystem());
                            // The kilojoule conversion applies to both goal and value, but only
                            // when the device type is not FITCLOUD and the unit system is 1;
                            // FITCLOUD devices always keep the calorie unit.
                            if (PreferencesHelper.getInstance().getDeviceType() != Constants.DEVICE_TYPE_FITCLOUD) {
                                if (PreferencesHelper.getInstance().getUnitSystem() == 1) {
                                    kcal = UIUtils.getString(R.string.calories_unit_kj);
                                    goalcal = (float) Arith.round(goalcal * Constants.KCAL_TO_KJ, 1);
                                    valCal = (float) Arith.round(valCal * Constants.KCAL_TO_KJ, 1);

                                }
                            }
                            Slog.d("体重1   " + goalcal);
                            Slog.d("体重2  " + valCal);
                            Slog.d("体重3   " + kcal);

                            av_kcal.refresh(goalcal, valCal, kcal);
                        }
                        break;
                    case 4:
                        // Sleep is not drawn from this array; it arrives separately through
                        // showSleepDate.
                        break;
                    case 5:
                        String hrTime = "";
                        // For the UET UI the shown time is when the value last changed: a new bpm
                        // stores a fresh timestamp and value in preferences, while an unchanged
                        // bpm reuses the stored timestamp.
                        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
                            if (PreferencesHelper.getInstance().getUetHr() != (int) data[i]) {
                                hrTime = DateTools.getMillon(System.currentTimeMillis());
                                PreferencesHelper.getInstance().setHrTime(DateTools.getMillon(System.currentTimeMillis()));
                                PreferencesHelper.getInstance().setUetHr((int) data[i]);
                            } else {
                                hrTime = PreferencesHelper.getInstance().getHrTime();
                            }
                        } else {
                            // goal[5] holds minutes since midnight and is formatted as zero-padded
                            // HH:MM; for example 605 gives 605/60 = 10 and 605%60 = 5, so "10:05".
                            hrTime = (int) goal[i] / 60 < 10 ? "0" + (int) goal[i] / 60 : (int) goal[i] / 60 + "";
                            hrTime += (int) goal[i] % 60 < 10 ? ":0" + (int) goal[i] % 60 : ":" + (int) goal[i] % 60;
                            // A zero time means no measurement and becomes a single space, so the
                            // label is blank instead of showing "00:00".
                            if ((int) goal[i] == 0) {
                                hrTime = " ";
                            }
                        }
                        setPv_Hert((int) data[i], hrTime);
                        break;
                    default:
                        // Indexes past 5 only log; nothing is drawn for them.
                        Log.d(TAG, "goal length error " + i);
                        break;
                }
            }
        }

        // The rows are copied into the adapter's own list, then the adapter is given that same
        // list.
        list.clear();
        list.addAll(listType_0);
        todayAdapter.setNewData(list);
    }


    @Override
    public void refreshHR(float valueUse, float lastTimeF) {
        String time = "";
        // Applies the same time rules as index 5 in showListViewValue: UET tracks when the value
        // last changed, other UIs format lastTimeF minutes as HH:MM, and 0 becomes a blank.
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
            if (PreferencesHelper.getInstance().getUetHr() != (int) valueUse) {
                time = DateTools.getMillon(System.currentTimeMillis());
                PreferencesHelper.getInstance().setHrTime(DateTools.getMillon(System.currentTimeMillis()));
                PreferencesHelper.getInstance().setUetHr((int) valueUse);
            } else {
                time = PreferencesHelper.getInstance().getHrTime();
            }
        } else {
            time = (int) lastTimeF / 60 < 10 ? "0" + (int) lastTimeF / 60 : (int) lastTimeF / 60 + "";
            time += (int) lastTimeF % 60 < 10 ? ":0" + (int) lastTimeF % 60 : ":" + (int) lastTimeF % 60;
            if ((int) lastTimeF == 0) {
                time = " ";
            }
        }
        setPv_Hert((int) valueUse, time);
    }

    @Override
    public void showBPate(int lastTimeData, int dbpData, int sbpData) {
        String timeBP = "";
        // Minutes are turned into HH:MM; for example 492 gives "08:12".
        timeBP = lastTimeData / 60 < 10 ? "0" + lastTimeData / 60 : lastTimeData / 60 + "";
        timeBP += lastTimeData % 60 < 10 ? ":0" + lastTimeData % 60 : ":" + lastTimeData % 60;
        if (lastTimeData == 0) {
            timeBP = " ";
        }
        // Systolic comes first; setPv_BP splits this string on "/" again, so this format and that
        // parser must stay in step. For example 120 and 80 give "120/80".
        String value = sbpData + "/" + dbpData;
        setPv_BP(value, timeBP);
    }

    @Override
    public void showECGDate(int hrValue, int lastTimeData, int hrvValue, int dbpData, int sbpData, ZHECGOffLineEcg ecg) {

    }

    @Override
    public void showSleepDate(int goalSleepStr, String lightTimeStr, String deepTimeStr, String totalTimeStr, String awakeTime, List<SleepChart> listSleep) {
        setPv_Sleep(goalSleepStr, lightTimeStr, deepTimeStr, totalTimeStr, awakeTime, listSleep);
    }

    @Override
    public void showWeightDate(float bestWeight, float weight, float height, String weightTime, String unitSystem) throws ParseException {
        // weightTime must match "yyyy-MM-dd HH:mm:ss"; otherwise ParseException reaches the caller
        // and no weight card update happens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = format.parse(weightTime);
        SimpleDateFormat format1 = new SimpleDateFormat("MM.dd HH:mm");
        // height is in centimetres: the expression is evaluated left to right as height²/10000.
        // For example 170 cm gives 2.89, and 65 kg gives a BMI of about 22.49.
        float bmin = height / 100 * height / 100;
        float bMI = weight / bmin;
        // In unit system 1 the weight is in pounds, so it is converted back to kilograms and
        // rounded before dividing; the displayed weight stays in pounds.
        if (PreferencesHelper.getInstance().getUnitSystem() == 1) {
            bMI = (float) Arith.round(weight / Constants.KILOGRAM_TO_POUND, 1) / bmin;
        }
        // Picks the band level (25, 50, 75 or 100) and the position inside that band. The 22.49
        // example falls in the 18.5–24 band: level 50, proportion (22.49−18.5)/5.5 ≈ 0.73. A NaN
        // BMI, for example from zero weight and zero height, matches no branch and leaves the card
        // unchanged.
        if (bMI < 18.5) {
            setPv_Weight(bestWeight, weight, 25, (float) (bMI / 18.5), format1.format(date1), unitSystem);
        } else if (bMI >= 18.5 && bMI < 24) {
            setPv_Weight(bestWeight, weight, 50, (float) ((bMI - 18.5) / 5.5), format1.format(date1), unitSystem);
        } else if (bMI >= 24 && bMI < 28) {
            setPv_Weight(bestWeight, weight, 75, (bMI - 24) / 4, format1.format(date1), unitSystem);
        } else if (bMI >= 28) {
            setPv_Weight(bestWeight, weight, 100, 28 / bMI, format1.format(date1), unitSystem);
        }
    }

    @Override
    public void showAGPSProgress(int progress) {

    }

    @Override
    public void hideAGPSProgress() {

    }

    @Override
    public void showUpdateDialog(final int startCode) {

        // The builder is prepared on the calling thread; only create and show are moved to the
        // main looper below.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(UIUtils.getString(R.string.setting_update));
        builder.setMessage(UIUtils.getString(R.string.firmware_new));
        builder.setNegativeButton(UIUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Passes startCode through to the firmware screen unchanged; the Cancel button has no
        // action beyond the dialog's default dismissal.
        builder.setPositiveButton(UIUtils.getString(R.string.firmware_upgrade), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), FirmwareUpdateActivity.class);
                intent.putExtra("startCode", startCode);
                startActivity(intent);
            }
        });
        // The calling thread may not be the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertDialog = builder.create();
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * The only message code handled by handler below; it triggers a date reload through the
     * presenter.
     */
    private final int HANDLER_DATE_UPDATE = 0;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * With no Looper argument, the Handler binds to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DATE_UPDATE:
                    mPresenter.dateUpdate();
                    break;
            }
            // Returning false lets the Handler continue with its own handleMessage after this
            // callback.
            return false;
        }
    });



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_date_previous:
                mPresenter.setDatePrevious();
                break;
            case R.id.img_date_next:
                mPresenter.setDateNext();
                break;
            case R.id.img_date_calendar:
                Intent intentCalendar = new Intent(getActivity(), CalendarActivity.class);
                // Request code 1000 is what onActivityResult checks to recognise the calendar
                // result.
                startActivityForResult(intentCalendar, 1000);
                break;
            case R.id.av_dis:
                Intent intentDis = new Intent(getActivity(), DataDetailsActivity.class);
                intentDis.putExtra("data_type", "distance");
                // The detail screens for steps, distance, calories, time, sleep and heart rate get
                // the presenter's selected date; weight, blood pressure, temperature and blood
                // oxygen are opened without one.
                intentDis.putExtra("date", mPresenter.getCurrentDate());
                startActivity(intentDis);
                break;
            case R.id.av_step:
                Intent intentStep = new Intent(getActivity(), DataDetailsActivity.class);
                intentStep.putExtra("data_type", "steps");
                intentStep.putExtra("date", mPresenter.getCurrentDate());
                startActivity(intentStep);
                break;
            case R.id.av_kcal:
                Intent intentCalorie = new Intent(getActivity(), DataDetailsActivity.class);
                intentCalorie.putExtra("data_type", "calorie");
                intentCalorie.putExtra("date", mPresenter.getCurrentDate());
                startActivity(intentCalorie);
                break;
            case R.id.av_time:
                Intent intentTime = new Intent(getActivity(), DataDetailsActivity.class);
                intentTime.putExtra("data_type", "time");
                intentTime.putExtra("date", mPresenter.getCurrentDate());
                startActivity(intentTime);
                break;
            case R.id.pv_Sleep:
                Intent intentSleep = new Intent(getActivity(), SleepDetailsActivity.class);
                intentSleep.putExtra("date", mPresenter.getCurrentDate());
                startActivity(intentSleep);
                break;
            case R.id.pv_Weight:
                Intent intentWeight = new Intent(getActivity(), WeightDetailsActivity.class);
                startActivity(intentWeight);
                break;
            case R.id.pv_Hert:
                Intent intent = new Intent(getActivity(), HRDetailsActivity.class);
                intent.putExtra("date", mPresenter.getCurrentDate());
                startActivity(intent);
                break;
            case R.id.pv_BP:
                startActivity(new Intent(getActivity(), BloodPressureActivity.class));
                break;
            case R.id.pv_Tmep:
                startActivity(new Intent(getActivity(), TempActivity.class));
                break;
            case R.id.pv_BO:
                startActivity(new Intent(getActivity(), BloodOxygenActivity.class));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Intent is read whenever the request code is 1000 and data is non-null, whatever
        // resultCode is; the "calendar_result" bundle is expected to be present.
        if (requestCode == 1000 && null != data) {
            Bundle dateValue = data.getBundleExtra("calendar_result");
            int year = dateValue.getInt("calendar_year");
            int month = dateValue.getInt("calendar_month");
            int day = dateValue.getInt("calendar_day");
            // Parts are joined without zero padding: month 3 and day 7 produce "…-3-7", not
            // "…-03-07", and setDate receives that string.
            String calendarToday = year + "-" + month + "-" + day;
            mPresenter.setDate(calendarToday);
        }
    }

    private void setLastUpdateTime() {
        formatDateTime(System.currentTimeMillis());
    }

    /**
     * A time of 0 gives an empty string; any other value is formatted as "MM-dd HH:mm" using the
     * shared mDateFormat.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Darray selects the band level (25/50/75/100) and DarrayProportion the fill within it, both
     * computed by showWeightDate; four colours pair with four labels.
     */
    private void setPv_Weight(float bestWeight, float weight, int Darray, float DarrayProportion, String WeightTime, String unitSystem) {
        if (pv_Weight != null) {
            pv_Weight.setPro_Model(1);
            //右侧标签
            pv_Weight.setTv_right_title(15, WeightTime);
            //  颜色数组
            pv_Weight.setColorArr(new int[]{R.color.colorLblue, R.color.colorLgreen, R.color.colorLyellow, R.color.colorLred});
            //  标签数组
            String s1 = UIUtils.getString(R.string.str_main_partial);
            String s2 = UIUtils.getString(R.string.str_main_standard);
            // The second and third bands both use the "standard" label.
            String s3 = UIUtils.getString(R.string.str_main_standard);
            String s4 = UIUtils.getString(R.string.str_main_overweight);
            pv_Weight.setTextArr(new String[]{s1, s2, s3, s4});
            //刻度占比
            pv_Weight.setLevel(Darray, DarrayProportion);
            String us = unitSystem;
            // A null or empty unit falls back to the kilogram label for both the current and goal
            // weights.
            if (us == null || us.equals("")) {
                us = UIUtils.getString(R.string.str_main_kg);
            }
            //中间文字
            pv_Weight.setTv_img_right(20, weight + us);
            //底部文字左侧
            pv_Weight.setTv_ll_right(15, UIUtils.getString(R.string.str_main_goal) + " " + bestWeight + us);
            pv_Weight.refresh();
        }
    }

    /**
     * Unlike the other cards, this one always shows the "last" label on the right instead of a
     * measurement time.
     */
    private void setPv_Sleep(int goalSleep, String lightTime, String deepTime, String totalTime, String awakeTime, List<SleepChart> list) {
        if (pv_Sleep != null) {
            pv_Sleep.setPro_Model(2);
            //右侧标签
            pv_Sleep.setTv_right_title(15, UIUtils.getString(R.string.str_main_last));
            //  标签数组
            String s1 = deepTime + UIUtils.getString(R.string.str_main_hmin);
            String s2 = lightTime + UIUtils.getString(R.string.str_main_hmin);
            String s3 = awakeTime + UIUtils.getString(R.string.str_main_hmin);
            pv_Sleep.setTv_ll_right(15, goalSleep + UIUtils.getString(R.string.str_main_hour));
            pv_Sleep.setTv_img_right(20, totalTime + UIUtils.getString(R.string.str_main_hmin));
            // The three labels are deep, light and awake, each with the hour/minute suffix, and
            // they are passed with the chart segments list.
            pv_Sleep.setSleepList(list, new String[]{s1, s2, s3});
            pv_Sleep.refresh();
        }
    }

    /**
     * The card scale is fixed at 191 bpm, and the zone label is the bpm as a percentage of 191.
     */
    private void setPv_Hert(int Pbpm, String lastTime) {
        if (pv_Hert != null) {
            pv_Hert.setPro_Model(3);
            //右侧标签
            pv_Hert.setTv_right_title(15, lastTime);
            //  颜色数组
            pv_Hert.setColorArr(new int[]{R.color.colorLgray, R.color.colorBgray, R.color.colorQgreen, R.color.colorLyellow, R.color.colorQblue, R.color.colorBred});
            //进度
            pv_Hert.setProgress(191, Pbpm);
            //中间文字
            pv_Hert.setTv_img_right(20, Pbpm + " " + UIUtils.getString(R.string.str_main_bpm));
            //底部文字左侧
            float percent = (float) Pbpm / 191 * 100;
            String percentS = "ZONE 0";
            if (percent < 50) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_0);
            } else if (percent >= 50 && percent < 60) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_1);
            } else if (percent >= 60 && percent < 70) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_2);
            } else if (percent >= 70 && percent < 80) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_3);
            } else if (percent >= 80 && percent < 90) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_4);
            } else if (percent >= 90 && percent < 100) {
                // At 100% or more (191 bpm and up) no branch matches, so the label keeps the
                // literal "ZONE 0".
                percentS = UIUtils.getString(R.string.str_main_hr_zone_5);
            }
            pv_Hert.setTv_ll_right(15, percentS);
            pv_Hert.refresh();
        }
    }

    private void setPv_BP(String Pbp, String lastTime) {
        Log.d(TAG, "setPv_BP:  bp " + Pbp + "  lastTime  " + lastTime);
        // Expects "high/low" as built by showBPate; fewer than two parts or non-numeric parts
        // throw before the null check on pv_BP.
        String[] bp = Pbp.split("[/]");
        int btp_high = Integer.valueOf(bp[0]);
        int btp_low = Integer.valueOf(bp[1]);
        if (pv_BP != null) {
            pv_BP.setPro_Model(4);

            //右侧标签
            pv_BP.setTv_right_title(15, lastTime);
            //  颜色数组
            pv_BP.setColorArr(new int[]{R.color.colorLgray, R.color.colorViolet, R.color.colorQblue, R.color.colorQgreen, R.color.colorLyellow, R.color.colorBred});
            //进度
            pv_BP.setProgressBP(173, 270, btp_low, btp_high);
            //底部文字左侧
            pv_BP.setTv_ll_right(15, Pbp + " " + UIUtils.getString(R.string.str_main_mmhg));
            pv_BP.refresh();
        }
    }

    private void setPv_Temp(float temp, String lastTime) {
        if (pv_Tmep != null) {
            // The card becomes visible only for a positive temperature; a later zero or negative
            // value does not hide it again.
            if (temp > 0) {
                pv_Tmep.setVisibility(View.VISIBLE);
                line_temp.setVisibility(View.VISIBLE);
            }
            pv_Tmep.setPro_Model(8);
            // Progress is tenths of a degree above 35.0 on a 30-step scale; for example 36.5 ℃
            // gives 365−350 = 15 of 30. Values below 35.0 give a negative progress value.
            float tempPro = temp * 10;
            pv_Tmep.setTv_right_title(15, lastTime);
            pv_Tmep.setColorArr(new int[]{R.color.colorQblue, R.color.detail_color2, R.color.colorBred});
            pv_Tmep.setProgress(30, (int) (tempPro - 350));
            pv_Tmep.setTv_img_right(20, temp + " ℃");

            String percentS = "ZONE 0";
            // The ranges are <36, 36–37, 37–38, 38–40 and 40–42; 42 ℃ or more matches none and
            // keeps "ZONE 0".
            if (temp < 36) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_0);
            } else if (temp >= 36 && temp < 37) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_1);
            } else if (temp >= 37 && temp < 38) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_2);
            } else if (temp >= 38 && temp < 40) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_3);
            } else if (temp >= 40 && temp < 42) {
                percentS = UIUtils.getString(R.string.str_main_hr_zone_4);
            }

            pv_Tmep.setTv_ll_right(15, percentS);
            pv_Tmep.refresh();
        }
    }

    private void setPv_BO(int BO, String lastTime) {
        if (pv_BO != null) {
            // As with temperature, only a positive reading reveals the card and its divider, and
            // nothing here hides them again.
            if (BO > 0) {
                pv_BO.setVisibility(View.VISIBLE);
                line_bo.setVisibility(View.VISIBLE);
            }
            pv_BO.setPro_Model(9);

            pv_BO.setColorArr(new int[]{R.color.colorBred, R.color.detail_color1, R.color.detail_color2, R.color.colorBgray});
            // The value is a percentage on a fixed 0–100 scale, with no zone label.
            pv_BO.setProgress(100, BO);
            pv_BO.setTv_img_right(20, BO + " %");

            //  标签名
            pv_BO.setTv_title(15, getString(R.string.str_main_spo2));
            pv_BO.setTv_right_title(15, lastTime);
            pv_BO.refresh();
        }
    }

    /**
     * Delivered on the main thread by EventBus; any FitCloudEvent closes the spinner, whatever it
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(FitCloudEvent connectSuccess) {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
    }

    /**
     * Only rows with todayType 0 act on tap; other row types fall through silently.
     */
    class MyRecyclerViewItemListener extends OnItemClickListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            Slog.d("onItemClick: position = " + position);
            if (list.get(position).getTodayType() == 0) {
                //运动
                Intent intentSport = new Intent();
                intentSport.setClass(getActivity(), SportModeActivity.class);
                // Each device type maps to a fixed deviceType code and its own sport object: WATCH
                // 0, FUNDO 1, ALPHA 2, WDB 4, 2503 5, FITCLOUD 8. Any other type opens nothing.
                if (list.get(position).getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
                    Bundle bundleSport = new Bundle();
                    bundleSport.putInt("deviceType", 0);
                    bundleSport.putSerializable("sport", list.get(position).getSport());
                    intentSport.putExtras(bundleSport);
                    startActivity(intentSport);
                } else if (list.get(position).getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
                    // For FUNDO, a swim record takes priority and is flagged with isSwim.
                    // Otherwise a GPS sport is sent if the stored device supports GPS, and the
                    // plain BLE sport if it does not.
                    BleSwim bleSwim = list.get(position).getBleSwim();
                    if (bleSwim != null) {
                        Bundle bundleSport = new Bundle();
                        bundleSport.putInt("deviceType", 1);
                        bundleSport.putBoolean("isSwim", true);
                        bundleSport.putSerializable("sport", bleSwim);
                        intentSport.putExtras(bundleSport);
                        startActivity(intentSport);
                    } else if (PreferencesHelper.getInstance().isBleDeviceSupportGPS()) {
                        Bundle bundleSport = new Bundle();
                        bundleSport.putInt("deviceType", 1);
                        bundleSport.putSerializable("sport", list.get(position).getBleGPSSport());
                        intentSport.putExtras(bundleSport);
                        startActivity(intentSport);
                    } else {
                        Bundle bundleSport = new Bundle();
                        bundleSport.putInt("deviceType", 1);
                        bundleSport.putSerializable("sport", list.get(position).getBleSport());
                        intentSport.putExtras(bundleSport);
                        startActivity(intentSport);
                    }
                } else if (list.get(position).getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {
                    Bundle bundleSport = new Bundle();
                    bundleSport.putInt("deviceType", 2);
                    bundleSport.putSerializable("sport", list.get(position).getAlphaSport());
                    intentSport.putExtras(bundleSport);
                    startActivity(intentSport);
                } else if (list.get(position).getDeviceType() == Constants.DEVICE_TYPE_WDB) {
                    Bundle bundleSport = new Bundle();
                    bundleSport.putInt("deviceType", 4);
                    bundleSport.putSerializable("sport", list.get(position).getWdbSport());
                    intentSport.putExtras(bundleSport);
                    startActivity(intentSport);
                } else if (list.get(position).getDeviceType() == Constants.DEVICE_TYPE_2503) {
                    Bundle bundleSport = new Bundle();
                    bundleSport.putInt("deviceType", 5);
                    bundleSport.putSerializable("sport", list.get(position).getSport2503());
                    intentSport.putExtras(bundleSport);
                    startActivity(intentSport);
                } else if (list.get(position).getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                    Bundle bundleSport = new Bundle();
                    bundleSport.putInt("deviceType", 8);
                    bundleSport.putSerializable("sport", list.get(position).getFitCloudSport());
                    intentSport.putExtras(bundleSport);
                    startActivity(intentSport);
                }
            }
        }
    }
}

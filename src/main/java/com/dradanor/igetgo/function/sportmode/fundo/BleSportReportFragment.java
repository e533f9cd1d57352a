/*
 * Shows a run or ride report with a pace-or-speed line chart, an altitude line chart and text
 * fields for title, unit, best, average and altitude values. The fragment only draws: the
 * presenter computes everything and pushes it in through the SportReportContract.View methods.
 * setPresenter must be called before the view is created, because onCreateView calls createStart
 * straight away. The presenter then calls back into the show and reset methods in one pass. The
 * cadence and heart-rate methods of the contract are accepted here but do nothing.
 */
package com.dradanor.igetgo.function.sportmode.fundo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportReportContract;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.ThemeTextView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class BleSportReportFragment extends Fragment implements SportReportContract.View {

    private static final String TAG = "SportReportFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View sportRportView;

    private SportReportContract.Presenter mPresenter;

    private TextView tvPaceTitle;
    private TextView tvPaceAverage;
    private TextView tvPaceBest;
    private TextView tvPaceChartUnit;


    private TextView tvAltitudeAverage;
    private TextView tvAltitudeMaximum;


    private LineChartView chartPace, chartAltitude;
    private LineChartData dataPace, dataAltitude;

    /**
     * The two strings go into the arguments bundle, and onCreate reads them back; arguments are
     * restored when Android re-creates the fragment, which constructor fields would not be.
     */
    public static BleSportReportFragment newInstance(String param1, String param2) {
        BleSportReportFragment fragment = new BleSportReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BleSportReportFragment() {
        // Required empty public constructor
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
        // Inflate the layout for this fragment
        sportRportView = inflater.inflate(R.layout.fragment_sport_report_ble, container, false);
        // initView has to run before createStart, because the presenter calls the show methods at
        // once and they write to the views looked up here; mPresenter must already be set, or the
        // next line throws NullPointerException.
        initView(sportRportView);
        mPresenter.createStart();
        return sportRportView;
    }

    private void initView(View sportView) {
        //初始化
        chartPace = (LineChartView) sportView.findViewById(R.id.chart_sport_report_pace);
        chartAltitude = (LineChartView) sportView.findViewById(R.id.chart_sport_report_altitude);
        // These casts need the layout elements to really be ThemeTextView, or findViewById results
        // throw ClassCastException; the fields keep only the TextView type.
        tvPaceTitle = (ThemeTextView) sportView.findViewById(R.id.tv_sport_report_pace_title);
        tvPaceChartUnit = (ThemeTextView) sportView.findViewById(R.id.tv_sport_report_pace_chart_unit);
        tvPaceBest = (ThemeTextView) sportView.findViewById(R.id.tv_sport_report_pace_best);
        tvPaceAverage = (ThemeTextView) sportView.findViewById(R.id.tv_sport_report_pace_average);

        tvAltitudeAverage = (ThemeTextView) sportView.findViewById(R.id.tv_sport_report_altitude_average);
        tvAltitudeMaximum = (ThemeTextView) sportView.findViewById(R.id.tv_sport_report_altitude_maximum);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the presenter; BleSportReportPresenter's resumeStart has an empty
        // body, so for that presenter this has no effect.
        mPresenter.resumeStart();
    }

    @Override
    public void setPresenter(SportReportContract.Presenter presenter) {
        mPresenter = presenter;
    }

    //显示速度或配速图表数据
    @Override
    public void showPaceChartData(int numberOfPoints, float[] randomNumbersTab) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        // Both extremes start at 0, so minPace can only fall to 0 or below and maxPace can only
        // rise to 0 or above. Run pace arrives as negative minutes and only minPace is used for
        // it; speed uses only maxPace.
        int minPace = 0;
        int maxPace = 0;
        for (int i = 0; i < numberOfPoints; ++i) {
            PointValue point = new PointValue(i, (int) randomNumbersTab[i]);

            if ((int) randomNumbersTab[i] < minPace) {
                minPace = (int) randomNumbersTab[i];
            }

            if ((int) randomNumbersTab[i] > maxPace) {
                maxPace = (int) randomNumbersTab[i];
            }

            values.add(point);
        }
        Line line = new Line(values);
        line.setColor(UIUtils.getColor(R.color.progress_minutes_color));

        line.setCubic(false);
        line.setFilled(true);
        line.setHasLabels(false);
        line.setHasPoints(false);
        line.setShape(ValueShape.CIRCLE);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setPointRadius(2);
        line.setStrokeWidth(2);
        lines.add(line);
        dataPace = new LineChartData(lines);
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        List<AxisValue> yvalues = new ArrayList<>();
        // In pace mode the chart runs below zero, with faster pace nearer the top. Labels show the
        // absolute value. Example: minPace -10 becomes 10 + 3 = 13, step = ceil(13/7) = 2, and
        // ticks run -13, -11 … -1, labelled 13, 11 … 1. If minPace is 0 the loop never runs, so
        // step 0 is harmless.
        if (Utils.isPaceModeBle(mPresenter.getSportType())) {
            //添加判断是否是跑步模式，如果是跑步模式则走
            minPace = Math.abs(minPace) + (int) (Math.abs(minPace) * 0.3);
            int step = (int) Math.ceil(Math.abs(minPace) / 7F);
            for (int j = -minPace; j < 0; j = j + step) {
                AxisValue value = new AxisValue(j);
                value.setLabel(Math.abs(j) + "");
                yvalues.add(value);
            }
            axisY.setValues(yvalues);
        } else {
            //骑行配速单位是km/h，所以Y轴显示向上
            maxPace = Math.abs(maxPace) + (int) (Math.abs(maxPace) * 0.3);
            int step = (int) Math.ceil(Math.abs(maxPace) / 7F);
            for (int j = 0; j < maxPace; j = j + step) {
                AxisValue value = new AxisValue(j);
                value.setLabel(Math.abs(j) + "");
                yvalues.add(value);
            }
            axisY.setValues(yvalues);
        }

        List<AxisValue> xvalues = new ArrayList<>();
        // A null or empty array keeps step at 1, so seven ticks 0…6 are still built. Otherwise
        // step = ceil(length/6) spreads seven ticks over the samples.
        int step = 1;
        if (null != randomNumbersTab && randomNumbersTab.length >= 1) {
            step = (int) Math.ceil(randomNumbersTab.length / 6F);
        }
        for (int j = 0; j <= 6 * step; j = j + step) {
            AxisValue value = null;
            // Only the first tick and the last two (j ≥ 5·step) get text, shown one-based as j+1;
            // the middle ones get empty labels. Example: 30 samples give step 5 and ticks 0…30,
            // labelled "1", blank ×4, "26", "31".
            if(j !=0 && j + step < 6*step){
                value = new AxisValue(j);
                value.setLabel("");
                xvalues.add(value);
            }else{
                value = new AxisValue(j);
                value.setLabel((j + 1) + "");
                xvalues.add(value);
            }
        }
        axisX.setValues(xvalues);
        axisX.setMaxLabelChars(1);
        axisX.setName(" ");
        axisY.setName(" ");
        dataPace.setAxisXBottom(axisX);
        dataPace.setAxisYLeft(axisY);
        // The hellocharts fill is drawn down to the base value. Negative infinity clamps it to the
        // bottom edge of the chart, so the area under negative pace values is filled downward and
        // not up toward zero.
        dataPace.setBaseValue(Float.NEGATIVE_INFINITY);
        // With zoom off, the viewport set in resetPaceViewport stays fixed.
        chartPace.setZoomEnabled(false);
        chartPace.setLineChartData(dataPace);
    }

    @Override
    public void resetPaceViewport(int numberOfPoints, int top, int bottom) {
        // Copying the current maximum viewport keeps any field not set below. The same box is set
        // as both maximum and current, so the whole series shows at once.
        final Viewport v = new Viewport(chartPace.getMaximumViewport());
        v.bottom = bottom;
        v.top = top;
        v.left = 0;
        // The last sample sits at x = numberOfPoints - 1, so this leaves 0.2 units of margin.
        // Example: 10 points gives right = 9.2.
        v.right = numberOfPoints - 0.8f;
        chartPace.setMaximumViewport(v);
        chartPace.setCurrentViewport(v);
    }

    @Override
    public void hideCadenceView(){

    }

    @Override
    public void showHRChartData(int numberOfPoints, float[] randomNumbersTab,int[] limitHr) {

    }


    @Override
    public void showCadenceChartData(int numberOfPoints, float[] randomNumbersTab) {

    }


    @Override
    public void resetCadenceViewport(int numberOfPoints, int maxCadence) {

    }

    @Override
    public void resetHRViewport(int numberOfPoints, int min, int max) {

    }

    //显示海拔图表数据
    @Override
    public void showAltitudeChartData(int numberOfPoints, float[] randomNumbersTab) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        // Starting at 0 means negative altitudes never lower the axis. The y-labels always start
        // at 0, while the viewport bottom can still go below it.
        int maxAltitude = 0;
        for (int i = 0; i < numberOfPoints; ++i) {
            PointValue point = new PointValue(i, (int) randomNumbersTab[i]);
            if ((int) randomNumbersTab[i] > maxAltitude) {
                maxAltitude = (int) randomNumbersTab[i];
            }
            values.add(point);
        }
        Line line = new Line(values);
        line.setColor(UIUtils.getColor(R.color.progress_distance_color));

        line.setCubic(false);
        line.setFilled(true);
        line.setHasLabels(false);
        line.setHasPoints(false);
        line.setShape(ValueShape.CIRCLE);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setPointRadius(2);
        line.setStrokeWidth(2);
        lines.add(line);
        dataAltitude = new LineChartData(lines);
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        List<AxisValue> yvalues = new ArrayList<>();
        // Example: maximum 100 becomes 130, step = ceil(130/7) = 19, and ticks are 0, 19 … 114.
        maxAltitude = Math.abs(maxAltitude) + (int) (Math.abs(maxAltitude) * 0.3);
        int step = (int) Math.ceil(Math.abs(maxAltitude) / 7F);
        for (int i = 0; i < maxAltitude; i = i + step) {
            AxisValue value = new AxisValue(i);
            value.setLabel(Math.abs(i) + "");
            yvalues.add(value);
        }
        axisY.setValues(yvalues);

        List<AxisValue> xvalues = new ArrayList<>();
        int step2 = 1;
        if (null != randomNumbersTab && randomNumbersTab.length >= 1) {
            step2 = (int) Math.ceil(randomNumbersTab.length / 6F);
        }
        // Unlike the pace chart, every x tick here is labelled, one-based as j+1.
        for (int j = 0; j <= 6 * step2; j = j + step2) {
            AxisValue value = new AxisValue(j);
            value.setLabel((j + 1) + "");
            xvalues.add(value);
        }
        axisX.setValues(xvalues);
        axisX.setMaxLabelChars(1);
        axisX.setName(" ");
        axisY.setName(" ");
        dataAltitude.setAxisXBottom(axisX);
        dataAltitude.setAxisYLeft(axisY);
        dataAltitude.setBaseValue(Float.NEGATIVE_INFINITY);
        chartAltitude.setZoomEnabled(false);
        chartAltitude.setLineChartData(dataAltitude);
    }

    @Override
    public void resetAltitudeViewport(int numberOfPoints, int top, int bottom) {
        // Same viewport rule as resetPaceViewport, using the top and bottom the presenter passes.
        final Viewport v = new Viewport(chartAltitude.getMaximumViewport());
        v.bottom = bottom;
        v.top = top;
        v.left = 0;
        v.right = numberOfPoints - 0.8f;
        chartAltitude.setMaximumViewport(v);
        chartAltitude.setCurrentViewport(v);
    }

    @Override
    public void showTvPaceTitle(String title, String unit) {
        tvPaceTitle.setText(title);
        tvPaceChartUnit.setText(unit);
    }

    @Override
    public void showHRZonePercent(int[] percent) {

    }

    @Override
    public void showHRTimes(String[] time) {

    }

    @Override
    public void showTvPaceBest(String best) {
        tvPaceBest.setText(best);
    }

    @Override
    public void showTvPaceAverage(String pace) {
        tvPaceAverage.setText(pace);
    }

    @Override
    public void showTvCadenceAverage(String cadence) {

    }

    @Override
    public void showTvCadenceMaximum(String cadence) {

    }

    @Override
    public void showTvAltitudeAverage(String altitude) {
        tvAltitudeAverage.setText(altitude);
    }

    @Override
    public void showTvAltitudeMaximum(String altitude) {
        tvAltitudeMaximum.setText(altitude);
    }

    @Override
    public void showTvHRAverage(String hr) {

    }

    @Override
    public void showTvHRMaximum(String hr) {

    }
}

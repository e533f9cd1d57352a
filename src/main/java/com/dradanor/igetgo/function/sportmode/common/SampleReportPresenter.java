/*
 * Turns the pace/speed and altitude series a subclass loads into the report page's texts, charts
 * and viewports. createStart calls load first, then reads pace and altitude, so a subclass only
 * fills those two arrays and sets getSportType. Utils.isPaceModeBle on that type picks pace or
 * speed handling for every figure.
 */
package com.dradanor.igetgo.function.sportmode.common;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import java.text.DecimalFormat;

/**
 * Report page of the families whose samples come as plain series (MTK2503, Alpha, WDB): the
 * subclass loads a pace (s/km) or speed (km/h) series and an altitude series (m); this charts them
 * as BleSportReportPresenter does (pace plotted as -minutes so faster is higher, 5000 s at most).
 */
public abstract class SampleReportPresenter implements SportReportContract.Presenter {
    protected SportReportContract.View mView;
    /**
     * Empty by default, so a load that fills nothing gives zero-length charts and zero figures.
     */
    protected float[] pace = new float[0];
    protected float[] altitude = new float[0];

    protected SampleReportPresenter(SportReportContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    /** Fills pace and altitude. */
    protected abstract void load();

    @Override
    public void createStart() {
        load();
        DecimalFormat df = new DecimalFormat("0.00");
        boolean paceMode = Utils.isPaceModeBle(getSportType());
        mView.showTvPaceTitle(UIUtils.getString(paceMode ? R.string.sport_pace : R.string.sport_report_speed),
                UIUtils.getString(paceMode ? R.string.sport_report_pace_chart_unit : R.string.sport_report_speed_chart_unit));
        int n = pace.length;
        float[] chart = new float[n];
        float best = 0, sum = 0;
        int counted = 0;
        for (int i = 0; i < n; i++) {
            float value = pace[i];
            if (paceMode) {
                // Missing or too slow paces are clamped to 5000 s: 300 s/km plots as -5.0, 0 plots
                // as about -83.3.
                if (value <= 0 || value > 5000) value = 5000;
                chart[i] = -(value / 60f);
                // best takes the lowest clamped figure, so a clamped 5000 can be the best when no
                // sample is lower.
                best = best == 0 ? value : Math.min(best, value);
            } else {
                chart[i] = value;
                best = Math.max(best, value);
            }
            // The average uses the raw positive samples, not the clamped ones.
            if (pace[i] > 0) {
                sum += pace[i];
                counted++;
            }
        }
        float average = counted == 0 ? 0 : sum / counted;
        // Pace as minutes'seconds": 305 s gives 5'05".
        mView.showTvPaceBest(paceMode ? (int) best / 60 + "'" + String.format("%02d", (int) best % 60) + "\"" : df.format(best) + "km/h");
        mView.showTvPaceAverage(paceMode ? (int) average / 60 + "'" + String.format("%02d", (int) average % 60) + "\"" : df.format(average) + "km/h");
        float top = 0, altitudeSum = 0;
        for (float value : altitude) {
            top = Math.max(top, value);
            altitudeSum += value;
        }
        String unit = " " + UIUtils.getString(R.string.sport_report_altitude_unit);
        // Integer average; an empty series shows 0.
        mView.showTvAltitudeAverage((altitude.length == 0 ? 0 : (int) (altitudeSum / altitude.length)) + unit);
        mView.showTvAltitudeMaximum((int) top + unit);
        mView.showAltitudeChartData(altitude.length, altitude);
        mView.showPaceChartData(n, chart);
        // Altitude axis runs from 0 to 1.3 times the highest point: 200 m gives 260.
        mView.resetAltitudeViewport(altitude.length, (int) (top * 1.3f), 0);
        float low = 0, high = 0;
        for (float value : chart) {
            low = Math.min(low, value);
            high = Math.max(high, value);
        }
        if (paceMode) {
            // Pace values are negative, so the axis runs from 2 down to 1.3 times the lowest:
            // -83.3 gives -108.
            mView.resetPaceViewport(n, 2, (int) (low * 1.3f));
        } else {
            // Speed axis from 0 to 1.3 times the highest: 12 km/h gives 15.
            mView.resetPaceViewport(n, (int) (high * 1.3f), 0);
        }
        mView.hideCadenceView();
    }

    @Override
    public void resumeStart() {
    }

    /** A series the watch sent as text, "v|v|v". */
    protected static float[] parseSeries(String series) {
        // Null or blank text gives an empty series, not one zero.
        if (series == null || series.trim().isEmpty()) return new float[0];
        // The bar is in a character class because a bare | is regex alternation; an unparsable
        // entry becomes 0, so "1|x|3" gives {1, 0, 3}.
        String[] values = series.split("[|]");
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                result[i] = Float.parseFloat(values[i].trim());
            } catch (NumberFormatException e) {
                result[i] = 0;
            }
        }
        return result;
    }
}

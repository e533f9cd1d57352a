package com.dradanor.igetgo.function.sportmode.mtk2502;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.fundo.BleSportReportFragment;

import java.util.Arrays;

/**
 * The full report page of an MTK2502 workout: the pace and altitude charts of
 * BleSportReportFragment, plus cadence and heart-rate figures and the time in each heart-rate
 * zone. The presenter speaks while the view is made, so the texts are kept and shown once it is.
 */
public class SportReportFragment extends BleSportReportFragment {
    private final String[] texts = {"", "", "", "", "", ""};
    private boolean cadenceHidden;

    public static SportReportFragment newInstance(String param1, String param2) {
        SportReportFragment fragment = new SportReportFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int[] ids = {R.id.tv_sport_report_cadence_average, R.id.tv_sport_report_cadence_maximum, R.id.tv_sport_report_hr_average,
                R.id.tv_sport_report_hr_maximum, R.id.tv_sport_report_hr_zones, R.id.tv_sport_report_hr_times};
        for (int i = 0; i < ids.length; i++) {
            TextView textView = view.findViewById(ids[i]);
            textView.setText(texts[i]);
            textView.setVisibility(cadenceHidden && i < 2 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void hideCadenceView() {
        cadenceHidden = true;
    }

    @Override
    public void showTvCadenceAverage(String cadence) {
        texts[0] = cadence;
    }

    @Override
    public void showTvCadenceMaximum(String cadence) {
        texts[1] = cadence;
    }

    @Override
    public void showTvHRAverage(String hr) {
        texts[2] = hr;
    }

    @Override
    public void showTvHRMaximum(String hr) {
        texts[3] = hr;
    }

    @Override
    public void showHRZonePercent(int[] percent) {
        texts[4] = Arrays.toString(percent);
    }

    @Override
    public void showHRTimes(String[] time) {
        texts[5] = Arrays.toString(time);
    }
}

/*
 * A report fragment with BleSportReportFragment's charts, whose newInstance puts both parameters
 * in the argument bundle.
 */
package com.dradanor.igetgo.function.sportmode.Wdb;

import android.os.Bundle;

import com.dradanor.igetgo.function.sportmode.fundo.BleSportReportFragment;

/**
 * The report page (speed chart, as BleSportReportFragment), fed by WdbSportReportPresenter.
 */
public class WdbSportReportFragment extends BleSportReportFragment {
    public static WdbSportReportFragment newInstance(String param1, String param2) {
        WdbSportReportFragment fragment = new WdbSportReportFragment();
        Bundle args = new Bundle();
        // The argument bundle is kept by Android when it recreates the fragment, unlike
        // constructor fields.
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}

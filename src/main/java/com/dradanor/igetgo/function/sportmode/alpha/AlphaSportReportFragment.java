/*
 * A report fragment with BleSportReportFragment's charts, whose newInstance stores both parameters
 * as fragment arguments.
 */
package com.dradanor.igetgo.function.sportmode.alpha;

import android.os.Bundle;

import com.dradanor.igetgo.function.sportmode.fundo.BleSportReportFragment;

/**
 * The report page (speed and altitude charts, as BleSportReportFragment), fed by AlphaSportReportPresenter.
 */
public class AlphaSportReportFragment extends BleSportReportFragment {
    public static AlphaSportReportFragment newInstance(String param1, String param2) {
        AlphaSportReportFragment fragment = new AlphaSportReportFragment();
        Bundle args = new Bundle();
        // Arguments, unlike constructor fields, are restored by Android when the fragment is
        // recreated.
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}

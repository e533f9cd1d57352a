/*
 * Gives the report page of BleSportReportFragment its own type; newInstance stores the two string
 * arguments under param1 and param2, like the other pages.
 */
package com.dradanor.igetgo.function.sportmode.mtk2503;

import android.os.Bundle;

import com.dradanor.igetgo.function.sportmode.fundo.BleSportReportFragment;

/**
 * The report page (pace and altitude charts, as BleSportReportFragment), fed by SportReport2503Presenter.
 */
public class SportReport2503Fragment extends BleSportReportFragment {
    public static SportReport2503Fragment newInstance(String param1, String param2) {
        SportReport2503Fragment fragment = new SportReport2503Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}

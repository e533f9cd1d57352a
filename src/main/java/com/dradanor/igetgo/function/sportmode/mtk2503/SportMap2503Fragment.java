package com.dradanor.igetgo.function.sportmode.mtk2503;

import android.os.Bundle;

import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportMapFragment;

/**
 * The map page; the same page as WdbSportMapFragment, fed by its own family's presenter.
 */
public class SportMap2503Fragment extends WdbSportMapFragment {
    public static SportMap2503Fragment newInstance(String param1, String param2) {
        SportMap2503Fragment fragment = new SportMap2503Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}

package com.dradanor.igetgo.function.sportmode.alpha;

import android.os.Bundle;

import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportMapFragment;

/**
 * The map page; the same page as WdbSportMapFragment, fed by its own family's presenter.
 */
public class AlphaSportMapFragment extends WdbSportMapFragment {
    public static AlphaSportMapFragment newInstance(String param1, String param2) {
        AlphaSportMapFragment fragment = new AlphaSportMapFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}

package com.dradanor.igetgo.function.sportmode.fundo;

import android.os.Bundle;

import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportMapFragment;

/**
 * The map page; the same page as WdbSportMapFragment, fed by its own family's presenter.
 */
public class BleSportMapFragment extends WdbSportMapFragment {
    public static BleSportMapFragment newInstance(String param1, String param2) {
        BleSportMapFragment fragment = new BleSportMapFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}

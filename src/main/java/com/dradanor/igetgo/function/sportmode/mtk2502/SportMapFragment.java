package com.dradanor.igetgo.function.sportmode.mtk2502;

import android.os.Bundle;

import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportMapFragment;

/**
 * The map page; the same page as WdbSportMapFragment, fed by its own family's presenter.
 */
public class SportMapFragment extends WdbSportMapFragment {
    public static SportMapFragment newInstance(String param1, String param2) {
        SportMapFragment fragment = new SportMapFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}

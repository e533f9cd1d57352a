package com.dradanor.igetgo.function.sportmode.Wdb;

import com.dradanor.igetgo.function.sportmode.mtk2502.SportDetailsFragment;

/**
 * The details page (SportDetailsFragment), fed by its own family's presenter.
 */
public class WdbSportDetailsFragment extends SportDetailsFragment {
    public static WdbSportDetailsFragment newInstance(String param1, String param2) {
        return init(new WdbSportDetailsFragment(), param1, param2);
    }
}

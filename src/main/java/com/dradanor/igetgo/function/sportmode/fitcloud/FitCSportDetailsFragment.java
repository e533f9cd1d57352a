package com.dradanor.igetgo.function.sportmode.fitcloud;

import com.dradanor.igetgo.function.sportmode.mtk2502.SportDetailsFragment;

/**
 * The details page (SportDetailsFragment), fed by its own family's presenter.
 */
public class FitCSportDetailsFragment extends SportDetailsFragment {
    public static FitCSportDetailsFragment newInstance(String param1, String param2) {
        return init(new FitCSportDetailsFragment(), param1, param2);
    }
}

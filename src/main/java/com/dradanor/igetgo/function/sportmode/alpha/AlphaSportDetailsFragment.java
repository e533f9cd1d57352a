package com.dradanor.igetgo.function.sportmode.alpha;

import com.dradanor.igetgo.function.sportmode.mtk2502.SportDetailsFragment;

/**
 * The details page (SportDetailsFragment), fed by its own family's presenter.
 */
public class AlphaSportDetailsFragment extends SportDetailsFragment {
    public static AlphaSportDetailsFragment newInstance(String param1, String param2) {
        return init(new AlphaSportDetailsFragment(), param1, param2);
    }
}

package com.dradanor.igetgo.function.sportmode.fundo;

import com.dradanor.igetgo.function.sportmode.mtk2502.SportDetailsFragment;

/**
 * The details page (SportDetailsFragment), fed by its own family's presenter.
 */
public class BleSportDetailsFragment extends SportDetailsFragment {
    public static BleSportDetailsFragment newInstance(String param1, String param2) {
        return init(new BleSportDetailsFragment(), param1, param2);
    }
}

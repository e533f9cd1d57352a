package com.dradanor.igetgo.function.sportmode.mtk2503;

import com.dradanor.igetgo.function.sportmode.mtk2502.SportDetailsFragment;

/**
 * The details page (SportDetailsFragment), fed by its own family's presenter.
 */
public class SportDetails2503Fragment extends SportDetailsFragment {
    public static SportDetails2503Fragment newInstance(String param1, String param2) {
        return init(new SportDetails2503Fragment(), param1, param2);
    }
}

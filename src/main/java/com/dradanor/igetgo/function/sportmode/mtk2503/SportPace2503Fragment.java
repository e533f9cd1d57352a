/*
 * The pace page of SportPaceFragment under its own type, built through the shared init so the
 * arguments bundle is the same.
 */
package com.dradanor.igetgo.function.sportmode.mtk2503;

import com.dradanor.igetgo.function.sportmode.mtk2502.SportPaceFragment;

/**
 * The pace page (SportPaceFragment), fed by SportPace2503Presenter.
 */
public class SportPace2503Fragment extends SportPaceFragment {
    public static SportPace2503Fragment newInstance(String param1, String param2) {
        return init(new SportPace2503Fragment(), param1, param2);
    }
}

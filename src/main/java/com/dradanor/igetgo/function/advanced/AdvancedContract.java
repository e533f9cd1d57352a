package com.dradanor.igetgo.function.advanced;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

/**
 * 高级设置: the screen opens the setting screens itself; the presenter has no work of its own.
 */
public interface AdvancedContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}

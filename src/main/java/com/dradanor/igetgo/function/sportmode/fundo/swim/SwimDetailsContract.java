package com.dradanor.igetgo.function.sportmode.fundo.swim;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

import data.greendao.bean.BleSwim;

import java.util.ArrayList;

/**
 * The swim report page: lengths, laps and the time per lap and per 100 m.
 */
public interface SwimDetailsContract {
    interface View extends BaseView<Presenter> {
        /**
         * Each item is {name, value}.
         */
        void showSwimReport(ArrayList<String[]> items);
    }

    interface Presenter extends BasePresenter {
        void setBleSwim(BleSwim bleSwim);
    }
}

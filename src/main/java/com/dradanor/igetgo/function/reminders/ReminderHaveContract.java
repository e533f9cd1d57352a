/*
 * Contract between the alarm list screen and its presenter: the view shows the connection state
 * and one of two alarm lists. The presenter handles loading, saving and deleting for the MTK2502
 * Reminders, the BLE watches' BLERemind and the UET clocks.
 */
package com.dradanor.igetgo.function.reminders;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

import java.util.ArrayList;

import data.greendao.bean.BLERemind;
import data.greendao.bean.Reminders;

/**
 * Function  闹钟提醒: the MTK2502 alarms (Reminders) and the alarms of the BLE watches (BLERemind).
 */
public interface ReminderHaveContract {

    interface View extends BaseView<Presenter> {

        void checkConnectionStatus(boolean connected);

        void showReminderListView(ArrayList<Reminders> reminders);

        void showBleReminderListView(ArrayList<BLERemind> reminders);
    }

    interface Presenter extends BasePresenter {

        void setListValue();

        void setBleListValue();

        void reviseReminderData(Reminders rem);

        void removeReminderData(Reminders rem);

        /**
         * pos is the alarm's index in the list shown; for a new alarm the view passes the row
         * count.
         */
        void reviseBleReminderData(BLERemind rem, int pos);

        void removeBleReminderData(BLERemind rem);

        /**
         * days is a seven-character day string, and position is the slot index, which the view
         * sets to the current row count.
         */
        void addUETClock(String days, int position, int hour, int min, boolean isChecked);
    }
}

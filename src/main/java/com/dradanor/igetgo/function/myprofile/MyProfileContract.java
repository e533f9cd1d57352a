/*
 * Defines the view and presenter pair for the profile screen. The view shows and returns the text
 * of each field, fills the picker wheels and popups, shows the portrait and hides the keyboard.
 * The presenter sets each field, prepares the popups and saves. The activity builds the presenter
 * around the fragment and calls saveUserInfoToLocal with the interface type string.
 */
package com.dradanor.igetgo.function.myprofile;

import android.graphics.Bitmap;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

public interface MyProfileContract {

    interface View extends BaseView<Presenter> {
        void showNameEditText(String name);
        String getNameEditText();

        void showGenderTextView(String gender);
        String getGenderTextView();

        void showBirthdayTextView(String birthday);
        String getBirthdayTextView();

        void showHeightTextView(String height);
        String getHeightTextView();

        void showWeightTextView(String weight);
        String getWeightTextView();

        /**
         * Fills the wheel with the given values and starts it at defaultIndex.
         */
        void showPPWPicker1Value(String[] values, int defaultIndex);

        void showPPWPicker2Value(String[] values, int defaultIndex);

        /**
         * Returns the positions the user has selected on wheels 2 and 3, so the presenter can read
         * the choice back.
         */
        int getPPWPicker2Position();

        int getPPWPicker3Position();

        /**
         * The three arrays supply the wheels, the three positions set where each wheel starts, and
         * the bitmap and showDot are also handed to the popup.
         */
        void showPopupWindowWHB(String[] strNum, String[] strStr, String[] strStr1, int wheelView1Position, int wheelView2Position, int wheelView3Position,
                                Bitmap bitmap, int showDot);

        void showPopupWindowGender(int genderVisibility);

        void showPortrait(Bitmap bitmap);

        void hideSoftInput();

    }

    interface Presenter extends BasePresenter {
        void setUserGender(int id);
        void setUserBirthday(int year, int month, int day);
        void setUserHeight(int xd, int df1, int df2);
        void setUserWeight(int xd, int df1, int df2);
        void setPPWPicker1Value(int kg ,int pound);
        void setPPWPicker2Value(int cm ,int feet);
        void setPopupWindowHeightInfo();
        void setPopupWindowWeightInfo();
        //birth popup window
        void setPopupWindowBirthdayInfo();
        void setPopupWindowGenderInfo();

        /**
         * Returns false when nothing was saved; the activity then shows a not-changed toast and
         * stays open.
         */
        boolean saveUserInfoToLocal(String interfaceType);

        void setCountry(String country);
    }

}

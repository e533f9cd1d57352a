/*
 * Shows the user's profile and lets it be edited, acting as the view half of MyProfileContract: it
 * inflates the layout, wires clicks, and hands every edit to the presenter, which writes values
 * back through the show methods. Gender is picked in a one-picker popup, while weight, height and
 * birthday share a three-picker popup whose type is kept in currentPPWType so picker changes and
 * the OK button reach the right presenter call. setPresenter must run before onCreateView, which
 * calls the presenter straight away. A country chosen in CountryActivity comes back through
 * onActivityResult and goes both to the screen and to the presenter.
 */
package com.dradanor.igetgo.function.myprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.setportrait.PortraitSetActivity;
import com.dradanor.igetgo.loginAndRegistered.changePassword.ChangePasswordActivity;
import com.dradanor.igetgo.loginAndRegistered.country.CountryActivity;
import com.dradanor.igetgo.utils.DevilUtil;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.NumberPickerView;

/**
 * A {@link Fragment} subclass showing the user's profile.
 * Use the {@link MyProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyProfileFragment extends Fragment implements MyProfileContract.View, View.OnClickListener, NumberPickerView.OnValueChangeListener {
    private final String TAG = MyProfileFragment.class.getSimpleName();
    /**
     * Argument keys for newInstance; an empty or absent first parameter is what makes the email,
     * password and country rows visible in initView.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageView imgPortrait;
    private EditText edName;
    private RelativeLayout rlMyGender;
    private RelativeLayout rlMyBirthday;
    private RelativeLayout rlMyWeight;
    private RelativeLayout rlMyHeight;
    private TextView tvMyGender;
    private TextView tvMyBirthday;
    private TextView tvMyWeight;
    private TextView tvMyHeight;
    private LinearLayout llIGetGoEmail;
    private LinearLayout llIGetGoPassword;
    private LinearLayout llIGetGoCountry;
    private TextView tvIGetGoCountry;
    private TextView tvIGetGoEmail;
    /**
     * These values double as the gender picker's indexes, because showPopupWindowGender sets its
     * range to 0 through 1.
     */
    private final int GENDER_FEMALE = 0;
    private final int GENDER_MALE = 1;

    public static final int WEIGTH_KG = 0;
    public static final int WEIGTH_LB = 1;
    public static final int HEIGHT_CM = 0;
    public static final int HEIGHT_FT = 1;
    /**
     * Kept as fields rather than locals so showPPWPicker1Value, showPPWPicker2Value and the
     * position getters can reach the open popup's pickers; they stay null until showPopupWindowWHB
     * first runs, so those methods need that call first.
     */
    private NumberPickerView picker1;
    private NumberPickerView picker2;
    private NumberPickerView picker3;

    private ImageView imgPPWItmeicon;
    private ImageView imgGenderIcon;

    /**
     * Popup type codes passed as the type argument of showPopupWindowWHB and stored in
     * currentPPWType: birthday 0, weight 1, height 2.
     */
    public static int WEIGHT_PPW = 1;
    public static int HEIGHT_PPW = 2;
    public static int BITTHDAY_PPW = 0;

    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mParam2;
    private MyProfileContract.Presenter mPresenter;
    private View myProfileVeiw;

    /**
     * -1 matches no popup type, so until a three-picker popup opens the position getters return 0
     * and picker changes on items two and three do nothing; the gender popup never changes it.
     */
    private int currentPPWType = -1;

    public MyProfileFragment() {
    }

    /**
     * Both strings go into the arguments Bundle so they are available again when the fragment is
     * recreated; onCreate reads them back.
     */
    public static MyProfileFragment newInstance(String param1, String param2) {
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments (the bare constructor) mParam1 stays null, which TextUtils.isEmpty
        // treats as empty, so the account rows are shown.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Kept as the anchor view that both popups are shown against.
        myProfileVeiw = view;
        initView(myProfileVeiw);
        // initView runs first so every view field is ready before the presenter starts calling the
        // show methods; mPresenter must already be set here or this throws.
        mPresenter.createStart();
        return view;
    }

    private void initView(View view) {
        imgPortrait = (ImageView) view.findViewById(R.id.img_my_portrait);
        edName = (EditText) view.findViewById(R.id.ed_my_name);
        // The name field starts unfocusable so a tap goes to onClick, which enables editing;
        // hideSoftInput locks it again.
        edName.setFocusable(false);
        edName.setFocusableInTouchMode(false);
        rlMyGender = (RelativeLayout) view.findViewById(R.id.rl_my_gender);
        rlMyBirthday = (RelativeLayout) view.findViewById(R.id.rl_my_birthday);
        rlMyWeight = (RelativeLayout) view.findViewById(R.id.rl_my_weight);
        rlMyHeight = (RelativeLayout) view.findViewById(R.id.rl_my_height);
        tvMyGender = (TextView) view.findViewById(R.id.tv_my_gender);
        tvMyBirthday = (TextView) view.findViewById(R.id.tv_my_birthday);
        tvMyWeight = (TextView) view.findViewById(R.id.tv_my_weight);
        tvMyHeight = (TextView) view.findViewById(R.id.tv_my_height);

        llIGetGoEmail = (LinearLayout) view.findViewById(R.id.ll_iget_go_email);
        llIGetGoPassword = (LinearLayout) view.findViewById(R.id.ll_iget_go_password);
        llIGetGoCountry = (LinearLayout) view.findViewById(R.id.ll_iget_go_country);
        tvIGetGoCountry = (TextView) view.findViewById(R.id.tv_iget_go_country);
        tvIGetGoEmail = (TextView) view.findViewById(R.id.tv_iget_go_email);

        edName.setOnClickListener(this);
        rlMyGender.setOnClickListener(this);
        rlMyBirthday.setOnClickListener(this);
        rlMyWeight.setOnClickListener(this);
        rlMyHeight.setOnClickListener(this);
        imgPortrait.setOnClickListener(this);

        // The three account rows are visible only when mParam1 is null or empty, e.g.
        // newInstance("", "") shows them and newInstance("x", "") hides them.
        llIGetGoCountry.setVisibility(TextUtils.isEmpty(mParam1) ? View.VISIBLE : View.GONE);
        llIGetGoPassword.setVisibility(TextUtils.isEmpty(mParam1) ? View.VISIBLE : View.GONE);
        llIGetGoEmail.setVisibility(TextUtils.isEmpty(mParam1) ? View.VISIBLE : View.GONE);
        llIGetGoPassword.setOnClickListener(this);
        llIGetGoCountry.setOnClickListener(this);

        // Stored values replace the layout's text only when non-empty, so the default text stays
        // otherwise.
        if (!TextUtils.isEmpty(getPreferenceInstance().getiGetGoUserName())) {
            tvIGetGoEmail.setText(getPreferenceInstance().getiGetGoUserName());
        }
        if (!TextUtils.isEmpty(getPreferenceInstance().getiGetGoCountry())) {
            tvIGetGoCountry.setText(getPreferenceInstance().getiGetGoCountry());
        }
        // Text is white under the default theme and black otherwise, for the two account values
        // and the four profile values alike.
        tvIGetGoCountry.setTextColor(UIUtils.isDefaultTheme() ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.black));
        tvIGetGoEmail.setTextColor(UIUtils.isDefaultTheme() ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.black));
        tvMyBirthday.setTextColor(UIUtils.isDefaultTheme() ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.black));
        tvMyGender.setTextColor(UIUtils.isDefaultTheme() ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.black));
        tvMyHeight.setTextColor(UIUtils.isDefaultTheme() ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.black));
        tvMyWeight.setTextColor(UIUtils.isDefaultTheme() ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.black));

    }

    private PreferencesHelper getPreferenceInstance() {
        return PreferencesHelper.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including return from PortraitSetActivity or
        // ChangePasswordActivity, giving the presenter a point to refresh what is shown.
        mPresenter.resumeStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, onBackCall skips the callback.
        mListener = null;
    }

    interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void setPresenter(MyProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPortrait(Bitmap bitPortrait) {
        imgPortrait.setImageBitmap(bitPortrait);
    }

    @Override
    public void showGenderTextView(String genderStr) {
        tvMyGender.setText(genderStr);
    }

    @Override
    public void showWeightTextView(String weightStr) {
        tvMyWeight.setText(weightStr);
    }

    @Override
    public void showBirthdayTextView(String birthdayStr) {
        tvMyBirthday.setText(birthdayStr);
    }

    @Override
    public void showHeightTextView(String heightStr) {
        tvMyHeight.setText(heightStr);

    }

    @Override
    public String getGenderTextView() {
        return null;
    }

    @Override
    public String getWeightTextView() {
        return null;
    }

    @Override
    public String getBirthdayTextView() {
        return null;
    }

    @Override
    public String getHeightTextView() {
        return null;
    }

    /**
     * Returns whatever is currently typed, which may differ from what showNameEditText last set.
     */
    @Override
    public String getNameEditText() {
        return edName.getText().toString();
    }

    @Override
    public void showNameEditText(String name) {
        edName.setText(name);
    }


    @Override
    public void showPopupWindowGender(final int gender) {
        ((MyProfileActivity) (getActivity())).backgroundAlpha(0.3F);
        View contentView = UIUtils.inflate(R.layout.popupwindow_my_gender);

        final NumberPickerView genderPicker = (NumberPickerView) contentView.findViewById(R.id.picker_my_gender);
        imgGenderIcon = (ImageView) contentView.findViewById(R.id.img_my_ppw_gender);
        Button btnGenderOK = (Button) contentView.findViewById(R.id.bt_my_ppw_gender_ok);
        Button btnGenderCancl = (Button) contentView.findViewById(R.id.bt_my_ppw_gender_cancel);

        UIUtils.setButtonTheme(btnGenderOK);

        // Scrolling the picker goes through onValueChange, which swaps the gender icon to match.
        genderPicker.setOnValueChangedListener(this);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);


        // 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside close the popup, which also fires
        // the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.showAtLocation(myProfileVeiw, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MyProfileActivity) (getActivity())).backgroundAlpha(1.0F);
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Range 0 to 1 matches GENDER_FEMALE and GENDER_MALE.
        genderPicker.setMinValue(0);
        genderPicker.setMaxValue(1);

        // Any other gender value leaves the picker at its default and the icon as the layout gives
        // it.
        if (gender == GENDER_FEMALE) {
            imgGenderIcon.setImageResource(R.mipmap.my_gender_female);
            genderPicker.setValue(gender);
        } else if (gender == GENDER_MALE) {
            imgGenderIcon.setImageResource(R.mipmap.my_gender_male);
            genderPicker.setValue(gender);
        }

        btnGenderOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker index itself is the gender code sent to the presenter.
                int genderValue = genderPicker.getValue();
                mPresenter.setUserGender(genderValue);
                popupWindow.dismiss();
            }
        });

        btnGenderCancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void showPopupWindowWHB(final String[] pickenValue1, final String[] pickenValue2, final String[] pickenValue3, final int i1SetValue, final int i2SetValue, final int i3SetValue, Bitmap ppwType, final int type) {
        ((MyProfileActivity) (getActivity())).backgroundAlpha(0.3F);
        final View contentView = UIUtils.inflate(R.layout.popupwindow_my_whb);

        // Each call inflates a fresh popup and replaces these fields, so they always point at the
        // most recently opened three-picker popup.
        picker1 = (NumberPickerView) contentView.findViewById(R.id.picker_my_ppw_item1);
        picker2 = (NumberPickerView) contentView.findViewById(R.id.picker_my_ppw_item2);
        picker3 = (NumberPickerView) contentView.findViewById(R.id.picker_my_ppw_item3);
        imgPPWItmeicon = (ImageView) contentView.findViewById(R.id.img_my_ppw_item_ico);
        Button btnWeightCancl = (Button) contentView.findViewById(R.id.bt_my_ppw_item_cancel);
        Button btnWeightOK = (Button) contentView.findViewById(R.id.bt_my_ppw_item_ok);

        UIUtils.setButtonTheme(btnWeightOK);

        picker1.setOnValueChangedListener(this);
        picker2.setOnValueChangedListener(this);
        picker3.setOnValueChangedListener(this);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // 创建PopupWindow对象
        final PopupWindow popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        // 需要设置一下此参数，点击外边可消失
        popupwindow.showAtLocation(myProfileVeiw, Gravity.BOTTOM, 0, 0);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MyProfileActivity) (getActivity())).backgroundAlpha(1.0F);
            }
        });
        popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // All three indexes are read and routed by type; e.g. type 2 (HEIGHT_PPW) calls
        // setUserHeight, and a type outside 0 to 2 only closes the popup.
        btnWeightOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int weightValuel = picker1.getValue();
                int weightValue2 = picker2.getValue();
                int weightValue3 = picker3.getValue();
                if (type == WEIGHT_PPW) {
                    mPresenter.setUserWeight(weightValuel, weightValue2, weightValue3);
                } else if (type == HEIGHT_PPW) {
                    mPresenter.setUserHeight(weightValuel, weightValue2, weightValue3);
                } else if (type == BITTHDAY_PPW) {
                    mPresenter.setUserBirthday(weightValuel, weightValue2, weightValue3);
                }

                popupwindow.dismiss();
            }
        });

        btnWeightCancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
            }
        });

        // Recorded so onValueChange and the position getters know which popup is open; the value
        // stays after the popup is dismissed.
        currentPPWType = type;

        setPPWPickerItmeValue(pickenValue1, pickenValue2, pickenValue3, i1SetValue, i2SetValue, i3SetValue, ppwType);
    }

    @Override
    public void showPPWPicker1Value(String[] pickenValue, int i1SetValue) {
        // The displayed values are replaced before the index is set, so the index refers to the
        // new array.
        picker1.refreshByNewDisplayedValues(pickenValue);
        picker1.setValue(i1SetValue);
    }

    @Override
    public void showPPWPicker2Value(String[] pickenValue, int i2SetValue) {
        picker2.refreshByNewDisplayedValues(pickenValue);
        picker2.setValue(i2SetValue);
    }

    @Override
    public int getPPWPicker2Position() {
        // Only the birthday popup reports its second picker's index; weight and height always give
        // 0.
        if (currentPPWType == BITTHDAY_PPW){
            return  picker2.getValue();
        }
        return 0;
    }

    @Override
    public int getPPWPicker3Position() {
        if (currentPPWType == BITTHDAY_PPW){
            // Same rule as the second picker: a real index only for birthday, otherwise 0.
            return  picker3.getValue();
        }
        return 0;
    }

    private void setPPWPickerItmeValue(String[] pickenValue1, String[] pickenValue2, String[] pickenValue3, int i1SetValue, int i2SetValue, int i3SetValue, Bitmap ppwType) {
        // Concatenating an array into a string logs its type and hash code, not its elements.
        Slog.d("pickenValue1 1  " + pickenValue1);
        Slog.d("pickenValue2  2 " + pickenValue2);
        Slog.d("pickenValue3  3 " + pickenValue3);
        picker1.refreshByNewDisplayedValues(pickenValue1);
        picker2.refreshByNewDisplayedValues(pickenValue2);
        picker3.refreshByNewDisplayedValues(pickenValue3);
        Slog.d("设置体重 1  " + i1SetValue);
        Slog.d("设置体重  2 " + i2SetValue);
        Slog.d("设置体重  3 " + i3SetValue);
        // Indexes are set after every array is refreshed, so each one is taken against its new
        // list.
        picker1.setValue(i1SetValue);
        picker2.setValue(i2SetValue);
        picker3.setValue(i3SetValue);
        // The bitmap passed as ppwType is only the icon shown at the top of the popup.
        imgPPWItmeicon.setImageBitmap(ppwType);
    }

    @Override
    public void hideSoftInput() {
        // After the keyboard is hidden the field becomes unfocusable again, so the next tap once
        // more goes through onClick.
        DevilUtil.hideSoftInput(edName);
        edName.setFocusable(false);
        edName.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ed_my_name:
                // Focus must be enabled and requested before showSoftInput, since the input method
                // shows only for a focused view.
                edName.setFocusable(true);
                edName.setFocusableInTouchMode(true);
                edName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) edName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edName, 0);
                break;

            case R.id.rl_my_weight:
                // These four rows only ask the presenter, which decides what popup to show and
                // with which values.
                mPresenter.setPopupWindowWeightInfo();
                break;

            case R.id.rl_my_height:
                mPresenter.setPopupWindowHeightInfo();
                break;

            case R.id.rl_my_birthday:
                mPresenter.setPopupWindowBirthdayInfo();
                break;

            case R.id.rl_my_gender:
                mPresenter.setPopupWindowGenderInfo();
                break;

            case R.id.img_my_portrait:
                Intent toPortraitSet = new Intent(getActivity(), PortraitSetActivity.class);
                startActivity(toPortraitSet);
                break;

            case R.id.ll_iget_go_password:
                Intent toChangePassword = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(toChangePassword);
                break;

            case R.id.ll_iget_go_country:
                Intent toCountry = new Intent(getActivity(), CountryActivity.class);
                // Request code 1 is the one onActivityResult waits for.
                startActivityForResult(toCountry, 1);
                break;


            default:
                break;
        }
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Picker ids pick the reaction; changes on the first three-picker item fall to default and
        // are ignored.
        switch (picker.getId()) {
            case R.id.picker_my_gender:
                if (newVal == GENDER_FEMALE) {
                    imgGenderIcon.setImageResource(R.mipmap.my_gender_female);
                } else if (newVal == GENDER_MALE) {
                    imgGenderIcon.setImageResource(R.mipmap.my_gender_male);
                }
                break;

            // In the birthday popup a change on the second picker asks the presenter to update
            // picker one with the new index.
            case R.id.picker_my_ppw_item2:
                if (currentPPWType == BITTHDAY_PPW) {
                    mPresenter.setPPWPicker1Value(currentPPWType, newVal);
                }
                break;

            case R.id.picker_my_ppw_item3:
                // For weight and height a change on the third picker asks the presenter to update
                // both pickers one and two, passing the same new index to each.
                if (currentPPWType == WEIGHT_PPW) {
                    mPresenter.setPPWPicker1Value(currentPPWType, newVal);
                    mPresenter.setPPWPicker2Value(currentPPWType, newVal);
                } else if (currentPPWType == HEIGHT_PPW) {
                    mPresenter.setPPWPicker1Value(currentPPWType, newVal);
                    mPresenter.setPPWPicker2Value(currentPPWType, newVal);
                } else if (currentPPWType == BITTHDAY_PPW) {
                    // For birthday the third picker, like the second, only drives picker one.
                    mPresenter.setPPWPicker1Value(currentPPWType, newVal);
                }
                break;


            default:
                break;
        }
    }

    /**
     * Forwards the Uri to the listener only when one is set.
     */
    public void onBackCall(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 2 is handled; then data is read without a null check,
        // and the country name is shown at once and also passed to the presenter.
        if (requestCode == 1 && resultCode == 2) {
            String countryName = data.getStringExtra("COUNTRY_NAME");
            tvIGetGoCountry.setText(countryName);
            mPresenter.setCountry(countryName);
        }
    }
}

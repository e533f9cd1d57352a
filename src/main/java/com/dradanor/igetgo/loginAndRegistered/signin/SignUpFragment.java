/*
 * Collects country, email, password and a data-processing consent choice, validates them and posts
 * a create-account request. initView wires the sign-up button and the consent radio group that
 * sets agreement. It also wires the country field, which opens CountryActivity for a result that
 * onActivityResult writes back, and turns the tail of two texts into colored links. onClick checks
 * the inputs in order, shows the base dialog and calls volleyRequest, which sends the JSON built
 * by getMaps and reads a result code from the reply. On success, saveUserInfo stores the
 * credentials and the profile screen replaces this one.
 */
package com.dradanor.igetgo.loginAndRegistered.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.myprofile.MyProfileActivity;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.country.CountryActivity;
import com.dradanor.igetgo.loginAndRegistered.utils.IGetGoUtils;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.CallBackListener;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.StringRequestVolley;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignUpFragment extends IGetGoBaseFragment implements View.OnClickListener {
    /**
     * Request code passed when opening CountryActivity. onActivityResult accepts a reply only when
     * this code comes back together with COUNTRY_RESULT_CODE.
     */
    public static final int COUNTRY_REQUEST_CODE = 1;
    public static final int COUNTRY_RESULT_CODE = 2;
    /**
     * Extra key read from the country result intent to get the chosen country name.
     */
    public static final String COUNTRY_NAME = "COUNTRY_NAME";
    private static final String TAG = "SignUpFragment";
    private Button btnSigUp;
    private EditText etCountry, etEmail, etPassword;
    private RadioGroup radioGroup;
    private RadioButton rbYes, rbNo;
    private SpannableString spannable;
    private TextView tvPolicy;
    private String Yes = "yes";
    private String No = "no";
    /**
     * Consent value sent to the server. It stays null until a radio button is checked, which makes
     * onClick refuse sign-up, and afterwards holds "yes" or "no".
     */
    private String agreement = null;
    private TextView tvProcessing;

    public static SignUpFragment newInstance() {
        Bundle bundle = new Bundle();
        SignUpFragment signUpFragment = new SignUpFragment();
        signUpFragment.setArguments(bundle);
        return signUpFragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        btnSigUp =  view.findViewById(R.id.btn_fragment_sign_up);
        etCountry =  view.findViewById(R.id.et_fragment_sign_in_country);
        etEmail =  view.findViewById(R.id.et_fragment_sign_in_email);
        etPassword =  view.findViewById(R.id.et_fragment_sign_in_password);
        radioGroup =  view.findViewById(R.id.rg_fragment_sign_up);
        rbYes =  view.findViewById(R.id.rb_fragment_sign_up_yes);
        rbNo =  view.findViewById(R.id.rb_fragment_sign_up_no);
        tvPolicy =  view.findViewById(R.id.tv_fragment_sign_in_policy);
        tvProcessing =  view.findViewById(R.id.tv_fragment_sign_up_precessing);


        btnSigUp.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_fragment_sign_up_no:
                        agreement = No;
                        break;
                    case R.id.rb_fragment_sign_up_yes:
                        agreement = Yes;
                        break;
                }
            }
        });

        etCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CountryActivity.class);
                startActivityForResult(intent, COUNTRY_REQUEST_CODE);
            }
        });


        spannable = new SpannableString(getString(R.string.fragment_sign_in_content));
        // The color and the link cover the four characters from length-5 up to, but not including,
        // the last character; for a 20-character string that is indices 15 to 18.
        // LinkMovementMethod below makes the URLSpan clickable.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fragment_about_text_color)), spannable.length() - 5, spannable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new URLSpan("http://www.vendor.example/cs/privacy-policy-wearables"), spannable.length() - 5, spannable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPolicy.setText(spannable);
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());


        spannable = new SpannableString(getString(R.string.fragment_sign_in_select_title));
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fragment_about_text_color)), spannable.length() - 5, spannable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new URLSpan("http://www.vendor.example/cs/gdpr-wearables"), spannable.length() - 5, spannable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProcessing.setText(spannable);
        tvProcessing.setMovementMethod(LinkMovementMethod.getInstance());
        // Under the default theme both radio buttons get white text and the checkbox_style_w
        // drawable; otherwise they get black text and checkbox_style. The negated test on rbYes
        // picks the same drawable as the one for rbNo.
        rbNo.setTextColor(UIUtils.isDefaultTheme()?getContext().getResources().getColor(R.color.white): getContext().getResources().getColor(R.color.black));
        rbYes.setTextColor(UIUtils.isDefaultTheme()?getContext().getResources().getColor(R.color.white):getContext().getResources().getColor(R.color.black));
        rbNo.setButtonDrawable(UIUtils.isDefaultTheme()?R.drawable.checkbox_style_w:R.drawable.checkbox_style);
        rbYes.setButtonDrawable(!UIUtils.isDefaultTheme()?R.drawable.checkbox_style:R.drawable.checkbox_style_w);
    }


    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_sign_in_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_up;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fragment_sign_up:
                // Checks run in this order, and the first failure shows its toast and stops:
                // non-empty country, an email accepted by IGetGoUtils.isEmail, a trimmed password
                // of at least 6 characters, then a consent choice. Choosing "no" still passes the
                // last check.
                if (TextUtils.isEmpty(etCountry.getText().toString().trim())) {
                    Toast.makeText(mActivity, R.string.fragment_sign_up_register_fail_country, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!IGetGoUtils.isEmail(etEmail.getText().toString())) {
                    Toast.makeText(mActivity, R.string.fragment_sign_up_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etPassword.getText().toString().trim().length() < 6) {
                    Toast.makeText(mActivity, R.string.fragment_sign_up_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(agreement)) {
                    Toast.makeText(mActivity, R.string.privacy_plicy_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up until the success or error callback in volleyRequest
                // dismisses it.
                dialog.show();
                volleyRequest();
                break;

        }
    }


    private void volleyRequest() {
        StringRequestVolley volley = new StringRequestVolley(mActivity);
        // Posts the form map from getMaps to the account endpoint through StringRequestVolley; the
        // callbacks below handle the reply.
        volley.StringRequestPost("https://cloud.vendor.example/blackbox/v1/index.php", getMaps(), new CallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                dialog.dismiss();
                // the result code is the fourth quote-delimited token of the response
                String[] msg = response.split("\"");
                // For a reply such as {"code":"CUA001"} the split yields {, code, :, CUA001, }, so
                // msg[3] is CUA001. A code not listed here shows no toast, although the dialog has
                // already been dismissed.
                switch (msg[3]) {
                    case "CUA001":
                        Log.d(TAG, "onSuccessResponse: 注册成功");
                        // User info is saved before finish, while the fields still hold the
                        // submitted values. INTERFACE_TYPE "0" is passed to the profile screen,
                        // and finishing this activity takes sign-up off the back stack.
                        saveUserInfo();
                        Toast.makeText(mActivity, R.string.fragment_sign_up_register_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mActivity, MyProfileActivity.class);
                        intent.putExtra("INTERFACE_TYPE", "0");
                        startActivity(intent);
                        mActivity.finish();
                        break;
                    case "CUA002":
                    // CUA002 and CUA003 share the account-failure message.
                    case "CUA003":
                        Toast.makeText(mActivity, R.string.fragment_sign_up_register_fail_account, Toast.LENGTH_SHORT).show();
                        break;
                    case "CUA004":
                        Toast.makeText(mActivity, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors show the generic failure message and close the dialog,
                // leaving the form filled for another try.
                Toast.makeText(mActivity, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores the trimmed country, the email as the user name, and the password: the same trimmed
     * values getMaps sent.
     */
    private void saveUserInfo() {
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        preferencesHelper.setiGetGoCountry(etCountry.getText().toString().trim());
        preferencesHelper.setiGetGoUserName(etEmail.getText().toString().trim());
        preferencesHelper.setiGetGoPassword(etPassword.getText().toString().trim());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, including a cancelled pick, leaves the country field
        // unchanged.
        if (requestCode == COUNTRY_REQUEST_CODE && resultCode == COUNTRY_RESULT_CODE) {
            String country = data.getStringExtra(COUNTRY_NAME);
            etCountry.setText(country);
        }
    }


    /**
     * Builds the form body as a single field named data. Its value is JSON text holding command
     * create_account and a nested data object with username, password, country, agreement and
     * email. The email is sent both as username and as email, and agreement is whatever the radio
     * group last set.
     */
    public Map<String, String> getMaps() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("username", etEmail.getText().toString().trim());
        data.put("password", etPassword.getText().toString().trim());
        data.put("country", etCountry.getText().toString().trim());
        data.put("agreement", agreement);
        data.put("email", etEmail.getText().toString().trim());

        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("command", "create_account");
        obj.put("data", data);
        JSONObject jsonObject = new JSONObject(obj);

        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("data", jsonObject.toString());

        return maps;
    }


}

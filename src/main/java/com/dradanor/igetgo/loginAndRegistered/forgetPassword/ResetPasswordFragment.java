/*
 * Last step of password recovery: the user enters the emailed code and a new password twice, and
 * the fragment sends them to the server. The email comes from the arguments set by newInstance. A
 * ViewAnimator holds the form as child 0 and a success page as child 1; only the server's success
 * code switches to child 1. The back button leaves the whole flow, and the submit button validates
 * input before posting the JSON built by getMaps, with the progress dialog shown before the
 * request and dismissed in both callbacks.
 */
package com.dradanor.igetgo.loginAndRegistered.forgetPassword;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.utils.IGetGoUtils;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.CallBackListener;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.StringRequestVolley;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordFragment extends IGetGoBaseFragment implements View.OnClickListener {

    private static final String EMAIL = "EMAIL";

    private ViewAnimator viewAnimator;
    private TextView tvEmail;
    private EditText etCode;
    private EditText etNewPas;
    private EditText etRepeatPas;

    private Button btnBack;
    private Button btnSubmit;

    private ImageView ivResult;

    private String mEmail;
    /**
     * Trimmed copies of the inputs taken on each submit tap; getMaps rereads and trims the fields,
     * so it sends the same values.
     */
    private String newPas;
    private String repeatPas;
    private String code;

    private SpannableString msp;

    public static ResetPasswordFragment newInstance(String email) {
        Bundle b = new Bundle();
        b.putSerializable(EMAIL, email);
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_forget_password_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        if (getArguments() != null) {
            mEmail = (String) getArguments().getSerializable(EMAIL);
        }

        viewAnimator = rootView.findViewById(R.id.va_fragment_reset_password);
        tvEmail = rootView.findViewById(R.id.tv_fragment_reset_password_email);
        etCode = rootView.findViewById(R.id.et_fragment_reset_password_code);
        etNewPas = rootView.findViewById(R.id.et_fragment_reset_password_new_password);
        etRepeatPas = rootView.findViewById(R.id.et_fragment_reset_password_repeat_password);
        btnBack = rootView.findViewById(R.id.btn_fragment_reset_password_back);
        btnSubmit = rootView.findViewById(R.id.btn_fragment_reset_password_submit);
        ivResult = rootView.findViewById(R.id.iv_fragment_reset_password_result);

        // Without an email the buttons get no listeners, so neither submit nor back responds.
        if (TextUtils.isEmpty(mEmail))
            return;

        msp = new SpannableString("(" + mEmail + ")");
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fragment_account_verification_email)), 1, msp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEmail.setText(msp);

        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // first child: the reset form
        viewAnimator.setDisplayedChild(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fragment_reset_password_back:
                // Three removals, one each for the forget-password, account-verification and reset
                // screens this flow adds.
                for (int i = 0; i < 3; i++) {
                    removeFragment();
                }
                break;
            case R.id.btn_fragment_reset_password_submit:
                newPas = etNewPas.getText().toString().trim();
                repeatPas = etRepeatPas.getText().toString().trim();
                code = etCode.getText().toString().trim();
                // Checks run in order: code present, then both passwords pass IsPasswordLength,
                // then the two match; the first failure shows its toast and nothing is sent.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(mActivity, R.string.fragment_reset_password_empty_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (IGetGoUtils.IsPasswordLength(newPas) && IGetGoUtils.IsPasswordLength(repeatPas)) {
                    if (!newPas.equals(repeatPas)) {
                        Toast.makeText(mActivity, R.string.fragment_change_password_inconsistent_password, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.show();
                    requestRestPassword();
                } else {
                    Toast.makeText(mActivity, R.string.fragment_sign_up_password, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void requestRestPassword() {
        new StringRequestVolley(mActivity).StringRequestPost("https://cloud.vendor.example/blackbox/v1/index.php", getMaps(), new CallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                dialog.dismiss();
                // The result code is read as the fourth piece after splitting the reply on double
                // quotes, as in AccountVerificationFragment.
                String result = response.split("\"")[3];
                switch (result) {
                    case "RUP001":
                        // second child: the success page
                        viewAnimator.setDisplayedChild(1);
                        break;
                    case "RUP002":
                        Toast.makeText(mActivity, R.string.fragment_reset_password_fail_code, Toast.LENGTH_SHORT).show();
                        break;
                    case "RUP003":
                        Toast.makeText(mActivity, R.string.fragment_login_fail_account_nonentity, Toast.LENGTH_SHORT).show();
                        break;
                    case "RUP004":
                        // Code 004 reuses the generic failure message also shown on network
                        // errors; unlisted codes leave the form unchanged.
                        Toast.makeText(mActivity, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mActivity, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Produces one form field "data" holding
     * {"command":"reset_password","data":{"email":...,"code":...,"new_password":...}}; only the
     * new password is sent, since the repeat was already compared in onClick.
     */
    public Map<String, String> getMaps() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("email", mEmail);
        data.put("code", etCode.getText().toString().trim());
        data.put("new_password", etNewPas.getText().toString().trim());
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("command", "reset_password");
        param.put("data", data);
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("data", new JSONObject(param).toString());
        return maps;
    }

}

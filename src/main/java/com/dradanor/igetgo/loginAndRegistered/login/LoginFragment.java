/*
 * Drives the email-and-password login screen. initView binds the fields and colours two links by
 * theme. onClick either checks the input and sends a login request, or opens the sign-up or
 * forgotten-password screen. volleyRequest posts the body built by getMaps and reads a result code
 * from the reply. The success codes store the trimmed credentials in PreferencesHelper, start
 * MainActivity and close the hosting activity, while the other listed codes show a toast. The base
 * class's dialog is shown before the request and dismissed in both callbacks.
 */
package com.dradanor.igetgo.loginAndRegistered.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.forgetPassword.ForgetPasswordFragment;
import com.dradanor.igetgo.loginAndRegistered.signin.SignUpFragment;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.CallBackListener;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.StringRequestVolley;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends IGetGoBaseFragment implements View.OnClickListener {


    private EditText etEmail;
    private EditText etPassword;

    private TextView tvCreateAccount;
    private TextView tvForgetPassword;
    private Button btnLogin;

    /**
     * Arguments are an empty Bundle, and nothing in this class reads from them.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        etEmail = (EditText) view.findViewById(R.id.et_fragment_sign_in_email);
        etPassword = (EditText) view.findViewById(R.id.et_fragment_sign_in_password);


        tvCreateAccount = (TextView) view.findViewById(R.id.tv_fragment_login_create_account);
        tvForgetPassword = (TextView) view.findViewById(R.id.tv_fragment_login_forget_password);

        btnLogin = (Button) view.findViewById(R.id.btn_fragment_login);

        tvForgetPassword.setOnClickListener(this);
        tvCreateAccount.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        // Link colours follow the theme: white when UIUtils reports the default theme, black
        // otherwise.
        tvCreateAccount.setTextColor(UIUtils.isDefaultTheme() ? getContext().getResources().getColor(R.color.white)
                : getContext().getResources().getColor(R.color.black));
        tvForgetPassword.setTextColor(UIUtils.isDefaultTheme() ? getContext().getResources().getColor(R.color.white)
                : getContext().getResources().getColor(R.color.black));

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_login_title;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_fragment_login:
                // Both fields must be non-empty before any request is sent. The check uses the
                // untrimmed text, so a field holding only spaces passes, and getMaps then sends it
                // as an empty string.
                if (TextUtils.isEmpty(etEmail.getText().toString()) || TextUtils.isEmpty(etPassword.getText().toString())) {
                    Toast.makeText(mActivity, R.string.fragment_login_fail_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog shown here is dismissed by whichever of the two request callbacks
                // runs.
                dialog.show();
                volleyRequest();
                break;
            case R.id.tv_fragment_login_create_account:
                addFragment(SignUpFragment.newInstance());
                break;
            case R.id.tv_fragment_login_forget_password:
                addFragment(ForgetPasswordFragment.newInstance());
                break;
        }
    }

    private void volleyRequest() {
        new StringRequestVolley(mActivity).StringRequestPost("https://cloud.example/blackbox/v1/index.php", getMaps(), new CallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {

                dialog.dismiss();

                // the result code is the second quoted value in the response
                String errorCode = response.split("\"")[3];

                // Splitting on double quotes puts the second quoted value at index 3. For a reply
                // such as {"code":"VU001"}, the pieces are {, code, :, VU001 and }, so errorCode
                // is VU001. VU001 and VU002 take the same path. A code not listed matches no case,
                // so only the dismissal above takes effect.
                switch (errorCode) {
                    case "VU001":
                    case "VU002":
                        // The trimmed values are stored, matching what getMaps sent.
                        PreferencesHelper.getInstance().setiGetGoUserName(etEmail.getText().toString().trim());
                        PreferencesHelper.getInstance().setiGetGoPassword(etPassword.getText().toString().trim());
                        Toast.makeText(mActivity, R.string.fragment_login_success, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(mActivity, MainActivity.class));
                        // Finishing mActivity after starting MainActivity means Back from
                        // MainActivity does not return to this login screen.
                        mActivity.finish();
                        break;
                    case "VU003":
                        Toast.makeText(mActivity, R.string.fragment_login_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case "VU004":
                        Toast.makeText(mActivity, R.string.fragment_login_fail_account_nonentity, Toast.LENGTH_SHORT).show();
                        break;
                    case "VU005":
                        Toast.makeText(mActivity, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is also dismissed on a Volley error, so it closes after a failed
                // request as well as a successful one.
                Toast.makeText(mActivity, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the POST form: a single field named data, whose value is the JSON text of an object
     * with command validate_account and an inner data entry. That entry holds the trimmed username
     * (taken from the email field) and password.
     */
    public Map<String, String> getMaps() {
        Map<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("username", etEmail.getText().toString().trim());
        dataMap.put("password", etPassword.getText().toString().trim());
        Map<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("command", "validate_account");

        linkedHashMap.put("data", dataMap);

        JSONObject jsonObject = new JSONObject(linkedHashMap);
        Map<String, String> jsonMap1 = new LinkedHashMap<>();
        jsonMap1.put("data", jsonObject.toString());
        return jsonMap1;
    }


}

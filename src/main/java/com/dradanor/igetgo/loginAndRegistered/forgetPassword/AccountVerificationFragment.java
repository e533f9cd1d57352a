/*
 * First step of password recovery after the email is entered: it shows the address and, on tap,
 * asks the server to send a reset code to it. The email arrives in the fragment arguments from
 * newInstance and is read in initView. The send button posts a JSON command built by getMaps, and
 * the reply's result code decides whether to move on to ResetPasswordFragment with the same email
 * or show an error toast. The progress dialog is shown before the request and dismissed in both
 * the success and error callbacks.
 */
package com.dradanor.igetgo.loginAndRegistered.forgetPassword;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.CallBackListener;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.StringRequestVolley;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountVerificationFragment extends IGetGoBaseFragment {

    /**
     * Argument key shared by newInstance and initView for the email address.
     */
    public static final String EMAIL = "EMAIL";

    private TextView tvEmail;
    private Button btnSend;

    private String mEmail;

    private SpannableString msp;

    public static AccountVerificationFragment newInstance(String email) {
        Bundle b = new Bundle();
        // A String is Serializable, so putSerializable works here and initView casts it back.
        b.putSerializable(EMAIL, email);
        AccountVerificationFragment fragment = new AccountVerificationFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_account_verification_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_verification;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        if (getArguments() != null) {
            mEmail = (String) getArguments().getSerializable(EMAIL);
        }

        tvEmail = rootView.findViewById(R.id.tv_fragment_account_email);
        btnSend = rootView.findViewById(R.id.btn_fragment_account_send);

        // With no email the text stays blank and the send button gets no click listener.
        if (TextUtils.isEmpty(mEmail))
            return;

        msp = new SpannableString("(" + mEmail + ")");
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fragment_account_verification_email)), 1, msp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEmail.setText(msp);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                requestRestPassword(mEmail);
            }
        });
    }

    private void requestRestPassword(final String email) {
        new StringRequestVolley(mActivity).StringRequestPost("https://cloud.vendor.example/blackbox/v1/index.php", getMaps(email), new CallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                dialog.dismiss();
                // Takes the fourth piece when splitting on double quotes; for {"result":"RUPR001"}
                // the pieces are {, result, :, RUPR001, } so index 3 is the code.
                String result = response.split("\"")[3];
                switch (result) {
                    case "RUPR001":
                        Toast.makeText(mActivity, R.string.fragment_account_verification_code, Toast.LENGTH_SHORT).show();
                        // Only this code advances the flow, passing the same email on so the next
                        // screen can send it with the code.
                        addFragment(ResetPasswordFragment.newInstance(email));
                        break;
                    case "RUPR002":
                        Toast.makeText(mActivity, R.string.fragment_login_fail_account_nonentity, Toast.LENGTH_SHORT).show();
                        break;
                    case "RUPR003":
                        Toast.makeText(mActivity, R.string.fragment_account_verification_fail_email, Toast.LENGTH_SHORT).show();
                        break;
                    case "RUPR004":
                        // Codes 002 and 004 show the same account-not-found message; any other
                        // code just leaves the screen as it is.
                        Toast.makeText(mActivity, R.string.fragment_login_fail_account_nonentity, Toast.LENGTH_SHORT).show();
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
     * Produces one form field named "data" holding the JSON
     * {"command":"reset_password_request","data":{"email":"..."}}.
     */
    public Map<String, String> getMaps(String email) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("email", email);
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("command", "reset_password_request");
        param.put("data", data);
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("data", new JSONObject(param).toString());
        return maps;
    }

}

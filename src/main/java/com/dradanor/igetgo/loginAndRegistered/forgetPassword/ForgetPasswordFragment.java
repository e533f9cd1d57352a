/*
 * Entry screen of password recovery: it checks the typed email and, if valid, pushes
 * AccountVerificationFragment with it. Invalid or empty input only shows a toast and stays on this
 * screen.
 */
package com.dradanor.igetgo.loginAndRegistered.forgetPassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.utils.IGetGoUtils;

public class ForgetPasswordFragment extends IGetGoBaseFragment {

    private EditText etEmail;
    private Button btnNext;

    /**
     * Arguments are empty; the fragment needs no input.
     */
    public static ForgetPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_forget_password_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        etEmail = rootView.findViewById(R.id.et_fragment_forget_password_email);
        btnNext = rootView.findViewById(R.id.btn_forget_password_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString().trim();
                // The email is trimmed first, so surrounding spaces neither fail the format check
                // nor reach the next screen.
                if (!TextUtils.isEmpty(email) && IGetGoUtils.isEmail(email)) {
                    addFragment(AccountVerificationFragment.newInstance(email));
                } else {
                    Toast.makeText(mActivity, R.string.fragment_sign_up_email, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

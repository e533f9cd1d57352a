/*
 * Entry screen with two buttons, one handing a new LoginFragment to the base class's addFragment
 * and the other a new SignUpFragment. Its layout and action-bar title reach the base class through
 * getLayoutId and getActionBarTitle. The title is the same string resource LoginFragment returns.
 */
package com.dradanor.igetgo.loginAndRegistered.main;

import android.os.Bundle;
import android.view.View;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.login.LoginFragment;
import com.dradanor.igetgo.loginAndRegistered.signin.SignUpFragment;

public class IGetGoMainFragment extends IGetGoBaseFragment {

    public static IGetGoMainFragment newInstance() {
        Bundle args = new Bundle();
        IGetGoMainFragment fragment = new IGetGoMainFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {


        // Each tap creates a fresh instance to pass to addFragment.
        view.findViewById(R.id.btn_login_fragment_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(LoginFragment.newInstance());
            }
        });

        view.findViewById(R.id.btn_login_fragment_sing_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(SignUpFragment.newInstance());
            }
        });


    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragmet_iget_go_main;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_login_title;
    }


}

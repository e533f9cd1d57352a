/*
 * Activity that starts on the entry screen for login or sign-up, which it supplies through
 * getFirstFragment.
 */
package com.dradanor.igetgo.loginAndRegistered.main;

import com.dradanor.igetgo.loginAndRegistered.base.IGetGoAppActivity;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;

public class IGetGoMainActivity extends IGetGoAppActivity {

    @Override
    protected IGetGoBaseFragment getFirstFragment() {

        return IGetGoMainFragment.newInstance();
    }
}

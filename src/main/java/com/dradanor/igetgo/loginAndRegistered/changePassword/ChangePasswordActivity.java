/*
 * Screen that opens directly on the change-password form by supplying ChangePasswordFragment as
 * the first page of the IGetGoAppActivity fragment stack.
 */
package com.dradanor.igetgo.loginAndRegistered.changePassword;

import com.dradanor.igetgo.loginAndRegistered.base.IGetGoAppActivity;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;

public class ChangePasswordActivity extends IGetGoAppActivity {
    @Override
    protected IGetGoBaseFragment getFirstFragment() {
        return ChangePasswordFragment.newInstance();
    }
}

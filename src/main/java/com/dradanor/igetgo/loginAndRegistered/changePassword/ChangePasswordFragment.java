/*
 * Change-password form that validates three input fields locally and then posts the request to the
 * server. The toolbar save button calls saveData, which runs the checks, shows the loading dialog
 * and calls requestChangePassword. That method sends the payload from getMaps. On the success code
 * it stores the new password in PreferencesHelper and pops this page.
 */
package com.dradanor.igetgo.loginAndRegistered.changePassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.utils.IGetGoUtils;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.CallBackListener;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.StringRequestVolley;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordFragment extends IGetGoBaseFragment {

    private EditText etOld;
    private EditText etNew;
    private EditText etRepeat;

    /**
     * Attaches an empty arguments bundle; no values are passed in.
     */
    public static ChangePasswordFragment newInstance() {
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        etOld=(EditText)rootView.findViewById(R.id.et_fragment_change_password_old);
        etNew=(EditText)rootView.findViewById(R.id.et_fragment_change_password_new);
        etRepeat=(EditText)rootView.findViewById(R.id.et_fragment_change_password_repeat);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_change_password_title;
    }

    @Override
    public void saveData() {
        String oldPas= etOld.getText().toString().trim();
        String newPas=etNew.getText().toString().trim();
        String repeat=etRepeat.getText().toString().trim();
        // The checks run in order and stop at the first failure with a toast: any empty field, new
        // and repeat differing, old or new failing IsPasswordLength, then old equal to new. For
        // example, old and new both "abc123" with a matching repeat pass the empty and mismatch
        // checks. If they also pass the length check, they are rejected as a repetition.
        if(TextUtils.isEmpty(oldPas)||TextUtils.isEmpty(newPas)||TextUtils.isEmpty(repeat)){
            Toast.makeText(mActivity, R.string.not_change, Toast.LENGTH_SHORT).show();
            return;}
        if(!newPas.equals(repeat)){Toast.makeText(mActivity,R.string.fragment_change_password_inconsistent_password,Toast.LENGTH_SHORT).show();return;}
        // The repeat field needs no length check because it already equals newPas at this point.
        if(!IGetGoUtils.IsPasswordLength(oldPas)||!IGetGoUtils.IsPasswordLength(newPas)){ Toast.makeText(mActivity,R.string.fragment_sign_up_password,Toast.LENGTH_SHORT).show();
            return;}
        if(oldPas.equals(newPas)){
            Toast.makeText(mActivity,R.string.fragment_change_password_repetition,Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays visible until onSuccessResponse or onErrorResponse dismisses it.
        dialog.show();
        requestChangePassword(oldPas,newPas);

    }

    private void requestChangePassword(String oldPas,String newPas) {
        StringRequestVolley volley = new StringRequestVolley(mActivity);
        volley.StringRequestPost("https://cloud.vendor.example/blackbox/v1/index.php", getMaps(oldPas,newPas), new CallBackListener<String>() {
            @Override
            public void onSuccessResponse(String json) {
                dialog.dismiss();
                // 结果码是响应中第二个被引号包围的值
                String result= json.split("\"")[3];
                // A code that matches none of the cases only dismisses the dialog, with no toast.
                switch (result){
                    case "CUP001"://成功
                        Toast.makeText(mActivity,R.string.fragment_change_password_success,Toast.LENGTH_SHORT).show();
                        // Only this success code replaces the saved password and removes the page;
                        // every other code keeps the form open for another try.
                        PreferencesHelper.getInstance().setiGetGoPassword(newPas);
                        removeFragment();
                        break;
                    case "CUP002":
                        Toast.makeText(mActivity,R.string.fragment_change_password_fail_account,Toast.LENGTH_SHORT).show();
                        break;
                    case "CUP003"://账户不存在
                        Toast.makeText(mActivity,R.string.fragment_login_fail_account_nonentity,Toast.LENGTH_SHORT).show();
                        break;
                    case "CUP004":
                        Toast.makeText(mActivity,R.string.fragment_sign_up_register_fail,Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure shows the generic failure message and closes the dialog.
                Toast.makeText(mActivity,R.string.fragment_sign_up_register_fail,Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

    }

    /**
     * Wraps the credentials twice. An inner data map holds the stored username and the old and new
     * passwords; it sits inside an object with command change_password. That JSON text is sent as
     * the single form field "data". For old "a1" and new "b2", the field holds command
     * change_password and data with username, password "a1" and new_password "b2".
     */
    public Map<String, String>  getMaps(String oldPas,String newPas) {
        Map<String, String> dataMap = new LinkedHashMap();
        dataMap.put("username", PreferencesHelper.getInstance().getiGetGoUserName());
        dataMap.put("password", oldPas);
        dataMap.put("new_password", newPas);

        Map<String, Object> dataObjcet = new LinkedHashMap();
        dataObjcet.put("command", "change_password");
        dataObjcet.put("data", dataMap);

        JSONObject json = new JSONObject(dataObjcet);
        Map<String, String> params = null;
        params = new LinkedHashMap();
        params.put("data", json.toString());
        return params;
    }
}

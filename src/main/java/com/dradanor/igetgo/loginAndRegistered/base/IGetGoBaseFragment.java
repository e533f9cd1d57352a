/*
 * Base page for fragments hosted by IGetGoAppActivity. onCreateView inflates the subclass layout
 * and lets initView bind it. It then replaces the host's action bar content with a centred custom
 * toolbar showing getActionBarTitle, and finally creates the loading dialog. Page navigation is
 * delegated to the holding activity.
 */
package com.dradanor.igetgo.loginAndRegistered.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.loginAndRegistered.changePassword.ChangePasswordFragment;
import com.dradanor.igetgo.view.spotsdialog.SpotsDialog;

import java.util.List;

public abstract class IGetGoBaseFragment extends Fragment
{
    protected IGetGoBaseActivity mActivity;
    protected SpotsDialog dialog;

    protected IGetGoBaseActivity getHoldingActivity()
    {
        return mActivity;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must extend IGetGoBaseActivity or this cast throws ClassCastException;
        // initActionBar further requires the host to be an IGetGoAppActivity.
        mActivity = (IGetGoBaseActivity) activity;
    }

    protected void addFragment(IGetGoBaseFragment fragment)
    {
        // A null fragment is silently skipped.
        if(fragment != null)
        {
            getHoldingActivity().addFragment(fragment);
        }
    }

    protected void removeFragment()
    {
        getHoldingActivity().removeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View inflate = inflater.inflate(getLayoutId(), container, false);
        initView(inflate, savedInstanceState);
        initActionBar();
        // The dialog is created after initView, so it is still null inside initView and subclasses
        // may only use it from later callbacks.
        dialog=new SpotsDialog(mActivity);
        return inflate;
    }

    private void initActionBar() {
        // A fresh toolbar view is inflated on every onCreateView, so each page replaces the
        // previous page's custom view, title and save button.
        View inflate = View.inflate(mActivity, R.layout.base_toolbar, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ((IGetGoAppActivity) getActivity()).getSupportActionBar().setCustomView(inflate, layoutParams);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_base_toolbar_title);
        TextView tvSave = (TextView) inflate.findViewById(R.id.tv_base_toolbar_save);
        tvTitle.setText(getActionBarTitle());
        // Scans every fragment in the host, not only this one. If any of them is a
        // ChangePasswordFragment, the save button is shown and wired to this fragment's saveData.
        List<Fragment> fragments = getHoldingActivity().getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ChangePasswordFragment) {
                tvSave.setVisibility(View.VISIBLE);
                tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveData();
                    }
                });
            }
        }
        ((IGetGoAppActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((IGetGoAppActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((IGetGoAppActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * 初始化布局和事件的方法
     * @param rootView inflate出来的View
     * @param savedInstanceState 保存的状态
     */
    protected abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * 每个Fragment都必须实现这个方法 以返回 layoutId
     */
    protected abstract int getLayoutId();

    /**
     *
     * @return actionbar title
     * */
    protected abstract int getActionBarTitle();

    /**
     * Does nothing by default; it is the save button's click action, and ChangePasswordFragment
     * overrides it.
     */
    public void saveData(){

    }

}

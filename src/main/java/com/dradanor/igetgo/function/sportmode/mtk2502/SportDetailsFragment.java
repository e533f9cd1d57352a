/*
 * Hosts the details page shared by every workout family. Subclasses reuse it through init, and
 * each family's presenter fills the rows. onCreateView inflates the layout, shows the stored user
 * name and asks the presenter for rows. onResume forwards to resumeStart. The presenter must be
 * attached through setPresenter before the view is created.
 */
package com.dradanor.igetgo.function.sportmode.mtk2502;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportmode.common.SportDetailsContract;

import java.util.ArrayList;

/**
 * The details page of a workout: the user, then one row per value. The other families' details
 * pages are this page.
 */
public class SportDetailsFragment extends Fragment implements SportDetailsContract.View {
    /**
     * This is set by the presenter's constructor and read in onCreateView and onResume.
     */
    private SportDetailsContract.Presenter mPresenter;
    private ImageView ivPortrait;
    private TextView tvName;
    private LinearLayout llList;

    public static SportDetailsFragment newInstance(String param1, String param2) {
        return init(new SportDetailsFragment(), param1, param2);
    }

    /**
     * The generic return type lets a subclass's newInstance get back its own type with both
     * arguments stored in the bundle.
     */
    protected static <T extends Fragment> T init(T fragment, String param1, String param2) {
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_details, container, false);
        ivPortrait = view.findViewById(R.id.iv_sport_details_portrait);
        tvName = view.findViewById(R.id.tv_sport_details_name);
        llList = view.findViewById(R.id.ll_sport_details_list);
        // The name comes from the stored preferences, not from the presenter.
        showTvName(PreferencesHelper.getInstance().getName());
        // The view fields are assigned before this call, because the presenter answers through
        // showDetailsList and the other show methods.
        mPresenter.createStart();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, after the super call.
        mPresenter.resumeStart();
    }

    @Override
    public void setPresenter(SportDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showImgPortrait(Bitmap bitmap) {
        // ivPortrait exists only after onCreateView.
        ivPortrait.setImageBitmap(bitmap);
    }

    @Override
    public void showTvName(String name) {
        tvName.setText(name);
    }

    @Override
    public void showDetailsList(ArrayList<String[]> items) {
        // Clearing first means that a repeated call replaces the rows instead of adding to them.
        llList.removeAllViews();
        for (String[] item : items) {
            // Each item is {label, value}. Inflating with attachToRoot false lets addView attach
            // the row with llList's layout params.
            View row = getLayoutInflater().inflate(R.layout.item_sport_details, llList, false);
            ((TextView) row.findViewById(R.id.tv_item_sport_details_name)).setText(item[0]);
            ((TextView) row.findViewById(R.id.tv_item_sport_details_value)).setText(item[1]);
            llList.addView(row);
        }
    }
}

/*
 * Shows the swim report as a plain list of name/value rows. It reuses the workout details layout
 * and hides that layout's portrait and name. The presenter is attached through setPresenter, is
 * asked for data in onCreateView, and answers through showSwimReport.
 */
package com.dradanor.igetgo.function.sportmode.fundo.swim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;

import java.util.ArrayList;

/**
 * The swim report page: one row per figure, in the details page's rows.
 */
public class BleSwimReportFragment extends Fragment implements SwimDetailsContract.View {
    private SwimDetailsContract.Presenter mPresenter;
    /**
     * llList holds the report rows; it is assigned in onCreateView, so showSwimReport works only
     * after the view is created.
     */
    private LinearLayout llList;

    public static BleSwimReportFragment newInstance(String param1, String param2) {
        BleSwimReportFragment fragment = new BleSwimReportFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_details, container, false);
        // The details layout shows the user's portrait and name, which this report hides.
        view.findViewById(R.id.iv_sport_details_portrait).setVisibility(View.GONE);
        view.findViewById(R.id.tv_sport_details_name).setVisibility(View.GONE);
        llList = view.findViewById(R.id.ll_sport_details_list);
        // setPresenter must have been called before the view is created, or this call fails on a
        // null presenter.
        mPresenter.createStart();
        return view;
    }

    @Override
    public void setPresenter(SwimDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showSwimReport(ArrayList<String[]> items) {
        // Each call appends one row per item to llList; item[0] is the label and item[1] the
        // value.
        for (String[] item : items) {
            // Inflating with attachToRoot false gives the row llList's layout params, and addView
            // then attaches it.
            View row = getLayoutInflater().inflate(R.layout.item_sport_details, llList, false);
            ((TextView) row.findViewById(R.id.tv_item_sport_details_name)).setText(item[0]);
            ((TextView) row.findViewById(R.id.tv_item_sport_details_value)).setText(item[1]);
            llList.addView(row);
        }
    }
}

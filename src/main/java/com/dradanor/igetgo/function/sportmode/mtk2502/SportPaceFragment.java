/*
 * Shows a workout's pace page. A presenter, set through setPresenter before the view is built, is
 * asked in onCreateView to load its data and answers by calling showTvAveragePace, showTvMaxPace
 * and showRecyclerView on this fragment. The list draws two kinds of Pace rows: per-kilometre rows
 * with a bar, and plain-text summary rows. newInstance and the shared init helper store two string
 * arguments in the bundle.
 */
package com.dradanor.igetgo.function.sportmode.mtk2502;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.Pace;
import com.dradanor.igetgo.function.sportmode.common.SportPaceContract;

import java.util.ArrayList;

/**
 * The pace page: average and best pace, then one row per kilometre (a bar of its time against the
 * slowest one, the best marked) and the summary rows.
 */
public class SportPaceFragment extends Fragment implements SportPaceContract.View {
    private SportPaceContract.Presenter mPresenter;
    private RecyclerView recyclerView;
    private TextView tvAveragePace;
    private TextView tvMaxPace;

    public static SportPaceFragment newInstance(String param1, String param2) {
        return init(new SportPaceFragment(), param1, param2);
    }

    /**
     * Generic so that a subclass can pass its own instance and get it back typed as itself, as
     * SportPace2503Fragment does; the arguments go under the keys param1 and param2.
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
        View view = inflater.inflate(R.layout.fragment_sport_pace, container, false);
        recyclerView = view.findViewById(R.id.rv_sport_pace);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tvAveragePace = view.findViewById(R.id.tv_sport_pace_average);
        tvMaxPace = view.findViewById(R.id.tv_sport_pace_max);
        // Runs only after the views above are found, because the presenter may call the show
        // methods straight away; mPresenter must already have been set through setPresenter.
        mPresenter.createStart();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resumeStart();
    }

    @Override
    public void setPresenter(SportPaceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showRecyclerView(final ArrayList<Pace> arrayList) {
        // A null list is treated as empty, so getItemCount and binding still work.
        final ArrayList<Pace> rows = arrayList == null ? new ArrayList<Pace>() : arrayList;
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass around the inflated
                // row.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_sport_pace, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Pace pace = rows.get(position);
                TextView tvKm = holder.itemView.findViewById(R.id.tv_item_sport_pace_km);
                TextView tvPace = holder.itemView.findViewById(R.id.tv_item_sport_pace_value);
                ProgressBar bar = holder.itemView.findViewById(R.id.pb_item_sport_pace);
                // Type 1 marks a summary row: only its text is shown and the bar is hidden. Both
                // branches set every view, because a recycled row keeps whatever the last row
                // bound to it left.
                if (pace.getType() == 1) {
                    tvKm.setText(pace.getStr());
                    tvPace.setText("");
                    bar.setVisibility(View.GONE);
                } else {
                    tvKm.setText(String.valueOf(pace.getKilometre()));
                    // Seconds per kilometre as m'ss", so 305 becomes 5'05".
                    tvPace.setText(pace.getPace() / 60 + "'" + String.format("%02d", pace.getPace() % 60) + "\"");
                    bar.setVisibility(View.VISIBLE);
                    // The bar's length is this kilometre's time over totalProgress. With times 300
                    // and 360, the slower row fills the bar and the other fills 300/360 of it. The
                    // selected state marks the best row.
                    bar.setMax(pace.getTotalProgress());
                    bar.setProgress(pace.getProgress());
                    bar.setSelected(pace.isBest());
                }
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
    }

    @Override
    public void showTvAveragePace(SpannableStringBuilder string) {
        tvAveragePace.setText(string);
    }

    @Override
    public void showTvMaxPace(SpannableStringBuilder string) {
        tvMaxPace.setText(string);
    }
}

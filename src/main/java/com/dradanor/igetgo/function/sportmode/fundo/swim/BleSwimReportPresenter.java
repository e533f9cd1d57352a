/*
 * Derives swim figures from one BleSwim record and sends them to the swim report view as {label,
 * value} rows. setBleSwim must be called first. createStart then computes the distance and two
 * average times and calls showSwimReport once. The constructor registers the presenter with the
 * view.
 */
package com.dradanor.igetgo.function.sportmode.fundo.swim;

import com.dradanor.igetgo.R;

import data.greendao.bean.BleSwim;

import java.util.ArrayList;

import static com.dradanor.igetgo.function.sportmode.common.SportDetailsContract.row;

/**
 * Swim report: swimLength is the pool length (m) and swimNumber the lengths swum, swimTime in
 * seconds; gives the distance, the time per length and per 100 m.
 */
public class BleSwimReportPresenter implements SwimDetailsContract.Presenter {
    private SwimDetailsContract.View mView;
    private BleSwim mSwim;

    public BleSwimReportPresenter(SwimDetailsContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void createStart() {
        int lengths = mSwim.getSwimNumber();
        // For example, 12 lengths in a 25 m pool give 300 m.
        int distance = lengths * mSwim.getSwimLength();
        int seconds = mSwim.getSwimTime();
        // The zero check avoids division by zero. With 300 s and 12 lengths, the result is 25 s
        // per length.
        int perLength = lengths == 0 ? 0 : seconds / lengths;
        // Multiplying before dividing keeps integer precision: 300 s over 300 m gives 300*100/300
        // = 100 s per 100 m.
        int per100 = distance == 0 ? 0 : seconds * 100 / distance;
        ArrayList<String[]> items = new ArrayList<>();
        items.add(row(R.string.swim_report_pool, mSwim.getSwimLength() + " m"));
        items.add(row(R.string.swim_report_lengths, lengths));
        items.add(row(R.string.sport_details_distance, distance + " m"));
        // Minutes and zero-padded seconds: 25 s gives 0'25" and 100 s gives 1'40".
        items.add(row(R.string.swim_report_per_length, perLength / 60 + "'" + String.format("%02d", perLength % 60) + "\""));
        items.add(row(R.string.swim_report_per_100, per100 / 60 + "'" + String.format("%02d", per100 % 60) + "\""));
        mView.showSwimReport(items);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setBleSwim(BleSwim bleSwim) {
        // This record must be set before createStart reads it.
        mSwim = bleSwim;
    }
}

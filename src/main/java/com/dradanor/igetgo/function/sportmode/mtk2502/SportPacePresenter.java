package com.dradanor.igetgo.function.sportmode.mtk2502;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.Pace;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SportPaceContract;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.Sport;
import data.greendao.bean.SportDelta;
import data.greendao.dao.SportDeltaDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Pace page of an MTK2502 workout: the SportDelta samples (distance in metres since the previous
 * sample, timestamp in ms) cut into kilometres, as BleSportPacePresenter does with BleGPS points.
 */
public class SportPacePresenter implements SportPaceContract.Presenter {
    private SportPaceContract.View sportPaceView;
    private Sport mSport;

    public SportPacePresenter(SportPaceContract.View paceFragment) {
        sportPaceView = paceFragment;
        sportPaceView.setPresenter(this);
    }

    @Override
    public void createStart() {
        List<SportDelta> list = DBHelper.getInstance(UIUtils.getContext()).getSportDeltaDao().queryBuilder()
                .where(SportDeltaDao.Properties.DeltaIndex.eq(mSport.getDeltaIndex()))
                .orderAsc(SportDeltaDao.Properties.DeltaTimestamp).build().list();
        ArrayList<Integer> kmSeconds = new ArrayList<>();
        int distance = 0;
        long kmStart = mSport.getStartTime();   // the workout's start, in ms as the samples
        for (SportDelta delta : list) {
            distance += delta.getDeltaDistance();
            if (distance >= 1000) {
                // The time of this kilometre, scaled to exactly 1000 m.
                int seconds = (int) (1000.0 / distance * (delta.getDeltaTimestamp() - kmStart) / 1000);
                kmSeconds.add(seconds);
                kmStart += seconds * 1000L;
                distance -= 1000;
            }
        }
        show(sportPaceView, kmSeconds);
    }

    /**
     * One row per kilometre and a summary row every 5 km and at the end; the slowest kilometre is
     * the bars' full length and the fastest is marked best.
     */
    public static void show(SportPaceContract.View view, List<Integer> kmSeconds) {
        ArrayList<Pace> rows = new ArrayList<>();
        int best = 0, slowest = 0, total = 0;
        for (int seconds : kmSeconds) {
            best = best == 0 ? seconds : Math.min(best, seconds);
            slowest = Math.max(slowest, seconds);
        }
        for (int i = 0; i < kmSeconds.size(); i++) {
            int seconds = kmSeconds.get(i);
            total += seconds;
            Pace pace = new Pace();
            pace.setType(0);
            pace.setKilometre(i + 1);
            pace.setPace(seconds);
            pace.setProgress(seconds);
            pace.setTotalProgress(slowest);
            pace.setBest(seconds == best);
            rows.add(pace);
            if ((i + 1) % 5 == 0 || i == kmSeconds.size() - 1) {
                Pace sum = new Pace();
                sum.setType(1);
                sum.setStr((i + 1) + UIUtils.getString(R.string.sport_pace_annotation1) + " "
                        + total / 3600 + ":" + total % 3600 / 60 + ":" + String.format("%02d", total % 60));
                rows.add(sum);
            }
        }
        int average = kmSeconds.isEmpty() ? 0 : total / kmSeconds.size();
        String averagePace = average / 60 + "'" + String.format("%02d", average % 60) + "\"";
        String bestPace = best / 60 + "'" + String.format("%02d", best % 60) + "\"";
        int color = UIUtils.getColor(R.color.progress_bg1_pace_color);
        view.showTvAveragePace(UIUtils.changeTextColor(averagePace, color, 0, averagePace.length()));
        view.showTvMaxPace(UIUtils.changeTextColor(bestPace, color, 0, bestPace.length()));
        view.showRecyclerView(rows);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setSport(Sport sport) {
        mSport = sport;
    }
}

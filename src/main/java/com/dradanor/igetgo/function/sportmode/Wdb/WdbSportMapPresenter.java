/*
 * Builds the figures and the GPS track for one stored WdbSport session and pushes them to the map
 * view. setWdbSport must be called first, since both entry points read its start time, end time
 * and step count without a null check. createStart computes every text value in getSportData, then
 * sends them to the view in one pass. startSetData, which the view calls once its map is ready,
 * reads the GPS rows dated inside the session and passes their points back for drawing. The
 * setters for other sport types do nothing here.
 */
package com.dradanor.igetgo.function.sportmode.Wdb;

import com.google.android.gms.maps.model.LatLng;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.function.sportmode.common.SportMapContract;
import com.dradanor.igetgo.utils.CoordinateTransformUtil;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportGPS;
import data.greendao.bean.WdbSportPace;
import data.greendao.dao.WdbSportGPSDao;
import data.greendao.dao.WdbSportPaceDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WdbSportMapPresenter implements SportMapContract.Presenter {

    private final static String TAG = "SportMapPresenter";


    private SportMapContract.View mSportMapView;
    private WdbSport mWdbSport = null;
    private List<WdbSportGPS> list = null;
    private String distance = "";
    private String distanceSuffix = "";
    private String time = "";
    private String pace = "";
    private String calorie = "";
    private String maximum = "";
    private String minimum = "";
    ArrayList<LatLng> triangle = null;

    /**
     * Registers itself with the view right away, so the view can call back without any further
     * wiring.
     */
    public WdbSportMapPresenter(SportMapContract.View sportMapView) {
        mSportMapView = sportMapView;
        mSportMapView.setPresenter(this);
    }

    @Override
    public void resumeStart() {

    }

    /**
     * The string fields hold the results of getSportData and are only valid after it has run.
     */
    @Override
    public void createStart() {
        getSportData();
        mSportMapView.showTvDiatance(distance);
        mSportMapView.showTvDiatanceSuffix(distanceSuffix);
        mSportMapView.showTvTime(time);
        mSportMapView.showTvPace(pace);
        mSportMapView.showTvCalorie(calorie);
        mSportMapView.showTvMaximum(maximum);
        mSportMapView.showTvMinimum(minimum);
    }

    private void getSportData() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Distance comes from the start time, end time and step count, shown with two decimals,
        // for example 3.456 becomes "3.46".
        distance = df.format(CoordinateTransformUtil.getWdbDis(mWdbSport.getStartTime(), mWdbSport.getEndTime(), mWdbSport.getStep()));
        distanceSuffix = UIUtils.getString(R.string.distance_unit);
        Date startDate = mWdbSport.getStartTime();
        Date endDate = mWdbSport.getEndTime();
        long startMillis = startDate.getTime();
        long endMillis = endDate.getTime();
        String startTime = String.valueOf(startMillis);
        String endTime = String.valueOf(endMillis);
        // Whole seconds between the two timestamps, for example 3725.
        int time1 = (int) DateTools.getTwoTimeStampSpaceS(startTime, endTime);
        // For 3725 s this gives 62 minutes, reduced to 2, then 1 hour and 5 seconds, so time reads
        // "01:02:05".
        int m = time1 / 60;
        int h;
        if (m >= 60) {
            m = m % 60;
        }
        h = time1 / 3600;
        int s = time1 % 60;
        // Each part is padded to two digits; hours are not capped, so 100 hours gives "100".
        String ss = s < 10 ? "0" + s : s + "";
        String mm = m < 10 ? "0" + m : m + "";
        String hh = h < 10 ? "0" + h : h + "";
        time = hh + ":" + mm + ":" + ss;
        calorie = df.format(mWdbSport.getCalories());

        DBHelper dataManage = DBHelper.getInstance(UIUtils.getContext());
        //查询速度
        QueryBuilder<WdbSportPace> whereQueryBuilder = dataManage.getWdbSportPaceDao().queryBuilder();
        // This local list shadows the GPS field; sorting by pace ascending puts the minimum first
        // and the maximum last.
        List<WdbSportPace> list = whereQueryBuilder.where(WdbSportPaceDao.Properties.Date.between(startDate, endDate))
                .orderAsc(WdbSportPaceDao.Properties.Pace).build().list();

        double wdbDis = CoordinateTransformUtil.getWdbDis(mWdbSport.getStartTime(),
                mWdbSport.getEndTime(), mWdbSport.getStep());
        // Scaling by 1000 and dividing back gives distance the same text as before, while wdbDis,
        // now 1000 times the returned figure, feeds the speed below.
        wdbDis *= 1000;
        distance = df.format(wdbDis / 1000);

        // Example: wdbDis 3000 and a span of 20 give 3000/(20*60)*3.6 = 9.00. A zero span gives 0.
        long second = DateTools.getTwoTimeStampSpace(startTime, endTime) * 60L;
        String avgPace = df.format(second > 0 ? wdbDis / second * 3.6 : 0);

        String s1 = UIUtils.getString(R.string.sport_report_speed_chart_unit);
        pace=avgPace+s1;

        double minPace = 0;
        double maxPace = 0;

        // With no pace rows in the session, both extremes stay 0 and show as "0.00".
        int num = list.size();
        if (num>0){
            WdbSportPace sportPace1 = list.get(0);
            WdbSportPace sportPace3 = list.get(list.size() - 1);
            minPace = sportPace1.getPace();
            maxPace = sportPace3.getPace();
        }
        maximum = UIUtils.getString(R.string.sport_report_maximum) + " " + df.format(maxPace) + s1;
        minimum = UIUtils.getString(R.string.sport_report_minimum) + " " + df.format(minPace) + s1;
    }

    /**
     * The view calls this from onMapReady, so a track is drawn only once the map exists.
     */
    @Override
    public void startSetData() {
        //处理GPS数据
        triangle = new ArrayList<>();

        Date startDate = mWdbSport.getStartTime();
        Date endDate = mWdbSport.getEndTime();

        DBHelper dataManage = DBHelper.getInstance(UIUtils.getContext());
        QueryBuilder<WdbSportGPS> queryBuilder = dataManage.getwdbGpsSport().queryBuilder();
        queryBuilder.where(WdbSportGPSDao.Properties.Date.between(startDate, endDate));
        // No sort order is set, so points follow whatever order the query returns.
        List<WdbSportGPS> reslut = queryBuilder.build().list();

        this.list = reslut;

        if (list != null && list.size() != 0) {
            for (int i = 0; i<list.size(); i++){
                WdbSportGPS sportGPS = list.get(i);
                // Rows missing either coordinate are skipped rather than placed at a default
                // position.
                if (sportGPS.getLat() != null && sportGPS.getLon() != null){
                    Double wgLat = sportGPS.getLat().doubleValue();
                    Double wgLon = sportGPS.getLon().doubleValue();
                    triangle.add(new LatLng(wgLat,wgLon));
                }
            }
        }
        // Skipping an empty track keeps showGPSData's need for at least one point met.
        if (triangle.size() != 0) {
            mSportMapView.showGPSData(triangle);
        }
    }

    @Override
    public void setWdbSport(WdbSport wdbSport) {
        // Must be set before createStart or startSetData; both read it with no null check.
        mWdbSport = wdbSport;
    }

    /**
     * Left empty; this presenter only handles WdbSport data.
     */
    @Override
    public void setSport(Sport sport) {

    }

    @Override
    public void setSport2503(Sport2503 sport2503) {

    }

    @Override
    public void setBleSport(BleGPSSport sport) {

    }

    @Override
    public void setAlphaSport(AlphaSport alphaSport) {

    }

}

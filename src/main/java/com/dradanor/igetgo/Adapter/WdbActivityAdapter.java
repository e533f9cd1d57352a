/*
 * Binds a list of WdbSport records to recycler rows, using one row layout for every record. For
 * each record, convert fills in the duration, end date, calories, mode label and icon. For every
 * mode except 4, it also fills in distance, average speed and a trajectory. The trajectory points
 * come from startSetData, which queries the stored GPS fixes falling inside the record's start–end
 * window each time a row is bound. Distance and speed are not taken from those points;
 * CoordinateTransformUtil works them out from start time, end time and step count. SportHolder
 * looks up the row's views once so that binding only changes their content.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.utils.CoordinateTransformUtil;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.TraView.TrajectoryView;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportGPS;
import data.greendao.dao.WdbSportGPSDao;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WdbActivityAdapter extends BaseTurboAdapter<WdbSport, BaseViewHolder> {

    private static final String TAG = "WdbActivityAdapter";

    public WdbActivityAdapter(Context mContext, List<WdbSport> list) {
        super(mContext, list);
    }

    /**
     * Every row uses the same item layout, and each new holder wraps a freshly inflated copy of
     * it.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new SportHolder(inflateItemView(R.layout.layout_sport_mode_item, parent));
    }

    /**
     * Returns a constant, so the adapter has a single row type and any holder can be reused for
     * any record.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return 1;
    }

    /**
     * Fetches the GPS track for one record. The query uses greenDAO's between, which is inclusive
     * at both ends, so fixes stamped exactly at the start or end time are included. Rows with a
     * null latitude or longitude are skipped. An empty query result or an all-null result gives an
     * empty list, never null. The query runs synchronously on the caller's thread every time a
     * non-mode-4 row is bound.
     */
    public List<LatLng> startSetData(WdbSport mSport) {
        Log.d(TAG, "startSetData: 获取经纬度    ");
        List<WdbSportGPS> mWdbSportGPS;
        List<LatLng> LocationList = new ArrayList<>();
        Date mStartTime = mSport.getStartTime();
        Date mEndTime = mSport.getEndTime();
        mWdbSportGPS = DBHelper.getInstance(UIUtils.getContext())
                .getwdbGpsSport()
                .queryBuilder()
                .where(WdbSportGPSDao.Properties.Date.between(mStartTime, mEndTime)).build().list();
        if (mWdbSportGPS.size() != 0) {
            for (int i = 0; i < mWdbSportGPS.size(); i++) {
                WdbSportGPS mGps = mWdbSportGPS.get(i);
                if (mGps.getLat() != null && mGps.getLon() != null) {
                    Double Lat = mGps.getLat();//纬度
                    Double Lon = mGps.getLon();//经度
                    LocationList.add(new LatLng(Lat, Lon));
                }
            }
        }
        return LocationList;
    }


    @Override
    protected void convert(BaseViewHolder holder, WdbSport mSport) {
        // Called for each row the recycler binds, including rows whose holder is reused for
        // another record. Every field is therefore set on every pass.
        Log.d(TAG, "ActivityAdapter: item.getDate() =" + mSport.getDate());
        if (holder instanceof SportHolder) {
            DecimalFormat df = new DecimalFormat("0.00");
            String sportModel = UIUtils.getString(R.string.minute);
            String startTimeStamp = String.valueOf(mSport.getStartTime().getTime());
            String endTimeStamp = String.valueOf(mSport.getEndTime().getTime());
            String sportTime = DateTools.getTwoTimeStampSpace(startTimeStamp, endTimeStamp) + sportModel;
            // The span is split into hours and minutes once it reaches 60. For example, a span of
            // 135 gives 135 / 60 = 2 and 135 % 60 = 15, shown as "2", the hour label, "15" and the
            // minute label. Below 60, the plain count plus the minute label is kept.
            if (DateTools.getTwoTimeStampSpace(startTimeStamp, endTimeStamp) >= 60) {
                String sportTime_Hour = DateTools.getTwoTimeStampSpace(startTimeStamp, endTimeStamp) / 60 + "";
                String sportTime_m = DateTools.getTwoTimeStampSpace(startTimeStamp, endTimeStamp) % 60 + "";
                sportTime = sportTime_Hour + UIUtils.getString(R.string.str_H) + sportTime_m + UIUtils.getString(R.string.minute);
            }
            // Modes 4, 5 and any unlisted mode show an empty label and no icon.
            ((SportHolder) holder).tvSportModeType.setText("");
            ((SportHolder) holder).imgSportModeIco.setImageDrawable(null);
            // The reset just above matters because holders are reused. Without it, a row showing
            // mode 4, mode 5 or an unknown mode would keep the previous record's label and icon.
            // Case order has no effect, so 18 sitting between 1 and 2 changes nothing.
            switch (mSport.getMode()) {
                case 0:     //走路
                    ((SportHolder) holder).tvSportModeType.setText(UIUtils.getString(R.string.activity_walking));
                    ((SportHolder) holder).imgSportModeIco.setImageResource(R.mipmap.activity_model_walk);
                    break;
                case 1:   //跑步
                    ((SportHolder) holder).tvSportModeType.setText(UIUtils.getString(R.string.activity_running));
                    ((SportHolder) holder).imgSportModeIco.setImageResource(R.mipmap.activity_model_run);
                  break;
                case 18:   //跑步机
                    ((SportHolder) holder).tvSportModeType.setText(UIUtils.getString(R.string.activity_run_indoor));
                    ((SportHolder) holder).imgSportModeIco.setImageResource(R.mipmap.activity_model_indoor);
                    break;
                case 2:   //骑单车
                    ((SportHolder) holder).tvSportModeType.setText(UIUtils.getString(R.string.activity_biking));
                    ((SportHolder) holder).imgSportModeIco.setImageResource(R.mipmap.activity_model_biking);
                    break;
                case 8:   //徒步
                    ((SportHolder) holder).tvSportModeType.setText(UIUtils.getString(R.string.activity_hiking));
                    ((SportHolder) holder).imgSportModeIco.setImageResource(R.mipmap.activity_hiking);
                    break;
                case 10:   //游泳
                    ((SportHolder) holder).tvSportModeType.setText(UIUtils.getString(R.string.activity_swimming));
                    ((SportHolder) holder).imgSportModeIco.setImageResource(R.mipmap.activity_model_swim);
                    break;
                case 4:
                    Log.d(TAG, "convert: 打篮球");
                    //打篮球
                    break;
                case 5:
                    Log.d(TAG, "convert: 踢足球");
                    //踢足球
                    break;
            }
            // The "0.00" pattern always gives two decimals, so 12.5 is shown as "12.50".
            String sportCal = df.format(mSport.getCalories());
            // The pattern uses the device's default locale and time zone. The date shown is the
            // record's end time, not its start.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String sportDate = formatter.format(mSport.getEndTime());
            ((SportHolder) holder).tvSportDate.setText(sportDate);
            ((SportHolder) holder).tvSportTime.setText(sportTime);
            ((SportHolder) holder).tvSportCalorie.setText(sportCal + UIUtils.getString(R.string.str_main_kcal));

            // Mode 4 hides the distance and clears speed and trajectory. Every other mode computes
            // all three.
            if (mSport.getMode() == 4) {
                ((SportHolder) holder).tvSportDistance.setVisibility(View.INVISIBLE);
                ((SportHolder) holder).tvSportSpeed.setText("");
                ((SportHolder) holder).traView.setLocationList(new ArrayList<LatLng>());
            } else {
                ((SportHolder) holder).tvSportDistance.setVisibility(View.VISIBLE);
                ((SportHolder) holder).tvSportDistance.setText(df.format(CoordinateTransformUtil.getWdbDis(mSport.getStartTime(), mSport.getEndTime(), mSport.getStep())) + UIUtils.getString(R.string.distance_unit));
                // The speed assumes the distance is in kilometres and the time span in minutes:
                // ×1000 gives metres, minutes×60 gives seconds, and ×3.6 turns m/s into km/h. For
                // example, 3 over 30 minutes gives 3000 / 1800 × 3.6 = 6.00. A span under a minute
                // gives 0.
                long second = DateTools.getTwoTimeStampSpace(startTimeStamp, endTimeStamp) * 60;
                // The distance is recomputed here with the same arguments as the distance text
                // above it, so both always agree.
                String sportSpeed = df.format(second > 0 ? CoordinateTransformUtil.getWdbDis(mSport.getStartTime(), mSport.getEndTime(), mSport.getStep()) * 1000 / second * 3.6 : 0) + UIUtils.getString(R.string.str_main_km_h);
                ((SportHolder) holder).tvSportSpeed.setText(sportSpeed);
                ((SportHolder) holder).traView.setLocationList(startSetData(mSport));
            }
        }
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    class SportHolder extends BaseViewHolder {
        /**
         * Field initializers run after super(itemView) returns, in declaration order, so each view
         * is looked up once when the holder is built.
         */
        ImageView imgSportModeIco = findViewById(R.id.img_motion_mode_ico);
        TextView tvSportModeType = findViewById(R.id.tv_motion_mode_type);
        TextView tvSportDate = findViewById(R.id.tv_motion_mode_date);
        TextView tvSportTime = findViewById(R.id.tv_motion_mode_time);
        TextView tvSportSpeed = findViewById(R.id.tv_motion_mode_speed);
        TextView tvSportDistance = findViewById(R.id.tv_motion_mode_distance);
        TextView tvSportCalorie = findViewById(R.id.tv_motion_mode_calor);


        private final TrajectoryView traView = findViewById(R.id.TraView);

        ImageView imgSportMode;

        public SportHolder(View itemView) {
            super(itemView);
        }
    }


}

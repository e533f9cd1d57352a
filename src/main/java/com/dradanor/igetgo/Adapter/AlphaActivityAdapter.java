/*
 * Binds recorded workouts to rows in a scrolling list, with one row per workout record. The base
 * adapter creates a SportHolder for each row and passes each record to convert. convert fills in
 * the mode label and icon, the date, the duration, the calories and, except for swimming, the
 * distance. Where the track is shown, startSetData queries the GPS point table for points timed
 * inside the workout and hands them to the track view. The track depends on two stored
 * preferences: the device type and whether the device supports GPS.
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
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.TraView.TrajectoryView;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.dao.AlphaSportGPSDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlphaActivityAdapter extends BaseTurboAdapter<AlphaSport, BaseViewHolder> {
    private static final String TAG = "ActivityAdapter";

    public AlphaActivityAdapter(Context context, List<AlphaSport> data) {
        super(context, data);
    }

    /**
     * Every row uses the same view type, so every row is built by onCreateDefViewHolder as a
     * SportHolder.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The row layout is the same one that BLEActivityAdapter and BLEGPSActivityAdapter
        // inflate, so the view ids found in SportHolder must exist in that shared layout.
        return new SportHolder(inflateItemView(R.layout.layout_sport_mode_item, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, AlphaSport item) {
        Log.d(TAG, "ActivityAdapter: item.getDate() =" + item.getDate());
        // 带GPS设备
        if (holder instanceof SportHolder) {
            SportHolder sportHolder = (SportHolder) holder;
            // Rows of this adapter never show speed, and GONE also drops the space the speed field
            // would take.
            sportHolder.tvSportSpeed.setVisibility(View.GONE);

            DecimalFormat df = new DecimalFormat("0.00");
            // Start and end times go to DateTools as strings of epoch milliseconds, because
            // getTwoTimeStampSpace takes two timestamp strings.
            String startTimeStamp = String.valueOf(item.getStartTime().getTime());
            String endTimeStamp = String.valueOf(item.getEndTime().getTime());
            // The span is shown as minutes, and a span of 60 or more is split into hours and the
            // remaining minutes: 135 becomes "2h 15min", while 45 stays "45min".
            String strTime = DateTools.getTwoTimeStampSpace(startTimeStamp,endTimeStamp) + "min";
            if (DateTools.getTwoTimeStampSpace(startTimeStamp,endTimeStamp) >= 60) {
                String hour = "" + DateTools.getTwoTimeStampSpace(startTimeStamp,endTimeStamp) / 60;
                String min = "" + DateTools.getTwoTimeStampSpace(startTimeStamp,endTimeStamp) % 60;
                strTime = hour + "h " + min + "min";
            }
            // Modes 1 to 6 each set both label and icon; any other mode sets neither, so the row
            // keeps whatever the view held before.
            switch (item.getMode()) {
                case 1:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_run_indoor));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_indoor);
                    break;
                case 2:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_running));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_run);
                    break;
                case 3:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_walking));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_walk);
                    break;
                case 4:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_swimming));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_swim);
                    break;
                case 5:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_biking));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_biking);
                    break;
                case 6:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_hiking));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_hiking);
                    break;
            }
            String cal = df.format(item.getCalories());
            // The formatted start time must contain a space, and the part after the first space is
            // taken as the time of day. A string with no space makes the [1] index throw
            // ArrayIndexOutOfBoundsException.
            String date = DateTools.date2Str(item.getStartTime()).split(" ")[1];
            // Day and month get a leading zero below 10, so day 7 of month 3 shows as "07/03/…".
            String day = item.getDateDay() >= 10 ? item.getDateDay() + "" : "0" + item.getDateDay();
            String month = item.getDateMonth() >= 10 ? "" + item.getDateMonth() : "0" + item.getDateMonth();

            sportHolder.tvSportDate.setText(day + "/" + month + "/" + item.getDateYear() + " " + date);
            sportHolder.tvSportTime.setText(strTime);
            sportHolder.tvSportCalorie.setText(cal + "kcal");

            // For swimming, INVISIBLE hides the distance but keeps its space. The track view is
            // hidden on this branch.
            if (item.getMode() == 4) {
                sportHolder.tvSportDistance.setVisibility(View.INVISIBLE);
                sportHolder.traView.setVisibility(View.GONE);
            } else {
                sportHolder.tvSportDistance.setVisibility(View.VISIBLE);
                // The stored distance is divided by 1000 and shown with two decimals: 5234 becomes
                // "5.23km".
                String distance = df.format(item.getDistance() / 1000.0);
                sportHolder.tvSportDistance.setText(distance + "km");
                // A Fundo-type device without GPS support has no track to draw, so the view is
                // removed. For any other device, the track is loaded from the database on each
                // bind.
                if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FUNDO && !PreferencesHelper.getInstance().isBleDeviceSupportGPS()) {
                    sportHolder.traView.setVisibility(View.GONE);
                } else {
                    sportHolder.traView.setVisibility(View.VISIBLE);
                    sportHolder.traView.setLocationList(startSetData(item));
                }
            }
        }
    }


    /**
     * 获取记录到数据库的GPS点集合
     */
    public List<LatLng> startSetData(AlphaSport mSport) {
        // The result is built fresh on each call, so an empty list comes back when no point falls
        // inside the workout, and the track view then gets no points.
        List<LatLng> gpsPointLists = new ArrayList<>();
        Date startDate = mSport.getStartTime();
        Date endDate = mSport.getEndTime();
        // The GPS table is matched on its Date column between the workout's start and end. BETWEEN
        // in SQL includes both ends, so points stamped exactly at start or end are kept.
        List<AlphaSportGPS> sportGPS = DBHelper.getInstance(UIUtils.getContext()).getAlphaSportGPSDao().queryBuilder().
                where(AlphaSportGPSDao.Properties.Date.between(startDate, endDate)).build().list();
        if (sportGPS.size() != 0) {
            for (int i = 0; i < sportGPS.size(); i++) {
                AlphaSportGPS bleGPS = sportGPS.get(i);
                // The coordinates pass through floatValue, so they carry only float precision
                // before they are widened back to double for LatLng.
                double lat = bleGPS.getLat().floatValue();
                double lon = bleGPS.getLon().floatValue();
                LatLng latLng = new LatLng(lat, lon);
                gpsPointLists.add(latLng);
            }
        }
        return gpsPointLists;
    }


    /**
     * Holds the row's views, looked up once when the row is created so that convert can reuse them
     * on every bind.
     */
    class SportHolder extends BaseViewHolder {
        ImageView imgSportModeIco;
        ImageView imgSportMode;

        TextView tvSportModeType;
        TextView tvSportDate;
        TextView tvSportTime;
        TextView tvSportSpeed;
        TextView tvSportDistance;
        TextView tvSportCalorie;
        private final TrajectoryView traView;

        public SportHolder(View itemView) {
            super(itemView);
            imgSportModeIco = findViewById(R.id.img_motion_mode_ico);
            imgSportMode = findViewById(R.id.img_motion_mode);
            tvSportModeType = findViewById(R.id.tv_motion_mode_type);
            tvSportDate = findViewById(R.id.tv_motion_mode_date);
            tvSportTime = findViewById(R.id.tv_motion_mode_time);
            tvSportSpeed = findViewById(R.id.tv_motion_mode_speed);
            tvSportDistance = findViewById(R.id.tv_motion_mode_distance);
            tvSportCalorie = findViewById(R.id.tv_motion_mode_calor);
            traView = (TrajectoryView) findViewById(R.id.TraView);
        }
    }
}

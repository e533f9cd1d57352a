/*
 * Shows workouts from a Bluetooth device with GPS, with one list row per BleGPSSport record.
 * convert writes the mode, duration, distance, calories and date into a SportHolder. It then calls
 * startSetData, which looks up the GPS points whose index equals the workout's date-time string
 * and passes them to the row's track view. The track is loaded from the database on every bind of
 * a row.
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
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.TraView.TrajectoryView;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.dao.BleGPSDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BLEGPSActivityAdapter extends BaseTurboAdapter<BleGPSSport, BaseViewHolder> {
    private static final String TAG = "ActivityAdapter";

    public BLEGPSActivityAdapter(Context context, List<BleGPSSport> data) {
        super(context, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new SportHolder(inflateItemView(R.layout.layout_sport_mode_item, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, BleGPSSport item) {
        Log.d(TAG, "ActivityAdapter:带Gps设备  " + item.toString());
        // 带GPS设备
        if (holder instanceof SportHolder) {
            SportHolder sportHolder = (SportHolder) holder;
            // The left icon and speed are hidden but keep their space. Distance is made visible
            // first so that a reused row last bound as swimming shows it again.
            sportHolder.left_icon.setVisibility(View.INVISIBLE);
            sportHolder.tvSportSpeed.setVisibility(View.INVISIBLE);
            sportHolder.tvSportDistance.setVisibility(View.VISIBLE);

            DecimalFormat df = new DecimalFormat("0.00");
            // Sport time is read as seconds and shown as whole minutes. From 60 minutes on it
            // becomes hours plus remaining minutes: 3725 gives 62 minutes, so hour 1 and min (3725
            // − 3600) / 60 = 2.
            String strTime = item.getSportTime() / 60 + UIUtils.getString(R.string.str_main_hmin);
            if (item.getSportTime() / 60 >= 60) {
                int hour = Math.round(item.getSportTime() / 3600);
                int min = Math.round((item.getSportTime() - hour * 3600) / 60);
                strTime = hour + UIUtils.getString(R.string.str_H) + " " + min + UIUtils.getString(R.string.str_main_hmin);
            }
            // Modes outside the listed ones set neither label nor icon, so the row keeps what the
            // view held before.
            switch (item.getMode()) {
                case 1:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_walking));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_walk);
                    break;
                case 2:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_running));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_run);
                    break;
                case 3:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_run_indoor));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_indoor);
                    break;
                case 5:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_trail_run));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_trail_run);
                    break;
                case 4:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_hiking));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_hiking);
                    break;
                case 11:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_biking));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_biking);
                    break;
                case 18:
                    sportHolder.tvSportDistance.setVisibility(View.INVISIBLE);
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_swimming));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_swimming);
                    break;

            }
            // Distance and calories are both divided by 1000 and shown with two decimals: 5234
            // becomes "5.23" followed by the unit string.
            String distance = df.format(item.getSportDistance() / (float) 1000);
            String cal = df.format(item.getSportCalorie() / (float) 1000);
            // The date-time string must contain a space, and the part after it is shown as the
            // time. Without a space, the index throws ArrayIndexOutOfBoundsException.
            String date = item.getDateTime().split(" ")[1];
            String day = item.getDateDay() >= 10 ? item.getDateDay() + "" : "0" + item.getDateDay();
            String month = item.getDateMonth() >= 10 ? "" + item.getDateMonth() : "0" + item.getDateMonth();
            // Unlike the other sport adapters, the time goes on a new line under the zero-padded
            // dd/MM/yyyy date.
            sportHolder.tvSportDate.setText(day + "/" + month + "/" + item.getDateYear() + "\n" + date);
            sportHolder.tvSportTime.setText(strTime);
            sportHolder.tvSportDistance.setText(distance + UIUtils.getString(R.string.distance_unit));
            sportHolder.tvSportCalorie.setText(cal + UIUtils.getString(R.string.calories_unit));
            // The track is set for every mode, swimming included, and an empty list is passed when
            // no points are stored.
            sportHolder.traView.setLocationList(startSetData(item));
        }
    }

    /**
     * 获取记录到数据库的GPS点集合
     */
    public List<LatLng> startSetData(BleGPSSport mSport) {
        // The points are matched by a shared key rather than a time range: a GPS row belongs to
        // this workout when its GpsIndex equals the workout's date-time string exactly.
        List<LatLng> gpsPointLists = new ArrayList<>();
        String indext = mSport.getDateTime();

        // The query reads the whole match into a list at once. No match gives an empty list, and
        // the method then returns an empty result.
        List<BleGPS> SportGPS = DBHelper.getInstance(UIUtils.getContext()).getBleGPSDao().queryBuilder().
                where(BleGPSDao.Properties.GpsIndex.eq(indext)).build().list();
        if (!SportGPS.isEmpty()) {
            for (int i = 0; i < SportGPS.size(); i++) {
                BleGPS bleGPS = SportGPS.get(i);
                // The stored coordinates are floats and are widened to double for LatLng, so they
                // keep only float precision.
                float lat = bleGPS.getLat();
                float lon = bleGPS.getLon();
                LatLng latLng = new LatLng(lat, lon);
                gpsPointLists.add(latLng);
            }
        }
        return gpsPointLists;
    }

    class SportHolder extends BaseViewHolder {
        ImageView imgSportModeIco;
        ImageView left_icon;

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
            left_icon = findViewById(R.id.left_icon);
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

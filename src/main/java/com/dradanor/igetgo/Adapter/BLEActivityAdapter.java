/*
 * Shows workouts recorded by a Bluetooth device without GPS, with one list row per BleSport
 * record. The base adapter creates a SportHolder per row and calls convert to fill it. convert
 * turns the stored seconds into an hours-and-minutes text, picks the mode label and icon, and
 * writes the date, distance and calories. No track is drawn, and the distance is hidden for
 * cycling and swimming.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import data.greendao.bean.BleSport;

import java.text.DecimalFormat;
import java.util.List;

public class BLEActivityAdapter extends BaseTurboAdapter<BleSport, BaseViewHolder> {
    private static final String TAG = "ActivityAdapter";

    public BLEActivityAdapter(Context context, List<BleSport> data) {
        super(context, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A single view type means every row is a SportHolder built from the shared sport row
        // layout.
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new SportHolder(inflateItemView(R.layout.layout_sport_mode_item, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, BleSport item) {
        Log.d(TAG, "ActivityAdapter:不带Gps设备  " + item.toString());
        // 不带GPS设备
        if (holder instanceof SportHolder) {
            SportHolder sportHolder = (SportHolder) holder;
            // Speed is hidden but keeps its space. Distance is made visible first because rows are
            // reused, and a row earlier bound as mode 11 or 18 would otherwise stay hidden.
            sportHolder.tvSportSpeed.setVisibility(View.INVISIBLE);
            sportHolder.tvSportDistance.setVisibility(View.VISIBLE);

            DecimalFormat df = new DecimalFormat("0.00");
            // getTimes is read as seconds. Below an hour it shows whole minutes (125 → "2" +
            // minute unit). From 3600 up it shows hours and the leftover minutes (3725 → "1" +
            // hour unit + " 2" + minute unit), with leftover seconds dropped.
            String strTime = item.getTimes() / 60 + UIUtils.getString(R.string.str_main_hmin);
            if (item.getTimes() >= 3600) {
                String hour = "" + item.getTimes() / 3600;
                String min = "" + item.getTimes() % 3600 / 60;
                strTime = hour + UIUtils.getString(R.string.str_H) + " " + min + UIUtils.getString(R.string.str_main_hmin);
            }
            // The mode numbers here differ from AlphaActivityAdapter's: 3 is indoor running here,
            // while 3 is walking there.
            switch (item.getMode()) {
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
                    sportHolder.tvSportDistance.setVisibility(View.INVISIBLE);
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_biking));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_biking);
                    break;
                case 18:
                    sportHolder.tvSportDistance.setVisibility(View.INVISIBLE);
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_swimming));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_swimming);
                    break;
                // Any mode not listed, including 1, is shown as walking.
                default:
                    sportHolder.tvSportModeType.setText(UIUtils.getString(R.string.activity_walking));
                    sportHolder.imgSportModeIco.setImageResource(R.mipmap.activity_model_walk);

            }
            // Distance is formatted as stored with two decimals and no unit conversion before "km"
            // is appended.
            String distance = df.format(item.getDistance());
            String cal = df.format(item.getCalories());
            // The record's date-time string must contain a space, and the part after it is shown
            // as the time. Without a space, the index throws ArrayIndexOutOfBoundsException.
            String date = item.getDateTime().split(" ")[1];
            String day = item.getDateDay() >= 10 ? item.getDateDay() + "" : "0" + item.getDateDay();
            String month = item.getDateMonth() >= 10 ? "" + item.getDateMonth() : "0" + item.getDateMonth();
            // Day and month are zero-padded below 10 to give a dd/MM/yyyy date, followed by the
            // time on the same line.
            sportHolder.tvSportDate.setText(day + "/" + month + "/" + item.getDateYear() + " " + date);
            sportHolder.tvSportTime.setText(strTime);
            sportHolder.tvSportDistance.setText(distance + "km");
            sportHolder.tvSportCalorie.setText(cal + "kcal");
        }
    }


    class SportHolder extends BaseViewHolder {
        ImageView imgSportModeIco;
        ImageView imgSportMode;

        TextView tvSportModeType;
        TextView tvSportDate;
        TextView tvSportTime;
        TextView tvSportSpeed;
        TextView tvSportDistance;
        TextView tvSportCalorie;

        public SportHolder(View itemView) {
            super(itemView);
            imgSportModeIco = (ImageView) itemView.findViewById(R.id.img_motion_mode_ico);
            tvSportModeType = (TextView) itemView.findViewById(R.id.tv_motion_mode_type);
            tvSportDate = (TextView) itemView.findViewById(R.id.tv_motion_mode_date);
            tvSportTime = (TextView) itemView.findViewById(R.id.tv_motion_mode_time);
            tvSportSpeed = (TextView) itemView.findViewById(R.id.tv_motion_mode_speed);
            tvSportDistance = (TextView) itemView.findViewById(R.id.tv_motion_mode_distance);
            tvSportCalorie = (TextView) itemView.findViewById(R.id.tv_motion_mode_calor);
        }
    }
}

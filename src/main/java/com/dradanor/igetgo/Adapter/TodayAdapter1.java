/*
 * Binds a mixed RecyclerView list in which each TodayData item's todayType picks its layout: type
 * 1 is a daily summary card of six metrics, and every other type is a single sport-session row.
 * The summary holder finds its six metric views once, in a fixed order. convert then addresses
 * parallel lists by that index to write value, goal and progress bar for steps, distance, active
 * time, calories, sleep and heart rate. Sport rows are filled from whichever session object
 * matches the item's device type, each model with its own mode numbering and units, while shared
 * helpers set the mode label and icon. Tapping a summary metric opens its detail screen for the
 * date of the list's first item.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.TodayData;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.datadetails.DataDetailsActivity;
import com.dradanor.igetgo.function.hrdatadetails.HRDetailsActivity;
import com.dradanor.igetgo.function.sleepdatadetails.SleepDetailsActivity;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;
import com.dradanor.igetgo.view.roundcornerprogressbar.RoundCornerProgressBar;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.Sport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TodayAdapter1 extends BaseTurboAdapter<TodayData, BaseViewHolder> {
    private static final String TAG = "ActivityAdapter";

    public TodayAdapter1(Context context, List<TodayData> list) {
        super(context, list);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The item's own todayType doubles as the view type, so it must agree with
        // onCreateDefViewHolder, where only 1 gets the summary card.
        return getItem(position).getTodayType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any value other than 1, including 0 or an unknown type, falls through to the sport row
        // layout.
        if (viewType == 1) {
            return new TodayHolder(inflateItemView(R.layout.layout_today_data_view, parent));
        } else {
            return new SportHolder(inflateItemView(R.layout.layout_motion_mode_item, parent));
        }
    }

    /**
     * Holders are recycled, so each branch resets the visibility of the views it varies. An item
     * that is not a summary and whose device type matches none of the three branches leaves the
     * row showing its previous contents.
     */
    @Override
    protected void convert(BaseViewHolder helper, TodayData item) {
        Log.d(TAG, "ActivityAdapter: item.getDate() =" + item.getTodayDate());
        // Anything that is not a SportHolder is cast to TodayHolder; this holds because
        // onCreateDefViewHolder creates only these two classes.
        if (!(helper instanceof SportHolder)) {
            // Index i follows viewTodayDataItemID order (0 steps, 1 distance, 2 active time, 3
            // calories, 4 sleep, 5 heart rate), so getData() and getGoal() must have at least six
            // entries in that same order.
            for (int i = 0; i < ((TodayHolder) helper).tvArrData.size(); i++) {
                // Default text for the heart-rate "last time" line; only slot 5 replaces it.
                String str = " ";
                // Steps value and goal are truncated to whole numbers for the text, while the bar
                // below still gets the raw values.
                if (i == 0) {
                    Log.e(TAG, "convert: tvArrData = " + ((TodayHolder) helper).tvArrData);
                    Log.e(TAG, "convert: tvArrData = " + ((TodayHolder) helper).tvArrData.get(i));
                    ((TodayHolder) helper).tvArrData.get(i).setText(((int) item.getData()[i]) + "");
                    ((TodayHolder) helper).tvArrGoal.get(i).setText(UIUtils.getString(R.string.main_today_goal) + " " + ((int) item.getGoal()[i]));
                    ((TodayHolder) helper).pbArrData.get(i).setProgressColor(UIUtils.getColor(R.color.progress_steps_color));
                } else if (i == 1) {
                    // Two decimals with trailing zeros kept, so 3.5 shows as "3.50".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // A stored USER_HEIGTH_UNIT of 1 converts both value and goal to miles with
                    // Constants.KM_TO_MI; any other value, including the default 0, keeps
                    // kilometres, and the metric goal is printed as the raw number rather than
                    // through the formatter.
                    if (PreferencesUtils.getInt(UIUtils.getContext(), "USER_HEIGTH_UNIT", 0) == 1) {
                        ((TodayHolder) helper).tvArrData.get(i).setText(decimalFormat.format(item.getData()[i] * Constants.KM_TO_MI) + " " + UIUtils.getString(R.string.mile_unit));
                        ((TodayHolder) helper).tvArrGoal.get(i).setText((UIUtils.getString(R.string.main_today_goal) + " " + decimalFormat.format(item.getGoal()[i] * Constants.KM_TO_MI) + " " + UIUtils.getString(R.string.mile_unit)));
                    } else {
                        ((TodayHolder) helper).tvArrData.get(i).setText(decimalFormat.format(item.getData()[i]) + " km");
                        ((TodayHolder) helper).tvArrGoal.get(i).setText(UIUtils.getString(R.string.main_today_goal) + " " + item.getGoal()[i] + " km");

                    }
                    ((TodayHolder) helper).pbArrData.get(i).setProgressColor(UIUtils.getColor(R.color.progress_distance_color));
                } else if (i == 2) {
                    ((TodayHolder) helper).tvArrData.get(i).setText(((int) item.getData()[i]) + " min");
                    ((TodayHolder) helper).tvArrGoal.get(i).setText(UIUtils.getString(R.string.main_today_goal) + " " + ((int) item.getGoal()[i]) + " min");
                    ((TodayHolder) helper).pbArrData.get(i).setProgressColor(UIUtils.getColor(R.color.progress_minutes_color));
                } else if (i == 3) {
                    ((TodayHolder) helper).tvArrData.get(i).setText(((int) item.getData()[i]) + " kcal");
                    ((TodayHolder) helper).tvArrGoal.get(i).setText(UIUtils.getString(R.string.main_today_goal) + " " + ((int) item.getGoal()[i]) + " kcal");
                    ((TodayHolder) helper).pbArrData.get(i).setProgressColor(UIUtils.getColor(R.color.progress_calories_color));
                } else if (i == 4) {
                    // Sleep data is in minutes while its goal is in hours. So this slot sets its
                    // own bar, with max goal*60 (an 8 h goal gives 480) and progress in minutes,
                    // and the generic bar update at the end of the loop skips it.
                    int totalMinutes = (int) item.getData()[i];
                    // 135 minutes renders as "2 h 15 min".
                    String showSleepHour = (totalMinutes / 60) + " h " + (totalMinutes % 60) + " min";
                    ((TodayHolder) helper).tvArrData.get(i).setText(showSleepHour);
                    ((TodayHolder) helper).tvArrGoal.get(i).setText(UIUtils.getString(R.string.main_today_goal) + " " + ((int) item.getGoal()[i]) + " h");
                    ((TodayHolder) helper).pbArrData.get(i).setProgressColor(UIUtils.getColor(R.color.progress_sleep_color));
                    ((TodayHolder) helper).pbArrData.get(i).setMax(item.getGoal()[i] * 60);
                    ((TodayHolder) helper).pbArrData.get(i).setProgress(totalMinutes);
                } else if (i == 5) {//Heart rate
                    ((TodayHolder) helper).tvArrData.get(i).setText(((int) item.getData()[i]) + " " + UIUtils.getString(R.string.heart_rate_unit));
                    // On the UET UI the second line shows when the heart-rate value last changed,
                    // a time kept in PreferencesHelper across binds; other UIs format the goal
                    // slot as a time instead.
                    if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
                        // A reading that differs from the stored one stamps the current time and
                        // stores both values, so the stamp moves only when the value changes. The
                        // same value reuses the saved time.
                        if (PreferencesHelper.getInstance().getUetHr() != ((int) item.getData()[i])) {
                            str = DateTools.getMillon(System.currentTimeMillis());
                            PreferencesHelper.getInstance().setHrTime(DateTools.getMillon(System.currentTimeMillis()));
                            PreferencesHelper.getInstance().setUetHr((int) item.getData()[i]);
                        } else {
                            str = PreferencesHelper.getInstance().getHrTime();
                        }
                    } else {
                        // Goal slot 5 is read as a total of minutes and shown as zero-padded hours
                        // and minutes: 545 gives 9 and 5, displayed as "09:05".
                        int totalValue = (int) item.getGoal()[i];
                        int num1 = totalValue / 60;
                        String firstStr;
                        if (num1 < 10) {
                            firstStr = "0" + num1;
                        } else {
                            firstStr = num1 + "";
                        }

                        int num2 = totalValue % 60;
                        String secondStr;
                        if (num2 < 10) {
                            secondStr = "0" + num2;
                        } else {
                            secondStr = num2 + "";
                        }
                        // A zero total shows a blank instead of "00:00".
                        if (totalValue != 0) {
                            str = firstStr + ":" + secondStr;
                        } else {
                            str = " ";
                        }
                    }
                    ((TodayHolder) helper).tvArrGoal.get(i).setText(UIUtils.getString(R.string.last_time) + "\n" + str);
                }
                // Sleep (4) sets its own bar above, and heart rate (5) has its bar hidden by
                // TodayHolder. So only the other four slots get the goal as max and the raw value
                // as progress.
                if (i != 4 && i != 5) {
                    ((TodayHolder) helper).pbArrData.get(i).setMax(item.getGoal()[i]);
                    ((TodayHolder) helper).pbArrData.get(i).setProgress(item.getData()[i]);
                }
            }
        } else if (item.getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
            // Watch sessions show both speed and distance; both are made visible here because a
            // recycled holder may still have them GONE from an Alpha or Fundo row.
            Sport sport = item.getSport();
            ((SportHolder) helper).tvSportSpeed.setVisibility(View.VISIBLE);
            ((SportHolder) helper).tvSportDistance.setVisibility(View.VISIBLE);
            DecimalFormat distanceFormat = new DecimalFormat("0.00");
            // Times is in seconds: 1800 gives "30min", and from 3600 up the hour form is used, so
            // 4500 gives "1h 15min".
            String timeStr = sport.getTimes() / 60 + "min";
            if (sport.getTimes() >= 60 * 60) {
                int hour = sport.getTimes() / 3600;
                String hours = hour + "";
                int min = (sport.getTimes() % 3600) / 60;
                String minutes = min + "";
                timeStr = hours + "h " + minutes + "min";
            }

            // Watch modes 0 to 5. A mode outside these cases leaves whatever label and icon the
            // recycled holder last showed.
            switch (sport.getMode()) {
                case 0:
                    setTextWalking((SportHolder) helper);
                    break;
                case 1:
                    setTextRunning((SportHolder) helper);
                    break;
                case 2:
                    setTextBiking((SportHolder) helper);
                    break;
                case 3:
                    setTextHiking((SportHolder) helper);
                    break;
                case 4:
                    setTextRunIndoor((SportHolder) helper);
                    break;
                case 5:
                    setTextTrailRun((SportHolder) helper);
                    break;
            }

            String distanceStr;
            // Modes other than 0, 1 and 5 show avgPace divided by 1000 as a speed, so 15230 gives
            // "15.23km/h".
            if ((sport.getMode() != 0 && sport.getMode() != 1) && sport.getMode() != 5) {
                distanceStr = distanceFormat.format((double) sport.getAvgPace() / 1000) + "km/h";
                ((SportHolder) helper).tvSportSpeed.setText(distanceStr);
            } else {
                int minutes;
                String seconds;
                // Modes 0, 1 and 5 split avgPace into whole minutes and a zero-padded remainder,
                // so 365 gives 6'05".
                int d2 = sport.getAvgPace() / 60;
                minutes = sport.getAvgPace() % 60;
                if (minutes < 10) {
                    seconds = "0" + minutes;
                } else {
                    seconds = "" + minutes;
                }
                distanceStr = d2 + "'" + seconds + "\"";
                ((SportHolder) helper).tvSportSpeed.setText(distanceStr);
            }
            // Distance is divided by 1000 before formatting, so 5200 gives "5.20km".
            double dis = (double) sport.getDistance() / 1000;
            distanceStr = distanceFormat.format(dis);
            ((SportHolder) helper).tvSportDate.setText(sport.getDate());
            ((SportHolder) helper).tvSportTime.setText(timeStr);
            ((SportHolder) helper).tvSportDistance.setText(distanceStr + "km");
            ((SportHolder) helper).tvSportCalorie.setText(sport.getCalories() + "kcal");
        } else if (item.getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {
            // Alpha sessions never show speed; distance is made visible here and then hidden again
            // for modes 4 and 5.
            AlphaSport alphaSport = item.getAlphaSport();
            ((SportHolder) helper).tvSportDistance.setVisibility(View.VISIBLE);
            ((SportHolder) helper).tvSportSpeed.setVisibility(View.GONE);
            DecimalFormat distanceFormat = new DecimalFormat("0.00");
            String start = String.valueOf(alphaSport.getStartTime().getTime());
            String end = String.valueOf(alphaSport.getEndTime().getTime());
            // Duration comes from the millisecond start and end stamps and is treated as minutes:
            // 40 stays "40min" and 75 gives "1h 15min".
            String timeStr = DateTools.getTwoTimeStampSpace(start, end) + "min";
            if (DateTools.getTwoTimeStampSpace(start, end) >= 60) {
                long hour = DateTools.getTwoTimeStampSpace(start, end) / 60;
                String hours = hour + "";
                long min = DateTools.getTwoTimeStampSpace(start, end) % 60;
                String minutes = min + "";
                timeStr = hours + "h " + minutes + "min";
            }
            // Alpha numbers its modes 1 to 6, differently from the watch model.
            switch (alphaSport.getMode()) {
                case 1:
                    setTextRunIndoor((SportHolder) helper);
                    break;
                case 2:
                    setTextRunning((SportHolder) helper);
                    break;
                case 3:
                    setTextWalking((SportHolder) helper);
                    break;
                case 4:
                    setTextSwimming((SportHolder) helper);
                    break;
                // Mode 5 hides distance. The later else branch only sets its text, so the view
                // stays hidden.
                case 5:
                    ((SportHolder) helper).tvSportDistance.setVisibility(View.GONE);
                    setTextBiking((SportHolder) helper);
                    break;
                case 6:
                    setTextHiking((SportHolder) helper);
                    break;
            }
            String distanceStr = null;
            // Calories get the same two-decimal format as distance.
            String calorieStr = distanceFormat.format(alphaSport.getCalories());
            // The date column shows the session's start time formatted by DateTools, where the
            // other models use a stored date string.
            String time = DateTools.formatTime(alphaSport.getStartTime());

            ((SportHolder) helper).tvSportDate.setText(time);
            ((SportHolder) helper).tvSportTime.setText(timeStr);

            ((SportHolder) helper).tvSportCalorie.setText(calorieStr + "kcal");
            // Mode 4 hides distance; other modes show it divided by 1000, so 5200 gives "5.20km".
            if (alphaSport.getMode() == 4) {
                ((SportHolder) helper).tvSportDistance.setVisibility(View.GONE);
            } else {
                distanceStr = distanceFormat.format(alphaSport.getDistance() / 1000.0);
                ((SportHolder) helper).tvSportDistance.setText(distanceStr + "km");
            }
        } else if (item.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            ((SportHolder) helper).tvSportDistance.setVisibility(View.VISIBLE);
            ((SportHolder) helper).tvSportSpeed.setVisibility(View.GONE);
            DecimalFormat distanceFormat = new DecimalFormat("0.00");
            // Whether the GPS session model or the plain BLE model is read depends on a stored
            // device flag, not on the item, so the item must carry the object that matches the
            // current setting.
            if (PreferencesHelper.getInstance().isBleDeviceSupportGPS()) {
                BleGPSSport sport = item.getBleGPSSport();
                // sport time is stored in seconds
                String timeStr = sport.getSportTime() / 60 + "min";
                // Whole minutes of 60 or more switch to the hour form: 3900 s is 65 min, shown as
                // "1h 5min".
                if (sport.getSportTime() / 60 >= 60) {
                    int hour = ((sport.getSportTime()) / 3600);
                    String hours = hour + "";
                    int min = ((sport.getSportTime()) % 3600 / 60);
                    String minutes = min + "";
                    timeStr = hours + "h " + minutes + "min";
                }
                // Cases 1 to 5 and 11 set label and icon, and case 11 also hides distance.
                switch (sport.getMode()) {
                    case 1:
                        setTextWalking((SportHolder) helper);
                        break;
                    case 2:
                        setTextRunning((SportHolder) helper);
                        break;
                    case 3:
                        setTextRunIndoor((SportHolder) helper);
                        break;
                    case 4:
                        setTextHiking((SportHolder) helper);
                        break;
                    case 5:
                        setTextTrailRun((SportHolder) helper);
                        break;
                    case 11:
                        ((SportHolder) helper).tvSportDistance.setVisibility(View.GONE);
                        setTextBiking((SportHolder) helper);
                        break;
                }

                // Distance and calories are both divided by 1000 before formatting, so a stored
                // 5200 shows as "5.20".
                String distanceStr = distanceFormat.format(sport.getSportDistance() / 1000f);

                String calorieStr = distanceFormat.format(sport.getSportCalorie() / 1000f);

                ((SportHolder) helper).tvSportDate.setText(sport.getDateTime());
                ((SportHolder) helper).tvSportTime.setText(timeStr);
                ((SportHolder) helper).tvSportDistance.setText(distanceStr + "km");
                ((SportHolder) helper).tvSportCalorie.setText(calorieStr + "kcal");
            } else {
                // Plain BLE sessions keep their time in minutes, so 90 gives "1h 30min".
                BleSport sport = item.getBleSport();
                String timeStr = sport.getTimes() + "min";
                if (sport.getTimes() >= 60) {
                    int hour = ((sport.getTimes()) / 60);
                    String hours = hour + "";
                    int min = ((sport.getTimes()) % 60);
                    String minutes = min + "";
                    timeStr = hours + "h " + minutes + "min";
                }
                // Same numbering as the GPS model, plus case 18, which also hides distance.
                switch (sport.getMode()) {
                    case 1:
                        setTextWalking((SportHolder) helper);
                        break;
                    case 2:
                        setTextRunning((SportHolder) helper);
                        break;
                    case 3:
                        setTextRunIndoor((SportHolder) helper);
                        break;
                    case 4:
                        setTextHiking((SportHolder) helper);
                        break;
                    case 5:
                        setTextTrailRun((SportHolder) helper);
                        break;
                    case 11:
                        ((SportHolder) helper).tvSportDistance.setVisibility(View.GONE);
                        setTextBiking((SportHolder) helper);
                        break;
                    case 18:
                        ((SportHolder) helper).tvSportDistance.setVisibility(View.GONE);
                        setTextSwimming((SportHolder) helper);
                        break;
                }
                // Distance and calories are formatted as stored, without scaling.
                String distanceStr = distanceFormat.format(sport.getDistance());
                String calorieStr = distanceFormat.format(sport.getCalories());
                ((SportHolder) helper).tvSportDate.setText(sport.getDateTime());
                ((SportHolder) helper).tvSportTime.setText(timeStr);
                ((SportHolder) helper).tvSportDistance.setText(distanceStr + "km");
                ((SportHolder) helper).tvSportCalorie.setText(calorieStr + "kcal");
            }
        }
    }

    /**
     * Each setText helper writes a mode's label and icon together; the caller handles distance and
     * speed visibility.
     */
    private void setTextTrailRun(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_trail_run));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_trail_run);
    }

    private void setTextSwimming(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_swimming));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_swimming);
    }

    private void setTextRunIndoor(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_run_indoor));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_indoor);
    }

    private void setTextHiking(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_hiking));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_hiking);
    }

    private void setTextBiking(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_biking));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_biking);
    }

    private void setTextRunning(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_running));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_run);
    }

    private void setTextWalking(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_walking));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_walk);
    }

    /**
     * Row views for one sport session, looked up once when the holder is created.
     */
    class SportHolder extends BaseViewHolder {
        ImageView imgSportModeIco;
        TextView tvSportModeType;
        TextView tvSportDate, tvSportTime;
        TextView tvSportSpeed;
        TextView tvSportDistance, tvSportCalorie;
        ImageView imgSportMode;

        public SportHolder(View convertView) {
            super(convertView);
            imgSportModeIco = (ImageView) findViewById(R.id.img_motion_mode_ico);
            tvSportModeType = (TextView) findViewById(R.id.tv_motion_mode_type);
            tvSportDate = (TextView) findViewById(R.id.tv_motion_mode_date);
            tvSportTime = (TextView) findViewById(R.id.tv_motion_mode_time);
            tvSportSpeed = (TextView) findViewById(R.id.tv_motion_mode_speed);
            tvSportDistance = (TextView) findViewById(R.id.tv_motion_mode_distance);
            tvSportCalorie = (TextView) findViewById(R.id.tv_motion_mode_calor);
        }
    }

    /**
     * Its three lists are filled in viewTodayDataItemID order, so convert can reach a metric's
     * views by index alone.
     */
    class TodayHolder extends BaseViewHolder implements View.OnClickListener {
        ArrayList<TextView> tvArrData = new ArrayList<>();
        ArrayList<TextView> tvArrGoal = new ArrayList<>();
        ArrayList<RoundCornerProgressBar> pbArrData = new ArrayList<>();
        /**
         * This order fixes the metric index used everywhere, so typeStrs and
         * drawableTodayDataTypeID must list their entries in the same order, with at least six
         * each.
         */
        int[] viewTodayDataItemID = {
                R.id.view_today_data_steps,
                R.id.view_today_data_distance,
                R.id.view_today_data_time,
                R.id.view_today_data_calorie,
                R.id.view_today_data_sleep,
                R.id.view_today_data_bpm,
        };

        String[] typeStrs = UIUtils.getStringArray(R.array.main_today_type);
        int[] drawableTodayDataTypeID = {
                R.mipmap.today_steps,
                R.mipmap.today_distance,
                R.mipmap.today_activity_time,
                R.mipmap.today_calories,
                R.mipmap.today_sleep,
                R.mipmap.today_heartrate,
        };

        public TodayHolder(View view) {
            super(view);
            // Every metric view is added to the lists even when hidden, so indexes 0 to 5 stay
            // valid for convert.
            for (int i = 0; i < viewTodayDataItemID.length; i++) {
                View view1 = findViewById(viewTodayDataItemID[i]);
                // Active time (2) stays visible only on the WATCH_D UI, and sleep (4) is hidden on
                // the ALPHA UI.
                if (i == 2 && Utils.getApplicationUIVersion() != Constants.UI_VERSION_WATCH_D) {
                    view1.setVisibility(View.GONE);
                }
                if (i == 4 && Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
                    view1.setVisibility(View.GONE);
                }
                // Clicks go to this holder's onClick, which dispatches on the tapped metric view's
                // id.
                view1.setOnClickListener(this);
                TextView tvTypeText = (TextView) view1.findViewById(R.id.tv_today_data_item_type);
                TextView tvGoalText = (TextView) view1.findViewById(R.id.tv_today_data_item_goals);
                TextView tvDataValue = (TextView) view1.findViewById(R.id.tv_today_data_item_data);
                ImageView imgView = (ImageView) view1.findViewById(R.id.img_today_data_item_type);

                RoundCornerProgressBar progressBar = (RoundCornerProgressBar) view1.findViewById(R.id.progress_today_data);
                imgView.setImageResource(drawableTodayDataTypeID[i]);
                tvTypeText.setText(typeStrs[i]);
                tvArrData.add(tvDataValue);
                tvArrGoal.add(tvGoalText);
                pbArrData.add(progressBar);
                // Heart rate never gets a visible progress bar, which is why convert does not set
                // one for index 5.
                if (i == 5) {
                    String display = PreferencesUtils.getString(UIUtils.getContext(), "device_display", "");
                    if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D1) {//Hide heart rate when the device display contains "128"
                        if (display.indexOf("128") != -1) {
                            view1.setVisibility(View.GONE);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }
        }


        @Override
        public void onClick(View v) {
            // Each metric passes the date of the item at position 0, not a value bound to this
            // holder. Distance, steps, calorie and time share DataDetailsActivity and differ only
            // in the data_type extra.
            switch (v.getId()) {
                case R.id.view_today_data_bpm://heartbeat
                    Intent intent = new Intent(mContext, HRDetailsActivity.class);
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_distance://distance
                    intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("data_type", "distance");
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_steps://steps
                    intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("data_type", "steps");
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_sleep://sleep
                    intent = new Intent(mContext, SleepDetailsActivity.class);
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_calorie://Calorie
                    intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("data_type", "calorie");
                    intent.putExtra("date", getItem(0).getTodayDate());

                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_time://Sport time
                    intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("data_type", "time");
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;

            }
        }
    }
}

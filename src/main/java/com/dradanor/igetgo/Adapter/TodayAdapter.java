/*
 * Binds a list of TodayData rows to sport-session cards in a BaseTurboAdapter. convert reads each
 * row's device type, takes the session bean for that device, and writes its duration, mode label
 * and icon, pace or speed, distance, calories and date into a SportHolder. For several device
 * types it then fills the card's TrajectoryView with points from a greenDAO table, using one of
 * the startSetData methods; each links a session to its points in its own way. The shared
 * DecimalFormat field is rebuilt at the start of every convert call before any branch uses it.
 * TodayHolder wires six summary tiles to detail screens, and every tile is dated by the adapter's
 * first item.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.TodayData;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.datadetails.DataDetailsActivity;
import com.dradanor.igetgo.function.hrdatadetails.HRDetailsActivity;
import com.dradanor.igetgo.function.sleepdatadetails.SleepDetailsActivity;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.CoordinateTransformUtil;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.TraView.TrajectoryView;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;
import com.dradanor.igetgo.view.roundcornerprogressbar.RoundCornerProgressBar;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.SportGPS;
import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportGPS;
import data.greendao.dao.AlphaSportGPSDao;
import data.greendao.dao.BleGPSDao;
import data.greendao.dao.Sport2503Dao;
import data.greendao.dao.SportGPSDao;
import data.greendao.dao.WdbSportGPSDao;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each TodayData row carries a device type and the bean for that device, and convert reads the
 * getter that matches that type.
 */
public class TodayAdapter extends BaseTurboAdapter<TodayData, BaseViewHolder> {
    private static final String TAG = "ActivityAdapter";
    /**
     * Two-decimal formatter shared by the branches of convert; it is replaced on every call and no
     * other method reads it.
     */
    private DecimalFormat df;

    public TodayAdapter(Context context, List<TodayData> data) {
        super(context, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The view type is whatever getTodayType returns for the row; onCreateDefViewHolder
        // ignores it, so every type gets the same layout.
        return getItem(position).getTodayType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every row gets a SportHolder whatever its view type, which is what the instanceof check
        // in convert expects.
        return new SportHolder(inflateItemView(R.layout.layout_sport_mode_item, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, TodayData item) {
        Log.d(TAG, "ActivityAdapter: item.getDate() =" + item.getTodayDate());
        // Pattern 0.00 always prints two decimals, so 2.5 becomes "2.50", 120 becomes "120.00" and
        // 1.234 becomes "1.23".
        df = new DecimalFormat("0.00");
        //小数点固定为 '.'
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Without this the default locale could print a comma, for example "2,50" instead of
        // "2.50".
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        // Holders are recycled, so each bind first makes the track, distance and speed views
        // visible again. Branches below hide them per device or mode, and without this reset a
        // view hidden for one row would stay hidden on the next row bound to the same holder.
        if (holder instanceof SportHolder) {
            ((SportHolder) holder).traView.setVisibility(View.VISIBLE);
            ((SportHolder) holder).tvSportDistance.setVisibility(View.VISIBLE);
            ((SportHolder) holder).tvSportSpeed.setVisibility(View.VISIBLE);
            ((SportHolder) holder).ll_speed.setVisibility(View.VISIBLE);
            Slog.d("todayData.getDeviceType()    =========" + item.getDeviceType());
            Slog.d("PreferencesHelper.getInstance().getDeviceType()   =========" + PreferencesHelper.getInstance().getDeviceType());
            // The watch branch reads the Sport bean without a null check, so watch rows must carry
            // one. Its getTimes is treated as seconds.
            if (item.getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
                Sport sport = item.getSport();
                String time = sport.getTimes() / 60 + "min";
                // From 3600 seconds up, the minutes-only string is replaced by hours plus the
                // minutes of the remainder, using the same arithmetic as the 2503 branch below.
                if (sport.getTimes() >= 60 * 60) {
                    String s = sport.getTimes() / 3600 + "";
                    time = s + "h " + sport.getTimes() % 3600 / 60 + "min";
                }
                // Watch mode codes: 0 walking, 1 running, 2 biking, 3 hiking, 4 indoor run, 5
                // trail run. Any other code leaves the label and icon as they were.
                switch (sport.getMode()) {
                    case 0:
                        setTextWalking((SportHolder) holder);
                        break;
                    case 1:
                        setTextRunning((SportHolder) holder);
                        break;
                    case 2:
                        setTextBiking((SportHolder) holder);
                        break;
                    case 3:
                        setTextHiking((SportHolder) holder);
                        break;
                    case 4:
                        setTextRunIndoor((SportHolder) holder);
                        break;
                    case 5:
                        setTextTrailRun((SportHolder) holder);
                        break;
                }
                //根据模式设置对应的速度单位
                if (sport.getMode() == 0 || sport.getMode() == 1 || sport.getMode() == 5) {
                    // Walking, running and trail run show avgPace as minutes and seconds: 365
                    // gives 365 / 60 = 6 and 365 % 60 = 5, so the text is "6'05\"".
                    int averagePace = sport.getAvgPace();
                    int pace = averagePace / 60;
                    int second = averagePace % 60;
                    // Seconds below 10 get a leading zero so that five seconds reads "05" rather
                    // than "5".
                    String s = second < 10 ? ("0" + second + "\"") : (second + "\"");
                    String speed = pace + "'" + s;
                    ((SportHolder) holder).tvSportSpeed.setText(speed);//调整配速
                } else {
                    // The other modes show avgPace divided by 1000 as a speed, so 12500 becomes
                    // "12.50km/h".
                    double speed = sport.getAvgPace() / 1000.0;
                    String value = df.format(speed) + "km/h";
                    ((SportHolder) holder).tvSportSpeed.setText(value);//调整速度数字
                }
                // Distance is divided by 1000 before formatting, so 3456 becomes "3.46" and then
                // "3.46km".
                String km = df.format(sport.getDistance() / 1000.0);
                ((SportHolder) holder).tvSportDate.setText(sport.getDate());
                ((SportHolder) holder).tvSportTime.setText(time);
                ((SportHolder) holder).tvSportDistance.setText(km + "km");
                ((SportHolder) holder).tvSportCalorie.setText(sport.getCalories() + "kcal");
                // The track is hidden only when the saved preference device type is FUNDO and GPS
                // is not supported; otherwise points are loaded by the session's gpsIndex. This
                // checks the stored preference, not the row's own device type.
                if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FUNDO
                        && !PreferencesHelper.getInstance().isBleDeviceSupportGPS()) {
                    ((SportHolder) holder).traView.setVisibility(View.INVISIBLE);
                } else {
                    ((SportHolder) holder).traView.setLocationList(startSetData(sport));
                }

            } else if (item.getDeviceType() == Constants.DEVICE_TYPE_2503) {
                // 2503 sessions store their numbers as strings, so each one is parsed here. A
                // non-numeric string makes Integer.valueOf or Double.valueOf throw
                // NumberFormatException.
                Sport2503 sport = item.getSport2503();
                int sportTime = Integer.valueOf(sport.getTime());
                int sportPace = Integer.valueOf(sport.getPace());
                int sportMode = Integer.valueOf(sport.getSportType());
                Double sportSpeed = Double.valueOf(sport.getSpeed());
                Log.d(TAG, "convert:  配速数组   \n" + sport.getPaceArray());
                String time = sportTime / 60 + "min";
                // Example: sportTime 3725 gives 3725 / 3600 = 1 hour, and 3725 % 3600 = 125, 125 /
                // 60 = 2 minutes, so the text is "1h 2min". A value of 1500 gives "25min".
                if (sportTime >= 60 * 60) {
                    String s = sportTime / 3600 + "";
                    time = s + "h " + sportTime % 3600 / 60 + "min";
                }
                // 2503 mode codes differ from the watch codes: 1 walking, 2 running, 3 indoor run,
                // 4 hiking, 5 trail run, 11 biking.
                switch (sportMode) {
                    case 1:
                        setTextWalking((SportHolder) holder);
                        break;
                    case 2:
                        setTextRunning((SportHolder) holder);
                        break;
                    case 3:
                        setTextRunIndoor((SportHolder) holder);
                        break;
                    case 4:
                        setTextHiking((SportHolder) holder);
                        break;
                    case 5:
                        setTextTrailRun((SportHolder) holder);
                        break;
                    case 11:
                        setTextBiking((SportHolder) holder);
                        break;

                }
                // 2503 sessions always show a minutes-and-seconds pace, whatever the mode; 305
                // becomes "5'05\"".
                int pace = sportPace / 60;
                int second = sportPace % 60;
                String s = second < 10 ? ("0" + second + "\"") : (second + "\"");
                String speed = pace + "'" + s;
                ((SportHolder) holder).tvSportSpeed.setText(speed);//调整配速
                // The distance string is parsed as an int and divided by 1000, so "4200" shows
                // "4.20km".
                String km = df.format(Integer.valueOf(sport.getDistance()) / 1000d);
                ((SportHolder) holder).tvSportDate.setText(sport.getDate() + " " + sport.getDatetime());
                ((SportHolder) holder).tvSportTime.setText(time);
                ((SportHolder) holder).tvSportDistance.setText(km + "km");
                ((SportHolder) holder).tvSportCalorie.setText(sport.getCalorie() + "kcal");

                ((SportHolder) holder).traView.setLocationList(startSetData2503(sport));

            } else if (item.getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {

                // Alpha sessions show no speed, so the speed text and its row are hidden until the
                // reset at the top of a later convert call.
                AlphaSport sport = item.getAlphaSport();
                ((SportHolder) holder).tvSportSpeed.setVisibility(View.INVISIBLE);
                ((SportHolder) holder).ll_speed.setVisibility(View.INVISIBLE);

                // Duration comes from the start and end Date millis, passed to DateTools as
                // strings; its result is treated as minutes. For example, 75 gives 75 / 60 = 1 and
                // 75 % 60 = 15, so "1h 15min", and 40 gives "40min".
                String startTime = String.valueOf(sport.getStartTime().getTime());
                String endTime = String.valueOf(sport.getEndTime().getTime());
                String time = DateTools.getTwoTimeStampSpace(startTime, endTime) + "min";
                if (DateTools.getTwoTimeStampSpace(startTime, endTime) >= 60) {
                    String s = DateTools.getTwoTimeStampSpace(startTime, endTime) / 60 + "";
                    time = s + "h " + DateTools.getTwoTimeStampSpace(startTime, endTime) % 60 + "min";
                }

                // Alpha mode codes: 1 indoor run, 2 running, 3 walking, 5 biking, 6 hiking; biking
                // also hides the distance view. Mode 4 sets no label here and is handled further
                // down.
                switch (sport.getMode()) {
                    case 1:
                        setTextRunIndoor((SportHolder) holder);//室内跑
                        break;
                    case 2:
                        setTextRunning((SportHolder) holder);//跑步
                        break;
                    case 3:
                        setTextWalking((SportHolder) holder);//步行
                        break;
                    case 5:
                        ((SportHolder) holder).tvSportDistance.setVisibility(View.INVISIBLE);
                        setTextBiking((SportHolder) holder);//自行车
                        break;
                    case 6:
                        setTextHiking((SportHolder) holder);//登山
                        break;
                }
                String calorie = df.format(sport.getCalories());
                // The card date is the start time as formatted by DateTools.formatTime, while the
                // duration above uses both start and end.
                String date = DateTools.formatTime(sport.getStartTime());
                ((SportHolder) holder).tvSportDate.setText(date);
                ((SportHolder) holder).tvSportTime.setText(time);
                ((SportHolder) holder).tvSportCalorie.setText(calorie + "kcal");

                // Mode 4 hides the distance and takes the track view out of layout with GONE. Only
                // the reset at the top of the next bind makes it visible again.
                if (sport.getMode()==4){
                    ((SportHolder) holder).tvSportDistance.setVisibility(View.INVISIBLE);
                    ((SportHolder) holder).traView.setVisibility(View.GONE);
                }else {

                    String km = df.format(sport.getDistance() / 1000.0);
                    ((SportHolder) holder).tvSportDistance.setText(km + "km");

                    // The same preference check as the watch branch decides whether the Alpha
                    // track is shown or loaded from the time window of the session.
                    if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FUNDO
                            && !PreferencesHelper.getInstance().isBleDeviceSupportGPS()) {
                        ((SportHolder) holder).traView.setVisibility(View.INVISIBLE);
                    } else {
                        ((SportHolder) holder).traView.setLocationList(startSetDataAlpha(sport));
                    }
                }
            } else if (item.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {

                (( SportHolder)holder).tvSportSpeed.setVisibility(View.INVISIBLE);
                ((SportHolder)holder).ll_speed.setVisibility(View.INVISIBLE);
                // GPS support is read once from preferences and decides which bean fills the card
                // below: BleSport without GPS, BleGPSSport with it.
                boolean bSupportGPS = PreferencesHelper.getInstance().isBleDeviceSupportGPS();
                String s;
                // A swim record, when present, fills the card first. The sport branches below can
                // overwrite those fields, and when their bean is null the early return leaves the
                // swim values shown.
                BleSwim ble = item.getBleSwim();
                if (ble != null) {
                    setTextSwimming((SportHolder) holder);
                    ((SportHolder) holder).tvSportDate.setText(ble.getDateTime());
                    // Swim time is shown in whole minutes with no hour split. Distance is pool
                    // length times lap count in metres, for example 25 × 40 gives "1000m".
                    s = ble.getSwimTime() / 60 + "min";
                    ((SportHolder) holder).tvSportTime.setText(s);
                   ((SportHolder) holder).tvSportDistance.setText(ble.getSwimLength() * ble.getSwimNumber() + "m");
                    ((SportHolder) holder).tvSportCalorie.setText(ble.getSwimCalorie() + "kcal");
                    ((SportHolder) holder).traView.setVisibility(View.GONE);
                }

                if (!bSupportGPS) {
                    BleSport sport = item.getBleSport();
                    // Returning here ends convert for this row; any views already set above keep
                    // their values.
                    if (sport == null) return;

                    // From here on the units come from string resources instead of literals, so
                    // the text follows the app's resources.
                    String time = sport.getTimes() / 60 + UIUtils.getString(R.string.str_main_hmin);
                    if (sport.getTimes() >= 60 * 60) {
                        String s1 = sport.getTimes() / 3600 + "";
                        time = s1 + UIUtils.getString(R.string.str_H) + " " + sport.getTimes() % 3600 / 60 + UIUtils.getString(R.string.str_main_hmin);
                    }
                    // FUNDO non-GPS mode codes: 1 walking, 2 running, 3 indoor run, 4 hiking, 5
                    // trail run, 11 biking, 18 swimming. Biking and swimming also hide the
                    // distance view.
                    switch (sport.getMode()) {
                        case 1:
                            setTextWalking((SportHolder) holder);
                            break;
                        case 2:
                            setTextRunning((SportHolder) holder);
                            break;
                        case 11:
                            ((SportHolder) holder).tvSportDistance.setVisibility(View.INVISIBLE);
                            setTextBiking((SportHolder) holder);
                            break;
                        case 18:
                            ((SportHolder) holder).tvSportDistance.setVisibility(View.INVISIBLE);
                            setTextSwimming((SportHolder)holder);
                            break;
                        case 4:
                            setTextHiking((SportHolder) holder);
                            break;
                        case 3:
                            setTextRunIndoor((SportHolder)holder);
                            break;
                        case 5:
                           setTextTrailRun((SportHolder)holder);
                            break;
                    }
                    // Distance and calories are formatted as stored, without the division by 1000
                    // used in the GPS branch. The track and speed row are hidden because this
                    // branch has no GPS points.
                    String km = df.format(sport.getDistance());
                    ((SportHolder) holder).tvSportDate.setText(sport.getDateTime());
                    ((SportHolder) holder).tvSportTime.setText(time);
                    ((SportHolder) holder).tvSportDistance.setText(km + "km");
                    ((SportHolder) holder).tvSportCalorie.setText(df.format(sport.getCalories()) + "kcal");
                    ((SportHolder) holder).traView.setVisibility(View.INVISIBLE);
                    ((SportHolder) holder).ll_speed.setVisibility(View.INVISIBLE);
                } else {

                    // With GPS support the BleGPSSport bean is used; a null bean returns in the
                    // same way as above.
                    BleGPSSport sport = item.getBleGPSSport();
                    if (sport == null) return;

                    String time = sport.getSportTime() / 60 + UIUtils.getString(R.string.str_main_hmin);
                    if (sport.getSportTime() >= 60 * 60) {
                        String s1 = sport.getSportTime() / 3600 + "";
                        time = s1 + UIUtils.getString(R.string.str_H) + " " + sport.getSportTime() % 3600 / 60 + UIUtils.getString(R.string.str_main_hmin);
                    }
                    // 01 to 05 are octal literals equal to decimal 1 to 5, so the codes match the
                    // non-GPS branch: 1 walking, 2 running, 3 indoor run, 4 hiking, 5 trail run,
                    // 11 biking, 18 swimming.
                    switch (sport.getMode()) {
                        case 01:
                            setTextWalking((SportHolder) holder);
                            break;
                        case 02:
                            setTextRunning((SportHolder) holder);
                            break;
                        case 03:
                            setTextRunIndoor((SportHolder)holder);
                            break;
                        case 04:
                            setTextHiking((SportHolder)holder);
                            break;
                        case 05:
                            setTextTrailRun((SportHolder)holder);
                            break;
                        case 18:
                            setTextSwimming((SportHolder)holder);
                            break;
                        case 11:
                            ( (SportHolder)holder).tvSportDistance.setVisibility(View.INVISIBLE);
                            setTextBiking((SportHolder)holder);
                            break;
                    }

                    // Distance and calories are both divided by 1000, so 3456 shows "3.46km" and
                    // 250000 shows "250.00kcal".
                    String sportDistance = df.format(sport.getSportDistance() / 1000f);
                    String sportCalorie = df.format(sport.getSportCalorie() / 1000f);
                    ((SportHolder) holder).tvSportDate.setText(sport.getDateTime());
                    ((SportHolder) holder).tvSportTime.setText(time);
                    ((SportHolder) holder).tvSportDistance.setText(sportDistance + "km");
                    ((SportHolder) holder).tvSportCalorie.setText(sportCalorie + "kcal");

                    // The preference is read again here. Points come from BleGPS rows whose
                    // gpsIndex equals this session's dateTime string.
                    if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FUNDO
                            && !PreferencesHelper.getInstance().isBleDeviceSupportGPS()) {
                        ((SportHolder) holder).traView.setVisibility(View.INVISIBLE);
                    } else {
                        ((SportHolder) holder).traView.setLocationList(startSetDataBle(sport));
                    }
                    }
            } else if (item.getDeviceType() == Constants.DEVICE_TYPE_WDB ) {

                // WDB duration is computed as in the Alpha branch, in minutes. The hour and minute
                // units are joined without a space, so 75 minutes gives "1", the hour unit, "15"
                // and then the minute unit.
                WdbSport sport = item.getWdbSport();
                String startTime = String.valueOf(sport.getStartTime().getTime());
                String endTime = String.valueOf(sport.getEndTime().getTime());
                String time = DateTools.getTwoTimeStampSpace(startTime, endTime) + UIUtils.getString(R.string.minute);
                if (DateTools.getTwoTimeStampSpace(startTime, endTime) >= 60) {
                    String s = DateTools.getTwoTimeStampSpace(startTime, endTime) / 60 + "";
                    time = s + UIUtils.getString(R.string.str_H) + DateTools.getTwoTimeStampSpace(startTime, endTime) % 60 + UIUtils.getString(R.string.minute);
                }
                // WDB mode codes. Modes 4 and 5 only log and show an empty label and no icon.
                ((SportHolder) holder).tvSportModeType.setText("");
                ((SportHolder) holder).imgSportModeIco.setImageDrawable(null);
                // Mode codes: 0 walking, 1 running, 2 biking, 8 hiking, 10 swimming, 18 indoor
                // run. Codes 8 and 10 set the label and icon inline, using icons other than those
                // of setTextHiking and setTextSwimming.
                switch (sport.getMode()) {
                    case 0:
                        setTextWalking((SportHolder) holder);
                        break;
                    case 1:
                        setTextRunning((SportHolder) holder);
                        break;
                    case 2:
                        setTextBiking((SportHolder) holder);
                        break;
                    case 4:
                       Log.d(TAG, "convert: 打篮球");
                        break;
                    case 5:
                        Log.d(TAG, "convert: 踢足球");
                        break;
                    case 8:
                        Log.d(TAG, "convert: ");
                        ((SportHolder) holder).tvSportModeType.setText(UIUtils.getString(R.string.activity_hiking));
                        ((SportHolder) holder).imgSportModeIco.setImageResource(R.mipmap.activity_hiking);
                        break;
                    case 10:
                        ((SportHolder) holder).tvSportModeType.setText(UIUtils.getString(R.string.activity_swimming));
                        ((SportHolder) holder).imgSportModeIco.setImageResource(R.mipmap.activity_model_swim);
                        break;
                    case 18:
                        setTextRunIndoor((SportHolder) holder);
                        break;

                }

                String calorie =  df.format(sport.getCalories());
                // The date is the end time as day/month/year with 24-hour time, formatted in the
                // default time zone.
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(sport.getEndTime());
                // getWdbDis is in km; scaled by 1000 it is in metres. For
                // example, 2.5 becomes 2500.0. Speed is metres per second times 3.6: 2500 m over
                // 25 min (1500 s) gives 1.667 × 3.6 = "6.00" km/h.
                Double metres = CoordinateTransformUtil.getWdbDis(sport.getStartTime(), sport.getEndTime(), sport.getStep()) * 1000;
                // Minutes from DateTools times 60 give seconds. The guard shows 0 for a
                // zero-length session instead of dividing by zero, which would give an infinite or
                // NaN speed.
                long second = DateTools.getTwoTimeStampSpace(startTime, endTime) * 60;
                double sportSpeed = second > 0 ? metres / second * 3.6 : 0;//米/秒 换算为 千米/小时
                String speed = df.format(sportSpeed) + UIUtils.getString(R.string.str_main_km_h);
                ((SportHolder) holder).tvSportDate.setText(date);
                ((SportHolder) holder).tvSportTime.setText(time);
                ((SportHolder) holder).tvSportCalorie.setText(calorie + UIUtils.getString(R.string.str_main_kcal));
                // In mode 4 the distance view is hidden and speed and track are cleared, as in
                // WdbActivityAdapter.
                if (sport.getMode() == 4) {
                    ((SportHolder) holder).tvSportDistance.setVisibility(View.INVISIBLE);
                    ((SportHolder) holder).tvSportSpeed.setText("");
                    ((SportHolder) holder).traView.setLocationList(new ArrayList<LatLng>());

                } else {
                    ((SportHolder) holder).tvSportDistance.setText(df.format(metres / 1000) + UIUtils.getString(R.string.distance_unit));
                    ((SportHolder) holder).tvSportSpeed.setText(speed);
                    ((SportHolder) holder).traView.setLocationList(startSetDataWdb(sport));
                }
            } else if (item.getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {

                // FitCloud splits getTimes the same way as the watch branch, formats distance and
                // calories without scaling, and always hides the track and the speed row.
                FitCloudSport sport = item.getFitCloudSport();
                String time = sport.getTimes() / 60 + UIUtils.getString(R.string.str_main_hmin);
                if (sport.getTimes() >= 60 * 60) {
                    String s1 = sport.getTimes() / 3600 + "";
                    time = s1 + UIUtils.getString(R.string.str_H) + " " + sport.getTimes() % 3600 / 60 + UIUtils.getString(R.string.str_main_hmin);
                }
                // FitCloud mode codes: 13 walking, 5 running, 9 indoor run, 17 hiking, 1 biking,
                // 25 swimming. Biking and swimming also hide the distance view.
                switch (sport.getMode()) {
                    case 13:
                        setTextWalking((SportHolder) holder);
                        break;
                    case 5:
                        setTextRunning((SportHolder) holder);
                        break;
                    case 9:
                        setTextRunIndoor((SportHolder)holder);
                        break;
                    case 17:
                        setTextHiking((SportHolder)holder);
                        break;
                    case 1:
                        (( SportHolder)holder).tvSportDistance.setVisibility(View.INVISIBLE);
                        setTextBiking((SportHolder)holder);
                        break;
                    case 25:
                        (( SportHolder)holder).tvSportDistance.setVisibility(View.INVISIBLE);
                        setTextSwimming((SportHolder)holder);
                        break;
                }
                String sportDistance = df.format(sport.getDistance());
                String sportCalorie = df.format(sport.getCalories());
                ((SportHolder) holder).tvSportDate.setText(sport.getDateTime());
                ((SportHolder) holder).tvSportTime.setText(time);
                ((SportHolder) holder).tvSportDistance.setText(sportDistance + "km");
                ((SportHolder) holder).tvSportCalorie.setText(sportCalorie + "kcal");

                ((SportHolder) holder).traView.setVisibility(View.INVISIBLE);
                ((SportHolder)holder).ll_speed.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Loads Alpha GPS rows whose Date falls between the session's start and end. greenDAO's
     * between uses SQL BETWEEN, so both ends are included. Each row becomes a LatLng in the order
     * the query returns, and no matching rows gives an empty list.
     */
    public List<LatLng> startSetDataAlpha(AlphaSport sport) {
        List<LatLng> latLngList = new ArrayList<>();
        Date startDate = sport.getStartTime();
        Date endDate = sport.getEndTime();
        List<AlphaSportGPS> sportGPSList = DBHelper.getInstance(UIUtils.getContext()).getAlphaSportGPSDao().queryBuilder().where(AlphaSportGPSDao.Properties.Date.between(startDate, endDate)).build().list();
        if (sportGPSList.size() != 0) {
            for (int i = 0; i < sportGPSList.size(); i++) {
                AlphaSportGPS alphaSportGPS = sportGPSList.get(i);
                double latitude = alphaSportGPS.getLat();
                double longitude = alphaSportGPS.getLon();
                latLngList.add(new LatLng(latitude, longitude));
            }
        }
        return latLngList;
    }

    /**
     * Links a session to its points by string equality between BleGPS gpsIndex and the session's
     * dateTime. The float coordinates are widened to double for LatLng.
     */
    public List<LatLng> startSetDataBle(BleGPSSport sport) {
        List<LatLng> latLngList = new ArrayList<>();
        List<BleGPS> list = DBHelper.getInstance(UIUtils.getContext()).getBleGPSDao()
                .queryBuilder().where(BleGPSDao.Properties.GpsIndex.eq(sport.getDateTime())).build().list();

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                BleGPS sportGPS = list.get(i);
                float latitude = sportGPS.getLat();
                float longitude = sportGPS.getLon();
                latLngList.add(new LatLng(latitude, longitude));
            }
        }
        return latLngList;
    }

    /**
     * Uses the same time-window lookup as startSetDataAlpha, against the WDB GPS table.
     */
    public List<LatLng> startSetDataWdb(WdbSport sport) {
        Log.d(TAG, "startSetData: 获取经纬度    ");
        List<LatLng> latLngList = new ArrayList<>();
        Date startDate = sport.getStartTime();
        Date endDate = sport.getEndTime();
        List<WdbSportGPS> sportGPSList = DBHelper.getInstance(UIUtils.getContext()).getwdbGpsSport().queryBuilder().where(WdbSportGPSDao.Properties.Date.between(startDate, endDate)).build().list();
        if (sportGPSList.size() != 0) {
            for (int i = 0; i < sportGPSList.size(); i++) {
                WdbSportGPS wdbSportGPS = sportGPSList.get(i);
                // Rows missing either coordinate are skipped, so a null boxed Double is never
                // unboxed into a LatLng.
                if (wdbSportGPS.getLat() != null && wdbSportGPS.getLon() != null) {
                    Double latitude = wdbSportGPS.getLat();
                    Double longitude = wdbSportGPS.getLon();
                    latLngList.add(new LatLng(latitude, longitude));
                }
            }
        }
        return latLngList;
    }

    /**
     * The watch track is every SportGPS row that shares the session's gpsIndex, converted in query
     * order; no rows gives an empty list.
     */
    public List<LatLng> startSetData(Sport sport) {
        List<LatLng> latLngList = new ArrayList<>();
        List<SportGPS> sportGPSList = DBHelper.getInstance(UIUtils.getContext())
                .getSportGPSDao().queryBuilder()
                .where(SportGPSDao.Properties.GpsIndex.eq(sport.getGpsIndex()))
                .build().list();
        if (sportGPSList.size() != 0) {
            for (int i = 0; i < sportGPSList.size(); i++) {
                SportGPS sportGPS = sportGPSList.get(i);
                Double latitude = sportGPS.getLatitude();
                Double longitude = sportGPS.getLongitude();
                latLngList.add(new LatLng(latitude, longitude));
            }
        }
        return latLngList;
    }

    /**
     * 2503 tracks are not stored as rows but as one trajectory string on a matching Sport2503
     * record. A match needs equal mid, sport type, start time and time, and only the first match
     * is parsed.
     */
    public List<LatLng> startSetData2503(Sport2503 sport) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        List<Sport2503> joggingHistoryTrackerList = DBHelper.getInstance(UIUtils.getContext()).getSport2503Dao().queryBuilder()
                .where(Sport2503Dao.Properties.Mid.eq(sport.getMid()))
                .where(Sport2503Dao.Properties.SportType.eq(sport.getSportType()))
                .where(Sport2503Dao.Properties.StartTime.eq(sport.getStartTime()))
                .where(Sport2503Dao.Properties.Time.eq(sport.getTime()))
                .build().list();
        if (joggingHistoryTrackerList != null && joggingHistoryTrackerList.size() > 0) {
            // 轨迹格式: "lat|lon:lat|lon:..."
            String alldata = joggingHistoryTrackerList.get(0).getTragjectoryArray();
            // Points are split on ':' and each point on '|'. The brackets make '|' literal,
            // because an unescaped | means alternation in a regex. Each part must parse as a
            // double.
            String[] datacount = alldata.split("[:]");
            for (String aDatacount : datacount) {
                String[] pointArr = aDatacount.split("[|]");
                // Fragments with fewer than two parts, such as an empty trailing piece, add no
                // point.
                if (pointArr.length >= 2) {
                    Double pointx = Double.valueOf(pointArr[0]);
                    Double pointy = Double.valueOf(pointArr[1]);
                    // Points whose second value equals 1 are left out of the track.
                    if (pointy != 1) {
                        points.add(new LatLng(pointx, pointy));
                    }
                }
            }
        }
        return points;
    }

    /**
     * Each setText helper sets a mode label and its icon together, so a recycled holder never
     * shows one mode's label with another mode's icon.
     */
    private void setTextWalking(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_walking));

        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_walk);
    }

    private void setTextRunning(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_running));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_run);
    }

    private void setTextBiking(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_biking));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_biking);
    }

    private void setTextHiking(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_hiking));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_hiking);
    }

    private void setTextRunIndoor(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_run_indoor));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_indoor);
    }

    private void setTextSwimming(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_swimming));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_swimming);
    }

    private void setTextTrailRun(SportHolder holder) {
        holder.tvSportModeType.setText(UIUtils.getString(R.string.activity_trail_run));
        holder.imgSportModeIco.setImageResource(R.mipmap.activity_model_trail_run);
    }

    /**
     * Holder for the summary grid. The two id arrays and typeStrs are aligned by index, so tile i
     * gets the view id, icon and title at position i.
     */
    class TodayHolder extends BaseViewHolder implements View.OnClickListener {
        int viewTodayDataItemID[] = new int[]{R.id.view_today_data_steps,
                R.id.view_today_data_distance, R.id.view_today_data_time,
                R.id.view_today_data_calorie, R.id.view_today_data_sleep,
                R.id.view_today_data_bpm};

        int drawableTodayDataTypeID[] = new int[]{R.mipmap.today_steps,
                R.mipmap.today_distance, R.mipmap.today_activity_time,
                R.mipmap.today_calories, R.mipmap.today_sleep,
                R.mipmap.today_heartrate};

        /**
         * Loaded once per holder from an array resource; it must hold at least six entries in the
         * same order as the id arrays.
         */
        String[] typeStrs = UIUtils.getStringArray(R.array.main_today_type);

        /**
         * Filled in tile order by the constructor, so index i in each list holds tile i's data,
         * goal and progress views.
         */
        ArrayList<TextView> tvArrData = new ArrayList<TextView>();
        ArrayList<TextView> tvArrGoal = new ArrayList<TextView>();
        ArrayList<RoundCornerProgressBar> pbArrData = new ArrayList<RoundCornerProgressBar>();

        public TodayHolder(View view) {
            super(view);
            for (int i = 0; i < viewTodayDataItemID.length; i++) {
                View view_ItemType = findViewById(viewTodayDataItemID[i]);
                // Tile 2, activity time, keeps its space but is invisible unless the UI version is
                // WATCH_D; tile 4, sleep, is invisible under the Alpha UI.
                if(i==2 && Utils.getApplicationUIVersion()!=Constants.UI_VERSION_WATCH_D){
                    view_ItemType.setVisibility(View.INVISIBLE);
                }
                if(i==4 && Utils.getApplicationUIVersion()==Constants.UI_VERSION_ALPHA){
                    view_ItemType.setVisibility(View.INVISIBLE);
                }
                // The holder itself is the click listener for every tile, and onClick tells them
                // apart by view id.
                view_ItemType.setOnClickListener(this);

                TextView tvType = (TextView) view_ItemType
                        .findViewById(R.id.tv_today_data_item_type);
                TextView tvGoals = (TextView) view_ItemType
                        .findViewById(R.id.tv_today_data_item_goals);
                TextView tvData = (TextView) view_ItemType
                        .findViewById(R.id.tv_today_data_item_data);
                ImageView imgType = (ImageView) view_ItemType
                        .findViewById(R.id.img_today_data_item_type);
                RoundCornerProgressBar pbData = (RoundCornerProgressBar) view_ItemType
                        .findViewById(R.id.progress_today_data);

                imgType.setImageResource(drawableTodayDataTypeID[i]);
                tvType.setText(typeStrs[i]);
                tvArrData.add(tvData);
                tvArrGoal.add(tvGoals);
                pbArrData.add(pbData);

                // The heart-rate tile never shows a progress bar. Under the WATCH_D1 UI the whole
                // tile is removed when the saved device_display preference contains "128".
                if (i == 5) {//心率
                    String deviceDisplay = PreferencesUtils.getString(UIUtils.getContext(),
                            "device_display","");
                    if(Utils.getApplicationUIVersion()==Constants.UI_VERSION_WATCH_D1 ){
                        if(deviceDisplay.indexOf("128")!=-1){
                            view_ItemType.setVisibility(View.GONE);
                        }
                    }
                    pbData.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // Every tile opens its detail screen with the date of getItem(0), the adapter's first
            // item. Steps, distance, time and calorie share DataDetailsActivity and differ only in
            // the data_type extra.
            switch (v.getId()) {
                case R.id.view_today_data_bpm:
                    intent = new Intent(mContext, HRDetailsActivity.class);
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_calorie:
                    intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("data_type", "calorie");
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_distance:
                    intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("data_type", "distance");
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_sleep:
                    intent = new Intent(mContext, SleepDetailsActivity.class);
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_steps:
                    intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("data_type", "steps");
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                case R.id.view_today_data_time:
                    intent = new Intent(mContext, DataDetailsActivity.class);
                    intent.putExtra("data_type", "time");
                    intent.putExtra("date", getItem(0).getTodayDate());
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Item view for one session card. convert writes these fields directly, and traView is final
     * because it is bound once here.
     */
    class SportHolder extends BaseViewHolder {
        ImageView imgSportModeIco;
        TextView tvSportModeType, tvSportDate, tvSportTime, tvSportDistance, tvSportCalorie, tvSportSpeed;
        private final TrajectoryView traView;
        LinearLayout ll_speed;

        public SportHolder(View view) {
            super(view);
            imgSportModeIco = (ImageView) view.findViewById(R.id.img_motion_mode_ico);
            tvSportModeType = (TextView) view.findViewById(R.id.tv_motion_mode_type);
            tvSportDate = (TextView) view.findViewById(R.id.tv_motion_mode_date);
            tvSportTime = (TextView) view.findViewById(R.id.tv_motion_mode_time);
            tvSportSpeed = (TextView) view.findViewById(R.id.tv_motion_mode_speed);
            tvSportDistance = (TextView) view.findViewById(R.id.tv_motion_mode_distance);
            tvSportCalorie = (TextView) view.findViewById(R.id.tv_motion_mode_calor);
            // The TrajectoryView receives the LatLng lists built by the startSetData methods.
            traView = (TrajectoryView) view.findViewById(R.id.TraView);
            ll_speed = (LinearLayout) view.findViewById(R.id.ll_speed);
        }
    }
}

/*
 * Lists the connected watch's stored workouts and keeps that list current. ActivityPresenter loads
 * the records and pushes them back through one of the show methods, and each show method wraps its
 * list in an adapter tagged with a device type code. A pull-down asks the watch for new records;
 * when the service broadcasts RECEIVER_ACTION_SPORT, sportReceiver reloads the list for the
 * current device family. The spinner stores the chosen sport in the preferences before the
 * presenter filters by it. RecordAdapter formats rows for Sport, Sport2503 and FitCloudSport.
 */
package com.dradanor.igetgo.function.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradanor.igetgo.Adapter.AlphaActivityAdapter;
import com.dradanor.igetgo.Adapter.BLEActivityAdapter;
import com.dradanor.igetgo.Adapter.BLEGPSActivityAdapter;
import com.dradanor.igetgo.Adapter.WdbActivityAdapter;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportdetails.View.SportDetailsActivity;
import com.dradanor.igetgo.function.sportmode.common.SportModeActivity;
import com.dradanor.igetgo.function.sportmode.common.SportModePresenter;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;
import com.dradanor.igetgo.view.recyclerview.OnItemClickListener;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The workouts tab: the watch's stored workouts, newest first, filtered by sport; pull down asks
 * the watch for its history; a tap opens the workout (SportModeActivity), Statistics the totals
 * by week, month, year or all (SportDetailsActivity).
 */
public class ActivityFragment extends Fragment implements ActivityContract.View {
    /**
     * Set only through setPresenter; onCreateView relies on the presenter's constructor to call
     * it, and every listener below dereferences it without a null check.
     */
    private ActivityContract.Presenter mPresenter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    public static ActivityFragment newInstance() {
        return new ActivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        // The new presenter is not assigned here, so mPresenter is filled only if the
        // ActivityPresenter constructor calls setPresenter on this view. The null check keeps the
        // existing presenter when the view is rebuilt but the fragment survives.
        if (mPresenter == null) {
            new ActivityPresenter(this);
        }
        recyclerView = view.findViewById(R.id.rv_activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = view.findViewById(R.id.srl_activity);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The records come back through the watch service into the DB, which then
                // broadcasts RECEIVER_ACTION_SPORT (sportReceiver).
                if (mPresenter.isConnection()) {
                    mPresenter.onPullDownToRefresh();
                } else {
                    Toast.makeText(getContext(), R.string.activity_not_connected, Toast.LENGTH_SHORT).show();
                }
                // The spinner is stopped after 3000 ms whether or not the watch answered, and also
                // when it is not connected; sportReceiver stops it sooner if records arrive.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        view.findViewById(R.id.btn_activity_statistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SportDetailsActivity.class));
            }
        });
        Spinner spinner = view.findViewById(R.id.sp_activity_sport_mode);
        // The saved choice is applied before the listener is attached, with no animation. A
        // Spinner can still report its current position once after layout; the equality check at
        // 548 drops that report and any re-selection of the same sport.
        spinner.setSelection(PreferencesHelper.getInstance().getCurrentMotionMode(), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position == PreferencesHelper.getInstance().getCurrentMotionMode()) return;
                // The presenter reads the sport back from the preferences, so it must be stored
                // before setSportMode is called.
                PreferencesHelper.getInstance().setCurrentMotionMode(position);
                mPresenter.setSportMode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resumeStart();
        // A sport other than 0 (all) stays in the preferences, so the list is reloaded with that
        // filter after resumeStart; with 0 only resumeStart runs.
        if (PreferencesHelper.getInstance().getCurrentMotionMode() != 0) {
            mPresenter.setSportMode();
        }
        // Registered in onResume and unregistered in onPause, so broadcasts sent while the
        // fragment is paused are not received. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(sportReceiver, new IntentFilter(Constants.RECEIVER_ACTION_SPORT));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(sportReceiver);
    }

    private final BroadcastReceiver sportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshLayout.setRefreshing(false);
            // FUNDO watches have two record types, chosen by the GPS preference. Every type
            // without its own case, including the app's own watch and MTK2503, reloads through
            // setSportMode.
            switch (mPresenter.getDeviceType()) {
                case Constants.DEVICE_TYPE_FUNDO:
                    if (PreferencesHelper.getInstance().isBleDeviceSupportGPS()) {
                        mPresenter.updataBleGPSSport();
                    } else {
                        mPresenter.updataBleSport();
                    }
                    break;
                case Constants.DEVICE_TYPE_ALPHA:
                    mPresenter.updataAlphaSport();
                    break;
                case Constants.DEVICE_TYPE_WDB:
                    mPresenter.updataWdbSport();
                    break;
                case Constants.DEVICE_TYPE_FITCLOUD:
                    mPresenter.updataFitCloudSport();
                    break;
                default:
                    mPresenter.setSportMode();
            }
        }
    };

    @Override
    public void setPresenter(ActivityContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /** Shows the rows; a tap opens the record with its device type as SportModeActivity reads it. */
    private <T> void showList(BaseTurboAdapter<T, BaseViewHolder> adapter, final int deviceType) {
        // The listener captures the adapter to look up the tapped row. Each item is cast to
        // Serializable for the extra, so an entity type that does not implement it throws
        // ClassCastException on tap.
        final BaseTurboAdapter<T, BaseViewHolder> rows = adapter;
        rows.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(getActivity(), SportModeActivity.class);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("sport", (Serializable) rows.getItem(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(rows);
    }

    /**
     * Device type codes passed to SportModeActivity and to RecordAdapter: 0 own watch, 1 FUNDO
     * (both list types), 2 Alpha, 4 Wdb, 5 MTK2503, 8 FitCloud.
     */
    @Override
    public void showListViewValue(List<Sport> list) {
        showList(new RecordAdapter<Sport>(getContext(), list, 0), 0);
    }

    @Override
    public void showBleListViewValue(List<BleSport> list) {
        showList(new BLEActivityAdapter(getContext(), list), 1);
    }

    @Override
    public void showBleGPSListViewValue(List<BleGPSSport> list) {
        showList(new BLEGPSActivityAdapter(getContext(), list), 1);
    }

    @Override
    public void showAlphaListViewValue(List<AlphaSport> list) {
        showList(new AlphaActivityAdapter(getContext(), list), 2);
    }

    @Override
    public void showWdbListViewValue(List<WdbSport> list) {
        showList(new WdbActivityAdapter(getContext(), list), 4);
    }

    @Override
    public void showFitCListViewValue(List<FitCloudSport> list) {
        showList(new RecordAdapter<FitCloudSport>(getContext(), list, 8), 8);
    }

    @Override
    public void show2503ListViewValue(List list) {
        // The raw list is cast without a check; an element that is not a Sport2503 falls through
        // to the FitCloudSport cast in convert and throws there.
        showList(new RecordAdapter<Sport2503>(getContext(), (List<Sport2503>) list, 5), 5);
    }

    /**
     * Rows of the families the four activity adapters do not cover (MTK2502, MTK2503, FitCloud):
     * sport, date, duration, distance in km and calories.
     */
    private static class RecordAdapter<T> extends BaseTurboAdapter<T, BaseViewHolder> {
        /**
         * Used only to choose the sport names through SportModePresenter.getModeName; it does not
         * change how a row is parsed.
         */
        private final int deviceType;

        RecordAdapter(Context context, List<T> data, int deviceType) {
            super(context, data);
            this.deviceType = deviceType;
        }

        @Override
        protected int getDefItemViewType(int position) {
            // There is one row layout, so every position reports the same view type.
            return 1;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(inflateItemView(R.layout.layout_sport_mode_item, parent));
        }

        @Override
        protected void convert(BaseViewHolder holder, T item) {
            // "0.00" always prints two decimals and at least one integer digit, for example 0.5
            // becomes "0.50".
            DecimalFormat df = new DecimalFormat("0.00");
            int mode;
            String date, distance, calories;
            // Shown later as whole hours and minutes, with leftover seconds dropped: 4000 s gives
            // 4000/3600 = 1 h and 400/60 = 6, so "1h 6min".
            int seconds;
            if (item instanceof Sport) {
                Sport sport = (Sport) item;
                mode = sport.getMode();
                date = sport.getDate();
                seconds = sport.getTimes();
                // The stored distance is divided by 1000 for km: 5230 gives "5.23".
                distance = df.format(sport.getDistance() / 1000f);
                calories = String.valueOf(sport.getCalories());
            } else if (item instanceof Sport2503) {
                Sport2503 sport = (Sport2503) item;
                mode = Integer.valueOf(sport.getSportType());
                date = sport.getDate() + " " + sport.getDatetime();
                // Prefixing "0" lets an empty or blank time parse as 0, and a fraction such as
                // ".5" parse as 0.5. "125.7" becomes "0125.7", then 125 after the int cast.
                seconds = (int) Double.parseDouble("0" + sport.getTime().trim());
                // The distance text is read as an integer and divided by 1000: "2500" gives
                // "2.50".
                distance = df.format(Integer.valueOf(sport.getDistance()) / 1000d);
                // The calorie text is shown exactly as stored, without the two-decimal formatting.
                calories = sport.getCalorie();
            } else {
                // Every item that is neither Sport nor Sport2503 is taken to be FitCloudSport; any
                // other type throws ClassCastException here.
                FitCloudSport sport = (FitCloudSport) item;
                mode = sport.getMode();
                date = sport.getDateTime();
                seconds = sport.getTimes();
                // There is no division by 1000 here, unlike the other two types, so this distance
                // is shown as km exactly as stored, and calories get two decimals.
                distance = df.format(sport.getDistance());
                calories = df.format(sport.getCalories());
            }
            ((TextView) holder.findViewById(R.id.tv_motion_mode_type)).setText(SportModePresenter.getModeName(deviceType, mode));
            ((TextView) holder.findViewById(R.id.tv_motion_mode_date)).setText(date);
            ((TextView) holder.findViewById(R.id.tv_motion_mode_time)).setText(seconds / 3600 + "h " + seconds % 3600 / 60 + "min");
            ((TextView) holder.findViewById(R.id.tv_motion_mode_distance)).setText(distance + "km");
            ((TextView) holder.findViewById(R.id.tv_motion_mode_calor)).setText(calories + "kcal");
            // Speed is hidden but keeps its space so the columns stay aligned, while the track
            // view is removed from the layout entirely.
            holder.findViewById(R.id.tv_motion_mode_speed).setVisibility(View.INVISIBLE);
            holder.findViewById(R.id.TraView).setVisibility(View.GONE);
        }
    }
}

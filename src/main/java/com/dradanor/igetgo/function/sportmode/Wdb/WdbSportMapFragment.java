/*
 * Shows the summary of a finished sport session as a set of text fields and a route drawn on a
 * Google map, as the view half of a presenter pair. The presenter must be attached through
 * setPresenter before onCreateView runs, because creating the view asks it to fill the text fields
 * at once. After that a SupportMapFragment is added to the host activity, and when the map is
 * ready the presenter is asked to load the GPS track, which comes back through showGPSData.
 * showImageView freezes the map into an image, shows a wait dialog, then hands over to the
 * activity's share step on a Timer. The Timer is cancelled in onDestroy.
 */
package com.dradanor.igetgo.function.sportmode.Wdb;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.sportmode.common.SportMapContract;
import com.dradanor.igetgo.function.sportmode.common.SportModeActivity;
import com.dradanor.igetgo.utils.FragmentUtils;
import com.dradanor.igetgo.view.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WdbSportMapFragment extends Fragment implements OnMapReadyCallback, SportMapContract.View {

    private static final String TAG = "SportMapFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stays null until onMapReady; showImageView checks for that, while showGPSData relies on
     * being called only from the presenter's startSetData, which onMapReady triggers.
     */
    private GoogleMap mMap = null;
    private String mParam1;
    private String mParam2;
    private TextView tvDiatance;
    private TextView tvDiatanceSuffix;
    private TextView tvTime;
    private TextView tvPace;
    private TextView tvCalorie;
    private TextView tvMaximum;
    private TextView tvMinimum;
    private Marker mMarkerA;
    private Marker mMarkerB;

    /**
     * Used in onCreateView and onResume, so setPresenter must have been called before the
     * fragment's view is created.
     */
    private SportMapContract.Presenter mPersenter;

    private View sportMapView;

    private ImageView ivFragmentMap;
    /**
     * One lazily created timer runs both the share task and the hide-image task; onDestroy cancels
     * it so neither fires on a destroyed fragment.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Packs both strings into the argument bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static WdbSportMapFragment newInstance(String param1, String param2) {
        WdbSportMapFragment fragment = new WdbSportMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sportMapView = inflater.inflate(R.layout.fragment_sport_map, container, false);
        initView(sportMapView);
        // Must follow initView: createStart pushes text straight into the views found there, so
        // calling it earlier would hit null fields.
        mPersenter.createStart();
        // The map comes after the text, so the track is drawn only once onMapReady fires, some
        // time after this method returns.
        setUpMap();
        // Inflate the layout for this fragment
        return sportMapView;
    }

    private void initView(View sportMapView) {
        tvDiatance = (TextView)sportMapView.findViewById(R.id.tv_sport_map_distance);
        tvDiatanceSuffix = (TextView)sportMapView.findViewById(R.id.tv_sport_map_distance_suffix);
        tvTime = (TextView)sportMapView.findViewById(R.id.tv_sport_map_time);
        tvPace = (TextView)sportMapView.findViewById(R.id.tv_sport_map_pace);
        tvCalorie = (TextView)sportMapView.findViewById(R.id.tv_sport_map_calorie);
        tvMaximum = (TextView)sportMapView.findViewById(R.id.tv_sport_map_max);
        tvMinimum = (TextView)sportMapView.findViewById(R.id.tv_sport_map_min);
        ivFragmentMap = (ImageView)sportMapView.findViewById(R.id.iv_fragment_sport_map);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPersenter.resumeStart();
    }

    @Override
    public void onDestroy() {
        // Cancelling drops any task still pending, so the dialog dismiss, share call and image
        // hide never run after destroy.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map is stored before startSetData because the presenter answers synchronously
        // through showGPSData, which draws on mMap.
        mMap = googleMap;
        mPersenter.startSetData();
    }

    /**
     * fragment加载googlemap
     */
    private void setUpMap() {
        SupportMapFragment fragment = SupportMapFragment.newInstance();
        // The map fragment goes into the activity's fragment manager and a container in the
        // activity's layout, not into this fragment's child manager.
        FragmentUtils.addFragmentToActivity(getActivity().getSupportFragmentManager(),
                fragment, R.id.fragment_sport_map);
        fragment.getMapAsync(this);
    }


    @Override
    public void setPresenter(SportMapContract.Presenter presenter) {
        mPersenter = presenter;
    }



    @Override
    public void showGPSData(ArrayList<LatLng> triangle) {
        // Requires a non-empty list; the camera centres on the first point at zoom 15 whatever the
        // list size.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(triangle.get(0),15));
        // A single point has no line to draw, so only the camera moves and no start or end marker
        // is placed.
        if (triangle.size()==1){
            return;
        }
        Polyline polyline = mMap.addPolyline(new PolylineOptions().addAll(triangle).color(Color.parseColor("#64fb5e")));
        polyline.setWidth(8);
        // The start marker sits on the first point and the end marker on the last, so the order of
        // the list decides which end is which.
        mMarkerA = mMap.addMarker(new MarkerOptions()
                .position(triangle.get(0))
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start)));

        mMarkerB = mMap.addMarker(new MarkerOptions()
                .position(triangle.get(triangle.size()-1))
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end)));
        mMap.addPolyline(new PolylineOptions()
                .geodesic(true));

    }

    @Override
    public void showTvDiatance(String string) {
        tvDiatance.setText(string);
    }

    @Override
    public void showTvDiatanceSuffix(String string) {
        tvDiatanceSuffix.setText(string);
    }

    @Override
    public void showTvTime(String string) {
        tvTime.setText(string);
    }

    @Override
    public void showTvPace(String string) {
        tvPace.setText(string);
    }

    @Override
    public void showTvCalorie(String string) {
        tvCalorie.setText(string);
    }

    @Override
    public void showTvMaximum(String string) {
        tvMaximum.setText(string);
    }

    @Override
    public void showTvMinimum(String string) {
        tvMinimum.setText(string);
    }

    @Override
    public void showImageView() {
        // With no map yet, neither the snapshot nor the dialog appears, but the hide task below is
        // still scheduled.
        if (mMap != null) {
            mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    // A null snapshot leaves the image hidden, yet the dialog and the share step
                    // still go ahead.
                    if (snapshot!=null) {
                        ivFragmentMap.setVisibility(View.VISIBLE);
                        ivFragmentMap.setImageBitmap(snapshot);
                    }
                    // The dialog is created once and reused on later calls.
                    if (spotsDialog == null) {
                        spotsDialog = new SpotsDialog(getActivity());
                    }
                    spotsDialog.show();
                    if (timer == null) {
                        timer = new Timer();
                    }
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            // Fires on the Timer thread 2000 ms after the snapshot and posts to the
                            // UI thread. The activity must be a SportModeActivity.
                            final FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    spotsDialog.dismiss();
                                    ((SportModeActivity)activity).showShare();
                                }
                            });
                        }
                    };
                    // The 2000 ms delay counts from when the snapshot is ready, not from the
                    // showImageView call.
                    timer.schedule(task,2000);
                }
            });
        }
        // This runs at once, not from the snapshot callback, so the 3000 ms hide delay starts now
        // and may end before or after the snapshot appears.
        setImageView();
    }

    /**
     * Created lazily in the snapshot callback and dismissed by the share task on the UI thread.
     */
    private SpotsDialog spotsDialog;

    private void setImageView() {
        // Shares one timer with the snapshot step; the task field only refers to the most
        // recently scheduled task.
        if (timer == null) {
            timer = new Timer();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs off the UI thread, so the view change is posted back to it.
                // Nothing is posted once the fragment has no activity.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivFragmentMap.setVisibility(View.GONE);
                    }
                });
            }
        };
        timer.schedule(task,3000);
    }

}

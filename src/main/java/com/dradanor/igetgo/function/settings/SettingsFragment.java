/*
 * Shows the settings screen for a paired wearable and turns taps on its rows into screens or
 * device commands. A SettingsPresenter fills in the device name, connection status, battery and
 * last-sync text through the View callbacks here. Each row's action picks a Bluetooth service by
 * mPresenter.getDeviceType(). The PreferencesHelper singleton is shared state: it holds the Google
 * Fit and time-format toggles, binding data and account fields. Call order matters: onCreateView
 * binds views before it creates and starts the presenter. onResume recomputes which rows are
 * visible before resumeStart. A local "GOOGLE_FIT_HISTORY" broadcast sets the Google Fit toggle
 * back to the stored value.
 */
package com.dradanor.igetgo.function.settings;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.mediatek.ctrl.music.RemoteMusicController;
import com.mediatek.leprofiles.PxpFmStatusChangeListener;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableManager;
import com.mtk.app.notification.NotificationAppListActivity;
import com.mtk.bluetoothle.LocalPxpFmpController;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothOperation;
import com.dradanor.igetgo.bean.MusicApp;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.advanced.AdvancedSettingActivity;
import com.dradanor.igetgo.function.antilost.AntiLostActivity;
import com.dradanor.igetgo.function.apphelp.HelpActivity;
import com.dradanor.igetgo.function.bleconnect.customized.CustomizedDeviceActivity;
import com.dradanor.igetgo.function.bleconnect.old.BleConnectActivity;
import com.dradanor.igetgo.function.blesearch.BLESearchActivity;
import com.dradanor.igetgo.function.disconnect.WatchDisconnectActivity;
import com.dradanor.igetgo.function.feedback.FeedbackActivity;
import com.dradanor.igetgo.function.firmware.FirmwareUpdateActivity;
import com.dradanor.igetgo.function.goalset.GoalSetActivity;
import com.dradanor.igetgo.function.googleFit.GoogleFitActivity;
import com.dradanor.igetgo.function.googleFit.GoogleFitHistory;
import com.dradanor.igetgo.function.myprofile.MyProfileActivity;
import com.dradanor.igetgo.function.notifications.BleNotificationsActivity;
import com.dradanor.igetgo.function.skinpeeler.SkinPeelerActivity;
import com.dradanor.igetgo.function.sound.SoundSettingsActivity;
import com.dradanor.igetgo.function.stable.StableActivity;
import com.dradanor.igetgo.function.watchface.DialActivity;
import com.dradanor.igetgo.function.watchface.WatchFaceActivity;
import com.dradanor.igetgo.function.weathersetting.WeatherSelectActivity;
import com.dradanor.igetgo.loginAndRegistered.main.IGetGoMainActivity;
import com.dradanor.igetgo.loginAndRegistered.settings.CloudDataBackUp.CloudDataBackUpActivity;
import com.dradanor.igetgo.loginAndRegistered.settings.about.AboutActivity;
import com.dradanor.igetgo.main.DeviceSelectActivity;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.ListViewDialog;
import com.dradanor.igetgo.view.ThemeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Device types used below: 0 customized, 1 KCT, 2 Alpha, 3 UET, 4 WDB,
 * 5 customized (second variant), 8 FitCloud.
 */
public class SettingsFragment extends Fragment implements SettingsContract.View,View.OnClickListener {
    /**
     * Log tag, used only by the two debug lines in deviceConnectClassify.
     */
    private static final String TAG = "SettingsFragment";

    /**
     * Bundle keys that newInstance writes and onCreate reads back; PARAM_TITLE is the key for the
     * first parameter.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String PARAM_TITLE = "param1";

    /**
     * Copied from the argument bundle in onCreate; both stay null when the fragment has no
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Root view inflated in onCreateView and handed to initView.
     */
    private View settingsView;
    /**
     * Mirrors the stored Google Fit flag; LocalReceiver sets it back to that flag whenever the
     * GOOGLE_FIT_HISTORY broadcast arrives.
     */
    private ToggleButton tbGoogleFitSwith;

    /**
     * Assigned only through setPresenter. Almost every click path and dialog reads getDeviceType()
     * from it, so it must be set before the first click.
     */
    private SettingsContract.Presenter mPresenter;
    private ThemeTextView tv_profile;
    /**
     * Text and battery views written only by the presenter's show* callbacks.
     */
    private TextView tvDeviceName;
    private TextView tvConnectionStatus;
    private ImageView imgElectricity;
    private TextView tvElectricity;
    private TextView tvElectricityPrefix;
    private TextView tvlastSynced;
    /**
     * Clickable rows. onClick tells them apart by layout id, and the device-specific ones are
     * hidden or shown by hideItem and updateItem.
     */
    private LinearLayout rlProfile;
    private LinearLayout rlGoals;
    private LinearLayout rlNotification;
    private LinearLayout rlBleNotification;
    private LinearLayout rlFind;
    private LinearLayout rlMusic;
    private LinearLayout rlAdvanced;
    private LinearLayout rlSound;
    private LinearLayout rlWeather;
    private LinearLayout rlConnect;
    private LinearLayout rlReset;
    private LinearLayout rlPhotograph;
    private LinearLayout rlDFU;
    private LinearLayout rlHelp;
    private LinearLayout llfeed;
    private LinearLayout llAbout;
    private LinearLayout rlDial;
    private LinearLayout rlSkin;
    private LinearLayout rlSedentary;
    private LinearLayout rlActivate;
    private LinearLayout llLogout;
    private LinearLayout llStable;
    private LinearLayout rlAntiLost;
    /**
     * The row and toggle for the hour format. The toggle is checked when the stored time format is
     * 0, the same mapping its listener writes back.
     */
    private LinearLayout rlIs12Hour;
    private ToggleButton tbIs12Hour;
    private LinearLayout llCloudData;

    /**
     * Receives the URI from onBackCall; cleared in onDetach so a detached host gets no callbacks.
     */
    private OnFragmentInteractionListener mListener;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Set in onCreateView only after initView has run, so initView and the listeners it installs
     * call PreferencesHelper.getInstance() directly.
     */
    private PreferencesHelper preferencesHelper;
    /**
     * WDB manager singleton, used for find-me and reset commands.
     */
    private WDBBluetoothManager wdbBluetoothManager;



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // The values go into the argument bundle rather than into fields, so they survive the
        // system rebuilding the fragment through the empty constructor.
        args.putString(PARAM_TITLE, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null arguments mean the fragment was built without newInstance; both parameters then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(PARAM_TITLE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        settingsView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Views are bound before the presenter starts, so any show* callback from createStart
        // finds its view already set.
        initView(settingsView);
        // When the view is recreated and the fragment instance is kept, the existing presenter is
        // reused and not built twice.
        if (mPresenter == null) {
            new SettingsPresenter(this);
        }
        // Relies on the SettingsPresenter built just above having passed itself to setPresenter;
        // otherwise mPresenter is still null at this call.
        mPresenter.createStart();
        preferencesHelper = PreferencesHelper.getInstance();
        wdbBluetoothManager = WDBBluetoothManager.getInstance();
        return settingsView;
    }

    /**
     * Binds every row and widget, sets both toggles from stored preferences, sends all row clicks
     * to onClick, installs the toggle listeners and registers the receiver for the Google Fit
     * broadcast.
     */
    private void initView(View view) {
        rlProfile = (LinearLayout) view.findViewById(R.id.ll_settings_profile);
        rlGoals = (LinearLayout) view.findViewById(R.id.ll_settings_goals);
        rlNotification = (LinearLayout) view.findViewById(R.id.ll_settings_notifications);
        rlBleNotification = (LinearLayout) view.findViewById(R.id.ll_settings_ble_notifications);
        rlFind = (LinearLayout) view.findViewById(R.id.ll_settings_findme);
        rlMusic = (LinearLayout) view.findViewById(R.id.ll_settings_music);
        rlAntiLost = (LinearLayout) view.findViewById(R.id.ll_settings_anti_lost);
        rlAdvanced = (LinearLayout) view.findViewById(R.id.ll_settings_advanced);
        rlSound = (LinearLayout) view.findViewById(R.id.ll_setting_sound);
        rlWeather = (LinearLayout) view.findViewById(R.id.ll_setting_weather);
        rlDial = (LinearLayout) view.findViewById(R.id.ll_setting_dial);
        rlSkin = (LinearLayout) view.findViewById(R.id.ll_setting_skin);
        rlConnect = (LinearLayout) view.findViewById(R.id.ll_settings_connect);
        rlDFU = (LinearLayout) view.findViewById(R.id.ll_settings_dfu);
        rlReset = (LinearLayout) view.findViewById(R.id.ll_settings_reset);
        rlPhotograph = (LinearLayout) view.findViewById(R.id.ll_settings_photograph);
        rlSedentary = (LinearLayout) view.findViewById(R.id.ll_settings_sedentary);
        rlActivate = (LinearLayout) view.findViewById(R.id.ll_settings_activate);

        imgElectricity = (ImageView) view.findViewById(R.id.img_settings_electricity);
        tvDeviceName = (TextView) view.findViewById(R.id.tv_settings_device_name);
        tvConnectionStatus = (TextView) view.findViewById(R.id.tv_settings_connection_status);
        tvElectricity = (TextView) view.findViewById(R.id.tv_settings_electricity);
        tvElectricityPrefix = (TextView) view.findViewById(R.id.tv_settings_electricity_prefix);
        tvlastSynced = (TextView) view.findViewById(R.id.tv_settings_last_synced);

        tvConnection = (TextView) view.findViewById(R.id.tv_settings_connection);
        tbGoogleFitSwith = (ToggleButton) view.findViewById(R.id.tb_fragment_settings_google_fit);

        rlHelp = (LinearLayout) view.findViewById(R.id.ll_settings_help);
        llfeed = (LinearLayout) view.findViewById(R.id.ll_settings_feedback);
        llAbout = (LinearLayout) view.findViewById(R.id.ll_settings_about);
        llStable = (LinearLayout) view.findViewById(R.id.ll_settings_stable);
        rlIs12Hour = (LinearLayout) view.findViewById(R.id.ll_settings_is12hour);

        llCloudData = (LinearLayout) view.findViewById(R.id.ll_settings_cloud);

        llLogout = (LinearLayout) view.findViewById(R.id.ll_settings_logout);

        // The stored state is applied before the change listener is attached below, so this first
        // setChecked runs none of the listener's permission or broadcast logic.
        tbGoogleFitSwith.setChecked(PreferencesHelper.getInstance().isGoogleFitIsOpen());

        tbIs12Hour = (ToggleButton) view.findViewById(R.id.tb_fragment_settings_is12hour);
        // Stored format 0 maps to the checked state; any other stored value leaves the toggle
        // unchecked.
        tbIs12Hour.setChecked(PreferencesHelper.getInstance().getTimeFormat() == 0);

        rlProfile.setOnClickListener(this);
        rlIs12Hour.setOnClickListener(this);
        rlGoals.setOnClickListener(this);
        rlNotification.setOnClickListener(this);
        rlBleNotification.setOnClickListener(this);
        rlFind.setOnClickListener(this);
        rlMusic.setOnClickListener(this);
        rlAntiLost.setOnClickListener(this);
        rlAdvanced.setOnClickListener(this);
        rlSound.setOnClickListener(this);
        rlWeather.setOnClickListener(this);
        rlDial.setOnClickListener(this);
        rlSkin.setOnClickListener(this);
        rlConnect.setOnClickListener(this);
        rlReset.setOnClickListener(this);
        rlDFU.setOnClickListener(this);
        rlPhotograph.setOnClickListener(this);
        rlSedentary.setOnClickListener(this);
        rlActivate.setOnClickListener(this);
        llStable.setOnClickListener(this);

        llfeed.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llLogout.setOnClickListener(this);

        llCloudData.setOnClickListener(this);

        // Only these two UI versions make the hour-format row visible here; for all other versions
        // it keeps the visibility it was inflated with.
        if (PreferencesHelper.getInstance().getApplicationUiVersion() == Constants.UI_VERSION_BRACELET
                || PreferencesHelper.getInstance().getApplicationUiVersion() == Constants.UI_VERSION_FITCLOUD) {
            rlIs12Hour.setVisibility(View.VISIBLE);
        }

        // Turning the switch on stores true only when permissions are already granted. Otherwise
        // nothing is stored: the broadcast is sent and GoogleFitActivity is opened. When the
        // broadcast is delivered, LocalReceiver sets the switch back to the stored flag, for
        // example unchecked if it was false. That uncheck comes back through this listener as
        // isChecked false and stores false again.
        tbGoogleFitSwith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GoogleFitHistory googleFitHistory = GoogleFitHistory.getInstance();
                    boolean hasPermissions = googleFitHistory.hasPermissions(getActivity());
                    if (!hasPermissions) {
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UIUtils.getContext());
                        localBroadcastManager.sendBroadcast(new Intent("GOOGLE_FIT_HISTORY"));
                        Intent i = new Intent(getActivity(), GoogleFitActivity.class);
                        startActivity(i);
                    } else {
                        PreferencesHelper.getInstance().setGoogleFitIsOpen(true);
                    }
                } else {
                    PreferencesHelper.getInstance().setGoogleFitIsOpen(false);
                }
            }
        });

        // With no device linked, the toggle is set back to the stored value. That setChecked fires
        // this listener again with isChecked equal to the stored value, so the inner comparison
        // stops a second toast. Example: stored 0 (checked), the user unchecks, a toast appears
        // and the toggle is set checked again. The re-entrant call sees true == true and only
        // returns.
        tbIs12Hour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!deviceIsConnect()) {
                    boolean stored = PreferencesHelper.getInstance().getTimeFormat() == 0;
                    if (isChecked != stored) {
                        Toast.makeText(getActivity(), R.string.no_connect, Toast.LENGTH_SHORT).show();
                        buttonView.setChecked(stored);
                    }
                    return;
                }
                // The preference is written before the command goes out, so the stored format
                // follows the toggle even if the device never acts on the command.
                PreferencesHelper.getInstance().setTimeFormat(isChecked ? 0 : 1);
                // Every type other than FUNDO sends its hour-format command through the FitCloud
                // service.
                if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
                    BLEBluetoothService.getInstance().sendTime(isChecked);
                } else {
                    FitCloudBluetoothService.getInstance().setIs12Hour(isChecked);
                }

                Slog.d("设置小时制 b " + isChecked);
            }
        });

        // Registration is tied to this view build. Because initView runs on every onCreateView, an
        // older receiver is dropped before the new one is created.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (localBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(localBroadcastReceiver);
        }
        localBroadcastReceiver = new LocalReceiver();
        // A receiver from an earlier view is unregistered above; the last one in onDestroy.
        mLocalBroadcastManager.registerReceiver(localBroadcastReceiver, new IntentFilter("GOOGLE_FIT_HISTORY"));
    }

    /**
     * Picks visible rows by UI version. Each matched branch first hides the device-specific rows
     * and battery views through hideItem, then shows its own set. A version matching no branch
     * leaves visibility as it was. Example: UI_VERSION_WATCH_D1 ends with notification, find-me,
     * music and the battery views showing, while WATCH_C shows the same rows without the battery.
     * Rows not listed in hideItem, such as profile, goals or connect, are never changed here.
     */
    private void updateItem() {
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_C|| Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D1) {
            hideItem();
            rlNotification.setVisibility(View.VISIBLE);
            rlFind.setVisibility(View.VISIBLE);
            rlMusic.setVisibility(View.VISIBLE);
            if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D1) {
            hideElectricityView(View.VISIBLE);
          }


        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_BRACELET) {
            hideItem();
            rlAdvanced.setVisibility(View.VISIBLE);
            hideElectricityView(View.VISIBLE);
            rlFind.setVisibility(View.VISIBLE);
            rlBleNotification.setVisibility(View.VISIBLE);
            rlDFU.setVisibility(View.VISIBLE);
            rlReset.setVisibility(View.VISIBLE);

        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D) {
            hideItem();
            hideElectricityView(View.VISIBLE);
            rlNotification.setVisibility(View.VISIBLE);
            rlDial.setVisibility(View.VISIBLE);
            rlWeather.setVisibility(View.VISIBLE);
            rlSound.setVisibility(View.VISIBLE);
            rlFind.setVisibility(View.VISIBLE);
            rlMusic.setVisibility(View.VISIBLE);
            rlReset.setVisibility(View.VISIBLE);
        }else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_2503) {
                hideItem();
                hideElectricityView(View.VISIBLE);
                rlNotification.setVisibility(View.VISIBLE);
                rlWeather.setVisibility(View.VISIBLE);
                rlFind.setVisibility(View.VISIBLE);
            } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
            hideItem();
                rlAdvanced.setVisibility(View.VISIBLE);
                hideElectricityView(View.VISIBLE);
                rlBleNotification.setVisibility(View.VISIBLE);
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
            hideItem();
            rlBleNotification.setVisibility(View.VISIBLE);
            rlFind.setVisibility(View.VISIBLE);
            rlReset.setVisibility(View.VISIBLE);
            rlAdvanced.setVisibility(View.VISIBLE);
            hideElectricityView(View.VISIBLE);
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WDB) {
            hideItem();
            rlBleNotification.setVisibility(View.VISIBLE);
            rlFind.setVisibility(View.VISIBLE);
            rlReset.setVisibility(View.VISIBLE);
            rlAdvanced.setVisibility(View.VISIBLE);
            hideElectricityView(View.VISIBLE);
        }


        else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
            hideItem();
            rlBleNotification.setVisibility(View.VISIBLE);
            rlFind.setVisibility(View.VISIBLE);
            rlReset.setVisibility(View.VISIBLE);
            rlAdvanced.setVisibility(View.VISIBLE);
            hideElectricityView(View.VISIBLE);
            rlDFU.setVisibility(View.VISIBLE);
            rlDial.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the eleven device-specific rows and the battery views. The anti-lost row is hidden
     * here and shown by no branch of updateItem.
     */
    private void hideItem() {
        rlBleNotification.setVisibility(View.GONE);
        rlFind.setVisibility(View.GONE);
        rlMusic.setVisibility(View.GONE);
        rlAdvanced.setVisibility(View.GONE);
        rlSound.setVisibility(View.GONE);
        rlNotification.setVisibility(View.GONE);
        rlAntiLost.setVisibility(View.GONE);
        rlWeather.setVisibility(View.GONE);
        rlDial.setVisibility(View.GONE);
        rlReset.setVisibility(View.GONE);
        rlDFU.setVisibility(View.GONE);
        hideElectricityView(View.GONE);
    }

    /**
     * Visibility is recomputed on each resume, so a UI version stored while another screen was
     * open takes effect on return. resumeStart runs afterwards, so any view change the presenter
     * makes there wins over updateItem.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateItem();
        mPresenter.resumeStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with resumeStart; the presenter gets both ends of the visible period.
        mPresenter.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
        // The only place mPresenter is assigned.
        mPresenter = presenter;
    }

    /**
     * Shows the connection row text supplied through showTvConnectionItem.
     */
    private TextView tvConnection;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Created anew in each initView and unregistered in onDestroy; only the latest instance stays
     * registered.
     */
    private LocalReceiver localBroadcastReceiver;

    /**
     * Passes the URI on to the host listener; does nothing while no listener is attached.
     */
    public void onBackCall(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Presenter callback. Like the other show* methods, it writes straight to a view bound in
     * initView and so must not run before onCreateView.
     */
    @Override
    public void showDeviceName(String deviceName) {
        tvDeviceName.setText(deviceName);
    }

    @Override
    public void showConnectionStatus(String status) {
        tvConnectionStatus.setText(status);
    }

    @Override
    public void showElectricity(Bitmap bitmapElectricity,String strElectricity) {
        // Icon and text are set together; their visibility is handled separately by
        // hideElectricityView.
        imgElectricity.setImageBitmap(bitmapElectricity);
        tvElectricity.setText(strElectricity);

    }

    @Override
    public void showLastSynved(String lastSynced) {
        tvlastSynced.setText(lastSynced);
    }

    @Override
    public void showTvConnectionItem(String string) {
        tvConnection.setText(string);
    }

    /**
     * Applies one visibility to the icon, value and prefix so they appear and disappear as a
     * group; passing VISIBLE shows them.
     */
    @Override
    public void hideElectricityView(int visibility) {
        imgElectricity.setVisibility(visibility);
        tvElectricity.setVisibility(visibility);
        tvElectricityPrefix.setVisibility(visibility);
    }

    /**
     * Routes a row tap by its layout id. Rows that talk to the device check deviceIsConnect first
     * and only show the no_connect toast when nothing is linked. Ids not listed fall through and
     * do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_settings_advanced:
                if (!deviceIsConnect()) {
                    Toast.makeText(getActivity(), R.string.no_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), AdvancedSettingActivity.class));
                break;
            case R.id.ll_setting_dial:
                if (!deviceIsConnect()) {
                    Toast.makeText(getActivity(), R.string.no_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                // FitCloud devices get DialActivity; every other type opens WatchFaceActivity.
                if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                    startActivity(new Intent(getActivity(), DialActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), WatchFaceActivity.class));
                }
                break;
            case R.id.ll_settings_profile:
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;
            case R.id.ll_settings_anti_lost:
                startActivity(new Intent(getActivity(), AntiLostActivity.class));
                break;
            case R.id.ll_setting_skin:
                startActivity(new Intent(getActivity(), SkinPeelerActivity.class));
                break;
            case R.id.ll_settings_goals:
                startActivity(new Intent(getActivity(), GoalSetActivity.class));
                break;
            case R.id.ll_settings_connect:
                deviceConnectClassify();
                break;
            case R.id.ll_settings_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.ll_settings_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.ll_setting_sound:
                startActivity(new Intent(getActivity(), SoundSettingsActivity.class));
                break;
            case R.id.ll_setting_weather:
                startActivity(new Intent(getActivity(), WeatherSelectActivity.class));
                break;
            case R.id.ll_settings_stable:
                startActivity(new Intent(getActivity(), StableActivity.class));
                break;

            case R.id.ll_settings_notifications:
                startActivity(new Intent(getActivity(), NotificationAppListActivity.class));
                break;
            case R.id.ll_settings_ble_notifications:
                startActivity(new Intent(getActivity(), BleNotificationsActivity.class));
                break;
            case R.id.ll_settings_music:
                // Music control opens only when the remote device reports version 320 or higher;
                // below that the tap does nothing and shows no message.
                if (WearableManager.getInstance().getRemoteDeviceVersion() >= 320) {
                    musicControl();
                }

                break;

            case R.id.ll_settings_findme:
                findDevice();
                break;
            case R.id.ll_settings_dfu:
                // Firmware update is offered only to the FUNDO and FitCloud types, each with its
                // own connection test. Any other type does nothing. FUNDO reads the KCT manager,
                // where state 3 is the value this class treats as connected.
                if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO ||
                        mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {

                    if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
                        Intent intent = new Intent(getActivity(), FirmwareUpdateActivity.class);
                        // Marks the update as a fresh start rather than a resumed one.
                        intent.putExtra("IsUnfinished", false);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_connect, Toast.LENGTH_SHORT).show();
                    }
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                    if (FitCloudBluetoothService.getInstance().getBleConnectState()) {
                        Intent intent = new Intent(getActivity(), FirmwareUpdateActivity.class);
                        intent.putExtra("IsUnfinished", false);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_connect, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_settings_reset:
                deviceReset();
                break;
            case R.id.ll_settings_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));

                break;
            case R.id.ll_settings_cloud:
                startActivity(new Intent(getActivity(), CloudDataBackUpActivity.class));
                break;
            case R.id.ll_settings_logout:
                // Account fields are blanked first. The main screen is then started and this
                // activity finished, so Back does not return to settings after logout.
                clearData();
                startActivity(new Intent(getActivity(), IGetGoMainActivity.class));
                getActivity().finish();
                break;

            }
    }


    /**
     * Handles the connect row in order. If Bluetooth is off, it shows a toast and stops. A device
     * that is bound but not connected gets the unbind prompt and nothing else. Otherwise, per
     * device type, a device that is not connected opens CustomizedDeviceActivity to pair, and a
     * connected one is offered a disconnect. The watch type opens WatchDisconnectActivity for a
     * result.
     */
    private void deviceConnectClassify() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Toast.makeText(getActivity(), R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isBind = preferencesHelper.isBindingSuccess();
        boolean isConnect = preferencesHelper.isConnect();
        Log.d(TAG, "isConnect=============================       " + isConnect);
        Log.d(TAG, "isBind====================       " + isBind);
        // Example: bound true and connected false shows the unbind prompt. Bound false goes on to
        // pairing or disconnect whatever the connected flag says.
        if (!isConnect && isBind) {
            showUnbindPrompt();
            return;
        }
        // The else-if includes isAvailable, so once the first test fails it is always true: not
        // available means pair, available means disconnect.
        if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
            if (!WearableManager.getInstance().isAvailable()) {
                startActivity(new Intent(getActivity(), CustomizedDeviceActivity.class));
            } else if (WearableManager.getInstance().isConnecting()
                    || WearableManager.getInstance().isAvailable()
                    || WearableManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                // Request code 1; onActivityResult reacts to the result without checking this
                // code.
                startActivityForResult(new Intent(getActivity(), WatchDisconnectActivity.class), 0x01);
            }

        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_2503) {
            if (!WearableManager.getInstance().isAvailable()) {
                startActivity(new Intent(getActivity(), CustomizedDeviceActivity.class));
            } else if (WearableManager.getInstance().isConnecting()
                    || WearableManager.getInstance().isAvailable()
                    || WearableManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED
                    ) {
                // The hand-disconnect flag is stored before the prompt is shown, so it is set
                // whichever button the user then presses.
                preferencesHelper.setHandDisconnect(true);
                showDisconnectPrompt();
            }

        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            if (KCTBluetoothManager.getInstance().getConnectState() != 3) {
                startActivity(new Intent(getActivity(), CustomizedDeviceActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {
            if (AlphaBleService.getInstance().getConnectState() != BluetoothAdapter.STATE_CONNECTED) {
                startActivity(new Intent(getActivity(), CustomizedDeviceActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_UET) {
            // UET treats connect state 1 as connected here, while deviceIsConnect asks
            // UETBleService for its bind state.
            if (UETBleService.getInstance().getConnectState() != 1) {
                startActivity(new Intent(getActivity(), CustomizedDeviceActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WDB) {
            if (WDBBluetoothManager.getInstance().getConnectState() != BluetoothA2dp.STATE_CONNECTED) {
                startActivity(new Intent(getActivity(), CustomizedDeviceActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
            if (!FitCloudBluetoothService.getInstance().getBleConnectState()) {
                startActivity(new Intent(getActivity(), CustomizedDeviceActivity.class));
            } else {
                showDisconnectPrompt();
            }
        }

    }

    /**
     * Returns true only when the service for the current device type reports a live link. Each
     * type has its own test: KCT state 3, UET bind state, A2DP or adapter connected constants,
     * WearableManager availability, or the FitCloud boolean. Unknown types return false.
     */
    private boolean deviceIsConnect() {
        if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
                return true;
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_UET) {
            if (UETBleService.getInstance().getBindState()) {
                return true;
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WDB) {
            if (WDBBluetoothManager.getInstance().getConnectState() == BluetoothA2dp.STATE_CONNECTED) {
                return true;
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {
            if (AlphaBleService.getInstance().getConnectState() == BluetoothAdapter.STATE_CONNECTED) {
                return true;
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
            if (WearableManager.getInstance().isAvailable()) {
                return true;
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_2503) {
            if (WearableManager.getInstance().isAvailable()) {
                return true;
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
            return FitCloudBluetoothService.getInstance().getBleConnectState();
        }
        return false;
    }

    /**
     * Reset is offered only to a connected device; otherwise a toast is shown and no dialog opens.
     */
    private void deviceReset() {
        if (deviceIsConnect()) {
            showRestartPrompt();
        } else {
            Toast.makeText(getActivity(), R.string.no_connect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a find-me command to the current device type. Alpha and unknown types get nothing.
     */
    private void findDevice() {
        if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WATCH
                || mPresenter.getDeviceType() == Constants.DEVICE_TYPE_2503) {
            // Toggle the find-me alert on the watch
            if (PxpFmStatusRegister.getInstance()
                    .getFindMeStatus() == 2) {
                LocalPxpFmpController.findTargetDevice(0);
            } else {
                LocalPxpFmpController
                        .findTargetDevice(2);
            }
            // Removing pending messages first keeps at most one update queued, however fast the
            // taps come.
            handler.removeMessages(MESSAGE_UPDATE);
            handler.obtainMessage(MESSAGE_UPDATE).sendToTarget();
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            byte[] datas = BLEBluetoothManager.BLE_COMMAND_a2d_findDevice_pack();
            BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(datas));
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_UET) {
            UETBleService.getInstance().sendCmd2DeviceLookup();
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WDB) {
            wdbBluetoothManager.COMMAND_a2d_findDevice_pack(true);
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
            FitCloudBluetoothService.getInstance().findWristband();
        }
    }

    /**
     * The only message code the handler checks for.
     */
    private final int MESSAGE_UPDATE = 0x00;
    /**
     * Queues the same single update message as findDevice when the find-me status changes; bursts
     * of changes collapse into one message.
     */
    private PxpFmStatusChangeListener mStatusListener = new PxpFmStatusChangeListener() {
        @Override
        public void onStatusChange() {
            handler.removeMessages(MESSAGE_UPDATE);
            handler.obtainMessage(MESSAGE_UPDATE).sendToTarget();
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment. The callback returns false,
     * so Handler.handleMessage also runs for every message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE:
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Like deviceConnectClassify but without the binding check. It opens DeviceSelectActivity
     * instead and covers only the watch, FUNDO, Alpha and UET types.
     */
    private void deviceConnect() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Toast.makeText(getActivity(), R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
            if (!WearableManager.getInstance().isAvailable()) {
                startActivity(new Intent(getActivity(), DeviceSelectActivity.class));
            } else if (WearableManager.getInstance().isConnecting()
                    || WearableManager.getInstance().isAvailable()
                    || WearableManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                startActivityForResult(new Intent(getActivity(), WatchDisconnectActivity.class), 0x01);
                return;
            }

        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            if (KCTBluetoothManager.getInstance().getConnectState() != 3) {
                startActivity(new Intent(getActivity(), DeviceSelectActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {
            if (AlphaBleService.getInstance().getConnectState() != BluetoothAdapter.STATE_CONNECTED) {
                startActivity(new Intent(getActivity(), DeviceSelectActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_UET) {
            if (UETBleService.getInstance().getConnectState() != 1) {
                startActivity(new Intent(getActivity(), DeviceSelectActivity.class));
            } else {
                showDisconnectPrompt();
            }
        }
    }

    /**
     * Overwrites the stored password, user name, portrait file, country and name with empty
     * strings. Binding, device address and device type are left untouched.
     */
    private void clearData() {
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        preferencesHelper.setiGetGoPassword("");
        preferencesHelper.setiGetGoUserName("");
        preferencesHelper.setPortraitFile("");
        preferencesHelper.setiGetGoCountry("");
        preferencesHelper.setName("");

    }

    /**
     * Another connect variant. A bound but disconnected device has its binding flag cleared
     * silently instead of prompting, and pairing goes through BleConnectActivity. The 2503 type
     * here reads the KCT manager's state instead of WearableManager, and FitCloud has no branch.
     */
    private void deviceConnectTest() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Toast.makeText(getActivity(), R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isBind = preferencesHelper.isBindingSuccess();
        boolean isConnect = preferencesHelper.isConnect();
        if (!isConnect && isBind) {
            preferencesHelper.setBindingSuccess(false);
        }
        if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
            if (!WearableManager.getInstance().isAvailable()) {
                startActivity(new Intent(getActivity(), BleConnectActivity.class));
            } else if (WearableManager.getInstance().isConnecting()
                    || WearableManager.getInstance().isAvailable()
                    || WearableManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                startActivityForResult(new Intent(getActivity(), WatchDisconnectActivity.class), 0x01);
                return;
            }

        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_2503) {
            if (KCTBluetoothManager.getInstance().getConnectState() != 3) {
                startActivity(new Intent(getActivity(), BleConnectActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            if (KCTBluetoothManager.getInstance().getConnectState() != 3) {
                startActivity(new Intent(getActivity(), BleConnectActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {
            if (AlphaBleService.getInstance().getConnectState() != BluetoothAdapter.STATE_CONNECTED) {
                startActivity(new Intent(getActivity(), BleConnectActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_UET) {
            if (UETBleService.getInstance().getConnectState() != 1) {
                startActivity(new Intent(getActivity(), BleConnectActivity.class));
            } else {
                showDisconnectPrompt();
            }
        } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WDB) {
            if (WDBBluetoothManager.getInstance().getConnectState() != BluetoothA2dp.STATE_CONNECTED) {
                startActivity(new Intent(getActivity(), BleConnectActivity.class));
            } else {
                showDisconnectPrompt();
            }
        }
    }

    /**
     * Confirms unbinding. OK clears the binding flag, device address and device name; Cancel
     * changes nothing. A touch outside does not close it, but Back still cancels it.
     */
    private void showUnbindPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.device_unbind_title);
        builder.setMessage(R.string.device_unbind_message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                preferencesHelper.setBindingSuccess(false);
                preferencesHelper.setDeviceAddress("");
                preferencesHelper.setDeviceName("");
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Confirms a disconnect and runs the command for the current device type on OK. FitCloud also
     * clears the DFU state. The watch type has no branch, so OK does nothing for it;
     * deviceConnectClassify never shows this prompt for watches.
     */
    private void showDisconnectPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.disconnect_dialog_title);
        builder.setMessage(R.string.disconnect_dialog_message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                    FitCloudBluetoothService.getInstance().disBleConnect();
                    PreferencesHelper.getInstance().setDFUState(false);
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
                    BLEBluetoothService.getInstance().btHandDisconnect();
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {
                    AlphaBleService.getInstance().btDisconnect();
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_UET) {
                    UETBleService.getInstance().btHandDisconnect();
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WDB) {
                    WDBBluetoothManager.getInstance().disconnectDevice();
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_2503) {
                    // For 2503 the KCT audio link is dropped and the hand-disconnect flag set
                    // before the wearable link is checked. WatchDisconnectActivity opens whenever
                    // that link is still connecting, available or connected.
                    KCTBluetoothManager.getInstance().disConnect_a2d();
                    preferencesHelper.setHandDisconnect(true);
                    if (WearableManager.getInstance().isConnecting()
                            || WearableManager.getInstance().isAvailable()
                            || WearableManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                        startActivityForResult(new Intent(getActivity(), WatchDisconnectActivity.class), 0x01);
                    }
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Confirms a device reset and sends the type-specific reset command on OK. The 2503 and Alpha
     * types send nothing.
     */
    private void showRestartPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.disconnect_dialog_title1);
        builder.setMessage(R.string.disconnect_dialog_message1);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WATCH) {
                    // The watch type gets its reset as a raw command string in a broadcast.
                    // getBytes uses the platform default charset, UTF-8 on Android.
                    Intent i = new Intent();
                    i.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    String cmdString = "KCT_PEDOMETER kct_pedometer 0 0 8 SET,17,1";
                    i.putExtra("EXTRA_DATA", cmdString.getBytes());
                    getActivity().sendBroadcast(i);
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_2503) {
                    // no reset command is sent for this device type
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_UET) {
                    UETBleService.getInstance().sendCmd2DeviceReset();
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
                    BLEBluetoothService.getInstance().sendCommandReset();
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_WDB) {
                    wdbBluetoothManager.COMMAND_a2d_reset_pack();
                } else if (mPresenter.getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                    FitCloudBluetoothService.getInstance().resetWristband();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Lists every broadcast receiver for ACTION_MEDIA_BUTTON as a MusicApp of package name and
     * label. Each receiver adds one entry, so a package with several receivers appears more than
     * once.
     */
    private void musicControl() {
        ArrayList<MusicApp> list = new ArrayList<MusicApp>();
        PackageManager manager = getActivity().getPackageManager();
        Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
        List<ResolveInfo> rinfo = manager.queryBroadcastReceivers(i, 96);
        for (int num = 0; num < rinfo.size(); num++) {
            ResolveInfo info = rinfo.get(num);
            String packageName = info.activityInfo.packageName;
            String appName = info.activityInfo.applicationInfo.loadLabel(manager).toString();
            MusicApp musicApp = new MusicApp(packageName, appName);
            list.add(musicApp);
        }

        ListViewDialog dialog = new ListViewDialog(getActivity(), list);
        dialog.show();
        // The listener is set after show() in the same main-thread step, so no tap can arrive
        // before it is in place.
        dialog.setOnItemClickListener(new ListViewDialog.OnItemClickListenerInterface() {
            @Override
            public void onItemClick(MusicApp musicApp) {
                // The chosen app's package is handed to the remote music controller, which then
                // uses that app.
                RemoteMusicController musicController = RemoteMusicController.getInstance(UIUtils.getContext());
                musicController.setMusicApp(musicApp.getAppPackageName());
            }
        });
    }

    /**
     * Switches the stored device type to FUNDO and creates the BLE service singleton by touching
     * getInstance. It then starts the KCT manager with this activity and opens the search screen.
     * The application UI version is set to 1003 last.
     */
    private void bleDeviceConnect() {
        PreferencesHelper.getInstance().setDeviceType(Constants.DEVICE_TYPE_FUNDO);
        BLEBluetoothService.getInstance();
        KCTBluetoothManager.getInstance().init(getActivity());
        startActivity(new Intent(getActivity(), BLESearchActivity.class));
        Utils.setApplicationUIVersion(1003.0F);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request's result qualifies, because requestCode is not checked. Only result code 0
        // (RESULT_CANCELED) with a non-null data intent makes the presenter reload device info.
        if (resultCode == 0 && data != null) {
            mPresenter.setDeviceInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the receiver registered by the most recent initView.
        mLocalBroadcastManager.unregisterReceiver(localBroadcastReceiver);

    }

    /**
     * Hosts implement this to receive the URI passed to onBackCall.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Re-reads the stored Google Fit flag when the GOOGLE_FIT_HISTORY broadcast arrives. If that
     * changes the switch, its change listener runs again and stores the same value.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction()) && "GOOGLE_FIT_HISTORY".equals(intent.getAction())) {
                tbGoogleFitSwith.setChecked(PreferencesHelper.getInstance().isGoogleFitIsOpen());
            }
        }
    }
}

/*
 * Drives a device firmware update through a presenter: shows the stored version and address, asks
 * the presenter to check for and start updates, and reports progress and the outcome. onCreate may
 * resume an unfinished update, and a non-zero startCode starts an update at once. Each progress
 * report re-arms a 15-second stall timer whose expiry opens the failure dialog, and a final result
 * cancels it. After a result, closeHandler closes the screen after one minute unless a retry
 * cancels it. The DFU address and DFU state live in PreferencesHelper, shared with other code.
 */
package com.dradanor.igetgo.function.firmware;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.maning.mndialoglibrary.MProgressDialog;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.roundcornerprogressbar.RoundCornerProgressBar;

public class FirmwareUpdateActivity extends BaseActivity implements View.OnClickListener, FirmwareUpdateContract.View {


    private static final String TAG = "FirmwareUpdateActivity";

    private TextView tvVersion;
    private TextView tvAddress;
    private TextView tvProgress;
    private Button btCheck;
    private PreferencesHelper preferencesHelper;

    private FirmwareUpdateContract.Presenter presenter;
    private RoundCornerProgressBar progressBar;
    /**
     * Message id for the stall timer posted on handler.
     */
    private static final int RESTART_UPDATE = 0x00;
    /**
     * Derived from the device address in showTvAddress; it stays empty until then, and reconnect
     * paths fill it from preferences when empty.
     */
    private String deviceDFUAddress = "";     //设备ＤＦＵ地址
    private String deviceAddress = "";
    /**
     * Assigned from getBooleanExtra with a false default, so it is not null once onCreate has run.
     */
    private Boolean isUnfinished; //是否有未完成升级
    /**
     * True when startCode is 0: an available update is then offered in a dialog instead of being
     * started immediately.
     */
    private boolean isCheck;   //是否进入界面检测升级 0是检测
    //有的手环开起蓝牙提示。
    public static final int REQUEST_ENABLE_BT = 3;

    //校验是否成功发送进度到设备
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only fires while a presenter exists; returning false lets the Handler's own
            // handleMessage run as well.
            if (msg.what == RESTART_UPDATE && presenter != null) {
                reStartDFU();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        initToobar();
        initView();
        // Created before the intent is read because both the resume path and the startCode path
        // call into it.
        presenter = new FirmwareUpdatePresenter(this);
        presenter.createStart();
        //查看是否有未完成固件升级，有继续升级
        Intent intent = getIntent();
        isUnfinished = intent.getBooleanExtra("IsUnfinished", false);
        Log.d(TAG, "onCreate: IsUnfinished" + isUnfinished);
        if (isUnfinished) {
            // FitCloud devices resume through the presenter; other types get a dialog that
            // reconnects to the saved DFU address.
            if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                presenter.reTryUpdateFitCloud();
                Log.d(TAG, "onCreate: 仿苹果继续升级 ");
                // This return skips the startCode handling, so isCheck keeps its default false and
                // a later showUpdateDialog starts the update without asking.
                return;
            } else {
                //赋值
                if (tvAddress != null) {
                    tvAddress.setText(PreferencesHelper.getInstance().getUDFDeviceAddress());
                }
                if (tvVersion != null) {
                    tvVersion.setText(UIUtils.getString(R.string.firmware_tip));
                }
                //弹窗提示去更新升级
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(UIUtils.getString(R.string.setting_update));
                builder.setMessage(UIUtils.getString(R.string.firmware_unfinished));

                //点击升级按钮
                builder.setPositiveButton(UIUtils.getString(R.string.firmware_upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //设置DFU状态
                        PreferencesHelper.getInstance().setDFUState(true);
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        //连接设备
                        if (deviceDFUAddress.isEmpty()) {
                            deviceDFUAddress = PreferencesHelper.getInstance().getUDFDeviceAddress();
                        }
                        // Connects to the address stored in preferences rather than to
                        // deviceDFUAddress; showReadyUpdateDialog then shows the progress spinner.
                        KCTBluetoothManager.getInstance().connect(mBluetoothAdapter.getRemoteDevice(PreferencesHelper.getInstance().getUDFDeviceAddress()));
                        showReadyUpdateDialog();
                    }
                });

                builder.setNegativeButton(UIUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling overwrites the saved DFU address with the literal text
                        // "null".
                        PreferencesHelper.getInstance().setUDFDeviceAddress("null");
                    }
                });
                builder.create().show();
            }

        }

        //判断进入是否是固件升级的弹窗(0是检测)
        int startCode = getIntent().getIntExtra("startCode", 0);
        // Example: with no startCode extra the value is 0, isCheck is true and nothing starts;
        // with startCode 2, isCheck is false and checkNewVersion runs before
        // startUpdateFirmware(2).
        isCheck = startCode == 0;
        Log.d(TAG, "onCreate:  是否升级 startCode  " + startCode);
        if (!isCheck) {
            presenter.checkNewVersion();
            presenter.startUpdateFirmware(startCode);
        }

    }

    @Override
    public void initView() {
        tvVersion = findViewById(R.id.tv_firmware_version);
        tvAddress = findViewById(R.id.tv_firmware_address);
        tvProgress = findViewById(R.id.tv_firmware_progress);
        btCheck = findViewById(R.id.bt_firmware_check);
        progressBar = findViewById(R.id.progress_firmware_data);
        btCheck.setOnClickListener(this);
        tvVersion.setText("V" + PreferencesHelper.getInstance().getBleVersion());
        // An empty stored version leaves the check button disabled; showTvVersion enables it
        // again.
        if (tvVersion != null && "".equals(PreferencesHelper.getInstance().getBleVersion())) {
            btCheck.setEnabled(false);
        }

    }

    private void initToobar() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        TextView tv_title = findViewById(R.id.toolbar_main_title);
        tv_title.setText(UIUtils.getString(R.string.setting_update));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_firmware_check) {
            // Stays disabled until the presenter answers through showTvVersion. Non-FitCloud
            // devices are checked by one of two routes chosen by the Oplayer OTA flag, and
            // FitCloud devices by their own route.
            btCheck.setEnabled(false);
            if (PreferencesHelper.getInstance().getDeviceType() != Constants.DEVICE_TYPE_FITCLOUD) {
                if (PreferencesHelper.getInstance().isOplayerOta()) {
                    presenter.checkNewVersionOplayer();
                } else {
                    presenter.checkNewVersion();
                }
            } else {
                presenter.checkFitCloudUpdate();
            }

        }
    }

    @Override
    public void setPresenter(FirmwareUpdateContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTvVersion(String version) {
        tvVersion.setText(version);
        btCheck.setEnabled(true);
    }

    @Override
    public void showTvAddress(String address) {
        // An empty address is still displayed, but the stored DFU address is left unchanged.
        if (!address.isEmpty()) {
            deviceAddress = address;
            // Saved so that the resume path in onCreate can reconnect in a later session.
            deviceDFUAddress = Utils.getDeviceDFUAddress(address);
            Slog.d(TAG, "showTvAddress:DFU地址  " + deviceDFUAddress);
            //保存DFU地址
            PreferencesHelper.getInstance().setUDFDeviceAddress(deviceDFUAddress);
        }
        tvAddress.setText(address);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(UIUtils.getContext(), message, Toast.LENGTH_LONG).show();
    }

    //弹出更新信息界面
    @Override
    public void showUpdateDialog() {
        // A screen opened with startCode 0 asks the user first; otherwise the update starts right
        // away.
        if (isCheck) {
            //弹出窗口
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(UIUtils.getString(R.string.setting_update));
            builder.setMessage(UIUtils.getString(R.string.firmware_new));

            builder.setNegativeButton(UIUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(UIUtils.getString(R.string.firmware_upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.startUpdateFirmware();
                }
            });
            builder.create().show();
        } else {
            //开始升级
            Log.d(TAG, "showUpdateDialog:  开始固件升级");
            presenter.startUpdateFirmware();

        }
    }

    //dfu初始化界面
    @Override
    public void showReadyUpdateDialog() {
        // The isShowing check keeps repeated calls from stacking progress dialogs.
        if (!MProgressDialog.isShowing()) {
            MProgressDialog.showProgress(this, UIUtils.getString(R.string.firmware_tip));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            // Drops a pending stall check so the failure dialog does not open while the screen is
            // stopped; the next progress report arms it again.
            handler.removeMessages(RESTART_UPDATE);
        }
    }

    //进度条显示
    @Override
    public void updateProgressBar(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        tvProgress.setText(progress + " %");
        // Each report replaces the previous timer. Example: 40 % at 0 s and 55 % at 10 s move the
        // deadline to 25 s, so it fires only if no further report arrives by then.
        handler.removeMessages(RESTART_UPDATE);
        // At 100 % only the end report is awaited, so no stall check is armed.
        if (progress < 100) {
            //重置handler时间
            Message message = new Message();
            message.what = RESTART_UPDATE;
            handler.sendMessageDelayed(message, 15 * 1000);
        }

    }

    @Override
    public void isUpdateSuccess(final boolean isSuccess) {
        // A final result ends stall tracking, so reStartDFU will not follow this dialog.
        handler.removeMessages(RESTART_UPDATE);
        Log.d(TAG, "isUpdateSuccess:   " + isSuccess + PreferencesHelper.getInstance().getBleVersion());
        String title = UIUtils.getString(R.string.setting_update);
        final String message;
        //更新成功提示
        if (isSuccess) {
            //手动获取更新的信息版本号
            tvVersion.setText("V" + PreferencesHelper.getInstance().getBleVersion());
            message = UIUtils.getString(R.string.firmware_tip_success);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(UIUtils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //还原DFU状态
                    PreferencesHelper.getInstance().setDFUState(false);
                    MProgressDialog.dismissProgress();
                    dialog.dismiss();
                    MProgressDialog.showProgress(FirmwareUpdateActivity.this, UIUtils.getString(R.string.firmware_tip_success));
                }
            });
            builder.create().show();

        } else {
            message = UIUtils.getString(R.string.firmware_tip_fail);
            progressBar.setVisibility(View.INVISIBLE);
            tvProgress.setText("");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            //点击重试
            builder.setPositiveButton(UIUtils.getString(R.string.setting_connect_try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A retry cancels the pending one-minute close, which was posted when this
                    // dialog appeared.
                    closeHandler.removeCallbacksAndMessages(null);
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // With Bluetooth off, the retry waits for the enable request, and
                    // onActivityResult continues the reconnect.
                    if (!bluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                        presenter.reTryUpdateFitCloud();
                    } else {
                        PreferencesHelper.getInstance().setDFUState(true);
                        if (deviceDFUAddress.isEmpty()) {
                            deviceDFUAddress = PreferencesHelper.getInstance().getUDFDeviceAddress();
                        }
                        KCTBluetoothManager.getInstance().connect(bluetoothAdapter.getRemoteDevice(deviceDFUAddress));
                        showReadyUpdateDialog();
                    }
                    dialog.dismiss();
                    // Cleared so that the next failure can show its dialog.
                    isshow[0] = false;
                }
            });

            builder.setNegativeButton(UIUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isshow[0] = false;
                    dialog.dismiss();
                    finish();
                }
            });
            //处理弹窗未关闭又弹出的对话框
            AlertDialog alertDialog = builder.create();
            // While a failure dialog is open, a later failure builds a dialog but does not show
            // it; the flag is set in either case.
            if (!isshow[0]) {
                alertDialog.show();

            }
            isshow[0] = true;

        }
        //弹窗最大一分钟
        closeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MProgressDialog.dismissProgress();
                finish();
            }
        }, 60 * 1000);


    }
    /**
     * One-element array read and written by the failure dialog's listeners to record whether that
     * dialog is open.
     */
    final boolean[] isshow = {false};
    /**
     * Kept separate from handler so that removeCallbacksAndMessages(null) clears only the close
     * timer, not the stall check.
     */
    private final Handler closeHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the presenter and dismisses any progress dialog before the activity goes
        // away.
        presenter.viewDestroy();

        MProgressDialog.dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only when the user actually turned Bluetooth on.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            showReadyUpdateDialog();
            // A background thread waits 3 s before connecting, and it sets deviceDFUAddress from
            // that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        //启动ｄｆｕ--deviceDFuAddress
                        PreferencesHelper.getInstance().setDFUState(true);
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (deviceDFUAddress.isEmpty()) {
                            deviceDFUAddress = PreferencesHelper.getInstance().getUDFDeviceAddress();
                        }
                        KCTBluetoothManager.getInstance().connect(mBluetoothAdapter.getRemoteDevice(deviceDFUAddress));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    //重置升级
    private void reStartDFU() {
        // Runs when no progress report arrived for 15 s; it clears the progress display and offers
        // a retry.
        progressBar.setVisibility(View.INVISIBLE);
        tvProgress.setText("");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(UIUtils.getString(R.string.setting_update));
        builder.setMessage(UIUtils.getString(R.string.firmware_tip_fail));
        //点击重试
        builder.setPositiveButton(UIUtils.getString(R.string.setting_connect_try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                    Log.d(TAG, "onClick: 重试");
                    presenter.reTryUpdateFitCloud();
                } else {
                    //新检查更新
                    if (PreferencesHelper.getInstance().getBraceletType().equals("10")) {
                        if (PreferencesHelper.getInstance().getDeviceType() != Constants.DEVICE_TYPE_FITCLOUD) {
                            if (PreferencesHelper.getInstance().isOplayerOta()) {
                                presenter.checkNewVersionOplayer();
                            } else {
                                presenter.checkNewVersion();
                            }
                        } else {
                            presenter.checkFitCloudUpdate();
                        }


                    } else {
                        //设置DFU状态
                        PreferencesHelper.getInstance().setDFUState(true);
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        //连接设备
                        if (deviceDFUAddress.isEmpty()) {
                            deviceDFUAddress = PreferencesHelper.getInstance().getUDFDeviceAddress();
                        }
                        KCTBluetoothManager.getInstance().connect(mBluetoothAdapter.getRemoteDevice(PreferencesHelper.getInstance().getUDFDeviceAddress()));
                        showReadyUpdateDialog();
                    }
                }

            }
        });

        builder.setNegativeButton(UIUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel closes the screen.
                finish();
            }
        });

        builder.create().show();
    }
}

/*
 * Hosts the profile-editing fragment, connects a presenter to it, and makes the toolbar's
 * right-hand text the button that commits the profile. onCreate sets the layout, builds the
 * toolbar, attaches the fragment and presenter, then requests storage write permission on API 23
 * and later. On save, the intent's "INTERFACE_TYPE" extra goes to the presenter; on success the
 * screen either opens MainActivity as a fresh task, when the first-start flag is set, or closes.
 * The back key and the home arrow repeat that first-start branching, and a touch outside the
 * focused input hides the keyboard through the fragment.
 */
package com.dradanor.igetgo.function.myprofile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DevilUtil;
import com.dradanor.igetgo.utils.FragmentUtils;
import com.dradanor.igetgo.utils.PermissionsChecker;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

public class MyProfileActivity extends BaseActivity implements MyProfileFragment.OnFragmentInteractionListener {
    private final String TAG = MyProfileActivity.class.getSimpleName();
    private String param1 = "";
    private MyProfileFragment myProfileFragment;
    private TextView tvTitleName;
    private TextView tvToolbarRightMenu;
    private Context context;
    private PreferencesHelper preferencesHelper;
    private MyProfileContract.Presenter mPresenter;
    /**
     * Request code passed to requestPermissions together with the array below.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;//申请权限请求 码
    private static String[] PERMISSIONS_STORAGE = {//要申请的权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        setContentView(R.layout.activity_my_profile);
        context = this;
        preferencesHelper = PreferencesHelper.getInstance();
        initToolbar();
        initView();
        // Runs after initView, so the fragment and presenter exist before the permission dialog
        // can appear.
        getPermission();


    }

    private void getPermission() {
         /* 申请权限初始 */
        mPermissionsChecker = new PermissionsChecker(this);
        //提示弹出窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS_STORAGE)) {
                requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void initView() {
        // A fragment already restored by the fragment manager is reused, else one is created and
        // attached once; the presenter below is rebuilt on every call around whatever fragment is held.
        if (myProfileFragment == null) {
            // Read only while no fragment is held; it stays null if the extra is missing, and the
            // same value later goes to newInstance, saveUserInfoToLocal and isIGetGoProject.
            param1 = getIntent().getStringExtra("INTERFACE_TYPE");
            myProfileFragment = (MyProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_my_profile);
        }
        if (myProfileFragment == null) {
            myProfileFragment = MyProfileFragment.newInstance(param1, "");
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), myProfileFragment, R.id.fragment_my_profile);
        }
        // Create the presenter
        mPresenter = new MyProfilePresenter(myProfileFragment);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        //设置标题栏图片
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        tvTitleName = findViewById(R.id.toolbar_main_title);
        tvToolbarRightMenu = findViewById(R.id.toolbar_main_right_menu);
        tvTitleName.setText(UIUtils.getString(R.string.my_title));
        tvToolbarRightMenu.setText(UIUtils.getString(R.string.save));
        tvToolbarRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result shows the not_change toast and leaves the screen open.
                boolean save = mPresenter.saveUserInfoToLocal(param1);
                if (save) {
                    PreferencesHelper.getInstance().setPrUnitSystem(PreferencesHelper.getInstance().getUnitSystem());
                    Toast.makeText(context, R.string.save_ok, Toast.LENGTH_SHORT).show();
                    // The flag is read before the FitCloud reconfiguration and cleared only on the
                    // first-start branch.
                    boolean first = preferencesHelper.isFirst();
                    if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                        FitCloudBluetoothService.getInstance().initConfig();
                    }
                    if (first) {
                        preferencesHelper.setFirst(!first);
                        Intent intent = new Intent(MyProfileActivity.this, MainActivity.class);
                        // With CLEAR_TASK, the new MainActivity replaces the whole task, so this
                        // activity is removed without calling finish.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Example: if param1 is "0", MainActivity is started and this screen then
                        // closes; if it is null or any other value, the screen only closes.
                        isIGetGoProject();
                        finish();
                    }
                } else {
                    Toast.makeText(context, R.string.not_change, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void isIGetGoProject() {
        // The isEmpty check keeps a null param1 from reaching equals.
        if(!TextUtils.isEmpty(param1) && param1.equals("0")){
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The default of true means a key that was never written counts as a first start.
            boolean first = PreferencesUtils.getBoolean(UIUtils.getContext(), "first_start", true);
            if (first) {
                preferencesHelper.setFirst(!first);
                Intent intent = new Intent(MyProfileActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                finish();
            }
        }
        // super is still called for every key, including back after the navigation above.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the toolbar's back arrow, shown because the toolbar was set as the action bar.
        // Unlike the back key, this starts MainActivity without the clear flags, and finish is
        // always called.
        if (item.getItemId() == android.R.id.home) {
            boolean first = PreferencesUtils.getBoolean(UIUtils.getContext(), "first_start", true);
            if (first) {
                PreferencesUtils.putBoolean(UIUtils.getContext(), "first_start", !first);
                startActivity(new Intent(MyProfileActivity.this, MainActivity.class));
            }else {
                isIGetGoProject();
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so each touch sequence can hide the keyboard at most once,
        // and the event is still dispatched normally below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN &&        //判断是否点击屏幕,下方根据测量函数判断是不是非输入框区域
                DevilUtil.isShouldHideInput(((Activity) context).getCurrentFocus(), ev)) {   //关闭输入法
            myProfileFragment.hideSoftInput();
        }
        return super.dispatchTouchEvent(ev);
    }

}

/*
 * Lists the watch faces that a remote market offers for the bound watch and pushes a chosen face
 * to it. onCreate builds a Retrofit client with Gson and RxJava2 adapters, prepares a DfuManager
 * with its callback, and then fetches the list using three stored preference values. Tapping an
 * item's child view downloads that face's package on an IO thread, saves it under the app's files
 * directory, and starts the DfuManager on the main thread with the saved path. A non-cancelable
 * spinner stays up from the tap until the download fails or the DFU callback reports success or an
 * error. Every Rx request shares one CompositeDisposable, which is disposed in onDestroy.
 */
package com.dradanor.igetgo.function.watchface;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.watchface.fitcloud.DialAdapter;
import com.dradanor.igetgo.function.watchface.fitcloud.DialBean2;
import com.dradanor.igetgo.function.watchface.service.DailService;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.FileUtils;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.spotsdialog.SpotsDialog;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * FitCloud 在线表盘: the faces the market offers for the bound watch (its hardware, screen and
 * tool version); Send downloads a face's package and pushes it to the watch as a UI package.
 */
public class DialActivity extends BaseActivity {

    private DialAdapter dialAdapter;
    private DailService dailService;
    private DfuManager dfuManager;
    private SpotsDialog mSpotsDialog;
    /**
     * Holds the list request and every download so that onDestroy can cancel any still in flight;
     * it is created once together with the activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        initToolbar();
        // Gson parses the list reply, and the RxJava2 adapter lets DailService return observables,
        // which both the list request and the downloads subscribe to.
        dailService = new Retrofit.Builder()
                .baseUrl(Constants.FitcloudDailUri)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(DailService.class);
        // Built from the context supplied by UIUtils rather than from this activity.
        dfuManager = new DfuManager(UIUtils.getContext());
        // Attached before any start call in sendDial, because only this callback dismisses the
        // spinner after a download has succeeded.
        dfuManager.setDfuCallback(dfuCallback);
        dfuManager.init();
        mSpotsDialog = new SpotsDialog(this);
        // Back presses cannot dismiss it, so the only way it closes is through sendEnd.
        mSpotsDialog.setCancelable(false);
        initView();
        // Must come after initView, because the reply is handed to dialAdapter, and that adapter
        // is created there.
        getDialList();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        TextView toolbarMainTitle = findViewById(R.id.toolbar_main_title);
        toolbarMainTitle.setText(UIUtils.getString(R.string.setting_dial));
    }

    @Override
    public void initView() {
        RecyclerView rvDial = findViewById(R.id.rv_dial);
        // Shows two faces per row.
        rvDial.setLayoutManager(new GridLayoutManager(this, 2));
        dialAdapter = new DialAdapter(R.layout.item_dial, new ArrayList<>());
        // Only child-view clicks inside an item start a send, and the position maps directly to
        // the adapter's item.
        dialAdapter.setOnItemChildClickListener((adapter, view, position) -> sendDial(dialAdapter.getItem(position)));
        rvDial.setAdapter(dialAdapter);
    }

    private void getDialList() {
        PreferencesHelper ph = PreferencesHelper.getInstance();
        // The request runs on an IO thread and delivers on the main thread, so setNewData touches
        // the grid on the UI thread. A failure only logs and shows a toast, leaving the grid
        // empty.
        disposables.add(dailService.getDailList(ph.getRawVersion(), ph.getFitcloudLCD(), ph.getToolversion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> dialAdapter.setNewData(bean.getData()), e -> {
                    Slog.d("表盘列表获取失败 " + e);
                    Toast.makeText(this, R.string.dial_list_fail, Toast.LENGTH_SHORT).show();
                }));
    }

    /** Downloads the face's package into the app's files and pushes it to the watch. */
    private void sendDial(DialBean2.DataBean dial) {
        // Shown before the request starts, so repeated taps are blocked while a face is being
        // sent.
        mSpotsDialog.show();
        // subscribeOn applies upstream, so the map runs on the IO thread too. Reading the whole
        // body into bytes and writing it to disk therefore stays off the main thread. For example,
        // dialNum 37 is written as 37.bin inside a dial folder under getFilesDir(), and
        // bytesToFile's return value is what start receives as the path.
        disposables.add(dailService.download(dial.getBinUrl())
                .subscribeOn(Schedulers.io())
                .map(body -> FileUtils.bytesToFile(Utils.toByteArray(body.byteStream()),
                        getFilesDir() + "/dial", dial.getDialNum() + ".bin"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> dfuManager.start(path, false), e -> {
                    Slog.d("表盘下载失败 " + e);
                    sendEnd(R.string.dial_send_fail);
                }));
    }

    /**
     * The common end of every send: it closes the spinner and shows the given string resource as a
     * toast, either a failure message or a success message.
     */
    private void sendEnd(int tip) {
        mSpotsDialog.dismiss();
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Listener for the push started in sendDial. State and progress changes are ignored, and only
     * onError and onSuccess end the send through sendEnd.
     */
    private final DfuCallback dfuCallback = new DfuCallback() {
        @Override
        public void onError(int errorType, int errorCode) {
            Slog.d("表盘推送失败 " + errorType + " " + errorCode);
            sendEnd(R.string.dial_send_fail);
        }

        @Override
        public void onStateChanged(int stateMode, boolean finish) {
        }

        @Override
        public void onProgressChanged(int progress) {
        }

        @Override
        public void onSuccess() {
            sendEnd(R.string.dial_send_success);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the list request and any running download so their callbacks no longer reach the
        // adapter or spinner. dfuManager is not part of this disposable.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow set in initToolbar arrives as android.R.id.home and closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Connects KctWatch through BLEBluetoothService as device type 1. It checks that a refresh brings
 * the watch's day steps into TodayPresenter, and that the firmware check reaches an update server
 * offering a newer version. Setup starts the server with one firmware entry, resets the manager,
 * creates the service and posts the watch's device info; only then does it set the device type and
 * start the presenter. The first test drives the presenter directly. The second runs the whole
 * MainActivity, recreates it, and waits on real time for the update dialog while collecting any
 * uncaught exceptions.
 */
package com.dradanor.igetgo.function.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KctWatchLink;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import serverstub.KctUpdateServer;
import watchstub.kct.KctWatch;

/**
 * Pull to refresh with the KCT (type 1) stand-in watch connected: the watch's records reach the
 * Today values, and the firmware check after the refresh asks the update server.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayKctRefreshTest {
    private ServiceController<BLEBluetoothService> controller;
    private KctWatch watch;
    /**
     * Reuses the recording view from TodayPresenterTest, so summary and updateDialog can be read
     * after each call.
     */
    private final TodayPresenterTest.Screen screen = new TodayPresenterTest.Screen();
    private TodayPresenter presenter;
    private KctUpdateServer server;

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Before
    public void connectWatch() throws Exception {
        server = new KctUpdateServer();
        // Registers firmware V2.1.0 under platform code 3006, the same code the tests give the
        // watch along with the older V2.0.1.
        server.addFirmware(3006, "V2.1.0", new byte[]{1, 2, 3});
        System.setProperty("weather.server", "http://127.0.0.1:9");
        PreferencesHelper.getInstance().setMidStr("1");
        KCTBluetoothManager.getInstance().disConnect_a2d();
        controller = Robolectric.buildService(BLEBluetoothService.class).create();
        watch = new KctWatch("KCT F2", "12:34:56:78:9A:BC");
        EventBus.getDefault().post(new BluetoothDeviceInfo(1, new KctWatchLink(watch).device, -60, null));
        idle();
        // Set after the connection settles, so the presenter built next reads type 1 and UI
        // version 1003.
        PreferencesHelper.getInstance().setDeviceType(1);
        PreferencesHelper.getInstance().setApplicationUiVersion(1003);
        presenter = new TodayPresenter(screen);
        // The presenter is started with createStart, then resumeStart, before any test calls it.
        presenter.createStart();
        presenter.resumeStart();
    }

    @After
    public void stop() {
        // Stops the server, clears the property, disconnects the singleton and destroys the
        // service, so no test leaves a live connection or listener behind.
        server.stop();
        System.clearProperty("weather.server");
        KCTBluetoothManager.getInstance().disConnect_a2d();
        controller.destroy();
    }

    @Test
    public void refreshShowsTheWatchsStepsAndOffersNewerFirmware() throws Exception {
        // Before any refresh, the summary's first value, the steps, is 0.
        assertEquals(0f, screen.summary.getData()[0], 0);
        // 9000 steps for today's date; only this first number is checked afterwards.
        watch.addDaySteps(DateTools.getCurDateStr("yyyy-MM-dd"), 9000, 6300, 310);
        watch.version = "V2.0.1";
        watch.platformCode = 3006;

        // The pull sends the query; dateUpdate then reloads the day from what the query stored.
        presenter.onPullDownToRefresh();
        idle();
        presenter.dateUpdate();
        assertEquals(9000f, screen.summary.getData()[0], 0);

        // TodayFragment asks after each type-1 refresh.
        presenter.checkNewVersion();
        idle();
        // The update check answers off the main looper, so this polls real time, up to 250 rounds
        // of 20 ms (five seconds), until the view receives a start code.
        for (int i = 0; i < 250 && screen.updateDialog < 0; i++) {
            Thread.sleep(20);
        }
        // The view receives 3006, the platform code the watch and the server share.
        assertEquals(3006, screen.updateDialog);
    }

    @Test
    public void theTodayTabsRefreshOffersNewerFirmwareInADialogOnTheMainThread() throws Exception {
        watch.version = "V2.0.1";
        watch.platformCode = 3006;
        // The tab starts a refresh; a second later it asks the watch and then the update server.
        // The screen is turned first, so the answer also reaches what the first tab left behind.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions that no thread handles are collected in crashes, so the test can assert that
        // none happened.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // recreate replaces the first activity, so a refresh that instance began answers after
            // it is gone.
            Robolectric.buildActivity(MainActivity.class).setup().recreate();
            idle();
            // Polls up to five seconds, running the main looper each round so a dialog posted to
            // it gets shown.
            for (int i = 0; i < 250 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A further half second gives late answers to the first instance time to throw before
            // the handler is restored.
            Thread.sleep(500);
        } finally {
            // Restores the previous handler even when the wait fails, so later tests are
            // unaffected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(UIUtils.getString(R.string.firmware_new), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        View window = dialog.getWindow().getDecorView();
        assertTrue(window.isAttachedToWindow());
        // The attached window's handler runs on the main looper, so the dialog was shown from the
        // main thread.
        assertSame(Looper.getMainLooper(), window.getHandler().getLooper());
    }
}

/*
 * Drives the two watch-face screens under Robolectric. WatchFaceActivity sends a chosen built-in
 * face to an MtkWatch through WearableManager. DialActivity lists the FaceMarketServer faces that
 * match the FitCloudWatch's screen and pushes one of them to it. The market server is started once
 * for the whole class and stopped after it. Each test puts its own watch in a static registry and
 * takes it out again at the end. Background work gets through by await, which sleeps and drains
 * the main looper until a condition holds.
 */
package com.dradanor.igetgo.function.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.mediatek.wearable.WearableManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import serverstub.FaceMarketServer;
import watchstub.fitcloud.FitCloudWatch;
import watchstub.mtk.MtkWatch;

/** SettingsFragment's ll_setting_dial opens the built-in faces (type 0) or the FitCloud market (type 8). */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceTest {
    /** Constants reads the market's setting once, so the market is up before the first test. */
    private static FaceMarketServer market;

    @BeforeClass
    public static void startMarket() throws IOException {
        market = new FaceMarketServer();
    }

    @AfterClass
    public static void stopMarket() {
        market.stop();
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and draining the main looper each round, which gives a
     * condition about five seconds. It never fails on timeout, so callers assert the outcome
     * themselves.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Gives the list an exact 1000 by 4000 pixel size and lays it out. This creates the row
     * children, so findViewHolderForAdapterPosition can return the positions tapped below.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
    }

    @Test
    public void builtInFaceGoesToTheMtkWatchAndItsAnswerClosesTheWait() {
        MtkWatch watch = new MtkWatch("00:11:22:33:44:55", "SW-500", 0);
        // NEARBY is static, so the watch is cleared again at the end of the test.
        MtkWatch.NEARBY.add(watch);
        PreferencesHelper.getInstance().setDeviceType(0);
        Utils.setApplicationUIVersion(1000f);
        Robolectric.buildService(DataProcessingService.class).create();
        // Points WearableManager at the watch's address before connecting; idling the looper
        // afterwards lets the connection settle.
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.address));
        WearableManager.getInstance().connect();
        shadowOf(Looper.getMainLooper()).idle();

        WatchFaceActivity activity = Robolectric.buildActivity(WatchFaceActivity.class,
                new Intent(UIUtils.getContext(), WatchFaceActivity.class)).setup().get();
        activity.findViewById(R.id.toolbar_main_right_menu).performClick();
        // Saving with nothing chosen opens no wait dialog.
        assertNull(ShadowDialog.getLatestDialog()); // nothing chosen yet
        RecyclerView rv = activity.findViewById(R.id.rv_watch_face);
        layout(rv);
        rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The list is laid out again before the second tap. The expected setting below shows that
        // the later choice, position 3, is the one sent.
        layout(rv);
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        activity.findViewById(R.id.toolbar_main_right_menu).performClick();
        // The dialog shown by the save click is kept so the test can check that the watch's answer
        // closes it.
        Dialog wait = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        // The watch records the last command for setting 19. Its value 3 is the adapter position
        // tapped last, not the earlier 5.
        assertEquals("SET,19,3", watch.settings.get("19"));
        assertFalse(wait.isShowing()); // the watch's RET,SET,19 became the WATCH_FACE broadcast
        WearableManager.getInstance().disconnect();
        MtkWatch.NEARBY.clear();
    }

    @Test
    public void marketFacesForTheWatchScreenAreListedAndOneIsPushedToTheFitCloudWatch() throws Exception {
        // The FitCloud service is given the Bluetooth connect permission before it binds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        FitCloudWatch watch = new FitCloudWatch("C0:11:22:33:44:55",
                new WristbandVersion(262, "1.0.5", "raw105", "lcd3", "tool2", "ui7", "s9", true), 76);
        // The watch's version carries raw105, lcd3 and tool2, which reappear as the query the
        // market is asked with.
        FitCloudWatch.put(watch);
        Robolectric.setupService(FitCloudBluetoothService.class);
        FitCloudBluetoothService.getInstance().bindBle(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.address),
                "1", false, true, 30, 175, 70, true);
        shadowOf(Looper.getMainLooper()).idle();
        PreferencesHelper.getInstance().setDeviceType(8);

        // the market: faces per screen (lcd); a face's package is its number repeated 1500 times
        for (int n : new int[]{31, 32, 11}) {
            byte[] file = new byte[1500];
            Arrays.fill(file, (byte) n);
            // Faces 31 and 32 match the watch's lcd3 screen; face 11 is for lcd1 and must not be
            // listed.
            market.addFace(n == 11 ? "lcd1" : "lcd3", n, new byte[0], file);
        }
        try {
            DialActivity activity = Robolectric.buildActivity(DialActivity.class,
                    new Intent(UIUtils.getContext(), DialActivity.class)).setup().get();
            RecyclerView rv = activity.findViewById(R.id.rv_dial);
            // The list fills asynchronously once the market answers.
            await(() -> rv.getAdapter().getItemCount() > 0);
            assertEquals(2, rv.getAdapter().getItemCount());
            // The first request carries the hardware, screen and tool fields of the watch version,
            // so only faces for lcd3 come back.
            assertEquals("POST /public/dial/list?&hardwareInfo=raw105&lcd=lcd3&toolVersion=tool2", market.asked.get(0));

            layout(rv);
            // Position 1 is face 32, the second lcd3 face added, as the expected update below
            // confirms.
            rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adb_send).performClick();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            // The upload runs in the background. Waiting on the watch's update list and then
            // idling lets the completion reach the dialog.
            await(() -> !watch.getUpdates().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            // One update, naming 32.bin with all 1500 bytes of face 32's package.
            assertEquals(Arrays.asList("ui:32.bin:1500"), watch.getUpdates());
            assertFalse(wait.isShowing());
        } finally {
            // Removed in finally so a failed assertion does not leave the watch registered for
            // later tests.
            FitCloudWatch.remove(watch.address);
        }
    }
}

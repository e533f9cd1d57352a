/*
 * Drives the firmware screen through update checks against a local OTA server, then through the
 * download and push of each package to the FitCloudWatch registered for MAC. The watch reports
 * version 1.0.5 and is bound through FitCloudBluetoothService. The server is then given packages
 * 1.0.6, 1.0.7 and 1.0.8 one by one, and each check opens a fresh screen. The watch records each
 * part it receives as kind:file:size, which the test reads to see what was pushed and in what
 * order. Waits mix real sleeps, so that work not run by the main looper can finish, with idling of
 * the main looper for posted and delayed steps.
 */
package com.dradanor.igetgo.function.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.view.roundcornerprogressbar.RoundCornerProgressBar;
import com.htsmart.wristband2.bean.WristbandVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import serverstub.OtaServer;
import watchstub.fitcloud.FitCloudWatch;

/** The FitCloud firmware check against the stand-in OTA server, then the download and the DFU push. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateActivityTest {
    /**
     * The bound service; tearDown destroys it after the server and the watch are gone.
     */
    private FitCloudBluetoothService running;
    private static final String MAC = "C0:11:22:33:44:88";
    private static final String LATEST = "1.0.6";
    /**
     * Answers firmware checks and downloads; it is created in the test and stopped in tearDown.
     */
    private OtaServer server;

    @After
    public void tearDown() {
        // The server stops first, then the watch is unregistered for MAC, then the service is
        // destroyed.
        server.stop();
        FitCloudWatch.remove(MAC);
        running.onDestroy();
    }

    /**
     * Polls done up to 200 times, sleeping 25 ms and idling the main looper each round, so about 5
     * s of real time at most, then fails the test if done is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds an in-memory zip with one entry per name, each holding 3000 zero bytes; that size is
     * the last field of the records the watch keeps.
     */
    private static byte[] zipWith(String... entries) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(new byte[3000]);
                out.closeEntry();
            }
        }
        return zip.toByteArray();
    }

    /**
     * Reads the text of the dialog's standard message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void checkFindsNewerFirmwareAndPushesItToTheWatch() throws Exception {
        server = new OtaServer();
        Application app = RuntimeEnvironment.getApplication();
        // Grants BLUETOOTH_CONNECT before the service binds the device.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        FitCloudWatch watch = new FitCloudWatch(MAC, new WristbandVersion(262, "1.0.5", "raw", "lcd", "tool", "ui", "s", true), 80);
        // Registers the watch, keyed by MAC, before the service is set up and binds the device
        // with that address.
        FitCloudWatch.put(watch);
        running = Robolectric.setupService(FitCloudBluetoothService.class);
        FitCloudBluetoothService.getInstance().bindBle(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), "1", false, true, 30, 175, 70, true);
        // Idles so the bind work posted to the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        PreferencesHelper.getInstance().setDeviceType(8);
        // The screen registers a DFU listener with the KCT engine for every type; that engine has a
        // Context only once a picker or the FunDo service has called init (see the report: open gap).
        com.valbelia.bluetooth.KCTBluetoothManager.getInstance().init(app);

        // As SettingsFragment's firmware row starts it for a connected type-8 watch; the app holds
        // no OTA key, and the server answers the check it signs all the same.
        Intent intent = new Intent(app, FirmwareUpdateActivity.class).putExtra("IsUnfinished", false);
        // The server has no package yet, so the first check ends in the up-to-date toast.
        Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get().findViewById(R.id.bt_firmware_check).performClick();
        waitFor(() -> app.getString(R.string.update_isnew).equals(ShadowToast.getTextOfLatestToast()));
        // The package is added under "1" and "262", the same values given to bindBle and as the
        // first field of the watch's version, and it holds only an app_MP_ part.
        server.addFirmware("1", "262", LATEST, LATEST + ".zip", zipWith("app_MP_" + LATEST + ".bin"));
        FirmwareUpdateActivity activity = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
        // The screen shows the watch's reported version with a V prefix, and the device address.
        assertEquals("V1.0.5", ((TextView) activity.findViewById(R.id.tv_firmware_version)).getText().toString());
        assertEquals(MAC, ((TextView) activity.findViewById(R.id.tv_firmware_address)).getText().toString());

        activity.findViewById(R.id.bt_firmware_check).performClick();
        // The answer to the check is awaited by polling until a dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.firmware_new), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        // Accepting downloads the package and pushes its app_MP_ part, recorded as
        // firmware:name:3000.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !watch.getUpdates().isEmpty());
        assertEquals("firmware:app_MP_" + LATEST + ".bin:3000", watch.getUpdates().get(0));
        // Progress is waited on until it reaches 100, which the text shows with a space before the
        // percent sign.
        waitFor(() -> ((RoundCornerProgressBar) activity.findViewById(R.id.progress_firmware_data)).getProgress() == 100);
        assertEquals("100 %", ((TextView) activity.findViewById(R.id.tv_firmware_progress)).getText().toString());
        // Advances 20 s of main-looper time so the delayed steps after the push run; after that
        // the DFU flag in PreferencesHelper is false.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(PreferencesHelper.getInstance().isDFUState());

        // A newer package that holds only the UI part: once it is flashed, the update ends in success.
        server.addFirmware("1", "262", "1.0.7", "1.0.7.zip", zipWith("JY_UI_1.0.7.bin"));
        FirmwareUpdateActivity again = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
        again.findViewById(R.id.bt_firmware_check).performClick();
        // The latest dialog is compared with the earlier prompt, because that old dialog also
        // carries the firmware_new text and must not be taken for the new one.
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt && app.getString(R.string.firmware_new).equals(message(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> watch.getUpdates().size() == 2);
        // A JY_UI_ part is recorded as ui:name:3000, the second record after the first push.
        assertEquals("ui:JY_UI_1.0.7.bin:3000", watch.getUpdates().get(1));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // After the 20 s advance the latest dialog shows the success tip.
        assertEquals(app.getString(R.string.firmware_tip_success), message(ShadowDialog.getLatestDialog()));
        assertFalse(PreferencesHelper.getInstance().isDFUState());

        // A package with both parts: the UI part, then, after the watch's 20 s pause, the firmware.
        server.addFirmware("1", "262", "1.0.8", "1.0.8.zip", zipWith("JY_UI_1.0.8.bin", "app_MP_1.0.8.bin"));
        // Kept so the wait below can tell a new dialog from this success dialog.
        Dialog success = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get().findViewById(R.id.bt_firmware_check).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != success && app.getString(R.string.firmware_new).equals(message(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> watch.getUpdates().size() == 3);
        // Of the two parts, the UI part is pushed first.
        assertEquals("ui:JY_UI_1.0.8.bin:3000", watch.getUpdates().get(2));
        // The 20 s advance covers the watch's pause between parts; only after it does the firmware
        // part arrive as the fourth record.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        waitFor(() -> watch.getUpdates().size() == 4);
        assertEquals("firmware:app_MP_1.0.8.bin:3000", watch.getUpdates().get(3));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.firmware_tip_success), message(ShadowDialog.getLatestDialog()));
        // No push, whole, UI-only or in two parts, is taken for a stalled one: no failure dialog
        // came up.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNotEquals(app.getString(R.string.firmware_tip_fail), message(shown));
        }
    }
}

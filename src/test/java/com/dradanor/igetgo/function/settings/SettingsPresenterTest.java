/*
 * Checks the Settings header that SettingsPresenter fills, with the test class itself acting as
 * the view. Each show callback stores its string in a field, and the assertions read those fields
 * after presenter calls. The test stages an MTK watch, preferences and DataProcessingService, then
 * runs createStart and resumeStart to fill the header. It then connects through WearableManager
 * and idles so the status callbacks arrive. A pause followed by resumeStart re-reads battery and
 * last sync. tearDown disconnects and empties NEARBY, so the next test starts with no watch.
 */
package com.dradanor.igetgo.function.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;
import com.mediatek.wearable.WearableManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import watchstub.mtk.MtkWatch;

/** The Settings header as SettingsPresenter fills it (SettingsFragment is its view). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPresenterTest implements SettingsContract.View {

    private static final String ADDRESS = "00:11:22:33:44:77";
    /**
     * Each field holds the last value the presenter passed to the matching view callback, and
     * stays null until that callback runs.
     */
    private String name, status, connectItem, battery, lastSynced;

    @After
    public void tearDown() {
        WearableManager.getInstance().disconnect();
        MtkWatch.NEARBY.clear();
    }

    /**
     * Idles the main looper five times over, so tasks queued while an earlier round runs also get
     * their turn.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerFollowsTheWatchBatteryAndLastSync() {
        MtkWatch.NEARBY.add(new MtkWatch(ADDRESS, "SW-500", 0));
        PreferencesHelper helper = PreferencesHelper.getInstance();
        helper.setDeviceType(0);
        helper.setDeviceBattery(37);
        helper.setDeviceLastSynved("2020-03-04 08:15");
        Robolectric.buildService(DataProcessingService.class).create();
        SettingsPresenter presenter = new SettingsPresenter(this);
        presenter.createStart();
        presenter.resumeStart();
        assertEquals("Disconnected", status);
        assertEquals("Connect watch", connectItem);
        // A last sync from another day shows only its date part: "2020-03-04 08:15" becomes
        // "2020-03-04".
        assertEquals("2020-03-04", lastSynced);

        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        WearableManager.getInstance().connect();
        // Connection callbacks arrive through the main looper, so the status fields change only
        // after idling.
        idle();
        assertEquals("Connected", status);
        assertEquals("Disconnect watch", connectItem);

        // A sync dated today shows only its time part, so this value yields "09:30" after the next
        // resume.
        helper.setDeviceLastSynved(DateTools.currentDate() + " 09:30");
        // Pause comes before the second resumeStart, matching the pause and resume a fragment
        // would go through.
        presenter.onPause();
        presenter.resumeStart();
        assertEquals("37%", battery);
        assertEquals("09:30", lastSynced);
        assertEquals(helper.getDeviceNameMTK(), name);
        presenter.onPause();
    }

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
    }

    @Override
    public void showConnectionStatus(String status) {
        this.status = status;
    }

    @Override
    public void showTvConnectionItem(String title) {
        connectItem = title;
    }

    @Override
    public void showDeviceName(String name) {
        this.name = name;
    }

    @Override
    public void showElectricity(Bitmap bitmapElectricity, String currentElt) {
        battery = currentElt;
    }

    @Override
    public void showLastSynved(String lastSynved) {
        this.lastSynced = lastSynved;
    }

    @Override
    public void hideElectricityView(int visibility) {
    }
}

/*
 * Checks where StartActivity sends the user at launch: an empty stored user name leads to
 * IGetGoMainActivity, a stored one to MainActivity with its three tabs and Today selected. For
 * each device type that has a service, the cold-start test checks that the launcher starts the
 * matching service, that the service posts a foreground notification on create, and that the
 * manifest gives it the connected-device foreground type and requests the matching permission.
 * start() is the shared helper: it builds StartActivity, requires it to finish itself and returns
 * the intent it started.
 */
package com.dradanor.igetgo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.widget.RadioGroup;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTK2503BluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.main.IGetGoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * StartActivity must finish itself, so it does not stay behind the screen it opens.
     */
    private Intent start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutAccountOpensTheAccountScreen() {
        // An empty user name counts as no account.
        PreferencesHelper.getInstance().setiGetGoUserName("");
        assertEquals(IGetGoMainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void withAccountOpensTheHomeScreenWithItsTabs() {
        PreferencesHelper.getInstance().setiGetGoUserName("walker@example.org");
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RadioGroup tabs = home.findViewById(R.id.rg_main_tab);
        // The home screen opens on the Today tab, one of exactly three tabs.
        assertEquals(R.id.rb_main_today, tabs.getCheckedRadioButtonId());
        assertEquals(3, tabs.getChildCount());
        assertNotNull(home.findViewById(R.id.av_step)); // the Today tab's steps ring
    }

    /** Each bound device type's service is started, in the foreground, before the home screen asks for it. */
    @Test
    @SuppressWarnings("unchecked")
    public void coldStartWithAStoredWatchStartsItsServiceInTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared at the end, so later tests see no override of the weather address.
        System.setProperty("weather.server", "http://127.0.0.1:9"); // nothing listens there
        PreferencesHelper.getInstance().setiGetGoUserName("walker@example.org");
        // The array is indexed by device type; slots 6 and 7 are null because the loop skips those
        // types.
        Class<?>[] services = {DataProcessingService.class, BLEBluetoothService.class, AlphaBleService.class,
                UETBleService.class, WDBBleService.class, MTK2503BluetoothService.class, null, null, FitCloudBluetoothService.class};
        for (int type : new int[]{0, 1, 2, 3, 4, 5, 8}) {
            PreferencesHelper.getInstance().setDeviceType(type);
            // Clearing first makes getNextStartedService return this pass's service and not one
            // left over from an earlier type.
            shadowOf(app).clearStartedServices();
            Intent next = start();
            // The system creates the service the launcher started, then opens the home screen.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(services[type].getName(), started.getComponent().getClassName());
            // Only create() is run, so the foreground notification must be posted during service
            // creation.
            ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) services[type], started).create();
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
            // The foreground type comes from the manifest's entry for the started service.
            assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE,
                    app.getPackageManager().getServiceInfo(started.getComponent(), 0).getForegroundServiceType());
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
            // Idling the main looper for 1.1 s runs the callbacks posted up to then while the
            // service still exists.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // Today's refresh asks the watch's service
            // The home screen is torn down before its service, so each pass starts from a clean
            // state.
            home.pause().stop().destroy();
            service.destroy();
        }
        // Besides the per-service type, the package must request the connected-device foreground
        // service permission.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE));
        System.clearProperty("weather.server");
    }
}

/*
 * Tests BaseActivity's runtime-permission helper under Robolectric. Permissions already held are
 * not asked for and succeed at once. Missing ones alone go to the system request, whose result the
 * test feeds back through onRequestPermissionsResult. A recording PermissionListener turns each
 * callback into a string in events.
 */
package com.dradanor.igetgo.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.inteface.PermissionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    private BaseActivity activity;
    /**
     * Listener calls in the order they came; index 1 is checked after the second result.
     */
    private final List<String> events = new ArrayList<>();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onGranted() {
            events.add("granted");
        }

        @Override
        public void onDenied(List<String> deniedPermission) {
            events.add("denied " + deniedPermission);
        }
    };

    @Before
    public void setUp() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // Set before setup() so the theme is in place when the activity is created.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
    }

    /** ConnectActivity scans once location is granted and closes when it is denied. */
    @Test
    public void permissionsAskedOnlyWhenMissingAndAnswerReachesListener() {
        // Only COARSE is held, so the first request has nothing to ask the system for.
        shadowOf(activity.getApplication()).grantPermissions(COARSE);
        activity.requestRuntimePermission(new String[]{COARSE}, listener);
        assertEquals(Collections.singletonList("granted"), events);
        // Null shows no system request was made while everything was already granted.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        events.clear();
        activity.requestRuntimePermission(new String[]{COARSE, FINE}, listener);
        // Of COARSE and FINE, only the missing FINE is requested, and the listener stays silent
        // until a result arrives.
        assertArrayEquals(new String[]{FINE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(events.isEmpty());
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Reuses the request code the activity sent, read back from the shadow; a denial reports
        // the denied names as a list, so events gets "denied [" plus the FINE name plus "]".
        activity.onRequestPermissionsResult(requestCode, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("denied [" + FINE + "]"), events);
        // A second result for the same code, now granted, adds "granted" right after the denial.
        activity.onRequestPermissionsResult(requestCode, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", events.get(1));
    }
}

package com.dradanor.igetgo.function.googleFit;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.UIUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;

/**
 * Opened by the Google Fit switch in the settings: asks the user for access to Google Fit. When it
 * is granted, the "Google Fit" preference is turned on and SettingsFragment is told through the
 * local broadcast "GOOGLE_FIT_HISTORY"; otherwise the switch stays off.
 */
public class GoogleFitActivity extends AppCompatActivity {

    private static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleFitHistory googleFitHistory = GoogleFitHistory.getInstance();
        if (googleFitHistory.hasPermissions(this)) {
            accessGranted();
        } else {
            FitnessOptions fitnessOptions = googleFitHistory.getFitnessOptions();
            GoogleSignIn.requestPermissions(this, GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    GoogleSignIn.getAccountForExtension(this, fitnessOptions), fitnessOptions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_FIT_PERMISSIONS_REQUEST_CODE && resultCode == RESULT_OK) {
            accessGranted();
        } else {
            finish();
        }
    }

    private void accessGranted() {
        PreferencesHelper.getInstance().setGoogleFitIsOpen(true);
        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(new Intent("GOOGLE_FIT_HISTORY"));
        finish();
    }
}

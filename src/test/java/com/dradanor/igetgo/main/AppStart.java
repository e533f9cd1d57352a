/*
 * Brings up seven local servers, launches StartActivity under Robolectric, then follows each
 * activity the current one starts, building each in turn until one starts nothing, and prints the
 * visible text of that last screen. It is a diagnostic run rather than a check: it asserts nothing
 * and only writes to standard output. If a started activity's class cannot be loaded it prints a
 * note and ends early.
 */
package com.dradanor.igetgo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import serverstub.AccountServer;
import serverstub.AddressServer;
import serverstub.FaceMarketServer;
import serverstub.KctUpdateServer;
import serverstub.OtaServer;
import serverstub.StravaServer;
import serverstub.WeatherServer;

/**
 * Starts the app as a phone would, from its launcher activity, and prints the screen it lands on.
 * The app's servers are the stand-ins of stubs/serverstub, each up first with its setting pointing
 * at it (README, "Servers and settings").
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        new AccountServer();
        new WeatherServer();
        new AddressServer();
        new OtaServer();
        new KctUpdateServer();
        new FaceMarketServer();
        new StravaServer();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next;
        // Only the newest activity's started intents are read, so the loop follows one chain of
        // screens and stops when the current one starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            String name = next.getComponent().getClassName();
            System.out.println("started: " + name);
            Class<? extends Activity> type;
            try {
                // Only ClassNotFoundException is caught; a class that loads but is not an Activity
                // makes asSubclass throw and fails the run.
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("  (not in this build yet)");
                return;
            }
            // The started intent is passed on, so the next screen receives the same extras its
            // predecessor put in.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning here also skips the view's children, so nothing inside a hidden container is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons are printed too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // The indent is passed on unchanged, so nested views print at the same depth and the
            // output is flat.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

package com.dradanor.igetgo.main;

import android.app.Application;
import android.content.Context;

import com.dradanor.igetgo.utils.PreferencesUtils;

/**
 * The application: keeps its context for UIUtils and the theme chosen under "app_theme".
 */
public class OsportApplication extends Application {

    /** 0 light, 1 dark, 2 blue (SkinPeelerActivity). */
    public static int osportTheme;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        osportTheme = PreferencesUtils.getInt(context, "app_theme", 0);
    }

    public static Context getContext() {
        return context;
    }
}

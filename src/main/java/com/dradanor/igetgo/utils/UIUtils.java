/*
 * Static shortcuts to the application's context, resources and theme flag, all taken from
 * OsportApplication so callers need no context of their own.
 */
package com.dradanor.igetgo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.main.OsportApplication;

/**
 * Resources and theme of the running app, reached without a context of the caller's.
 */
public class UIUtils {

    public static Context getContext() {
        // Every helper below depends on this context being available.
        return OsportApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static View inflate(int layoutId) {
        // With a null root the layout's root layout params are dropped, and the parent the view is
        // later added to supplies new ones.
        return View.inflate(getContext(), layoutId, null);
    }

    /** The light theme (0), the one the app starts with. */
    public static boolean isDefaultTheme() {
        return OsportApplication.osportTheme == 0;
    }

    /** The detail screens keep their default look in every theme but the dark one (1). */
    public static boolean detailsDefaultTheme() {
        // Unlike isDefaultTheme, any code other than 0 and 1 counts as default here: theme 2 gives
        // false there and true here.
        return OsportApplication.osportTheme != 1;
    }

    public static void setButtonTheme(Button button) {
        // Only theme 0 gets colorPrimary, and every other theme gets black_primary_color.
        button.setBackgroundColor(getColor(isDefaultTheme() ? R.color.colorPrimary : R.color.black_primary_color));
    }

    public static SpannableStringBuilder changeTextColor(String text, int color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // start is inclusive and end exclusive, and indices outside the text make setSpan throw.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}

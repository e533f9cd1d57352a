package com.dradanor.igetgo.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UtilTools {

    /** True for null and for empty text (String, Editable). */
    public static boolean isNullOrEmpty(Object obj) {
        return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
    }

    public static List<Locale> getAllLocale() {
        return Arrays.asList(Locale.getAvailableLocales());
    }
}

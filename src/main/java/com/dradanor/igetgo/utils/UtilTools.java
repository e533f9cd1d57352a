package com.dradanor.igetgo.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UtilTools {

    /** True for null and for empty text (String, Editable). */
    public static boolean isNullOrEmpty(Object obj) {
        return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
    }

    /** One locale per country (ISO 3166 codes), for the country list. */
    public static List<Locale> getAllLocale() {
        List<Locale> locales = new ArrayList<>();
        for (String country : Locale.getISOCountries()) {
            locales.add(new Locale("", country));
        }
        return locales;
    }
}

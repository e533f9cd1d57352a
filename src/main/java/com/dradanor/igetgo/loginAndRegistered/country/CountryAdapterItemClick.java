/*
 * Callback that a country list item uses to report the tapped country's name.
 */
package com.dradanor.igetgo.loginAndRegistered.country;

public interface CountryAdapterItemClick {
    void onItemClick(String countryName);
}

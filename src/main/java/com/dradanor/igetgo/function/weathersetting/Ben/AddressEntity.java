package com.dradanor.igetgo.function.weathersetting.Ben;

/**
 * Nominatim's reverse geocoding answer (format=jsonv2); only the address line the city list shows.
 */
public class AddressEntity {

    private String display_name;

    public String getDisplay_name() {
        return display_name;
    }

    @Override
    public String toString() {
        return "AddressEntity{display_name=" + display_name + "}";
    }
}

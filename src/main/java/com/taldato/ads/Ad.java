/*
 * Holds one ad slot's position number, zone path, type and allowed sizes; the zone path is fixed
 * once, in the constructor, from a stored preference.
 */
package com.taldato.ads;

import com.taldato.preferences.AppPreferences;

public class Ad {

    public static final String TEST_ZONE = "/8900/24.com/Mobile-App-Test/";
    public static final String TEST_ZONE_ACTIVE = "test_zone_active";

    private String posno;
    private String zone;
    private AdType type;
    private AdvertSize[] sizes;

    public Ad(String posno, String zone, AdType type, AdvertSize[] advertSize) {
        this.posno = posno;
        // The test-zone preference is read only here, so switching it later leaves existing Ad
        // objects unchanged; e.g. zone "home" with the flag set becomes TEST_ZONE + "home".
        this.zone = AppPreferences.getInstance().getBoolean(TEST_ZONE_ACTIVE, false) ? TEST_ZONE + zone : "/8900/24.com/Mobile-App-Netnuus/" + zone;
        this.type = type;
        this.sizes = advertSize;
    }

    public AdvertSize[] getSizes() {
        return sizes;
    }

    public String getPosNo() {
        return posno;
    }

    public String getZone() {
        return zone;
    }

    public AdType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "posno=" + posno + " " + getZone();
    }
}

/*
 * Turns comma-separated position lists from the remote config into sets of integers, and
 * recognises a tracking-pixel key/value pair. Each call rereads the config, so results follow its
 * current values, and a null or empty string gives an empty set.
 */
package com.taldato.ads;

import com.taldato.util.FirebaseConfig;
import com.taldato.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class AdManager {

    public static Set<Integer> getAdPosSet() {
        Set<Integer> positions = new HashSet<>();

        String adPositions = FirebaseConfig.getInstance().getAdvertPosition();
        if (!StringUtils.isEmptyOrNull(adPositions)) {
            String[] posnos = adPositions.split(",");
            for (String posno : posnos) {
                // Spaces such as " 7" are trimmed and an empty entry from a leading comma is
                // skipped. parseInt still throws NumberFormatException on any other non-numeric entry.
                if (!posno.trim().isEmpty()) {
                    positions.add(Integer.parseInt(posno.trim()));
                }
            }
        }

        return positions;
    }

    /**
     * Parses the banner list the same way as getAdPosSet; for example "1, 5,,9" splits into "1", "
     * 5", "", "9" and yields {1, 5, 9}, with duplicates collapsing in the set.
     */
    public static Set<Integer> getAdBannerPositionSet() {
        Set<Integer> positionsBanner = new HashSet<>();

        String adBannerPositions = FirebaseConfig.getInstance().getAdBannerPosition();
        if (!StringUtils.isEmptyOrNull(adBannerPositions)) {
            String[] posnos = adBannerPositions.split(",");
            for (String posno : posnos) {
                if (!posno.trim().isEmpty()) {
                    positionsBanner.add(Integer.parseInt(posno.trim()));
                }
            }
        }

        return positionsBanner;
    }

    /**
     * Both comparisons ignore case, so "AdType" with "TRACKING_PIXEL" matches; a null key or value
     * gives false.
     */
    public static boolean isTrackingPixel(String key, String value) {
        return key != null && "adtype".equalsIgnoreCase(key)
                && value != null && "tracking_pixel".equalsIgnoreCase(value);
    }

}

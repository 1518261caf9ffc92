package co.welvito.common;

import android.location.Location;

/**
 * Turns the string targeting parameters of a WelviToContext into typed values.
 */
public class TargetingParam {

    /**
     * Builds a Location from the latitude and longitude targeting strings; null when either is
     * missing or is not a number.
     */
    public static Location getLocation(String latitude, String longitude) {
        if (latitude == null || longitude == null) {
            return null;
        }
        try {
            // The provider name is left empty, so the Location carries only the two parsed
            // coordinates.
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(latitude));
            // Both strings are parsed before returning, so a good latitude with a bad longitude
            // still gives null.
            location.setLongitude(Double.parseDouble(longitude));
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

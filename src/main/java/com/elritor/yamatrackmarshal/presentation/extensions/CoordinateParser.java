/*
 * Converts a latitude and longitude given as packed degrees-and-minutes numbers into a
 * decimal-degree Location. Returns null when either string is null or the result falls outside ±90
 * or ±180.
 */
package com.elritor.yamatrackmarshal.presentation.extensions;

import android.location.Location;

public final class CoordinateParser {
    public static final Location parseLocation(String latStr, String lonStr) {
        Location location;
        // Double.parseDouble throws NumberFormatException for non-numeric text, so only null input
        // maps to a null result.
        Double lat = latStr != null ? Double.parseDouble(latStr) : null;
        Double lon = lonStr != null ? Double.parseDouble(lonStr) : null;
        if ((lat != null) && (lon != null)) {
            // The int cast followed by division by 100 keeps the whole degrees. For 4807.038 the
            // cast gives 4807 and dividing by 100 gives 48, and the remaining 7.038 minutes become
            // 7.038/60 ≈ 0.1173, so finalLat ≈ 48.1173. The cast truncates toward zero, so
            // -4807.038 gives -48.1173.
            double latDegrees = ((int) lat.doubleValue()) / 100;
            double finalLat = latDegrees + (((lat.doubleValue() / 100) - latDegrees) * 100) / 60;
            double lonDegrees = ((int) lon.doubleValue()) / 100;
            double finalLon = lonDegrees + (((lon.doubleValue() / 100) - lonDegrees) * 100) / 60;
            if (finalLat < -90 || finalLat > 90 || finalLon < -180 || finalLon > 180) {
                location = null;
            } else {
                location = new Location("");
                location.setLatitude(finalLat);
                location.setLongitude(finalLon);
            }
        } else {
            location = null;
        }
        return location;
    }
}

// Stand-in for the maker's location service (no location SDK here): a latitude and longitude.
package com.elbebex.core.location;

public class LocationInfo {
    private final double latitude;
    private final double longitude;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

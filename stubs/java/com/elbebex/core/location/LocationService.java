// Stand-in for the maker's location service (no location SDK here): answers with the phone's newest last known
// location from Android's LocationManager, or null when it has none.
package com.elbebex.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationService {
    public static LocationInfo getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : new LocationInfo(best.getLatitude(), best.getLongitude());
    }

    public static void request(Context context, LocationListener listener) {
        listener.onLocation(getLocation(context));
    }
}

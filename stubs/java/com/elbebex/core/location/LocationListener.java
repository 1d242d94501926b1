// Stand-in for the maker's location service (no location SDK here): the answer to a location request.
package com.elbebex.core.location;

public interface LocationListener {
    void onLocation(LocationInfo location);
}

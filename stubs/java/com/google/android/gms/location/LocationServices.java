/* Stand-in for Play services' location entry point (see GeofencingClient). */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    private static final GeofencingClient GEOFENCING_CLIENT = new GeofencingClient();

    public static GeofencingClient getGeofencingClient(Context context) {
        return GEOFENCING_CLIENT;
    }
}

/* Stand-in for Google Maps' marker icon (see com.google.android.gms.maps.MapFragment). */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

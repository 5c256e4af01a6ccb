/* Stand-in for Google Maps' icon factory (see com.google.android.gms.maps.MapFragment). */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

/* Stand-in for Play services' geofencing request (see GeofencingClient). */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the geofences added through its builder; build() here accepts none, which Play services
 * rejects.
 */
public class GeofencingRequest {
    private final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public static class Builder {
        private final List<Geofence> geofences = new ArrayList<>();

        public Builder addGeofences(List<Geofence> geofences) {
            this.geofences.addAll(geofences);
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest(geofences);
        }
    }
}

/* Stand-in for Play services' geofencing event, read from the intent (see GeofencingClient). */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Reads one triggering geofence from the request-ID extra and gives transition -1 when that extra
 * is absent; Play services can report several geofences.
 */
public class GeofencingEvent {
    private final int transition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int transition, List<Geofence> triggeringGeofences) {
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        String requestId = intent.getStringExtra(GeofencingClient.EXTRA_REQUEST_ID);
        return new GeofencingEvent(intent.getIntExtra(GeofencingClient.EXTRA_TRANSITION, -1),
                Collections.singletonList(new Geofence.Builder().setRequestId(requestId).build()));
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}

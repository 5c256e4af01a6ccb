/*
 * Stand-in for Play services' geofencing, which needs Google Play services on a device. The
 * client keeps the geofences and the PendingIntent that it is given; a transition, which the
 * device would detect, is sent to that PendingIntent by simulateTransition, and read back with
 * GeofencingEvent.fromIntent.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingClient {
    static final String EXTRA_TRANSITION = "geofence_transition";
    static final String EXTRA_REQUEST_ID = "geofence_request_id";

    private final List<Geofence> geofences = new ArrayList<>();
    private PendingIntent pendingIntent;

    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        geofences.addAll(request.getGeofences());
        this.pendingIntent = pendingIntent;
    }

    /** Sends the transition of a kept geofence; nothing is sent for an unknown one. */
    public void simulateTransition(Context context, int transition, String requestId) throws PendingIntent.CanceledException {
        for (Geofence geofence : geofences) {
            if (geofence.getRequestId().equals(requestId)) {
                pendingIntent.send(context, 0, new Intent()
                        .putExtra(EXTRA_TRANSITION, transition)
                        .putExtra(EXTRA_REQUEST_ID, requestId));
                return;
            }
        }
    }
}

/*
 * Both static entry points register a PendingIntent that targets this same service with its own
 * action, so Android later starts the service and onStartCommand dispatches on that action.
 * Location updates end in preferences, where screens and the notification read them through
 * Utils.getLocation. Geofence events take the city from the request id of the first triggering
 * geofence. Each start handles one intent and then stops that start, so the service keeps no state
 * between events.
 */
package com.brarivo.francechargeall.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.common.Attraction;
import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.provider.TouristAttractions;
import com.brarivo.francechargeall.ui.AttractionListActivity;
import com.brarivo.francechargeall.ui.MyMapFragment;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Receives the location updates and the geofence transitions: each location is stored for
 * Utils.getLocation, and entering a city's geofence posts a notification of its nearest stations
 * while the alert is enabled; leaving it removes the notification.
 */
public class UtilityService extends Service {
    private static final String ACTION_LOCATION_UPDATED = "location_updated";
    private static final String ACTION_GEOFENCE_TRIGGERED = "geofence_triggered";
    private static final String NOTIFICATION_CHANNEL = "nearby_stations";
    private static final int NOTIFICATION_ID = 1;
    private static final int NOTIFICATION_MAX_STATIONS = 5;
    /**
     * Updates come at most once a minute, and only after 100 m of movement.
     */
    private static final long LOCATION_UPDATE_INTERVAL = 60 * 1000;
    private static final float LOCATION_UPDATE_DISTANCE = 100f;

    /**
     * Asks Android for location updates, sent to this service; nothing happens without the
     * fine-location permission.
     */
    public static void requestLocation(Context context) {
        if (!Utils.checkFineLocationPermission(context)) return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is asked, so updates need GPS to be on.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_INTERVAL,
                LOCATION_UPDATE_DISTANCE, getServiceIntent(context, ACTION_LOCATION_UPDATED));
    }

    /**
     * Registers the geofence of each city; their transitions are sent to this service.
     */
    public static void addGeofences(Context context) {
        if (!Utils.checkFineLocationPermission(context)) return;
        // Every geofence built by TouristAttractions goes into one request; adding again with the
        // same request ids replaces the earlier ones.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .addGeofences(TouristAttractions.getGeofenceList())
                .build();
        LocationServices.getGeofencingClient(context)
                .addGeofences(request, getServiceIntent(context, ACTION_GEOFENCE_TRIGGERED));
    }

    /**
     * Debug entries. This project holds no watch app, so the notification test and the micro-app
     * test both fake an entry into the test city and post its notification.
     */
    public static void triggerWearTest(Context context, boolean microApp) {
        showNearbyStations(context, TouristAttractions.TEST_CITY);
    }

    private static PendingIntent getServiceIntent(Context context, String action) {
        Intent intent = new Intent(context, UtilityService.class).setAction(action);
        // The two actions make the two PendingIntents distinct even with request code 0; repeated
        // calls reuse and update the same one.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_LOCATION_UPDATED.equals(intent.getAction())) {
            // The location manager puts the new fix under KEY_LOCATION_CHANGED; other broadcasts
            // to this action, such as provider status changes, carry none, hence the null check.
            Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
            if (location != null) {
                Utils.storeLocation(this, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        } else if (ACTION_GEOFENCE_TRIGGERED.equals(intent.getAction())) {
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);
            // Only the first triggering geofence is used; its request id is the city name that
            // becomes the notification title.
            String city = event.getTriggeringGeofences().get(0).getRequestId();
            if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                // The switch is checked when the city is entered, so turning it off stops new
                // notifications while the geofences stay registered.
                if (Utils.getGeofenceEnabled(this)) showNearbyStations(this, city);
            } else if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            }
        }
        // Stops only this start id, so a newer intent that arrived meanwhile still runs.
        stopSelf(startId);
        // If the service is killed it is not restarted; the next PendingIntent starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the nearest stations, nearest first when a location is known; a tap opens the app.
     */
    private static void showNearbyStations(Context context, String city) {
        // Stations are loaded around the last stored location; city serves only for the title.
        List<Attraction> attractions = MyMapFragment.loadAttractionsFromLocation(Utils.getLocation(context));
        if (attractions == null || attractions.isEmpty()) return;

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        // The bound keeps at most five lines, e.g. 12 stations give items 0 to 4, and 3 stations
        // give all 3.
        for (Attraction attraction : attractions.subList(0, Math.min(NOTIFICATION_MAX_STATIONS, attractions.size()))) {
            style.addLine(attraction.name);
        }
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, AttractionListActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel before notifying; creating a channel that already
        // exists changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.pref_geofence), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id makes each notification replace the previous one, and lets the exit
        // transition cancel it.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title, city))
                .setContentText(attractions.get(0).name)
                .setStyle(style)
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}

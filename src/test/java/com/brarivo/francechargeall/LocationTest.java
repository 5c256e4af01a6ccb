/*
 * Tests the app's location features under Robolectric: storing a GPS fix and showing distances,
 * the first-start permission flow, geofence alerts, the settings switch and the debug menu. Before
 * each test, grantLocation grants fine location and caches the application and its notification
 * manager. runService and geofenceTransition replay work that the app hands to UtilityService,
 * because Robolectric only records started services and does not run them. The geofence tests call
 * TestApp.start first, because the geofencing client sends a transition only for a request id that
 * was added to it.
 */
package com.brarivo.francechargeall;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.service.UtilityService;
import com.brarivo.francechargeall.ui.AttractionListActivity;
import com.brarivo.francechargeall.ui.PreferencesActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Application context shared by every test and helper, set again before each test.
     */
    private Application app;
    /**
     * Lets each test count the notifications that UtilityService has posted or removed.
     */
    private NotificationManager notifications;

    /**
     * Tests that need the app without the permission, such as
     * firstStartAsksPermissionAndGrantStartsLocation, deny it again after this runs.
     */
    @Before
    public void grantLocation() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the service with the intent that the app last sent to it, as Android would. */
    private void runService() {
        // Takes the oldest service intent that has not yet been consumed, so each call handles
        // exactly one queued start. It fails with a null intent if the app queued nothing.
        Intent intent = shadowOf(app).getNextStartedService();
        // Creates the service and delivers one onStartCommand with flags 0 and start id 1, as a
        // single start from the system would.
        Robolectric.buildService(UtilityService.class, intent).create().startCommand(0, 1);
    }

    private void geofenceTransition(int transition) throws Exception {
        // The client sends the PendingIntent it was given, carrying the transition and the "Paris"
        // id. Robolectric records the resulting service start instead of running it, which is why
        // runService follows.
        LocationServices.getGeofencingClient(app).simulateTransition(app, transition, "Paris");
        runService();
    }

    @Test
    public void locationUpdateIsStoredAndShowsDistances() {
        AttractionListActivity activity = TestApp.start().get();
        // These coordinates are the ones MapTest uses for Autolib Rivoli, so the nearest row
        // should be at zero distance.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.8556);
        location.setLongitude(2.3580);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Lets the main looper deliver the simulated fix to the app's listener, which queues the
        // service start that runService then runs.
        TestApp.idle();
        runService();
        assertEquals(48.8556, Utils.getLocation(app).latitude, 1e-9);

        // Switching to another drawer section and back rebuilds the station list, so it reads the
        // location that was just stored.
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_3);
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("0 m", ((TextView) list.getChildAt(0).findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void firstStartAsksPermissionAndGrantStartsLocation() {
        // Undoes the grant from grantLocation, so this start is a first start without the
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AttractionListActivity activity = TestApp.start().get();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No GPS updates may be requested while the permission is missing.
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertNull(activity.findViewById(R.id.snackbar_text));

        // A refusal seen before shows the rationale snackbar instead of asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // This is a second, fresh start; only the rationale flag differs from the first start.
        assertNotNull(TestApp.start().get().findViewById(R.id.snackbar_text));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Replays the system's answer to the request, with the permission granted, on the first
        // activity.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void geofenceEntryPostsNearbyStationsAndExitRemovesThem() throws Exception {
        TestApp.start();
        geofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER);
        // Entering the "Paris" geofence posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Bornes proches : Paris", shadowOf(shadowOf(notifications).getAllNotifications().get(0))
                .getContentTitle().toString());

        // Leaving the same geofence removes that notification, leaving none.
        geofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void switchInSettingsTurnsTheAlertOff() throws Exception {
        AttractionListActivity activity = TestApp.start().get();
        // The settings item only records a start intent, so the preferences screen is built from
        // that intent on the next line.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        PreferenceActivity settings = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((SwitchPreference) settings.findPreference("geofence_enabled")).setChecked(false);
        // Turning the switch off must be saved at once, so the app's stored setting reads false
        // with no further step.
        assertFalse(Utils.getGeofenceEnabled(app));

        geofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER);
        // With the setting off, the enter transition still reaches the service but posts nothing.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void debugMenuPostsTestNotificationAndTogglesAlert() {
        AttractionListActivity activity = TestApp.start().get();
        shadowOf(activity).clickMenuItem(R.id.test_notification);
        // The debug item posts a notification directly, without a geofence transition.
        assertEquals(1, shadowOf(notifications).size());

        shadowOf(activity).clickMenuItem(R.id.test_toggle_geofence);
        // Each click of the toggle flips the stored setting and reports the new state in a toast;
        // two clicks bring it back to enabled.
        assertEquals("Debug: Geofencing trigger disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.getGeofenceEnabled(app));
        shadowOf(activity).clickMenuItem(R.id.test_toggle_geofence);
        assertEquals("Debug: Geofencing trigger enabled", ShadowToast.getTextOfLatestToast());
    }
}

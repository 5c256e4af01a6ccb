/*
 * Wraps the default SharedPreferences for the alert switch, the update flag, the last location and
 * the favourite ids. It also holds static flags that screens set and read to signal each other,
 * such as isFavModified between toggleFavourite and the favourites list. Location is stored as the
 * raw bits of each double in a long, because preferences have no double type, and read back with
 * the inverse conversion. A single static progress dialog is shared, so showing a new one first
 * dismisses the old one.
 */
package com.brarivo.francechargeall.common;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Shared state of the screens and the values that the app keeps in its default preferences.
 */
public class Utils {
    /**
     * The key of the nearby-stations switch in res/xml/preferences.xml.
     */
    private static final String PREF_GEOFENCE_ENABLED = "geofence_enabled";
    private static final String PREF_NEW_VERSION_UPDATE = "new_version_update";
    /**
     * storeLocation writes latitude and longitude together, so the presence of the latitude key
     * alone tells whether a location was stored.
     */
    private static final String PREF_LATITUDE = "location_latitude";
    private static final String PREF_LONGITUDE = "location_longitude";
    private static final String PREF_FAVOURITES = "favourites";

    public static Activity activity;
    public static boolean detailBackPressed = false;
    public static boolean isFragmenMapVisible = false;
    /**
     * Set when a favourite is added or removed, so the favourites list reloads.
     */
    public static boolean isFavModified = false;

    private static ProgressDialog progressDialog;

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean checkFineLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean getGeofenceEnabled(Context context) {
        // Defaults to true, so the alert is on until the user turns the switch off.
        return getPreferences(context).getBoolean(PREF_GEOFENCE_ENABLED, true);
    }

    public static void storeGeofenceEnabled(Context context, boolean enable) {
        getPreferences(context).edit().putBoolean(PREF_GEOFENCE_ENABLED, enable).apply();
    }

    public static boolean getIfNewVersionWasUpdate(Context context) {
        return getPreferences(context).getBoolean(PREF_NEW_VERSION_UPDATE, false);
    }

    public static void saveIfNewVersionWasUpdate(Context context, boolean updated) {
        getPreferences(context).edit().putBoolean(PREF_NEW_VERSION_UPDATE, updated).apply();
    }

    /**
     * The last stored location, or null when none has arrived yet.
     */
    public static LatLng getLocation(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (!preferences.contains(PREF_LATITUDE)) return null;
        // Inverse of the doubleToRawLongBits in storeLocation, so the value comes back exact, e.g.
        // 48.85 is read as exactly 48.85; the key was checked above, so the 0 default is not used
        // for latitude.
        return new LatLng(Double.longBitsToDouble(preferences.getLong(PREF_LATITUDE, 0)),
                Double.longBitsToDouble(preferences.getLong(PREF_LONGITUDE, 0)));
    }

    public static void storeLocation(Context context, LatLng location) {
        getPreferences(context).edit()
                .putLong(PREF_LATITUDE, Double.doubleToRawLongBits(location.latitude))
                .putLong(PREF_LONGITUDE, Double.doubleToRawLongBits(location.longitude))
                .apply();
    }

    /**
     * The distance as "850 m" or "3,2 km", or "" when a position is missing.
     */
    public static String formatDistanceBetween(LatLng point1, LatLng point2) {
        if (point1 == null || point2 == null) return "";
        // Great-circle distance in metres, from the maps utility library.
        double distance = SphericalUtil.computeDistanceBetween(point1, point2);
        // Under one kilometre the metres are rounded, e.g. 849.6 gives "850 m". From 1000 up, e.g.
        // 3240 m gives 3.24, printed with one decimal and a French comma as "3,2 km".
        if (distance < 1000) return Math.round(distance) + " m";
        return String.format(Locale.FRANCE, "%.1f km", distance / 1000);
    }

    /**
     * The idStation of each favourite station.
     */
    public static Set<String> getFavourites(Context context) {
        // Copied into a new set because the set returned by SharedPreferences must not be
        // modified; callers may then edit the copy freely.
        return new HashSet<>(getPreferences(context).getStringSet(PREF_FAVOURITES, new HashSet<String>()));
    }

    /**
     * Adds the station to the favourites or removes it, and returns whether it is a favourite now.
     */
    public static boolean toggleFavourite(Context context, String idStation) {
        Set<String> favourites = getFavourites(context);
        // remove returns true when the id was present, so favourite becomes false for a removal;
        // for an absent id it is true, and the next line adds the id.
        boolean favourite = !favourites.remove(idStation);
        if (favourite) favourites.add(idStation);
        getPreferences(context).edit().putStringSet(PREF_FAVOURITES, favourites).apply();
        // FavListFragment.onResume reads this flag and clears it before reloading its list.
        isFavModified = true;
        return favourite;
    }

    public static void showAlert(Activity activity, String title, String message, String positiveText,
                                 String negativeText, DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, null)
                .show();
    }

    /**
     * Shows a progress dialog until hideProgrees, or for timeoutMillis when it is above 0.
     */
    public static void showProgrees(Activity activity, String message, long timeoutMillis) {
        hideProgrees();
        progressDialog = ProgressDialog.show(activity, null, message, true);
        if (timeoutMillis > 0) {
            // The Handler binds to the looper of the calling thread, so this must be called on a
            // thread that has one, usually the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgrees();
                }
            }, timeoutMillis);
        }
    }

    public static void hideProgrees() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }
}

/*
 * Holds app-wide static data for charging stations: setup stores a Context and parses a bundled
 * JSON raw resource into ATTRACTIONS, a map with a single Paris key whose list holds one
 * Attraction per station record. The raw resource is read by loadJSONFromAsset through the stored
 * context, so setup must run before ATTRACTIONS is read, and ATTRACTIONS is null until then. A
 * fixed table of city coordinates feeds both getGeofenceList and getClosestCity.
 * setImageCompanyLogo maps an operator name to a drawable resource ID.
 */
package com.brarivo.francechargeall.provider;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.common.Attraction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A collection of tourist attractions used throughout the app.
 */
public class TouristAttractions {
    /**
     * Set by setup and read by loadJSONFromAsset; it stays null until setup has run.
     */
    public static Context context;
    public static HashMap<String, List<Attraction>> ATTRACTIONS;

    /**
     * The geofence stays registered until it is removed.
     */
    private static final long EXPIRATION_DURATION = Geofence.NEVER_EXPIRE;
    /**
     * Radius in metres of each city geofence, so a device within 2 km of the city point counts as
     * inside.
     */
    private static final float TRIGGER_RADIUS = 2000f;
    /**
     * Both bits are set, so alerts fire on entering and on leaving the region.
     */
    private static final int TRIGGER_TRANSITION = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
    private static final String CITY_PARIS = "Paris";

    public static final String TEST_CITY = "Paris";

    /**
     * The only city table; with its single entry every geofence list has one element and
     * getClosestCity returns Paris for any non-null location.
     */
    private static final Map<String, LatLng> CITY_LOCATIONS = new HashMap<String, LatLng>() {{
        put(CITY_PARIS, new LatLng(48.8589507, 2.2770197));
    }};

    /**
     * Initialize the collection of Attractions
     */
    public static void setup(Context ctx) {
        context = ctx;
        // Each call replaces the earlier map. If anything in parsing throws, the trace is printed
        // and the map stays empty, because put only runs after the whole station list has been
        // built.
        ATTRACTIONS = new HashMap<String, List<Attraction>>() {{
            try {
                JSONArray m_jArry = new JSONObject(loadJSONFromAsset()).getJSONArray("data");
                put(CITY_PARIS, new ArrayList<Attraction>() {{
                    // Every key read below is required: getString and getDouble throw on a missing
                    // key, so one incomplete record aborts the whole list, not just that entry.
                    for (int i = 0; i < m_jArry.length(); i++) {
                        JSONObject jo_inside = m_jArry.getJSONObject(i);
                        String idStationValue = jo_inside.getString("ID_station");
                        String nomStationValue = jo_inside.getString("nom_station");
                        String adresseStationValue = jo_inside.getString("adresse_station");
                        String nomPorteurValue = jo_inside.getString("nom_porteur");
                        String typeChargeValue = jo_inside.getString("type_charge");
                        String nbrePdcValue = jo_inside.getString("nbre_pdc");
                        String typeConnecteurValue = jo_inside.getString("type_connecteur");
                        String dateMajValue = jo_inside.getString("date_maj");
                        String observationsValue = jo_inside.getString("observations");
                        String sourceValue = jo_inside.getString("source");
                        Double latitudValue = jo_inside.getDouble("latitude");
                        Double longitudValue = jo_inside.getDouble("longitude");

                        String geoAdress = jo_inside.getString("address");
                        String geoCity = jo_inside.getString("city");
                        String geoState = jo_inside.getString("state");
                        // Required fields; their values are not used
                        jo_inside.getString("country");
                        jo_inside.getString("postalCode");
                        String geoKnownName = jo_inside.getString("knownName");

                        // Falls back to the station ID when the name is empty; for example, a
                        // record with an empty nom_station and ID_station "X1" is listed as "X1".
                        String name = nomStationValue.isEmpty() ? idStationValue : nomStationValue;

                        // The two image URIs are the same fixed pair for every station; only the
                        // text fields and coordinates come from the record.
                        add(new Attraction(name,
                                adresseStationValue,
                                observationsValue,
                                Uri.parse("https://lh5.googleusercontent.com/-7fb5ybQhUbo/VGLWjIL4RmI/AAAAAAAAACM/2jLe_msj_tk/w600-no/IMG_0049.JPG"),
                                Uri.parse("https://lh3.googleusercontent.com/-EFEw6s7mT6I/VGLkCH4Xt4I/AAAAAAAAADY/ZlznhaQvb8E/w600-no/DSC_2775.JPG"),
                                new LatLng(latitudValue,longitudValue),
                                geoCity,
                                sourceValue,
                                nomPorteurValue,
                                typeChargeValue,
                                nbrePdcValue,
                                typeConnecteurValue,
                                dateMajValue,
                                geoAdress,
                                idStationValue,
                                geoState,
                                geoKnownName
                                ));
                    }
                }});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }};
    }

    private static String loadJSONFromAsset() {
        String json = null;
        try {
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            InputStream is = context.getResources().openRawResource(R.raw.data042018perso);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an I/O error the trace is printed and null is returned instead of text.
            return null;
        }
        return json;

    }

    /**
     * Build a geofence around each city location.
     */
    public static List<Geofence> getGeofenceList() {
        List<Geofence> geofenceList = new ArrayList<>();
        for (String city : CITY_LOCATIONS.keySet()) {
            LatLng cityLatLng = CITY_LOCATIONS.get(city);
            // The city name becomes the request ID, so transition events can be matched back to a
            // key of CITY_LOCATIONS.
            geofenceList.add(new Geofence.Builder()
                            .setCircularRegion(
                                    cityLatLng.latitude,
                                    cityLatLng.longitude,
                                    TRIGGER_RADIUS
                            )
                            // Set the request ID of the geofence. This is a string to identify this
                            // geofence.
                            .setRequestId(city)
                            .setTransitionTypes(TRIGGER_TRANSITION)
                            .setExpirationDuration(EXPIRATION_DURATION)
                            .build()
            );
        }

        return geofenceList;
    }

    /**
     * Get closest city
     */
    public static String getClosestCity(LatLng curLatLng) {
        // Without a location, Paris is the default answer.
        if (null == curLatLng) {
            return CITY_PARIS;
        }

        String closestCity = null;
        double closestDist = 0;
        for (Map.Entry<String, LatLng> entry : CITY_LOCATIONS.entrySet()) {
            double dist = SphericalUtil.computeDistanceBetween(curLatLng, entry.getValue());
            // A closestDist of 0 marks that nothing has been chosen yet, so the first entry is
            // always taken; with distances of 5000 then 3000 m the second replaces it, while with
            // 3000 then 5000 m the first stays.
            if (0 == closestDist || dist < closestDist) {
                closestDist = dist;
                closestCity = entry.getKey();
            }
        }

        return closestCity;

    }


    /**
     * Returns a drawable resource ID for an operator name by case-insensitive substring tests
     * checked top to bottom. The first match wins, so a name holding two keywords gets the earlier
     * one's logo. A null name throws NullPointerException at the first toLowerCase.
     */
    public static int setImageCompanyLogo(String company){
        int ImageLogo;
        if(company.toLowerCase().contains("alterbase")){
            ImageLogo = R.drawable.alterbase;
        }
        else if(company.toLowerCase().contains("auchan")){
            ImageLogo = R.drawable.auchan;
        }
        else if(company.toLowerCase().contains("autolib")){
            ImageLogo = R.drawable.autolib;
        }
        else if(company.toLowerCase().contains("cnr")){
            ImageLogo = R.drawable.cnr;
        }
        else if(company.toLowerCase().contains("corridoor")){
            ImageLogo = R.drawable.corridor;
        }
        else if(company.toLowerCase().contains("effia")){
            ImageLogo = R.drawable.effia;
        }
        else if(company.toLowerCase().contains("leclerc")){
            ImageLogo = R.drawable.eleclerc;
        }
        else if(company.toLowerCase().contains("freshmile")){
            ImageLogo = R.drawable.freshmile;
        }
        else if(company.toLowerCase().contains("moveasy")){
            ImageLogo = R.drawable.mopeasy;
        }
        else if(company.toLowerCase().contains("nissan")){
            ImageLogo = R.drawable.nissan;
        }
        else if(company.toLowerCase().contains("renault")){
            ImageLogo = R.drawable.renault;
        }
        else if(company.toLowerCase().contains("sde18")){
            ImageLogo = R.drawable.sde18;
        }
        else if(company.toLowerCase().contains("sde24")){
            ImageLogo = R.drawable.sde24;
        }

        else if(company.toLowerCase().contains("sde28")){
            ImageLogo = R.drawable.sde28;
        }

        else if(company.toLowerCase().contains("sde32")){
            ImageLogo = R.drawable.freshmile;
        }
        else if(company.toLowerCase().contains("sdesm")){
            ImageLogo = R.drawable.sdesm;
        }
        else if(company.toLowerCase().contains("seine aval")){
            ImageLogo = R.drawable.seine_aval;
        }
        else if(company.toLowerCase().contains("sieml")){
            ImageLogo = R.drawable.sieml;
        }
        else if(company.toLowerCase().contains("sydev")){
            ImageLogo = R.drawable.sydev;
        }
        else if(company.toLowerCase().contains("tesla")){
            ImageLogo = R.drawable.tesla;
        }
        else if(company.toLowerCase().contains("vinci")){
            ImageLogo = R.drawable.vincipark;
        }
        else if(company.toLowerCase().contains("vienne")){
            ImageLogo = R.drawable.soregiesv;
        }

        else if(company.toLowerCase().contains("plusdebo")){
            ImageLogo = R.drawable.plusdebornes;
        }
        else if(company.toLowerCase().contains("toulouse")){
            ImageLogo = R.drawable.toulouse;
        }
        else if(company.toLowerCase().contains("sydego")){
            ImageLogo = R.drawable.sydego;
        }
        else if(company.toLowerCase().contains("morbihan")){
            ImageLogo = R.drawable.morbihan;
        }

        else{
            // Fallback when no keyword matches; an empty name, for example, ends up here.
            ImageLogo = R.mipmap.ic_launcher;
        }
        return ImageLogo;
    }


}

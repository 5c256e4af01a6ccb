/*
 * Shows nearby charging points as markers on a Google map hosted inside this fragment's screen.
 * onCreateView reads the last known location and requests the activity-level MapFragment with id
 * map. onMapReady then centres the camera, reads the location again and asks
 * loadAttractionsFromLocation for the closest city's entries sorted by distance. It adds up to
 * NUM_MAX_POINTS markers through setMarkersIntoMap, each tagged with its entry name, which the
 * info-window listener passes to DetailActivity. onDestroyView removes the map fragment unless
 * Utils.detailBackPressed is set, and resets that flag every time.
 */
package com.brarivo.francechargeall.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.common.Attraction;
import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.provider.TouristAttractions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyMapFragment extends Fragment implements OnMapReadyCallback {

    private View view;
    private GoogleMap mMap;
    /**
     * Receives each marker created by setMarkersIntoMap, in the order they were added.
     */
    private ArrayList<Marker> mMarkerArray = new ArrayList<Marker>();
    /**
     * Last known position from Utils.getLocation; when it is null, centerCamera falls back to its
     * fixed coordinate and loadAttractionsFromLocation skips sorting.
     */
    private LatLng mLatestLocation;
    /**
     * Cap on markers per map load; because the list arrives sorted nearest first, the cap keeps
     * the 250 closest entries.
     */
    private int NUM_MAX_POINTS = 250;
    /**
     * Kept across view re-creation, so the lookup and getMapAsync happen only on the first
     * onCreateView of this fragment instance.
     */
    private MapFragment mapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Hides the search button through AttractionListActivity's static field, so that activity
        // must have set it before this fragment is created.
        AttractionListActivity.fabSearch.setVisibility(View.GONE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root parameters are not resolved against a
        // container.
        view = inflater.inflate(R.layout.fragment_map, null);
        mLatestLocation = Utils.getLocation(getActivity());

        if (mapFragment == null) {
            // The map is looked up in the activity's framework FragmentManager, not this support
            // fragment's child manager, which is also where onDestroyView removes it from.
            mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {

        // Skips removal only when returning from a detail screen has set Utils.detailBackPressed;
        // the flag is then cleared so the next destroy removes the map fragment.
        if (!Utils.detailBackPressed && mapFragment != null) getActivity().getFragmentManager().beginTransaction().remove(mapFragment).commit();
        Utils.detailBackPressed = false;
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        Utils.isFavModified = false;
        super.onResume();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setVisible(false);

        // setVisible runs on the result of findItem, so action_search must be in the menu; clear
        // then removes every item, leaving this screen without options.
        menu.clear();
    }

    /**
     * Move the camera to last recorded location stored.
     * If no user location is available, set camera to default location
     *
     */
    private void centerCamera() {

        // Both branches use zoom level 12; the my-location layer is turned on only when fine
        // location permission is granted.
        if (mLatestLocation != null) {
            LatLng userPos = new LatLng(mLatestLocation.latitude, mLatestLocation.longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userPos, 12));
            if (Utils.checkFineLocationPermission(getActivity())) mMap.setMyLocationEnabled(true);

        } else {
            // Fixed fallback coordinate used when no location is known.
            LatLng marker = new LatLng(48.8600,2.3200);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, 12));
        }
    }

    /**
     * Add a marker with data fields from the attraction and insert it into
     * the ArrayList mMarkerArray.
     * @param value marker position
     * @param attraction holds the data fields to add to marker
     * @param markerColor gives the color to marker
     */
    private void setMarkersIntoMap(LatLng value, Attraction attraction, BitmapDescriptor markerColor) {

        Marker mMarker;
        String borneName = attraction.name;

        // The snippet takes the first non-empty field in this order: connector type, charge type,
        // operator, long description, else empty. For example, an empty connector type with charge
        // type "22 kW" gives "Recharge 22 kW". isEmpty is called on each field, so all must be
        // non-null.
        if (!attraction.name.isEmpty()) {

            if (!attraction.typeConnecteurValue.isEmpty()) {
                mMarker = createMarker(value, borneName, "Connecteur " + attraction.typeConnecteurValue, markerColor);

            } else if (!attraction.typeChargeValue.isEmpty()) {
                mMarker = createMarker(value, borneName, "Recharge " + attraction.typeChargeValue, markerColor);

            } else if (!attraction.nomPorteurValue.isEmpty()) {
                mMarker = createMarker(value, borneName, "Porteur " + attraction.nomPorteurValue, markerColor);

            } else if (!attraction.longDescription.isEmpty()) {
                mMarker = createMarker(value, borneName, attraction.longDescription, markerColor);

            } else {
                mMarker = createMarker(value, borneName, "", markerColor);
            }

        } else {
            // With an empty name the connector label is used even when the connector type is
            // empty, giving just "Connecteur ".
            mMarker = createMarker(value, borneName, "Connecteur " + attraction.typeConnecteurValue, markerColor);
        }
        // Tag markers with data and insert into an ArrayList
        mMarker.setTag(borneName);
        mMarkerArray.add(mMarker);
    }

    private Marker createMarker(LatLng value, String title, String snippet, BitmapDescriptor markerColor) {
        // The marker is placed on the map at once, so mMap must already have been set by
        // onMapReady.
        return mMap.addMarker(new MarkerOptions().position(value).title(title).snippet(snippet).icon(markerColor));
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // centerCamera uses the location read in onCreateView; the location is read again
        // afterwards so the list is built around the latest fix.
        mMap = googleMap;
        LatLng marker;
        BitmapDescriptor markerColor;

        // Set the camera to user preference or default location
        centerCamera();

        mLatestLocation = Utils.getLocation(getActivity());

        List<Attraction> attractions = loadAttractionsFromLocation(mLatestLocation);

        // Both listeners read the tag, which setMarkersIntoMap sets to the entry name.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Check if there is an idName associated with this marker
                final String idName = (String) marker.getTag();
                if (idName != null) {
                    Log.d("Map", marker.getTitle() + " has idName = " + idName);
                }
                // Returning false keeps the map's default click handling, which opens the info
                // window.
                return false;     // false allows to show info window
            }
        });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Check if there is an idName associated with this marker
                final String idName = (String) marker.getTag();
                if (idName != null) {
                    Log.d("Map", marker.getTitle() + " has idName = " + idName);
                }
                // Runs even when the tag is null, passing null as the id.
                DetailActivity.launch(getActivity(), idName,true, null);
            }
        });


        // With a null or empty list no markers are added.
        if (attractions != null && attractions.size() > 0) {

            int cnt = 0;

            for (Attraction attraction : attractions) {

                // For example, 400 entries produce 250 markers, the nearest ones when the list was
                // sorted.
                if (cnt >= NUM_MAX_POINTS) break;

                marker = new LatLng(attraction.location.latitude, attraction.location.longitude);

                String mapType = "1";

                // mapType is set to "1" just above, so every marker takes the blue icon.
                if (mapType.equals("1") || mapType.equals("3"))
                    markerColor = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker01_blue);
                else
                    markerColor = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker01_rose);

                setMarkersIntoMap(marker, attraction, markerColor);

                cnt++;
            }
        }
        // Runs also when the list was null or empty, so the progress indicator is hidden in every
        // case.
        Utils.hideProgrees();
    }

    /**
     * Load a list of nearest locations recorded with the current location as reference
     * @param curLatLng hold the current location
     * @return the nearest locations as a List <Attraction>
     */
    public static List<Attraction> loadAttractionsFromLocation(final LatLng curLatLng) {

        // Stays null when no closest city is found; when curLatLng is null, the city's list is
        // returned in its stored order.
        List<Attraction> list = null;
        final String city = TouristAttractions.getClosestCity(curLatLng);

        if (city != null) {
            list = TouristAttractions.ATTRACTIONS.get(city);

            if (curLatLng != null) {
                // Sorts the list obtained from TouristAttractions in place, nearest first;
                // distances are recomputed on every comparison, so sorting n entries costs on the
                // order of n log n distance calls.
                Collections.sort(list, new Comparator<Attraction>() {
                    @Override
                    public int compare(Attraction lhs, Attraction rhs) {
                        // Use the distance between the attraction and the user
                        // to determine the relative order of these attractions.
                        double lhsDistance = SphericalUtil.computeDistanceBetween(lhs.location, curLatLng);
                        double rhsDistance = SphericalUtil.computeDistanceBetween(rhs.location, curLatLng);

                        return Double.compare(lhsDistance, rhsDistance);
                    }
                });
            }
        }
        return list;
    }

}

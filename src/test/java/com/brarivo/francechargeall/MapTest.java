/*
 * Tests the map section. The map fragment's view is a ScrollView whose first child holds one
 * TextView per marker, ordered nearest first from the stored location. map() obtains the GoogleMap
 * through getMapAsync and idles the looper so that the callback runs before the camera is read.
 * Each test stores a location, or none, before TestApp.start, because the screen reads the
 * location when it is built.
 */
package com.brarivo.francechargeall;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.ui.AttractionListActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private static MapFragment mapFragment(AttractionListActivity activity) {
        return (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
    }

    private static ViewGroup markers(AttractionListActivity activity) {
        // A marker's text is its station name and its connector on a second line, as
        // markersNearestFirstAndTapOpensDetail asserts.
        return (ViewGroup) ((ScrollView) mapFragment(activity).getView()).getChildAt(0);
    }

    private static GoogleMap map(AttractionListActivity activity) {
        // A one-element array lets the anonymous callback hand the map back, since a local
        // variable captured by it must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment(activity).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The callback is posted to the main looper. Without idling, map[0] would still be null
        // when it is returned.
        TestApp.idle();
        return map[0];
    }

    @Test
    public void markersNearestFirstAndTapOpensDetail() {
        LatLng boulogne = new LatLng(48.8330, 2.2360);
        // Stored before start, because the screen reads the location when it is created.
        Utils.storeLocation(RuntimeEnvironment.getApplication(), boulogne);
        AttractionListActivity activity = TestApp.start().get();
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_2);

        assertEquals("Carte", activity.getSupportActionBar().getTitle());
        assertEquals(6, markers(activity).getChildCount());
        TextView nearest = (TextView) markers(activity).getChildAt(0);
        assertEquals("Renault Boulogne\nConnecteur Combo CCS", nearest.getText().toString());
        // The camera centres on the stored location, not on a station.
        assertEquals(boulogne.latitude, map(activity).getCameraPosition().target.latitude, 1e-9);

        nearest.performClick();
        // The detail intent carries the station name in the "attraction" extra.
        assertEquals("Renault Boulogne", shadowOf(activity).getNextStartedActivity().getStringExtra("attraction"));
    }

    @Test
    public void withoutLocationCameraOnFallbackAndMapWorksAgain() {
        AttractionListActivity activity = TestApp.start().get();
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_2);
        // With no stored location, the camera goes to a fixed latitude of 48.86.
        assertEquals(48.86, map(activity).getCameraPosition().target.latitude, 1e-9);

        // Going to the list and back checks that the map section is rebuilt with all six markers
        // again.
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_1);
        assertTrue(activity.findViewById(R.id.list) instanceof RecyclerView);
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_2);
        assertEquals(6, markers(activity).getChildCount());
    }

    @Test
    public void stationHalfAMetreNearerComesFirst() {
        // On the line from Rivoli to Saint-Lazare, half a metre nearer to Saint-Lazare, which is
        // stored after Rivoli.
        LatLng rivoli = new LatLng(48.8556, 2.358), lazare = new LatLng(48.8763, 2.3254);
        // Interpolating at (apart + 0.5) / (2 * apart) puts the point apart/2 + 0.25 m from
        // Rivoli. For example, with apart = 3000 m the fraction is 3000.5/6000, giving 1500.25 m
        // to Rivoli and 1499.75 m to Saint-Lazare. The sorting must tell apart a 0.5 m difference.
        double apart = SphericalUtil.computeDistanceBetween(rivoli, lazare);
        LatLng between = SphericalUtil.interpolate(rivoli, lazare, (apart + 0.5) / (2 * apart));
        Utils.storeLocation(RuntimeEnvironment.getApplication(), between);
        AttractionListActivity activity = TestApp.start().get();
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_2);

        assertTrue(((TextView) markers(activity).getChildAt(0)).getText().toString().startsWith("Tesla Saint-Lazare"));
        assertTrue(((TextView) markers(activity).getChildAt(1)).getText().toString().startsWith("Autolib Rivoli"));
    }
}

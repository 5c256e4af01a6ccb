/*
 * Tests the station list, detail, favourites and search screens. The list sorts stations by the
 * stored location, and each row starts DetailActivity with the station in the "attraction" extra.
 * openDetail builds that activity from a recorded or hand-made intent and idles, so the station
 * has loaded before the fields are read. The favourites test drives both screens in turn and
 * relies on pause and resume to refresh the main list.
 */
package com.brarivo.francechargeall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.ui.AttractionListActivity;
import com.brarivo.francechargeall.ui.DetailActivity;
import com.brarivo.francechargeall.ui.SearchActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling after setup lets the work that the detail screen posts finish, so its views hold the
     * station's values.
     */
    private static DetailActivity openDetail(Intent intent) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TestApp.idle();
        return detail;
    }

    @Test
    public void nearestRowOpensDetailWithFieldsDistanceAndMap() {
        // Next to the Tesla station of Saint-Lazare, which the list must put first.
        Utils.storeLocation(RuntimeEnvironment.getApplication(), new LatLng(48.8760, 2.3250));
        AttractionListActivity activity = TestApp.start().get();
        TestApp.clickRow((RecyclerView) activity.findViewById(R.id.list), 0);

        DetailActivity detail = openDetail(shadowOf(activity).getNextStartedActivity());
        assertEquals("Tesla Saint-Lazare", text(detail, R.id.tvNomStation));
        assertEquals("1 rue d'Amsterdam 75008 Paris", text(detail, R.id.nameTextView));
        assertEquals("Rapide", text(detail, R.id.tvTypeChargeStation));
        assertEquals("À 44 m", text(detail, R.id.distanceTextView));

        detail.findViewById(R.id.mapFab).performClick();
        Intent geo = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The coordinates come first with the comma and the space percent-encoded, followed by the
        // address as the query.
        assertTrue(geo.getDataString().startsWith("geo:48.8763%2C%202.3254?q=1%20Rue%20d"));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unknownStationClosesDetail() {
        // Carries a station id, as a favourites row sends it, with searchByName false. No station
        // has this id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("attraction", "FR*XXX*E9999").putExtra("searchByName", false);
        assertTrue(openDetail(intent).isFinishing());
    }

    @Test
    public void favouriteAppearsInFavorisAndLeavesWhenRemoved() {
        ActivityController<AttractionListActivity> main = TestApp.start();
        AttractionListActivity activity = main.get();
        Intent intent = new Intent(activity, DetailActivity.class)
                .putExtra("attraction", "FR*REN*E0004").putExtra("searchByName", false);
        // The star item turns the favourite on for this station.
        shadowOf(openDetail(intent)).clickMenuItem(R.id.action_fav);

        TestApp.chooseInDrawer(activity, R.id.menu_seccion_3);
        RecyclerView favourites = (RecyclerView) activity.findViewById(R.id.list);
        // Section 3 is favourites, and it lists only the one station that was starred.
        assertEquals(1, favourites.getAdapter().getItemCount());
        TestApp.clickRow(favourites, 0);
        Intent byId = shadowOf(activity).getNextStartedActivity();
        assertEquals("FR*REN*E0004", byId.getStringExtra("attraction"));

        shadowOf(openDetail(byId)).clickMenuItem(R.id.action_fav);
        // Removing the favourite happens in another activity, so the main screen rebuilds its list
        // only when it pauses and resumes.
        main.pause().resume();
        favourites = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void searchFindsByAddressCaseIgnoredOrShowsMessage() {
        AttractionListActivity activity = TestApp.start().get();
        activity.findViewById(R.id.fabSearch).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText field = (EditText) search.findViewById(R.id.search_text);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.list);

        // Each setText filters the results straight away, with no idling in between; upper case
        // still matches.
        field.setText("RIVOLI");
        assertEquals(1, results.getAdapter().getItemCount());
        TestApp.clickRow(results, 0);
        assertEquals("Autolib Rivoli", shadowOf(search).getNextStartedActivity().getStringExtra("attraction"));

        field.setText("boulogne");
        assertEquals(1, results.getAdapter().getItemCount());

        field.setText("Marseille");
        assertEquals(0, results.getAdapter().getItemCount());
        // No match empties the list and shows the search message.
        assertEquals(search.getString(R.string.empty_search), ((TextView) search.findViewById(R.id.empty)).getText().toString());
    }
}

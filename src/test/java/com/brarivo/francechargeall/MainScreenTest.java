package com.brarivo.francechargeall;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarivo.francechargeall.ui.AttractionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsToolbarDrawerAndStations() {
        AttractionListActivity activity = TestApp.start().get();

        assertEquals("Bornes", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabSearch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_layout_main).getVisibility());
    }
}

/*
 * Opens the detail screen from a string and a flag. launch packs both as extras, and onCreate
 * unpacks them into DetailFragment.createInstance, which decides how to look the station up. The
 * main layout is reused with its search button and banner hidden, and the toolbar shows an up
 * arrow.
 */
package com.brarivo.francechargeall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brarivo.francechargeall.R;

/**
 * Hosts DetailFragment for one station, found by name or by idStation.
 */
public class DetailActivity extends AppCompatActivity {
    private static final String EXTRA_ATTRACTION = "attraction";
    private static final String EXTRA_SEARCHBYNAME = "searchByName";

    /**
     * With a heroView, the screen opens with a shared-element transition from it.
     */
    public static void launch(Activity activity, String attraction, boolean searchByName, View heroView) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra(EXTRA_ATTRACTION, attraction);
        intent.putExtra(EXTRA_SEARCHBYNAME, searchByName);
        if (heroView != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, heroView, heroView.getTransitionName());
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the main layout, as NewsDetailActivity does; the fragment has its own banner.
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar was set as the action bar on the line above, so getSupportActionBar is not
        // null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.fabSearch).setVisibility(View.GONE);
        findViewById(R.id.banner_layout_main).setVisibility(View.GONE);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, DetailFragment.createInstance(
                    getIntent().getStringExtra(EXTRA_ATTRACTION),
                    getIntent().getBooleanExtra(EXTRA_SEARCHBYNAME, false))).commit();
        }
    }
}

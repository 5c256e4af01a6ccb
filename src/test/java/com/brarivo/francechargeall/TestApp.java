/*
 * Helpers that drive the app the way a user or the system would. start clears the app's static
 * fields before each launch, because statics keep their values from earlier tests in the same JVM.
 * idle runs queued main-looper work after each step. chooseInDrawer and clickRow act through the
 * real navigation menu and the laid-out list.
 */
package com.brarivo.francechargeall;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.brarivo.francechargeall.common.Constants;
import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.ui.AttractionListActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with the static state of a fresh process.
 */
class TestApp {
    static ActivityController<AttractionListActivity> start() {
        Constants.ACTIVITY_FROM = "";
        Utils.isFragmenMapVisible = false;
        Utils.isFavModified = false;
        Utils.detailBackPressed = false;
        // setup takes the activity through create, start, resume and becoming visible. The
        // following idle runs the work these steps posted.
        ActivityController<AttractionListActivity> controller = Robolectric.buildActivity(AttractionListActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task that is due now on the main looper, including tasks posted while it
        // runs. It does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void chooseInDrawer(AttractionListActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.navview)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Clicks the row at position in the list; the list is laid out first. */
    static void clickRow(RecyclerView list, int position) {
        // Laying the list out in 1000 by 2000 pixels creates its visible rows. A row below that
        // height has no view holder, and the call below would then fail.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

/*
 * Tests the main screen and the paths that leave it: the first render, the network-dependent
 * banner, back-button handling, the help and contact flow, rating and the crash handler. Every
 * test starts the app through TestApp.start. Activities that the app launches are only recorded by
 * Robolectric, so each test builds the next screen from the recorded intent, as in
 * helpLeadsToContactFormWhichSendsTheFilledEmail. uncaughtExceptionOffersEmailReportAndEndsApp
 * swaps the JVM-wide default exception handler and must put back the previous one.
 */
package com.brarivo.francechargeall;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brarivo.francechargeall.help.ContactActivity;
import com.brarivo.francechargeall.help.HelpActivity;
import com.brarivo.francechargeall.ui.AttractionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsToolbarDrawerAndStations() {
        AttractionListActivity activity = TestApp.start().get();

        assertEquals("Bornes", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // Six is the number of stations in the test data; MapTest expects the same count of
        // markers.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabSearch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_layout_main).getVisibility());
    }

    @Test
    public void offlineHidesBanner() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means no connection, which must be set before the activity is
        // created for the banner to react.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AttractionListActivity activity = TestApp.start().get();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_layout_main).getVisibility());
    }

    @Test
    public void backOpensDrawerThenTwiceWithinTwoSecondsFinishes() {
        AttractionListActivity activity = TestApp.start().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // With the drawer closed, the first back press opens it instead of leaving.
        activity.onBackPressed();
        // Robolectric draws no frames, so the drawer's slide is drawn here, frame by frame.
        View window = activity.getWindow().getDecorView();
        // The canvas has the decor view's size, so every part of the window, including the drawer,
        // is drawn into it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms advance the looper about 640 ms in total. Each frame is drawn so the
        // drawer's slide moves on until it is fully open.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // No looper time passes between these two presses, so they fall well within the two-second
        // window.
        activity.onBackPressed();
        // The first press with the drawer open does not finish the activity. The second press,
        // right after it, does.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpLeadsToContactFormWhichSendsTheFilledEmail() {
        AttractionListActivity activity = TestApp.start().get();
        TestApp.chooseInDrawer(activity, R.id.menu_opcion_2);
        // The drawer's help item only records an intent, so HelpActivity is built from that
        // intent.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        help.findViewById(R.id.help_contact).performClick();
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();

        ((EditText) contact.findViewById(R.id.contact_form_name)).setText("Marie Curie");
        ((EditText) contact.findViewById(R.id.contact_form_email)).setText("marie@example.org");
        ((EditText) contact.findViewById(R.id.contact_form_phone)).setText("0102030405");
        ((EditText) contact.findViewById(R.id.contact_form_desc)).setText("Une borne manque.");
        contact.findViewById(R.id.contact_form_btnSend).performClick();

        // Sending starts a chooser, and the email itself is the intent wrapped in the chooser's
        // EXTRA_INTENT.
        Intent email = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@app-support.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body places the sender's name, email and phone before the description, with the
        // blank lines exactly as asserted.
        assertEquals("\n\n\nEnvoyé par Marie Curie\nmarie@example.org\n0102030405\n\n\nUne borne manque.\n\n\n\n\n",
                email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStoreOrWebPageWhereNoStoreAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        AttractionListActivity activity = TestApp.start().get();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // Without activity checking, Robolectric accepts the store intent even though nothing
        // handles it.
        assertEquals("market://details?id=com.brarivo.francechargeall", shadowOf(activity).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.brarivo.francechargeall"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page URL gets a handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here on, startActivity throws ActivityNotFoundException for any intent that no
        // activity resolves. The store intent therefore fails, and the app must fall back to the
        // web URL.
        shadowOf(app).checkActivities(true);
        // Drawer option 4 leads to the same rating action as the menu item above, now taking the
        // fallback path.
        TestApp.chooseInDrawer(activity, R.id.menu_opcion_4);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void uncaughtExceptionOffersEmailReportAndEndsApp() {
        // App start installs its own default handler, so the handler in place before the test is
        // saved here and restored in finally, keeping it from leaking into later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            TestApp.start();
            // Calls the app's handler directly rather than throwing, so the test thread survives
            // to check the results.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // The report is started from the application context, not from an activity, and it is
        // wrapped in a chooser like the contact email.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@app-support.example"}, report.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        // The handler must also kill the app's own process after offering the report.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

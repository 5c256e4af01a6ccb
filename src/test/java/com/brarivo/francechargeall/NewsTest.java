/*
 * Tests the news section and the update alert, which the app reads from the database. The tests
 * feed that data by pointing the FirebaseDatabase.FILE_PROPERTY system property at a JSON file.
 * useDatabase writes the JSON to a temporary file, and restoreDatabase puts back the value that
 * SAMPLE captured, so each test starts from the default news data. Because a system property
 * outlives the test, a test that changes it must run under this restore step.
 */
package com.brarivo.francechargeall;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarivo.francechargeall.common.Constants;
import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.ui.AttractionListActivity;
import com.brarivo.francechargeall.ui.NewsDetailActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Read once, when the class loads, before any test changes the property.
     */
    private static final String SAMPLE = System.getProperty(FirebaseDatabase.FILE_PROPERTY);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreDatabase() {
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, SAMPLE);
    }

    private void useDatabase(String json) throws Exception {
        // The rule deletes the folder and its files after each test.
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListNewestOnTopAndRowOpensArticle() {
        AttractionListActivity activity = TestApp.start().get();
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_4);
        RecyclerView news = (RecyclerView) activity.findViewById(R.id.rvNews);
        assertEquals(View.VISIBLE, news.getVisibility());
        // The default data holds two articles.
        assertEquals(2, news.getAdapter().getItemCount());

        news.measure(0, 0);
        news.layout(0, 0, 1000, 2000);
        // Takes the row that is higher on screen by its top coordinate rather than by child index,
        // so newest on top is checked by position.
        View top = news.getChildAt(0).getTop() < news.getChildAt(1).getTop() ? news.getChildAt(0) : news.getChildAt(1);
        assertEquals("La recharge gratuite prolongée", text(top, R.id.newsTitle));
        // The list shows the description cut short and marked with "...[+]"; the article screen
        // shows the full text.
        assertEquals("Plusieurs enseignes prolongent la recharge gratuite sur leurs parkings jusqu'à la fin ...[+]",
                text(top, R.id.newsDesc));

        top.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        View view = article.findViewById(R.id.container);
        assertEquals("La recharge gratuite prolongée", text(view, R.id.tvTitle));
        assertEquals("FranceCharge", text(view, R.id.tvSource));
        assertEquals("10/04/2018", text(view, R.id.tvDate));
        assertTrue(text(view, R.id.tvDesc).startsWith("Plusieurs enseignes"));

        // In the article, this button shares the article through a chooser whose EXTRA_INTENT
        // carries the share text.
        view.findViewById(R.id.mapFab).performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("À la une ! La recharge gratuite prolongée"));

        view.findViewById(R.id.tvSourceLink).performClick();
        assertEquals("https://www.example.org/actualites/recharge-gratuite",
                shadowOf(article).getNextStartedActivity().getDataString());

        // The home button finishes the article screen.
        shadowOf(article).clickMenuItem(android.R.id.home);
        assertTrue(article.isFinishing());
    }

    @Test
    public void pushStartOpensNewsAndEmptyNodeShowsMessage() throws Exception {
        // An empty "newsfr" node stands for no news at all.
        useDatabase("{\"update\": false, \"newsfr\": {}}");
        // Set after TestApp would reset it, so the activity is built directly here. It is cleared
        // right after the start so that later code in the same JVM does not see the value.
        Constants.ACTIVITY_FROM = "push";
        AttractionListActivity activity = Robolectric.buildActivity(AttractionListActivity.class).setup().get();
        TestApp.idle();
        Constants.ACTIVITY_FROM = "";

        assertEquals("Actualités", activity.getSupportActionBar().getTitle());
        // With no news, the list is made invisible and the empty message is shown instead.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rvNews).getVisibility());
        assertEquals(activity.getString(R.string.empty_list_news), text(activity.findViewById(R.id.container), R.id.news_empty));
    }

    @Test
    public void unreadableDatabaseShowsEmptyMessage() throws Exception {
        // Points the property at a file that does not exist, so reading fails and the same empty
        // message must appear.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, new File(folder.getRoot(), "missing.json").getPath());
        AttractionListActivity activity = TestApp.start().get();
        TestApp.chooseInDrawer(activity, R.id.menu_seccion_4);
        assertEquals(activity.getString(R.string.empty_list_news), text(activity.findViewById(R.id.container), R.id.news_empty));
    }

    @Test
    public void updateAlertStoresChoiceAndOpensStore() throws Exception {
        useDatabase("{\"update\": true}");
        AttractionListActivity activity = TestApp.start().get();
        // The alert is shown during start, so it is already the latest dialog when start returns.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Accepting the update is stored before the store page opens.
        assertTrue(Utils.getIfNewVersionWasUpdate(activity));
        assertEquals("market://details?id=com.brarivo.francechargeall",
                shadowOf(activity).getNextStartedActivity().getDataString());

        useDatabase("{\"update\": false}");
        TestApp.start();
        // A later start that reports no update resets the stored flag to false.
        assertTrue(!Utils.getIfNewVersionWasUpdate(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void updateArrivingAfterMainScreenClosedShowsNoAlert() throws Exception {
        useDatabase("{\"update\": true}");
        // The whole lifecycle runs before idling, so the database answer arrives after destroy. No
        // dialog may be shown for a closed screen.
        Robolectric.buildActivity(AttractionListActivity.class).create().start().resume().pause().stop().destroy();
        TestApp.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

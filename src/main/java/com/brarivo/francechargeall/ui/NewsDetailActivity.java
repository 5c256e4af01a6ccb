/*
 * Hosts the detail screen for one news item. launch and getLaunchIntent pack the item's six text
 * fields into Intent extras, and onCreate reads them back, rebuilds a NewsModel and hands it to
 * NewsDetailFragment. The activity reuses the main layout, sets up the toolbar with an Up button,
 * and hides that layout's search button and banner.
 */
package com.brarivo.francechargeall.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.provider.NewsModel;

/**
 * An {@link android.app.Activity} class for showing details about a single article.
 */
public class NewsDetailActivity extends AppCompatActivity {

	/**
	 * Extra keys; getLaunchIntent writes and onCreate reads these same names, so both sides must
	 * match.
	 */
	private static final String NEWS_TITLE = "title";
	private static final String NEWS_DESC = "desc";
	private static final String NEWS_DATE = "date";
	private static final String NEWS_IMAGE = "image";
	private static final String NEWS_SOURCE = "source";
	private static final String NEWS_LINK = "link";

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void launch(Activity activity,NewsModel newsObj, View newsImage) {
		Intent intent = getLaunchIntent(activity,newsObj);

		// From Lollipop on, the start is animated with newsImage as a shared element under its
		// transition name; older versions use a plain start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
					activity, newsImage, newsImage.getTransitionName());
			ActivityCompat.startActivity(activity, intent, options.toBundle());
		} else {
			activity.startActivity(intent);
		}
	}

	public static Intent getLaunchIntent(Context context, NewsModel newsObj) {

		Intent intent = new Intent(context, NewsDetailActivity.class);

		intent.putExtra(NEWS_TITLE, newsObj.getTitle());
		intent.putExtra(NEWS_DATE, newsObj.getDate());
		intent.putExtra(NEWS_DESC, newsObj.getDesc());
		intent.putExtra(NEWS_IMAGE, newsObj.getImagen());
		intent.putExtra(NEWS_SOURCE, newsObj.getSource());
		intent.putExtra(NEWS_LINK, newsObj.getLink());

		return intent;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		setToolbar();
		prepareAds();
		final FloatingActionButton btnsearch = (FloatingActionButton) findViewById(R.id.fabSearch);
		btnsearch.setVisibility(View.GONE);

        String newsTitle = getIntent().getStringExtra(NEWS_TITLE);
        String newsDes = getIntent().getStringExtra(NEWS_DESC);
        String newsDate = getIntent().getStringExtra(NEWS_DATE);
        String newsImage = getIntent().getStringExtra(NEWS_IMAGE);
        String newsLink = getIntent().getStringExtra(NEWS_LINK);
		String newsSource = getIntent().getStringExtra(NEWS_SOURCE);
		NewsModel newsModel = new NewsModel(newsDate,newsTitle,newsDes,newsSource,newsImage,newsLink);

		// On re-creation the fragment manager restores the existing fragment, so adding it only on
		// a fresh start avoids a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, NewsDetailFragment.createInstance(newsModel)).commit();
		}
	}


	private void setToolbar() {

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		// Shows the Up arrow, whose click arrives in NewsDetailFragment as android.R.id.home.
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
	}

	private void prepareAds() {
		View banner_layout = findViewById(R.id.banner_layout_main);
		// The activity-level banner is always hidden here; the fragment manages its own
		// banner_layout.
		banner_layout.setVisibility(View.GONE);
	}
}

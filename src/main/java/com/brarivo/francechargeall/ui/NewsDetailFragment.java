/*
 * Displays one news item passed in as fragment arguments and records user actions in Firebase
 * Analytics. createInstance copies the NewsModel's six strings into the arguments; onCreateView
 * reads them back, fills the text views, loads the image with Picasso and wires the share button
 * and the two source-link views. Each click logs an event through setAnalyticTrack before acting.
 * prepareAds loads a banner ad only when cekConnection reports internet access and hides the
 * banner otherwise.
 */
package com.brarivo.francechargeall.ui;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.provider.ConnectionDetector;
import com.brarivo.francechargeall.provider.NewsModel;
import com.squareup.picasso.Picasso;

public class NewsDetailFragment extends Fragment  {

	/**
	 * Item name of the event logged when the view is created.
	 */
	private String TAG = "FC_V2_NewsDetailFragment";
	/**
	 * Content type attached to every analytics event from this fragment.
	 */
	private String mTYPE = "FRAGMENT Detail News";
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Argument keys shared by createInstance and onCreateView.
	 */
	private static final String NEWS_TITLE = "title";
	private static final String NEWS_DESC = "desc";
	private static final String NEWS_DATE = "date";
	private static final String NEWS_IMAGE = "image";
	private static final String NEWS_SOURCE = "source";
	private static final String NEWS_LINK = "link";
	/**
	 * Filled from the arguments in onCreateView and read later by the click listeners.
	 */
	private String newsTitle;
	private String newsDate;
	private String newsDesc;
	private String newsImage;
	private String newsSource;
	private String newsLink;
	private NewsModel mNews;

	public static NewsDetailFragment createInstance(NewsModel newsObj) {

		NewsDetailFragment fragment = new NewsDetailFragment();

		Bundle args = new Bundle();
		args.putString(NEWS_TITLE, newsObj.getTitle());
		args.putString(NEWS_DATE, newsObj.getDate());
		args.putString(NEWS_DESC, newsObj.getDesc());
		args.putString(NEWS_IMAGE, newsObj.getImagen());
		args.putString(NEWS_SOURCE, newsObj.getSource());
		args.putString(NEWS_LINK, newsObj.getLink());
        fragment.setArguments(args);

        return fragment;
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_news_detail, container, false);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		// Must follow the FirebaseAnalytics lookup, since setAnalyticTrack uses mFirebaseAnalytics
		// directly.
		setAnalyticTrack(TAG, mTYPE);

		newsTitle = getArguments().getString(NEWS_TITLE);
		newsDesc = getArguments().getString(NEWS_DESC);
		newsDate = getArguments().getString(NEWS_DATE);
		newsImage = getArguments().getString(NEWS_IMAGE);
		newsLink = getArguments().getString(NEWS_LINK);
		newsSource = getArguments().getString(NEWS_SOURCE);

        ImageView backdrop = (ImageView) view.findViewById(R.id.imageView);
		FloatingActionButton mapFab = (FloatingActionButton) view.findViewById(R.id.mapFab);
		TextView tvNewsTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvNewsTitle.setText(newsTitle);
		TextView tvNewsSource = (TextView) view.findViewById(R.id.tvSource);
		tvNewsSource.setText(newsSource);
        TextView tvNewsDate = (TextView) view.findViewById(R.id.tvDate);
        tvNewsDate.setText(newsDate);
        TextView tvNewsDesc = (TextView) view.findViewById(R.id.tvDesc);
        // The "...[+]" suffix is added whatever the description's length.
        tvNewsDesc.setText(newsDesc + "...[+]");
		TextView tvNewsLink = (TextView) view.findViewById(R.id.tvSourceLink);
		// The label shows only the source name; newsLink is used when it is clicked.
		tvNewsLink.setText("Visitez "+newsSource);
		ImageView btnSourceLink = (ImageView) view.findViewById(R.id.btnSourceLink);

		mapFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				setAnalyticTrack("Btn Fab Share", mTYPE);
				String shareBody = getString(R.string.app_name_long);
                // The shared text holds the app name, the title, at most the first 85 characters
                // of the description and a closing promotion line. A 40-character description is
                // shared whole and a 200-character one is cut to 85. newsDesc must be non-null
                // here.
                shareBody += "\n\nÀ la une ! "+newsTitle+"\n" +newsDesc.substring(0,Math.min(85, newsDesc.length()))+"...[+]"+ "\n\nPlus d'infos dans l'app FranceCharge http://play.google.com/store/apps/details?id=com.brarivo.francechargeall";
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "FranceCharge");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Partagez ..."));
            }
        });
        // The same image serves as placeholder while loading and as the replacement when loading
        // fails.
        Picasso.with(getContext()).load(newsImage).error(R.drawable.empty_photo).placeholder(R.drawable.empty_photo).into(backdrop);

		// The label and the icon both open newsLink with ACTION_VIEW; they differ only in the
		// analytics item name.
		tvNewsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setAnalyticTrack("Label Link to Source", mTYPE);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(newsLink));
				startActivity(i);
			}
		});
		btnSourceLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setAnalyticTrack("Btn Link to Source", mTYPE);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(newsLink));
				startActivity(i);
			}
		});

		prepareAds(view);

		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			Intent upIntent = NavUtils.getParentActivityIntent(getActivity());
			// FLAG_ACTIVITY_CLEAR_TASK makes the parent start in a cleared task when this intent
			// is used.
			upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// A new parent stack is built when the platform says the task must be recreated, or
			// when this screen is the root of its task and has no parent beneath it.
			if (NavUtils.shouldUpRecreateTask(getActivity(), upIntent)
					|| getActivity().isTaskRoot()) {
				TaskStackBuilder.create(getActivity())
						.addNextIntentWithParentStack(upIntent).startActivities();
			}
			// From Lollipop on, the activity finishes with its exit transition and the item counts
			// as handled; on older versions false is returned and the item is left unhandled here.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				getActivity().finishAfterTransition();
				return true;
			}
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Logs a SELECT_CONTENT event with log as item name and type as content type; callable only
	 * after onCreateView has set mFirebaseAnalytics.
	 */
	public void setAnalyticTrack(String log,String type) {

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, log);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

	}

	private void prepareAds(View view) {

		// Without a connection, an analytics event is logged and the whole banner area is hidden
		// instead of loading an ad.
		if (cekConnection(view.getContext())) {

			AdView mAdView = (AdView) view.findViewById(R.id.ad_view);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

		}
		else {
			setAnalyticTrack("Ads NO Internet Connection", mTYPE);
			view.findViewById(R.id.banner_layout).setVisibility(View.GONE);
		}

	}

	/**
	 * Any exception from the detector leaves status false, so prepareAds hides the banner.
	 */
	private static boolean cekConnection(Context context) {
		boolean status = false;

		try {
			ConnectionDetector conn = new ConnectionDetector(context);
			if(conn.isConnectingToInternet()) {
				status = true;
			}

		} catch (Exception e) {}

		return status;
	}
}

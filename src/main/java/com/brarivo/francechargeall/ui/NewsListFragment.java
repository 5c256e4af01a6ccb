/*
 * Lists news items from the newsfr node of the Firebase Realtime Database in a RecyclerView.
 * onCreateView starts in a loading state, then a FirebaseRecyclerAdapter binds each child to a
 * NewsHolder row. onDataChanged shows the list once it holds items, while an empty result or a
 * cancelled read falls back to nothingToShow. The adapter's listener is stopped in onDestroyView,
 * and the options menu is emptied while this screen is shown.
 */
package com.brarivo.francechargeall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.adapter.NewsHolder;
import com.brarivo.francechargeall.provider.NewsModel;

public class NewsListFragment extends Fragment {
	
	private RecyclerView recycler;
	private FirebaseRecyclerAdapter mAdapter;
	private TextView mNewsEmpty;
	private ProgressBar mProgressBar;
	/**
	 * Held so the row click handlers set in populateViewHolder can start navigation from this
	 * activity.
	 */
	private Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		// Relies on AttractionListActivity having set its static fabSearch before this fragment is
		// created.
		AttractionListActivity.fabSearch.setVisibility(View.GONE);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View newsView = inflater.inflate(R.layout.fragment_news, container, false);

		activity = getActivity();
		recycler = (RecyclerView) newsView.findViewById(R.id.rvNews);
		mProgressBar = (ProgressBar) newsView.findViewById(R.id.progressBarLoading);
		mNewsEmpty = (TextView) newsView.findViewById(R.id.news_empty);

		// Loading state: the progress bar and loading text are visible, and the list stays hidden
		// until onDataChanged finds items.
		recycler.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mNewsEmpty.setVisibility(View.VISIBLE);
		mNewsEmpty.setText(getString(R.string.text_loading));

		DatabaseReference dbNews = FirebaseDatabase.getInstance()
										.getReference()
										.child("newsfr");

		recycler.setHasFixedSize(true);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
		// Reverse layout with stack-from-end shows children in reverse order, the last database
		// child at the top.
		linearLayoutManager.setReverseLayout(true);
		linearLayoutManager.setStackFromEnd(true);
		recycler.setLayoutManager(linearLayoutManager);

		mAdapter = new FirebaseRecyclerAdapter<NewsModel, NewsHolder>(
				NewsModel.class, R.layout.row_news, NewsHolder.class, dbNews) {

			@Override
			public void populateViewHolder(NewsHolder newViewHolder, NewsModel news, int position) {

				newViewHolder.setDate(news.getDate());
				newViewHolder.setTitle(news.getTitle());
				newViewHolder.setSource(news.getSource());
				// Rows show at most 85 characters of the description followed by " ...[+]"; for
				// example, a 120-character text is cut to 85 and a 30-character one is kept whole.
				newViewHolder.setDesc(news.getDesc().substring(0,Math.min(85, news.getDesc().length())) + " ...[+]");
				newViewHolder.setImage(news.getImagen());
				newViewHolder.setClickNavigation(activity, news);

			}

			@Override
			public void onDataChanged() {
				super.onDataChanged();
				Log.w("NewsListFragment", "onDataChanged called");

				// Runs after every data change, so the screen switches between the list and the
				// empty message as items are added or removed.
				if (mAdapter.getItemCount() > 0) {
					recycler.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
					mNewsEmpty.setVisibility(View.INVISIBLE);
				} else {
					nothingToShow();
				}
			}

			@Override
			public void onCancelled(DatabaseError error) {
				Log.w("NewsListFragment", "Failed to read value", error.toException());
				// A failed or denied read replaces the loading text with the empty-list message.
				nothingToShow();
			}
		};

		recycler.setAdapter(mAdapter);

		return newsView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the database listener of the adapter that onCreateView made for this view.
		mAdapter.cleanup();
	}
	
	private void nothingToShow() {
		recycler.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mNewsEmpty.setVisibility(View.VISIBLE);
		mNewsEmpty.setText(getString(R.string.empty_list_news));
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// setVisible runs on the result of findItem, so action_search must be in the menu; clear
		// then removes every item.
		menu.findItem(R.id.action_search).setVisible(false);

		menu.clear();
	}

}

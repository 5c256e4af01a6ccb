/*
 * Lists stations in a RecyclerView. onResume asks MyMapFragment for the stations near the stored
 * location and hands them to showAttractions, which the favourites and search screens also call
 * with their own lists. showAttractions builds a new AttractionAdapter on each call. The adapter
 * reads the stored location once and shows, for each row, the distance from it, the address and
 * the operator logo. The searchByName flag travels from the caller through the adapter to
 * DetailActivity and decides whether the name or the idStation identifies the station.
 */
package com.brarivo.francechargeall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.common.Attraction;
import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.provider.TouristAttractions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: the stations of the closest city, nearest first when a location is known. The search
 * button shows on this screen.
 */
public class AttractionListFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fabSearch is a static view of AttractionListActivity, so that activity must have set it
        // before this fragment is created; FavListFragment hides it again.
        AttractionListActivity.fabSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the list and empty views that showAttractions looks up.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each return, so the order and the distances follow the newest location.
        List<Attraction> attractions = MyMapFragment.loadAttractionsFromLocation(Utils.getLocation(getActivity()));
        // A null result becomes an empty list, so the empty message shows and the adapter always
        // gets a list.
        showAttractions(getView(), getActivity(), attractions == null ? new ArrayList<Attraction>() : attractions,
                true, R.string.empty_search);
    }

    /**
     * Shows the stations in the list of view, or the empty message when there are none. A row
     * opens its detail by name when searchByName is true, else by idStation.
     */
    static void showAttractions(View view, Activity activity, List<Attraction> attractions,
                                boolean searchByName, int emptyMessage) {
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        TextView empty = (TextView) view.findViewById(R.id.empty);
        // Each call replaces the layout manager and the adapter, so the list starts again at the
        // top.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new AttractionAdapter(activity, attractions, searchByName));
        empty.setText(emptyMessage);
        // The list stays visible even when empty; only the message is toggled.
        empty.setVisibility(attractions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static class AttractionAdapter extends RecyclerView.Adapter<AttractionAdapter.ViewHolder> {
        private final Activity activity;
        private final List<Attraction> attractions;
        private final boolean searchByName;
        private final LatLng location;

        AttractionAdapter(Activity activity, List<Attraction> attractions, boolean searchByName) {
            this.activity = activity;
            this.attractions = attractions;
            this.searchByName = searchByName;
            // Read once, so every row of this adapter uses the same location, even if a newer one
            // is stored while the list shows.
            this.location = Utils.getLocation(activity);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_attraction, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final Attraction attraction = attractions.get(position);
            holder.name.setText(attraction.name);
            holder.address.setText(attraction.description);
            String distance = Utils.formatDistanceBetween(location, attraction.location);
            holder.distance.setText(distance);
            // formatDistanceBetween returns "" when either point is null, and the field is then
            // hidden instead of leaving an empty gap.
            holder.distance.setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);
            holder.logo.setImageResource(TouristAttractions.setImageCompanyLogo(attraction.logo));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logo is the shared element of the transition into the detail screen.
                    DetailActivity.launch(activity, searchByName ? attraction.name : attraction.idStation,
                            searchByName, holder.logo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return attractions.size();
        }

        /**
         * Holds the four views, looked up once per row.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView address;
            final TextView distance;
            final ImageView logo;

            ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                address = (TextView) itemView.findViewById(R.id.address);
                distance = (TextView) itemView.findViewById(R.id.distance);
                logo = (ImageView) itemView.findViewById(R.id.logo);
            }
        }
    }
}

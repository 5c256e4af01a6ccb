/*
 * Collects favourites by scanning every station of every city in TouristAttractions.ATTRACTIONS
 * and keeping those whose idStation is in the stored favourite set. It then shows them through
 * AttractionListFragment.showAttractions. The list is built when the view is created, and rebuilt
 * on resume only after a toggle has set the shared flag.
 */
package com.brarivo.francechargeall.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.common.Attraction;
import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.provider.TouristAttractions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The favourite stations, reloaded on return when Utils.isFavModified says that they changed. A
 * row opens its detail by idStation.
 */
public class FavListFragment extends Fragment {
    /**
     * Kept so that showFavourites can refill the same view from onResume.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AttractionListActivity.fabSearch.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        showFavourites();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isFavModified) {
            // Cleared before reloading, so the next resume skips the work unless another toggle
            // happens.
            Utils.isFavModified = false;
            showFavourites();
        }
    }

    private void showFavourites() {
        Set<String> favouriteIds = Utils.getFavourites(getActivity());
        List<Attraction> favourites = new ArrayList<>();
        for (List<Attraction> attractions : TouristAttractions.ATTRACTIONS.values()) {
            for (Attraction attraction : attractions) {
                // A stored id that matches no station adds nothing and is simply not shown.
                if (favouriteIds.contains(attraction.idStation)) favourites.add(attraction);
            }
        }
        AttractionListFragment.showAttractions(view, getActivity(), favourites, false, R.string.empty_list_fav);
    }
}

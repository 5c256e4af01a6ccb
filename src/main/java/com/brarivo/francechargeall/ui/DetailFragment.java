/*
 * Shows the details of one charging station. The station is looked up in the static
 * TouristAttractions.ATTRACTIONS map from the title or station id given to createInstance.
 * onCreateView finishes the host activity if no station matches. Otherwise it fills the text
 * views, the distance from Utils.getLocation and the company logo, and wires two controls that
 * open the station in a maps app. The options menu toggles the station id in the stored favourites
 * and handles Up, and a banner ad loads when online.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.common.Attraction;
import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.provider.ConnectionDetector;
import com.brarivo.francechargeall.provider.TouristAttractions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DetailFragment extends Fragment {
    private String TAG = "FC_V2_DetailFragment";
    private String mTYPE = "FRAGMENT Detail Borne";

    /**
     * Set in onCreateView. The menu callbacks read its idStation, so they rely on a station having
     * been found.
     */
    private Attraction mAttraction;
    private static final String EXTRA_ATTRACTION = "attraction";
    private static final String EXTRA_SEARCHBYNAME = "searchByName";
    private FirebaseAnalytics mFirebaseAnalytics;




    /**
     * Values go into the arguments bundle, which the system keeps when it recreates the fragment.
     * searchByName decides whether attractionTitle is matched against station names or station
     * ids.
     */
    public static DetailFragment createInstance(String attractionTitle, boolean searchByName) {
        DetailFragment fragment = new DetailFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_ATTRACTION , attractionTitle);
        args.putBoolean(EXTRA_SEARCHBYNAME, searchByName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_detail, container, false);

        String attractionTitle = getArguments().getString(EXTRA_ATTRACTION);
        boolean searchByName = getArguments().getBoolean(EXTRA_SEARCHBYNAME, false);
        mAttraction = findAttraction(attractionTitle, searchByName);

        //FIREBASE
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Analytics is set up before the null check, so the visit is logged even when the station
        // is missing.
        setAnalyticTrack(TAG,mTYPE);

        // Close Activity if Station not found
        if (mAttraction == null) {
            // No station: the host activity finishes and no view is returned.
            getActivity().finish();
            return null;
        }
        // The options menu carries the favourite toggle and brings the Up press here.
        setHasOptionsMenu(true);

        TextView tvDescription = (TextView) rootview.findViewById(R.id.nameTextView);
        TextView tvLongDescription = (TextView) rootview.findViewById(R.id.descriptionTextView);
        TextView tvDistance = (TextView) rootview.findViewById(R.id.distanceTextView);
        TextView tvNomStation = (TextView) rootview.findViewById(R.id.tvNomStation);
        TextView tvPorteurStation = (TextView) rootview.findViewById(R.id.tvPorteurStation);
        TextView tvTypeChargeStation = (TextView) rootview.findViewById(R.id.tvTypeChargeStation);
        TextView tvNbrePDCStation = (TextView) rootview.findViewById(R.id.tvNbrePDCStation);
        TextView tvTypeConnecteurStation = (TextView) rootview.findViewById(R.id.tvTypeConnecteurStation);
        ImageView ivImage = (ImageView) rootview.findViewById(R.id.imageView);
        FloatingActionButton fabFav = (FloatingActionButton) rootview.findViewById(R.id.mapFab);
        ImageView ivAdresse = (ImageView) rootview.findViewById(R.id.btnAdresse);

        LatLng latLngCurrent =  Utils.getLocation(getActivity());
        String distance = Utils.formatDistanceBetween(latLngCurrent ,mAttraction.location);
        // An empty distance hides its view; the text set below is then not shown.
        if(TextUtils.isEmpty(distance)){
            tvDistance.setVisibility(View.GONE);
        }
        // Initialize the views
        tvDescription.setText(mAttraction.description);
        tvDistance.setText("À "+distance);
        tvLongDescription.setText(mAttraction.longDescription);
        tvNomStation.setText(mAttraction.name);
        tvPorteurStation.setText(mAttraction.nomPorteurValue);
        tvTypeChargeStation.setText(mAttraction.typeChargeValue);
        tvNbrePDCStation.setText(mAttraction.nbrePdcValue);
        tvTypeConnecteurStation.setText(mAttraction.typeConnecteurValue);

        // Maps the station's logo key to a drawable resource. Glide loads it with a light gray
        // placeholder and caches the source data on disk.
        int resImage =  TouristAttractions.setImageCompanyLogo(mAttraction.logo);


        Glide.with(getActivity())
                .load(resImage)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.color.lighter_gray)
                .into(ivImage);

        // Ouvre les informations du lieu dans Google Maps
        fabFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAnalyticTrack("Btn Fab Map",mTYPE);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Encodes "lat, lng" and the address into a geo: URI. For example, 48.85 and 2.35
                // give geo:48.85%2C%202.35?q= followed by the encoded address, because Uri.encode
                // escapes the comma and the space.
                intent.setData(Uri.parse("geo:" + Uri.encode(mAttraction.location.latitude + ", "
                        + mAttraction.location.longitude) + "?q=" + Uri.encode(mAttraction.geoAdress)));
                startActivity(intent);
            }
        });
        // The address icon fires the same maps intent as the floating button.
        ivAdresse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAnalyticTrack("Btn Adresse Map",mTYPE);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("geo:" + Uri.encode(mAttraction.location.latitude + ", "
                        + mAttraction.location.longitude) + "?q=" + Uri.encode(mAttraction.geoAdress)));
                startActivity(intent);
            }
        });

        prepareAds(rootview);

        return rootview;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail, menu);
        // The favourite item starts checked when the stored favourites contain this station's id.
        showFavourite(menu.findItem(R.id.action_fav),
                Utils.getFavourites(getActivity()).contains(mAttraction.idStation));
    }

    /**
     * Keeps the checked state and the on/off icon in step.
     */
    private static void showFavourite(MenuItem item, boolean favourite) {
        item.setChecked(favourite);
        item.setIcon(favourite ? R.drawable.ic_fav_on : R.drawable.ic_fav_off);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.action_fav:
                // The value returned by toggleFavourite drives the checked state and icon.
                showFavourite(item, Utils.toggleFavourite(getActivity(), mAttraction.idStation));
                handled = true;
                break;
            case android.R.id.home:
                // Up builds the parent activity intent with FLAG_ACTIVITY_CLEAR_TASK. When the
                // parent should be recreated, or this activity is the task root, TaskStackBuilder
                // rebuilds the parent stack before this activity finishes.
                Intent upIntent = NavUtils.getParentActivityIntent(getActivity());
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (NavUtils.shouldUpRecreateTask(getActivity(), upIntent) || getActivity().isTaskRoot()) {
                    TaskStackBuilder.create(getActivity())
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                }

                // On Lollipop and later the activity finishes after its exit transition and the
                // press counts as handled. Below that, handled stays false and the press is left
                // to other handlers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAfterTransition();
                    handled = true;
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    public void setAnalyticTrack(String log,String type){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, log);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
    /**
     * Retourne l'objet Attraction associé à un nom ou à un identifiant de station
     * @param attractionName nom ou identifiant recherché
     * @param searchByName recherche par nom si vrai, sinon par identifiant
     * @return objet Attraction
     */
    private Attraction findAttraction(String attractionName, boolean searchByName) {
        // Scans every list in the map in iteration order and returns the first exact match on name
        // or on idStation; null when nothing matches.
        Iterator<Map.Entry<String, List<Attraction>>> it = TouristAttractions.ATTRACTIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<Attraction>> pair = it.next();
            List<Attraction> attractionsList = pair.getValue();
            for (Attraction a : attractionsList) {
                if (searchByName) {
                    if (attractionName.equals(a.name))
                        return a;
                } else {
                    if (attractionName.equals(a.idStation))
                        return a;
                }
            }
        }
        return null;
    }
    private void prepareAds(View rootview){
        // Same logic as the main screen, but the view hidden offline is banner_layout.
        if (cekConnection(rootview.getContext())) {
            // Vue du banner
            AdView mAdView = (AdView) rootview.findViewById(R.id.ad_view);

            // Demande une annonce pour un banner
            AdRequest adRequest = new AdRequest.Builder().build();

            // Chargement de l'annonce banner
            mAdView.loadAd(adRequest);
        } else {
            setAnalyticTrack("Ads NO Internet Connection",mTYPE);
            rootview.findViewById(R.id.banner_layout).setVisibility(View.GONE);
        }
    }
    private static boolean cekConnection(Context context) {
        // Any exception from ConnectionDetector is treated as offline, so the banner is hidden
        // instead of the view failing.
        boolean chek = false;
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            if(cd.isConnectingToInternet()){
                chek = true;
            }else
            {
                chek = false;
            }
        }
        catch (Exception e){
            chek = false;
        }
        return chek;
    }
}

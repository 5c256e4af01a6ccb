/*
 * Runs the app's main screen. It shows one content fragment at a time in the container view and
 * switches between them from the navigation drawer. Around that it sets up the toolbar, the search
 * button, a banner ad and Firebase analytics. On first creation it opens the news list when
 * Constants.ACTIVITY_FROM is "push" and the home list otherwise, and it starts listening to the
 * Firebase "update" flag until onDestroy detaches the listener. Fine-location permission is
 * requested at startup; once granted, UtilityService registers geofences and location requests.
 * Back opens the drawer first, and with the drawer open, two presses within two seconds finish the
 * activity.
 */
package com.brarivo.francechargeall.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.common.Constants;
import com.brarivo.francechargeall.common.Utils;
import com.brarivo.francechargeall.help.HelpActivity;
import com.brarivo.francechargeall.provider.ConnectionDetector;
import com.brarivo.francechargeall.provider.UnCaughtException;
import com.brarivo.francechargeall.service.UtilityService;

public class AttractionListActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Sent as the item name of the analytics event logged when the screen is created.
     */
    private String TAG = "FC_V2_AttractionListActivity";
    /**
     * Content type attached to every analytics event this screen logs.
     */
    private String mTYPE = "ACTIVITY Main List";
    public ActionBar actionBar;


    /**
     * Request code passed with the location permission request; onRequestPermissionsResult only
     * acts on this code.
     */
    private static final int PERMISSION_REQ = 0;
    private View parent_view;
    private DrawerLayout drawerLayout;
    private NavigationView navView;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always shows the hint, because the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;

    private FirebaseAnalytics mFirebaseAnalytics;

    public static FloatingActionButton fabSearch;

    /** The "update" node and its listener, removed when this screen is destroyed. */
    private DatabaseReference newVersionValue;
    private ValueEventListener newVersionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        parent_view = findViewById(android.R.id.content);
        // Stores this activity in the static Utils.activity field before the rest of setup runs.
        Utils.activity=AttractionListActivity.this;

        // Set the default exception handler
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(AttractionListActivity.this));

        //FIREBASE
        try {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Logs the screen opening as a SELECT_CONTENT event; any exception here is printed and
            // creation continues.
            setAnalyticTrack(TAG,mTYPE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Check if location permissions are granted; if so, enable the location
        if (!Utils.checkFineLocationPermission(this)) {
            // Permission missing: when the system says a rationale should be shown, the snackbar
            // explains and offers to ask again. Otherwise the request goes out directly, but only
            // on a fresh start, so a recreated activity does not issue a second request.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionSnackbar();
            } else {
                // Activity is created for first time so request permissions
                if (savedInstanceState == null) {
                    requestFineLocationPermission();
                }
            }
        } else {
            // Permission already held, so geofences and location requests start right away.
            fineLocationPermissionGranted();
        }


        fabSearch = (FloatingActionButton) findViewById(R.id.fabSearch);
        // The floating button is the only search entry here; the toolbar search item is hidden in
        // onCreateOptionsMenu.
        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performActionSearch();
            }
        });
        // Loads the banner when online and hides its layout when offline.
        prepareAds();


        // initToolBar must run before the title calls below because it installs the support action
        // bar, and it looks up drawerLayout for onBackPressed. setDrawerMenu sets navView, which
        // the first-start branch checks, so it must run before that branch.
        initToolBar();
        setDrawerMenu();

        // First creation only. After a recreation the fragment manager restores the shown
        // fragment, and adding another would stack a second one in the container. The update
        // listener is also attached only here, so newVersionListener stays null in recreated
        // instances.
        if (savedInstanceState == null) {
            checkForAvailableUpdate();

            String fragmentTitle;
            // "push" opens the news list with its drawer item checked; any other value opens the
            // home list.
            if(Constants.ACTIVITY_FROM.equals("push")){
                navView.setCheckedItem(R.id.menu_seccion_4);
                fragmentTitle = getString(R.string.title_nav_news);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, new NewsListFragment(), fragmentTitle)
                        .commit();
            }
            else {
                navView.setCheckedItem(R.id.menu_seccion_1);
                fragmentTitle = getString(R.string.title_nav_home);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, new AttractionListFragment(), fragmentTitle)
                        .commit();
            }
            // The title is the same string used as the fragment's tag.
            getSupportActionBar().setTitle(fragmentTitle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks UtilityService for location each time the screen returns to the foreground, in
        // addition to the request made when permission is granted.
        UtilityService.requestLocation(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers instances where checkForAvailableUpdate never ran. Removing the
        // listener stops Firebase callbacks reaching a destroyed activity.
        if (newVersionListener != null) newVersionValue.removeEventListener(newVersionListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before branching; doExitApp resets it to false when it only shows the exit hint, and
        // a drawer selection resets it too.
        Utils.detailBackPressed = true;

        // With the drawer closed, back only opens it, so exiting is possible only from the open
        // drawer.
        if (!drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.openDrawer(GravityCompat.START);
        else
            doExitApp();
    }

    public void doExitApp (){
        // Example: presses at 10000 and 11500 ms. The first sees 10000 − 0 > 2000, shows the hint
        // and stores 10000. The second sees 1500 ≤ 2000 and finishes. A second press at 12500
        // would instead show the hint again and restart the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Snackbar.make(parent_view, R.string.press_again_exit_app, Snackbar.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
            Utils.detailBackPressed = false;
        } else {
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The search action exists in the menu resource but is hidden, and its case in
        // onOptionsItemSelected does nothing.
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // The home button shows the menu icon set in initToolBar and opens the drawer rather
            // than navigating up.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.action_search:
                break;
            // Debug items run a wear test through UtilityService (false for the notification test,
            // true for the micro-app test), then show a dialog explaining it.
            case R.id.test_notification:
                UtilityService.triggerWearTest(this, false);
                showDebugDialog(R.string.action_test_notification, R.string.action_test_notification_dialog);
                break;
            case R.id.test_microapp:
                UtilityService.triggerWearTest(this, true);
                showDebugDialog(R.string.action_test_microapp, R.string.action_test_microapp_dialog);
                break;
            case R.id.test_toggle_geofence:
                // Flips the stored geofence flag; the toast wording comes from the value before
                // the flip.
                boolean isEnabled = Utils.getGeofenceEnabled(this);
                Utils.storeGeofenceEnabled(this, !isEnabled);
                Toast.makeText(this,
                        isEnabled ? "Debug: Geofencing trigger disabled" : "Debug: Geofencing trigger enabled",
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.action_settings:
                setAnalyticTrack("Toolbar Menu Setting",mTYPE);
                Intent intent =new Intent(this, PreferencesActivity.class);
                startActivity(intent);
                break;
            case R.id.action_help:
                setAnalyticTrack("Toolbar Menu Help",mTYPE);
                Intent intentHelp =new Intent(this, HelpActivity.class);
                startActivity(intentHelp);
                break;
            case R.id.action_rate:
                setAnalyticTrack("Toolbar Menu Rate",mTYPE);
                rateAction(this);
                break;
            // Unknown items go to the superclass; every case handled above returns true.
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Méthode pour rechercher dans Firebase si une mise à jour est demandée
     */
    private void checkForAvailableUpdate() {
        // addValueEventListener fires once with the current value, then again on every later
        // change of the "update" node, until onDestroy removes it.
        newVersionValue = FirebaseDatabase.getInstance().getReference("update");

        // Attach a listener to read the data at the update reference
        newVersionListener = newVersionValue.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The node holds a boolean. True shows the update dialog unless the stored flag
                // says the user already accepted it. False clears that flag, so a later true
                // prompts again.
                boolean value =dataSnapshot.getValue(boolean.class);
                if(value){
                    if (!Utils.getIfNewVersionWasUpdate(AttractionListActivity.this))
                        Utils.showAlert(AttractionListActivity.this,
                                "Nouvelle version",
                                "Nourvelle version disponible sur Google Play Store !",
                                "Mettre \u00e0 jour",
                                "Plus tard",
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting stores the flag so later true values no longer prompt,
                                // then opens the store listing through rateAction.
                                Utils.saveIfNewVersionWasUpdate(AttractionListActivity.this,true);
                                rateAction(AttractionListActivity.this);
                            }
                        });
                }
                else
                    Utils.saveIfNewVersionWasUpdate(AttractionListActivity.this,false);
            }

            // A read failure is only logged, and no dialog is shown.
            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("UPDATE", "Failed to read value.", error.toException());
            }
        });
    }

    /**
     * Lance l'activité de recherche
     */
    private void performActionSearch() {
        Intent i = new Intent(this, SearchActivity.class);
        startActivity(i);
    }

    /**
     * Logs a SELECT_CONTENT event with log as item name and type as content type; every tracked
     * tap on this screen goes through here.
     */
    public void setAnalyticTrack(String log,String type){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, log);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Initialise la barre d'outils
     */
    private void initToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        actionBar = getSupportActionBar();
        // Replaces the up arrow with the menu icon, because the home button opens the drawer.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Looked up here so onBackPressed, the drawer listener and the home button can use it.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * Démarre un activité selon l'item sélectionné
     */
    private void setDrawerMenu(){
        navView = (NavigationView) findViewById(R.id.navview);
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Utils.detailBackPressed = false;
                // Becomes true only when a new fragment is built; only then is the container
                // replaced.
                boolean fragmentTransaction = false;
                Fragment fragment = null;
                // The menu title serves as both fragment tag and toolbar title. If a fragment with
                // this tag already exists, it is found here and no new one is built.
                String fragmentTitle=  menuItem.getTitle().toString();
                fragment  = getSupportFragmentManager().findFragmentByTag(fragmentTitle);

                switch (menuItem.getItemId()){
                    case R.id.menu_seccion_1:
                        setAnalyticTrack("Drawer Menu Home",mTYPE);
                        // Home, favourites and news build their fragment only when none with this
                        // tag exists, and they clear the static map flag.
                        if (fragment == null) {
                            fragment = new AttractionListFragment();
                            fragmentTransaction = true;
                            Utils.isFragmenMapVisible=false;
                        }
                        Log.i("NavigationView", "Pulsada seccion 1 Home");
                        break;
                    case R.id.menu_seccion_2:
                        setAnalyticTrack("Drawer Menu Map",mTYPE);
                        // Map is ignored while the map flag is set. Otherwise, when no map
                        // fragment exists, a progress dialog is shown, the map fragment is built
                        // and the flag is set.
                        if (Utils.isFragmenMapVisible) {
                            // When clicked again, ignore this click
                            fragmentTransaction = false;
                        } else if (fragment == null) {
                            Utils.showProgrees(AttractionListActivity.this,"Loading...",0L);
                            fragment = new MyMapFragment();
                            fragmentTransaction = true;
                            Utils.isFragmenMapVisible=true;
                        }
                        Log.i("NavigationView", "Pulsada seccion 2 Map");
                        break;
                    case R.id.menu_seccion_3:
                        setAnalyticTrack("Drawer Menu Favoris",mTYPE);
                        if (fragment == null) {
                            fragment = new FavListFragment();
                            fragmentTransaction = true;
                            Utils.isFragmenMapVisible=false;
                        }
                        Log.i("NavigationView", "Pulsada seccion 3 Favoris");
                        break;
                    case R.id.menu_seccion_4:
                        setAnalyticTrack("Drawer Menu News",mTYPE);
                        if (fragment == null) {
                            fragment = new NewsListFragment();
                            fragmentTransaction = true;
                            Utils.isFragmenMapVisible=false;
                        }
                        Log.i("NavigationView", "Pulsada seccion 4 News");
                        break;
                    // The option items start activities or open the store and never replace the
                    // fragment; opcion_3 only logs.
                    case R.id.menu_opcion_1:
                        setAnalyticTrack("Drawer Menu Setting",mTYPE);
                        Intent intent =new Intent(AttractionListActivity.this, PreferencesActivity.class);
                        startActivity(intent);
                        Log.i("NavigationView", "Pulsada opción 1 Parametres");
                        break;
                    case R.id.menu_opcion_2:
                        setAnalyticTrack("Drawer Menu Help",mTYPE);
                        Intent intentHelp =new Intent(AttractionListActivity.this, HelpActivity.class);
                        startActivity(intentHelp);
                        Log.i("NavigationView", "Pulsada opción 2 Aide");
                        break;
                    case R.id.menu_opcion_3:
                        Log.i("NavigationView", "Pulsada opción 3");
                        break;
                    case R.id.menu_opcion_4:
                        setAnalyticTrack("Drawer Menu Rate",mTYPE);
                        rateAction(AttractionListActivity.this);
                        Log.i("NavigationView", "Pulsada opción 4 Notez-nous");
                        break;
                    default:
                        break;
                }
                // replace removes the fragment currently in the container, and no back stack entry
                // is added. The item is checked and the title updated only when a swap happens.
                if (fragmentTransaction) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, fragment, fragmentTitle)
                            .commit();
                    menuItem.setChecked(true);
                    getSupportActionBar().setTitle(fragmentTitle);
                }
                // The drawer closes after every selection, including ignored ones, and returning
                // true marks the click as handled.
                drawerLayout.closeDrawers();

                return true;
            }
        });
    }


    /**
     *  Méthode pour noter l'application
     * @param activity activity courant
     */
    private static void rateAction(Activity activity) {
        // Tries the store app's market: URI for this package first. If no app can handle it, the
        // ActivityNotFoundException leads to opening the store's web page instead.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Ecouteur de la réponse à l'autorisation des permissions
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults résultat de l'autorisation
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQ:
                // Exactly one permission is requested, so only the first result is checked. An
                // empty result array, as on a cancelled request, counts as not granted, and a
                // denial does nothing further.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fineLocationPermissionGranted();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Demande les permissions encore manquantes
     */
    private void requestFineLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_REQ);
    }

    /**
     * Lorsque que l'on a les permissions, on ajoute les geofences, et on s'enregistre au changement de localisation
     */
    private void fineLocationPermissionGranted() {
        UtilityService.addGeofences(this);
        UtilityService.requestLocation(this);
    }

    /**
     * Affiche un snackbar pour demander les permissions
     */
    private void showPermissionSnackbar() {
        // The snackbar attaches to the fragment container, and its action repeats the permission
        // request.
        Snackbar.make(findViewById(R.id.container), R.string.permission_explanation,
                Snackbar.LENGTH_LONG)
                .setAction(R.string.permission_explanation_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestFineLocationPermission();
                    }
                }).show();
    }

    /**
     * Affiche un dialog explicatif du debug
     * @param title titre du dialog
     * @param message message du dialog
     */
    private void showDebugDialog(int title, int message) {
        // The OK button has no listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Prepare les publicités
     */
    private void prepareAds(){
        // Online, a banner request is loaded into ad_view. Offline, the whole banner layout is
        // hidden and the case is logged to analytics.
        if (cekConnection(getApplicationContext())) {
            // Vue du banner
            AdView mAdView = (AdView) findViewById(R.id.ad_view);

            // Demande une annonce pour un banner
            AdRequest adRequest = new AdRequest.Builder().build();

            // Chargement de l'annonce banner
            mAdView.loadAd(adRequest);
        } else {
            setAnalyticTrack("Ads NO Internet Connection",mTYPE);
            findViewById(R.id.banner_layout_main).setVisibility(View.GONE);
        }
    }

    /**
     * Permet de savoir si il y a une connection internet pour activer les ads
     * @param context context
     * @return connexion en cours
     */
    private static boolean cekConnection(Context context) {
        // Any exception from ConnectionDetector is treated as offline, so prepareAds hides the
        // banner instead of failing.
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

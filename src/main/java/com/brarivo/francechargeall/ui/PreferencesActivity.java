package com.brarivo.francechargeall.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.brarivo.francechargeall.R;

/**
 * Settings: the switch of the nearby-stations alert, stored under the key that
 * Utils.getGeofenceEnabled reads.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

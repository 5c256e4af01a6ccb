package com.brarivo.francechargeall;

import android.app.Application;

import com.brarivo.francechargeall.provider.TouristAttractions;

/**
 * Loads the stations once, before any screen or the service reads them.
 */
public class FranceChargeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TouristAttractions.setup(this);
    }
}

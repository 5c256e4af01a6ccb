/*
 * Plain data holder for one charging station. The constructor copies its seventeen arguments into
 * public fields in the same order, with no checks or defaults, so a null argument stays null.
 * Screens read the fields directly: location feeds the distance shown, idStation keys the
 * favourites, and name, description and city are what search matches.
 */
package com.brarivo.francechargeall.common;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * One charging station, as TouristAttractions reads it from the raw data file. description holds
 * the address, longDescription the observations and logo the operator source that picks the logo.
 */
public class Attraction {
    public String name;
    public String description;
    public String longDescription;
    public Uri imageUrl;
    public Uri secondaryImageUrl;
    /**
     * When null, Utils.formatDistanceBetween returns "" and the list row hides its distance.
     */
    public LatLng location;
    public String city;
    public String logo;
    public String nomPorteurValue;
    public String typeChargeValue;
    public String nbrePdcValue;
    public String typeConnecteurValue;
    public String dateMajValue;
    public String geoAdress;
    /**
     * The key under which Utils stores favourites, and the lookup key when a row opens its detail
     * by id.
     */
    public String idStation;
    public String geoState;
    public String geoKnownName;

    public Attraction(String name, String description, String longDescription, Uri imageUrl,
                      Uri secondaryImageUrl, LatLng location, String city, String logo,
                      String nomPorteurValue, String typeChargeValue, String nbrePdcValue,
                      String typeConnecteurValue, String dateMajValue, String geoAdress,
                      String idStation, String geoState, String geoKnownName) {
        this.name = name;
        this.description = description;
        this.longDescription = longDescription;
        this.imageUrl = imageUrl;
        this.secondaryImageUrl = secondaryImageUrl;
        this.location = location;
        this.city = city;
        this.logo = logo;
        this.nomPorteurValue = nomPorteurValue;
        this.typeChargeValue = typeChargeValue;
        this.nbrePdcValue = nbrePdcValue;
        this.typeConnecteurValue = typeConnecteurValue;
        this.dateMajValue = dateMajValue;
        this.geoAdress = geoAdress;
        this.idStation = idStation;
        this.geoState = geoState;
        this.geoKnownName = geoKnownName;
    }
}

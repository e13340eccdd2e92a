/*
 * Stand-in for Google's Places SDK (com.google.android.libraries.places), whose place service
 * can't be had here: it answers from places.json beside Places, through the real Task. See
 * PlacesClient.
 */
package com.google.android.gms.maps.model;

/**
 * A point on the earth in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

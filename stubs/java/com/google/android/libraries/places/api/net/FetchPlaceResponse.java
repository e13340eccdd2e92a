/*
 * Stand-in for Google's Places SDK (com.google.android.libraries.places), whose place service
 * can't be had here: it answers from places.json beside Places, through the real Task. See
 * PlacesClient.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {

    private final Place place;

    FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}

/*
 * Stand-in for Google's Places SDK (com.google.android.libraries.places), whose place service
 * can't be had here: it answers from places.json beside Places, through the real Task. See
 * PlacesClient.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

/**
 * The places that match a text.
 */
public final class FindAutocompletePredictionsResponse {

    private final List<Place> predictions;

    FindAutocompletePredictionsResponse(List<Place> predictions) {
        this.predictions = predictions;
    }

    public List<Place> getAutocompletePredictions() {
        return predictions;
    }
}

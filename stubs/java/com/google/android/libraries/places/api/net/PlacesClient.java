/*
 * Stand-in for Google's Places SDK (com.google.android.libraries.places), whose place service
 * can't be had here: it answers from places.json beside Places, through the real Task. See
 * PlacesClient.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the catalogue's places whose name or address contains a text, and fetches a place by id;
 * an unknown id fails.
 */
public final class PlacesClient {

    /**
     * Matches against a bundled catalogue that is read again on every call, and returns a Task
     * that is already complete, where the Places SDK asks its service over the network and
     * completes later.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        try {
            String query = request.query == null ? "" : request.query.trim().toLowerCase(Locale.ROOT);
            List<Place> found = new ArrayList<>();
            for (Place place : catalogue()) {
                if (!query.isEmpty() && (place.getName() + " " + place.getAddress()).toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(place);
                }
            }
            return Tasks.forResult(new FindAutocompletePredictionsResponse(found));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        try {
            for (Place place : catalogue()) {
                if (place.getId().equals(request.placeId)) {
                    return Tasks.forResult(new FetchPlaceResponse(place));
                }
            }
            // An unknown id fails with IllegalArgumentException here, where the Places SDK fails
            // with an ApiException that carries a status code.
            return Tasks.forException(new IllegalArgumentException("NOT_FOUND: no place " + request.placeId));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static List<Place> catalogue() throws IOException, JSONException {
        try (InputStream in = com.google.android.libraries.places.api.Places.class.getResourceAsStream("places.json")) {
            if (in == null) {
                throw new IOException("places.json is missing");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray places = new JSONArray(out.toString("UTF-8"));
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                list.add(new Place(place.getString("id"), place.getString("name"), place.getString("address"),
                        new LatLng(place.getDouble("lat"), place.getDouble("lng"))));
            }
            return list;
        }
    }
}

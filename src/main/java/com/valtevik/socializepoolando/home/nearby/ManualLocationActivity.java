/*
 * Lets the user set their location by searching places. Each change to the search text sends an
 * autocomplete request to the Places client. A successful answer replaces the places list shared
 * with the adapter, each entry holding a place id in firstName and its address in lastName.
 * onPlaceFetched then writes the place's coordinates, the hasGeopoint flag and the address to the
 * user, and closes the screen once that save succeeds. onPlaceFetchFailed only hides the loading
 * indicator and reports that the place was not found.
 */
package com.valtevik.socializepoolando.home.nearby;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;

import java.util.ArrayList;

import app.data.Names;
import app.messaging.parse.User;
import app.ui.adapters.PlacesAdapter;
import app.util.AppUtils;

/**
 * Sets the user's location by hand: what the user types lists the matching places (place id and
 * address); the place chosen becomes the user's location.
 */
public class ManualLocationActivity extends AppCompatActivity {

    public PlacesClient placesClient;
    public EditText searchInput;
    public RecyclerView placesList;
    public final ArrayList<Names> places = new ArrayList<>();
    public User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_location);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.set_location);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        user = (User) ParseUser.getCurrentUser();
        placesClient = Places.createClient(this);
        placesList = findViewById(R.id.places_list);
        placesList.setLayoutManager(new LinearLayoutManager(this));
        placesList.setAdapter(new PlacesAdapter(this, places));
        searchInput = findViewById(R.id.places_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // A request goes out for every change, including when the field is emptied.
                search(text.toString());
            }
        });
    }

    public void search(String text) {
        placesClient.findAutocompletePredictions(FindAutocompletePredictionsRequest.builder().setQuery(text).build())
                .addOnSuccessListener(response -> {
                    // The list is cleared only on success, so a failed request leaves the previous
                    // results showing.
                    places.clear();
                    for (Place place : response.getAutocompletePredictions()) {
                        Names item = new Names();
                        item.firstName = place.getId();
                        item.lastName = place.getAddress();
                        places.add(item);
                    }
                    placesList.getAdapter().notifyDataSetChanged();
                });
    }

    /**
     * address is the text saved as the user's location; the coordinates come from the response,
     * not from it.
     */
    public void onPlaceFetched(String address, FetchPlaceResponse response) {
        LatLng point = response.getPlace().getLatLng();
        // The ParseGeoPoint takes latitude then longitude from the fetched place's LatLng.
        user.put("geopoint", new ParseGeoPoint(point.latitude, point.longitude));
        user.setHasGeopoint(true);
        user.put("location", address);
        // Loading is hidden whatever the outcome; on failure the screen stays open with an error
        // while the new values stay set on the local user object.
        user.saveInBackground(e -> {
            AppUtils.hideLoading(this);
            if (e == null) {
                finish();
            } else {
                AppUtils.showMessage(this, getString(R.string.error_ocurred), true);
            }
        });
    }

    public void onPlaceFetchFailed(Exception e) {
        // Nothing on the user is changed on this path.
        AppUtils.hideLoading(this);
        AppUtils.showMessage(this, getString(R.string.place_not_found), true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

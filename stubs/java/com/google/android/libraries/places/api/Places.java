/*
 * Stand-in for Google's Places SDK (com.google.android.libraries.places), whose place service
 * can't be had here: it answers from places.json beside Places, through the real Task. See
 * PlacesClient.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private Places() {}

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}

/*
 * Stand-in for Google's Places SDK (com.google.android.libraries.places), whose place service
 * can't be had here: it answers from places.json beside Places, through the real Task. See
 * PlacesClient.
 */
package com.google.android.libraries.places.api.net;

public final class FindAutocompletePredictionsRequest {

    final String query;

    private FindAutocompletePredictionsRequest(String query) {
        this.query = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String query;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query);
        }
    }
}

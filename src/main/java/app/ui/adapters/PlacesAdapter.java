/*
 * Lists place results for ManualLocationActivity as address rows. Each Names entry carries a place
 * id in firstName and its address text in lastName. Tapping a row shows a loading state and asks
 * the activity's Places client for that place's id, name, address and coordinates. The response,
 * or the failure, goes back to the activity. The activity passed in must be a
 * ManualLocationActivity, because the click casts it.
 */
package app.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.nearby.ManualLocationActivity;

import app.support.StringViews;
import app.util.AppUtils;
import app.data.Names;

import java.util.Arrays;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public List<Names> places;

    public PlacesAdapter(Activity activity, List<Names> places) {
        this.places = places;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = StringViews.inflate(parent, R.layout.item_places, parent, false);
        // Return a new holder instance
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Get the data model based on position
        PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
        final Names place = places.get(position);

        // Only the address is shown; the id is kept for the click.
        placeViewHolder.address.setText(place.lastName);

        placeViewHolder.layout.setOnClickListener((v -> {
            ManualLocationActivity locationActivity = (ManualLocationActivity) activity;
            String placeId = place.firstName;
            // The address passed to onPlaceFetched is the list's text, not the one in the fetched
            // place.
            String address = place.lastName;
            AppUtils.showLoading(locationActivity, false);
            // Only these four fields are requested, so only they are filled on the returned Place.
            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId,
                    Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                    Place.Field.LAT_LNG)).build();
            Task<FetchPlaceResponse> task = locationActivity.placesClient.fetchPlace(request);
            // One of these two listeners fires when the task completes, unless it is canceled.
            task.addOnSuccessListener(response -> locationActivity.onPlaceFetched(address, response));
            task.addOnFailureListener(e -> locationActivity.onPlaceFetchFailed(e));
        }));
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView address;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.place_layout);
            address = itemView.findViewById(R.id.place_address);
        }
    }
}

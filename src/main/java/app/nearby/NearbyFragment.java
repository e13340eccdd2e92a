/*
 * Lists other users near the current user who fit the user's preferred age range, distance and
 * gender, shown through a BlockedUsersAdapter. The two sliders feed AgeRangeListener and
 * DistanceRangeListener, which receive the user. The save button saves the user and then refetches
 * it through ProfileFetchCallback, and onUserSaved reloads the list when there is no error.
 * loadProfiles runs on every resume and feeds onSpotlightLoaded, which replaces the list contents
 * and shows or hides the empty text. The location label opens ManualLocationActivity; returning
 * from it resumes the fragment, which refreshes the label and the results.
 */
package app.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.nearby.ManualLocationActivity;
import com.valtevik.socializepoolando.modules.rangeBarView.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import app.core.common.ui.adapter.BlockedUsersAdapter;
import app.messaging.parse.User;
import app.util.AppUtils;

/**
 * The people near the user who match the user's preferences: age range, distance and gender.
 * The sliders change the preferences; saving them reloads the list.
 */
public class NearbyFragment extends Fragment {

    public User user;
    public RangeSeekBar ageBar, distanceBar;
    public TextView ageText, distanceText, locationText, emptyText;
    public final ArrayList<User> profiles = new ArrayList<>();
    public RecyclerView profilesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        // Read once per view; the listeners, the query and the save all act on this same object.
        user = (User) ParseUser.getCurrentUser();
        ageText = view.findViewById(R.id.nearby_age_text);
        distanceText = view.findViewById(R.id.nearby_distance_text);
        locationText = view.findViewById(R.id.nearby_location);
        emptyText = view.findViewById(R.id.nearby_empty);
        ageBar = view.findViewById(R.id.nearby_age_bar);
        ageBar.setRange(18, 80);
        ageBar.setOnRangeChangedListener(new AgeRangeListener(this, ageText, user));
        ageBar.setValue(user.getPrefMinAge(), user.getPrefMaxAge());
        distanceBar = view.findViewById(R.id.nearby_distance_bar);
        // With a single thumb only the first setValue argument holds the distance; the 500 passed
        // as the second value just fills the unused upper end.
        distanceBar.setSingleThumb(true);
        distanceBar.setRange(1, 500);
        distanceBar.setOnRangeChangedListener(new DistanceRangeListener(this, distanceText, user));
        // The stored distance filter sets the thumb and later becomes the kilometre radius in
        // whereWithinKilometers.
        distanceBar.setValue(user.getDistanceFilter(), 500);
        profilesList = view.findViewById(R.id.nearby_profiles);
        profilesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        profilesList.setAdapter(new BlockedUsersAdapter(getActivity(), profiles));
        locationText.setOnClickListener(v -> startActivity(new Intent(getActivity(), ManualLocationActivity.class)));
        view.findViewById(R.id.nearby_save).setOnClickListener(v -> {
            AppUtils.showProgress(getActivity(), false);
            // The save error e is not checked; the refetch runs either way and hands its result to
            // ProfileFetchCallback.
            user.saveInBackground(e -> user.fetchInBackground(new ProfileFetchCallback(this)));
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty location string shows the set_location prompt instead.
        locationText.setText(user.getLocation().isEmpty() ? getString(R.string.set_location) : user.getLocation());
        loadProfiles();
    }

    public void loadProfiles() {
        // Without a geopoint no distance query can run, so the list is emptied directly with no
        // error.
        if (user.getGeopoint() == null) {
            onSpotlightLoaded(new ArrayList<>(), null);
            return;
        }
        ParseQuery<User> query = User.getUserQuery();
        // Leaves the user out of their own results.
        query.whereNotEqualTo("objectId", user.getObjectId());
        query.whereWithinKilometers("geopoint", user.getGeopoint(), user.getDistanceFilter());
        // Example: a distance of 50 and ages 25 to 35 return users within 50 km whose age is 25
        // through 35 inclusive.
        query.whereGreaterThanOrEqualTo("age", user.getPrefMinAge());
        query.whereLessThanOrEqualTo("age", user.getPrefMaxAge());
        // The gender filter is added only when the preference is something other than both.
        if (!user.getPrefGender().equals("both")) {
            query.whereEqualTo("gender", user.getPrefGender());
        }
        query.findInBackground(new ProfilesFindCallback(this));
    }

    public void onSpotlightLoaded(List<User> users, ParseException e) {
        // The list is cleared even on failure, so an error shows as an empty list with the empty
        // text visible.
        profiles.clear();
        if (e == null) {
            profiles.addAll(users);
        }
        // The adapter holds profiles by reference, so notifying it is enough to redraw.
        profilesList.getAdapter().notifyDataSetChanged();
        emptyText.setVisibility(profiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The saved and fetched filters take effect.
     */
    public void onUserSaved(User saved, ParseException e) {
        AppUtils.hideProgress(getActivity());
        if (e == null) {
            loadProfiles();
        } else {
            AppUtils.showMessage(getActivity(), getString(R.string.error_ocurred), true);
        }
    }
}

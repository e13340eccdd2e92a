/*
 * Drives the real home screen and location screen in Robolectric against the local backend. Users
 * are signed up with a gender, an age and a geopoint, and the last one signed up is "me", whose
 * preferences decide what the Nearby tab lists. drag turns slider values into touch coordinates,
 * so the range bars change the user's preferences the way a finger would, and tapping save queries
 * again with them. The location test types into the search field, waits for the places list and
 * taps rows, checking both the unknown-place toast and the saved location.
 */
package app.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.HomeActivity;
import com.valtevik.socializepoolando.home.nearby.ManualLocationActivity;
import com.valtevik.socializepoolando.modules.rangeBarView.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.Names;
import app.encounters.callbacks.EncountersFragment;
import app.messaging.parse.User;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends Backend {

    /**
     * Shared by "me" and two of the other users, who are therefore at distance zero from each
     * other.
     */
    private static final ParseGeoPoint OSLO = new ParseGeoPoint(59.91, 10.75);

    private static void person(String name, String gender, int age, ParseGeoPoint place) throws Exception {
        // Signing up makes this person the current user until the next signUp replaces them.
        User user = Backend.signUp(name);
        user.put("gender", gender);
        user.setAge(age);
        user.put("geopoint", place);
        user.save();
    }

    private static <T> T openTab(int tab, Class<T> type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the first fragment before selecting the tab. It then waits until a fragment of
        // the wanted type is in place and resumed, so its views are ready for the test.
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        home.tabBar.getTabAt(tab).select();
        Backend.await(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.frame_layout))
                && home.getSupportFragmentManager().findFragmentById(R.id.frame_layout).isResumed());
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.frame_layout));
    }

    /** Takes a thumb at one value and lets it go at another, as a finger would. */
    private static void drag(RangeSeekBar bar, float from, float to, float min, float max) {
        // The test treats the track as starting 24 px in and spanning 1000 px of the 1048 width,
        // so value v lies at 24 + 1000 * (v - min) / (max - min). For example, age 24 on 18..80 is
        // at 24 + 1000 * 6 / 62, about 120.8.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1048, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1048, 48);
        float[] xs = {24 + 1000 * (from - min) / (max - min), 24 + 1000 * (to - min) / (max - min)};
        // A press at the start value, a move and a release at the end value, all at y = 24, the
        // middle of the 48 px height.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 24, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[1], 24, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[1], 24, 0));
    }

    private static List<String> names(NearbyFragment nearby) {
        List<String> names = new ArrayList<>();
        // Reads the fragment's current profiles on each call, so await sees new results as they
        // arrive.
        for (User user : nearby.profiles) {
            names.add(user.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void nearbyListsWhoMatchesAndTheSlidersChangeTheFilters() throws Exception {
        // ada's point is listed under the 500 km default but dropped at 100 km, while far's point
        // lies beyond 500 km.
        person("ada", "female", 30, new ParseGeoPoint(60.39, 5.32));
        person("bob", "male", 25, OSLO);
        person("cyd", "female", 60, OSLO);
        person("far", "female", 30, new ParseGeoPoint(28.54, -81.38));
        User me = Backend.signUp("me");
        me.put("geopoint", OSLO);
        me.save();

        NearbyFragment nearby = openTab(HomeActivity.NEARBY_TAB, NearbyFragment.class);
        // With the default 18-80 ages and 500 km, the three nearer users appear.
        Backend.await(() -> names(nearby).containsAll(List.of("ada", "bob", "cyd")));
        assertFalse(names(nearby).contains("far"));
        assertEquals("18 - 80", nearby.ageText.getText().toString());
        assertEquals("Up to 500 km", nearby.distanceText.getText().toString());

        drag(nearby.ageBar, 18, 24, 18, 80);
        // The first drag moves the lower thumb from 18 to 24, and this one moves the upper thumb
        // from 80 to 50.
        drag(nearby.ageBar, 80, 50, 18, 80);
        assertEquals("24 - 50", nearby.ageText.getText().toString());
        assertEquals(24, nearby.user.getPrefMinAge());
        assertEquals(50, nearby.user.getPrefMaxAge());
        // On the 1..500 distance bar, the thumb goes from 500 to 100. This changes the in-memory
        // user only, until save is tapped.
        drag(nearby.distanceBar, 500, 100, 1, 500);
        assertEquals("Up to 100 km", nearby.distanceText.getText().toString());
        assertEquals(100, nearby.user.getDistanceFilter());

        // After save, 100 km drops ada and the 24-50 range drops cyd at 60, while bob, aged 25 in
        // Oslo, stays. The new minimum age is also stored on the backend.
        nearby.getView().findViewById(R.id.nearby_save).performClick();
        Backend.await(() -> !names(nearby).contains("ada") && names(nearby).contains("bob"));
        assertFalse(names(nearby).contains("cyd"));
        assertEquals(24, User.getUserQuery().get(me.getObjectId()).getPrefMinAge());
    }

    @Test
    public void encountersAgeSliderSetsItsLabelAndTheUser() throws Exception {
        Backend.signUp("me");
        EncountersFragment encounters = openTab(HomeActivity.ENCOUNTERS_TAB, EncountersFragment.class);
        assertEquals("18 - 80", encounters.ageText.getText().toString());
        drag(encounters.ageBar, 80, 35, 18, 80);
        assertEquals("18 - 35", encounters.ageText.getText().toString());
        // The Encounters bar writes the new maximum onto the current user object.
        assertEquals(35, ((User) ParseUser.getCurrentUser()).getPrefMaxAge());
    }

    @Test
    public void typingListsPlacesAndChoosingOneSetsTheLocation() throws Exception {
        User me = Backend.signUp("me");
        ManualLocationActivity screen = Robolectric.buildActivity(ManualLocationActivity.class).setup().get();
        // "orl" gives a single place, whose lastName holds the place's full description.
        screen.searchInput.setText("orl");
        Backend.await(() -> screen.places.size() == 1);
        assertEquals("Orlando, FL, USA", screen.places.get(0).lastName);
        screen.searchInput.setText("nowhere at all");
        Backend.await(screen.places::isEmpty);

        // "usa" gives two places. A made-up entry is then appended at position 2 and the adapter
        // is notified, so its row can be tapped.
        screen.searchInput.setText("usa");
        Backend.await(() -> screen.places.size() == 2);
        Names unknown = new Names();
        unknown.firstName = "place-gone";
        unknown.lastName = "Atlantis";
        screen.places.add(unknown);
        screen.placesList.getAdapter().notifyDataSetChanged();
        // Measuring and laying out the list makes the RecyclerView create view holders for the
        // rows.
        screen.placesList.measure(0, 0);
        screen.placesList.layout(0, 0, 1080, 1920);
        screen.placesList.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the made-up entry shows the can't-be-found toast and leaves the screen open.
        Backend.await(() -> "This place can't be found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // The two results may come in either order, so Orlando's position is looked up.
        int orlando = screen.places.get(0).lastName.startsWith("Orlando") ? 0 : 1;
        screen.placesList.findViewHolderForAdapterPosition(orlando).itemView.performClick();
        Backend.await(screen::isFinishing);
        // Once the screen finishes, the user read back holds the description, hasGeopoint is true
        // and the latitude is within 0.001 of 28.5384.
        User saved = User.getUserQuery().get(me.getObjectId());
        assertEquals("Orlando, FL, USA", saved.getLocation());
        assertTrue(saved.getBoolean("hasGeopoint"));
        assertEquals(28.5384, saved.getGeopoint().getLatitude(), 0.001);
    }
}

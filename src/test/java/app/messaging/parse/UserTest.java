/*
 * Checks User getters on an object that is never saved. Absent fields give defaults, out-of-range
 * values fall back to those defaults, and premium is worked out from a date and a lifetime flag.
 * Only the last test reaches the backend: it saves credit changes and reads the user back by id.
 */
package app.messaging.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserTest extends Backend {

    private static User user() {
        // Creates a local User with no fields and no backend call, so every getter shows its
        // default.
        return ParseObject.create(User.class);
    }

    @Test
    public void preferencesFallBackToTheirDefaults() {
        User user = user();
        assertEquals(18, user.getPrefMinAge());
        assertEquals(80, user.getPrefMaxAge());
        assertEquals("both", user.getPrefGender());
        assertEquals("all", user.getPrefStatus());
        assertEquals(500, user.getDistanceFilter());
        assertTrue(user.isOnlineStatusHidden());
        assertTrue(user.getPhotos().isEmpty());

        // A minimum of 17 is below 18, and a maximum of 17 is below the minimum. Both getters keep
        // 18 and 80, a distance of -5 reads as 500, and an avatar position of -1 reads as 0.
        user.setPrefMinAge(17);
        user.setPrefMaxAge(17);
        user.put("distanceFilter", -5);
        user.setAvatarPosition(-1);
        assertEquals(18, user.getPrefMinAge());
        assertEquals(80, user.getPrefMaxAge());
        assertEquals(500, user.getDistanceFilter());
        assertEquals(0, user.getAvatarPosition());

        // Values within range are returned as set: ages 25 to 40, distance 30, position 2.
        user.setPrefMinAge(25);
        user.setPrefMaxAge(40);
        user.put("distanceFilter", 30);
        user.setAvatarPosition(2);
        // An absent privacyShowOnlineStatus counts as hidden, and setting it to true makes
        // isOnlineStatusHidden false.
        user.put("privacyShowOnlineStatus", true);
        assertEquals(25, user.getPrefMinAge());
        assertEquals(40, user.getPrefMaxAge());
        assertEquals(30, user.getDistanceFilter());
        assertEquals(2, user.getAvatarPosition());
        assertFalse(user.isOnlineStatusHidden());
    }

    @Test
    public void premiumLastsUntilTwoDaysAfterItsDateOrForLife() {
        User user = user();
        assertFalse(user.isPremium());

        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 30);
        user.put("premium", date.getTime());
        assertTrue(user.isPremium());

        // A date one day in the past still counts as premium, because two days of grace follow it.
        date = Calendar.getInstance();
        date.add(Calendar.DATE, -1);
        user.put("premium", date.getTime());
        assertTrue(user.isPremium());

        // The date is now three days back, beyond the two-day grace, so premium ends.
        date.add(Calendar.DATE, -2);
        user.put("premium", date.getTime());
        assertFalse(user.isPremium());

        // The lifetime flag makes the user premium even with an expired date.
        user.put("premium_lifetime", true);
        assertTrue(user.isPremium());
    }

    @Test
    public void creditsAddAndSpendOnTheBackend() throws Exception {
        User user = Backend.signUp("credits");
        // 10 is added and saved, then 3 is spent and saved, so the user read back holds 7.
        user.addCredit(10);
        user.save();
        user.spendCredit(3);
        user.save();

        User fetched = User.getUserQuery().get(user.getObjectId());
        assertEquals(7, fetched.getCredit());
        assertEquals("credits", fetched.getName());
        assertNotNull(User.getCurrent());
    }
}

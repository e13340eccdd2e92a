/*
 * Robolectric tests for the settings screens: each signs users up through Backend, puts and saves
 * User fields, opens screens with open and asserts on their views and on the activity a tap
 * starts, which opens resolves from the recorded intent. Fields are saved before a screen opens,
 * because the assertions expect them right after setup. Switch changes are checked on the server
 * copy: Backend.await polls fetchedFlag, which reloads the user through fetched, until the flag
 * matches.
 */
package com.valtevik.socializepoolando.home.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;
import com.valtevik.socializepoolando.home.settings.about.AboutActivity;
import com.valtevik.socializepoolando.home.settings.about.AboutAppActivity;
import com.valtevik.socializepoolando.home.settings.account.AccountActivity;
import com.valtevik.socializepoolando.home.settings.accountPreferences.AccountPreferencesActivity;
import com.valtevik.socializepoolando.home.settings.accountPreferences.SettingsInvisibleModeActivity;
import com.valtevik.socializepoolando.home.settings.accountPreferences.SettingsNotificationsActivity;
import com.valtevik.socializepoolando.home.settings.accountPreferences.SettingsPrivacyActivity;
import com.valtevik.socializepoolando.home.settings.basicInfo.BasicInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

import app.messaging.parse.User;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends Backend {

    /**
     * Builds the activity with no intent and runs setup, which takes it through create, start,
     * resume and visible, so views are filled in before any assertion reads them.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Clicks entry and names the class of the activity that click started. getNextStartedActivity
     * takes the intent off the shadow's queue, so each call sees its own tap. If nothing started,
     * next is null and the test fails.
     */
    private static Class<?> opens(Activity activity, View entry) {
        entry.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Queries the user again by object id, so checks see what the server stored, not the fields
     * put on the local object.
     */
    private static User fetched(User user) throws Exception {
        return User.getUserQuery().get(user.getObjectId());
    }

    /**
     * Joins the text of the five rows in screen order, each ending in a newline, so one
     * assertEquals covers the whole screen.
     */
    private static String basicInfo(BasicInfoActivity screen) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.basic_info_name, R.id.basic_info_age, R.id.basic_info_gender, R.id.basic_info_location, R.id.basic_info_about}) {
            shown.append(((TextView) screen.findViewById(id)).getText()).append("\n");
        }
        return shown.toString();
    }

    @Test
    public void basicInfoShowsTheUsersValuesOrNotSet() throws Exception {
        User user = Backend.signUp("Mia");
        Calendar birthday = Calendar.getInstance();
        // Going back 27 years and then one more day puts the birthday strictly in the past, so 27
        // is right on any run date.
        birthday.add(Calendar.YEAR, -27);
        birthday.add(Calendar.DATE, -1);
        user.put("birthday", birthday.getTime());
        user.put("gender", "female");
        user.put("location", "Oslo, Norway");
        user.put("aboutMe", "Hiking and coffee");
        user.save();
        SettingsActivity settings = open(SettingsActivity.class);
        settings.basicInfoButton.performClick();
        BasicInfoActivity filled = Robolectric.buildActivity(BasicInfoActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Name: Mia\nAge: 27\nGender: female\nLocation: Oslo, Norway\nAbout me: Hiking and coffee\n", basicInfo(filled));

        Backend.signUp("");
        // For the newly signed-up user no fields are stored, and every row is expected to read Not
        // set.
        assertEquals("Name: Not set\nAge: Not set\nGender: Not set\nLocation: Not set\nAbout me: Not set\n", basicInfo(open(BasicInfoActivity.class)));
    }

    @Test
    public void settingsShowsTheAccountAndOpensEachEntry() throws Exception {
        User blocked = Backend.signUp("blocked");
        User user = Backend.signUp("me");
        SettingsActivity bare = open(SettingsActivity.class);
        // With no email and no blocked users, the email line is expected to be hidden and the
        // blocked-users entry disabled.
        assertEquals(View.GONE, bare.accountEmailText.getVisibility());
        assertFalse(bare.blockedUsersButton.isEnabled());

        user.setEmail(user.getUsername() + "@mail.example");
        // addAllUnique keeps the list free of duplicates, so the one blocked user yields exactly
        // one row below.
        user.addAllUnique("blockedUsers", Collections.singletonList(blocked));
        user.save();
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals(user.getUsername() + "@mail.example", settings.accountEmailText.getText().toString());
        assertTrue(settings.blockedUsersButton.isEnabled());
        assertEquals(BasicInfoActivity.class, opens(settings, settings.basicInfoButton));
        assertEquals(AccountActivity.class, opens(settings, settings.accountButton));
        assertEquals(AccountPreferencesActivity.class, opens(settings, settings.accountPreferenceButton));
        assertEquals(AboutActivity.class, opens(settings, settings.aboutButton));
        assertEquals(BlockedUsersActivity.class, opens(settings, settings.blockedUsersButton));
        settings.helpCenterButton.performClick();
        assertEquals("https://carshare.example/contact",
                shadowOf(settings).getNextStartedActivity().getStringExtra(WebUrlsActivity.webUrlTypeKey));

        BlockedUsersActivity list = open(BlockedUsersActivity.class);
        // A RecyclerView creates no row views until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition(0) would be null.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(1, list.adapter.getItemCount());
        TextView name = list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.blocked_user_name);
        assertEquals("blocked", name.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals("About Socialize Poolando", about.aboutAppText.getText().toString());
        assertEquals("v1.0.1", about.appVersionText.getText().toString());
        about.termsButton.performClick();
        assertEquals("https://carshare.example/terms-and-conditions",
                shadowOf(about).getNextStartedActivity().getStringExtra(WebUrlsActivity.webUrlTypeKey));
        about.privacyButton.performClick();
        assertEquals("https://carshare.example/privacy-policy",
                shadowOf(about).getNextStartedActivity().getStringExtra(WebUrlsActivity.webUrlTypeKey));
        assertEquals(AboutAppActivity.class, opens(about, about.aboutAppButton));

        assertEquals("v1.0.1 (10001) android_release", open(AboutAppActivity.class).versionText.getText().toString());
    }

    @Test
    public void accountPreferencesOpenInvisibleModeOnlyForPremium() throws Exception {
        User user = Backend.signUp("me");
        AccountPreferencesActivity preferences = open(AccountPreferencesActivity.class);
        assertEquals(SettingsPrivacyActivity.class, opens(preferences, preferences.privacyLayout));
        assertEquals(SettingsNotificationsActivity.class, opens(preferences, preferences.notificationsLayout));
        preferences.invisibleModeLayout.performClick();
        Intent payments = shadowOf(preferences).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("DATOO_PREMIUM", payments.getStringExtra("PAYMENT_TYPE"));
        assertEquals("DATOO_PREMIUM_INCOGNITO", payments.getStringExtra("PREMIUM_TYPE"));

        // The premium date, a month ahead, is put but not saved, and the screen is not reopened,
        // so the next tap is expected to read it at click time from the user in memory.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        user.put("premium", month.getTime());
        assertEquals(SettingsInvisibleModeActivity.class, opens(preferences, preferences.invisibleModeLayout));
    }

    @Test
    public void switchesShowTheStoredFlagsAndSaveEachChange() throws Exception {
        User user = Backend.signUp("me");
        user.put("privacyCloakedInvisibility", true);
        user.put("pushMatches", true);
        user.put("privacyShowDistance", true);
        user.save();

        SettingsInvisibleModeActivity invisible = open(SettingsInvisibleModeActivity.class);
        assertFalse(invisible.almostInvisibleSwitch.isChecked());
        assertTrue(invisible.cloakedInvisibilitySwitch.isChecked());
        invisible.almostInvisibleSwitch.setChecked(true);
        Backend.await(() -> fetchedFlag(user, "privacyAlmostInvisible", true));

        SettingsNotificationsActivity notifications = open(SettingsNotificationsActivity.class);
        // These switches show the opposite of their flag: pushMessages is absent and reads as on,
        // while pushMatches stored true reads as off. Turning messages off therefore stores
        // pushMessages true, and turning matches on stores pushMatches false.
        assertTrue(notifications.messagesSwitch.isChecked());
        assertFalse(notifications.matchesSwitch.isChecked());
        notifications.messagesSwitch.setChecked(false);
        Backend.await(() -> fetchedFlag(user, "pushMessages", true));
        notifications.matchesSwitch.setChecked(true);
        Backend.await(() -> fetchedFlag(user, "pushMatches", false));

        SettingsPrivacyActivity privacy = open(SettingsPrivacyActivity.class);
        // Privacy follows the same inversion: privacyShowDistance stored true leaves the switch
        // off, and switching it on stores false.
        assertFalse(privacy.showDistanceSwitch.isChecked());
        assertTrue(privacy.showOnlineSwitch.isChecked());
        privacy.showDistanceSwitch.setChecked(true);
        Backend.await(() -> fetchedFlag(user, "privacyShowDistance", false));
    }

    /**
     * Returns false while the key is missing, holds the other value or the fetch throws, so
     * Backend.await keeps polling. The has check guards the waits on false, where getBoolean on a
     * missing key would match at once.
     */
    private static boolean fetchedFlag(User user, String key, boolean value) {
        try {
            User saved = fetched(user);
            return saved.has(key) && saved.getBoolean(key) == value;
        } catch (Exception e) {
            return false;
        }
    }
}

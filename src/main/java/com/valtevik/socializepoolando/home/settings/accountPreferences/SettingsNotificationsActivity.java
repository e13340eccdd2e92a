/*
 * Notification preference screen with six switches, each tied to a push* boolean on the current
 * user with the opposite meaning: a checked switch corresponds to a stored false. onCreate sets
 * every switch from the user before attaching the listeners, so loading the screen queues no
 * saves. Each listener writes the negation of the new switch state and queues it with
 * saveEventually. The in-code comments label the checked state Disallow and the unchecked state
 * Allow.
 */
package com.valtevik.socializepoolando.home.settings.accountPreferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;

import app.util.Helpers;
import app.messaging.parse.User;

public class SettingsNotificationsActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * Fetched once in onCreate and shared by all six listeners.
     */
    public User user;

    public SwitchCompat messagesSwitch;
    public SwitchCompat matchesSwitch;
    public SwitchCompat likedYouSwitch;
    public SwitchCompat profileVisitorSwitch;
    public SwitchCompat favoritedYouSwitch;
    public SwitchCompat datooLiveSwitch;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notifications);
        toolbar = findViewById(R.id.toolbar);

        messagesSwitch = findViewById(R.id.noti_messages);
        matchesSwitch = findViewById(R.id.noti_matches);
        likedYouSwitch = findViewById(R.id.noti_liked_you);
        profileVisitorSwitch = findViewById(R.id.noti_profile_visitor);
        favoritedYouSwitch = findViewById(R.id.noti_favorited_you);
        datooLiveSwitch = findViewById(R.id.noti_datoo_live);


        // toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.setting_notifications));
        getSupportActionBar().setElevation(4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);

        user = (User) ParseUser.getCurrentUser();

        if (user != null) {
            // Reading is inverted: pushMessages stored as false, or missing (getBoolean then
            // returns false), shows the switch checked, and true shows it unchecked. A user with
            // none of the six fields stored therefore sees every switch checked.
            if (!user.getBoolean("pushMessages")) {
                messagesSwitch.setChecked(true);
            } else {
                messagesSwitch.setChecked(false);
            }

            if (!user.getBoolean("pushMatches")) {
                matchesSwitch.setChecked(true);
            } else {
                matchesSwitch.setChecked(false);
            }

            if (!user.getBoolean("pushLikedYou")) {
                likedYouSwitch.setChecked(true);
            } else {
                likedYouSwitch.setChecked(false);
            }

            if (!user.getBoolean("pushProfileVisitor")) {
                profileVisitorSwitch.setChecked(true);
            } else {
                profileVisitorSwitch.setChecked(false);
            }

            if (!user.getBoolean("pushFavoritedYou")) {
                favoritedYouSwitch.setChecked(true);
            } else {
                favoritedYouSwitch.setChecked(false);
            }

            if (!user.getBoolean("pushLive")) {
                datooLiveSwitch.setChecked(true);
            } else {
                datooLiveSwitch.setChecked(false);
            }
        }


        // Writes the negation of the switch. Checking it stores pushMessages = false and
        // unchecking it stores true, which matches the inverted read above, so reopening the
        // screen shows the same position.
        messagesSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                // Disallow
                user.put("pushMessages", false);
                user.saveEventually();
            } else {
                // Allow
                user.put("pushMessages", true);
                user.saveEventually();
            }
        });

        // Same inverted mapping, applied to pushMatches.
        matchesSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                // Disallow
                user.put("pushMatches", false);
                user.saveEventually();
            } else {
                // Allow
                user.put("pushMatches", true);
                user.saveEventually();
            }
        });

        // Same inverted mapping, applied to pushLikedYou.
        likedYouSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                // Disallow
                user.put("pushLikedYou", false);
                user.saveEventually();
            } else {
                // Allow
                user.put("pushLikedYou", true);
                user.saveEventually();
            }
        });

        // Same inverted mapping, applied to pushProfileVisitor.
        profileVisitorSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                // Disallow
                user.put("pushProfileVisitor", false);
                user.saveEventually();
            } else {
                // Allow
                user.put("pushProfileVisitor", true);
                user.saveEventually();
            }
        });

        // Same inverted mapping, applied to pushFavoritedYou.
        favoritedYouSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                // Disallow
                user.put("pushFavoritedYou", false);
                user.saveEventually();
            } else {
                // Allow
                user.put("pushFavoritedYou", true);
                user.saveEventually();
            }
        });

        // Same inverted mapping, applied to pushLive.
        datooLiveSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                // Disallow
                user.put("pushLive", false);
                user.saveEventually();
            } else {
                // Allow
                user.put("pushLive", true);
                user.saveEventually();
            }
        });
    }

    /**
     * Only calls super; the switches are not re-read from the user here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    // Home press.
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

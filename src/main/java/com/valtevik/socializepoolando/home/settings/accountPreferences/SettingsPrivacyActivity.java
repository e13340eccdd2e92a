/*
 * Privacy screen with two switches, one for distance and one for online status. Their initial
 * state comes from the User methods isDistanceHidden and isOnlineStatusHidden, and each change
 * writes the privacyShowDistance or privacyShowOnlineStatus field directly. The switches are set
 * before the listeners are attached, so opening the screen triggers no save. A checked switch
 * stores false in its field, and each change is queued with saveEventually.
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

public class SettingsPrivacyActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public User user;

    public SwitchCompat showDistanceSwitch;
    public SwitchCompat showOnlineSwitch;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_privacy);
        toolbar = findViewById(R.id.toolbar);

        showDistanceSwitch = findViewById(R.id.show_distance);
        showOnlineSwitch = findViewById(R.id.show_online);

        // toolbar
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.setting_privacy));
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);

        user = (User) ParseUser.getCurrentUser();

        if (user != null) {
            // A checked switch reflects the hidden state reported by User, not the shown state.
            if (user.isDistanceHidden()) {
                showDistanceSwitch.setChecked(true);
            } else {
                showDistanceSwitch.setChecked(false);
            }

            if (user.isOnlineStatusHidden()) {
                showOnlineSwitch.setChecked(true);
            } else {
                showOnlineSwitch.setChecked(false);
            }
        }

        // A checked switch stores privacyShowDistance as false and an unchecked one stores true,
        // the inverse of the switch state whatever the parameter name says.
        showDistanceSwitch.setOnCheckedChangeListener((compoundButton, showDistance) -> {
            if (showDistance) {
                user.put("privacyShowDistance", false);
                user.saveEventually();
            } else {
                user.put("privacyShowDistance", true);
                user.saveEventually();
            }
        });

        // Same inverse mapping, applied to privacyShowOnlineStatus.
        showOnlineSwitch.setOnCheckedChangeListener((compoundButton, showOnline) -> {
            if (showOnline) {
                user.put("privacyShowOnlineStatus", false);
                user.saveEventually();
            } else {
                user.put("privacyShowOnlineStatus", true);
                user.saveEventually();
            }
        });
    }

    /**
     * Only calls super; nothing is reloaded when the screen resumes.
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

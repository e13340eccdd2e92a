/*
 * Shows three invisible-mode switches that mirror the privacyAlmostInvisible,
 * privacyCloakedInvisibility and privacyHidePremiumStatus booleans on the current user, and writes
 * each change back. onCreate sets every switch from the user first and attaches the listeners
 * afterwards, so the initial state never triggers a save. Each toggle puts the new value on the
 * user and calls saveEventually. That call queues the save to run when the server can be reached,
 * so no result is reported on this screen.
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

public class SettingsInvisibleModeActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * Fetched once in onCreate; all three listeners modify and save this same object.
     */
    public User user;

    public SwitchCompat almostInvisibleSwitch;
    public SwitchCompat cloakedInvisibilitySwitch;
    public SwitchCompat hidePremiumStatusSwitch;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_invisible_mode);
        toolbar = findViewById(R.id.toolbar);

        almostInvisibleSwitch = findViewById(R.id.almost_invisible);
        cloakedInvisibilitySwitch = findViewById(R.id.cloaked_invisibility);
        hidePremiumStatusSwitch = findViewById(R.id.hide_premium_status);

        // toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.setting_invisible_mode));
        getSupportActionBar().setElevation(4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);

        user = (User) ParseUser.getCurrentUser();

        if (user != null) {
            // getBoolean returns false for a missing field, so a preference that was never stored
            // shows as off.
            if (user.getBoolean("privacyAlmostInvisible")) {
                almostInvisibleSwitch.setChecked(true);
            } else {
                almostInvisibleSwitch.setChecked(false);
            }

            if (user.getBoolean("privacyCloakedInvisibility")) {
                cloakedInvisibilitySwitch.setChecked(true);
            } else {
                cloakedInvisibilitySwitch.setChecked(false);
            }

            if (user.getBoolean("privacyHidePremiumStatus")) {
                hidePremiumStatusSwitch.setChecked(true);
            } else {
                hidePremiumStatusSwitch.setChecked(false);
            }
        }

        // The switch state maps directly to the stored value: on writes true and off writes false.
        // Each toggle queues its own save.
        almostInvisibleSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                user.put("privacyAlmostInvisible", true);
                user.saveEventually();
            } else {
                user.put("privacyAlmostInvisible", false);
                user.saveEventually();
            }
        });

        // Same direct mapping, applied to privacyCloakedInvisibility.
        cloakedInvisibilitySwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                user.put("privacyCloakedInvisibility", true);
                user.saveEventually();
            } else {
                user.put("privacyCloakedInvisibility", false);
                user.saveEventually();
            }
        });

        // Same direct mapping, applied to privacyHidePremiumStatus.
        hidePremiumStatusSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (value) {
                user.put("privacyHidePremiumStatus", true);
                user.saveEventually();
            } else {
                user.put("privacyHidePremiumStatus", false);
                user.saveEventually();
            }
        });
    }

    /**
     * Only calls super; the switches keep the state read in onCreate.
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

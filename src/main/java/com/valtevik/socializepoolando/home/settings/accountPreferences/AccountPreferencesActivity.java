/*
 * Menu screen that links to the privacy, notification and invisible-mode settings screens. The
 * privacy and notification rows always open their screens. The invisible-mode row opens its screen
 * only for premium users and sends everyone else to PaymentsActivity with two string extras. The
 * current user is fetched once in onCreate and checked again each time the invisible-mode row is
 * tapped.
 */
package com.valtevik.socializepoolando.home.settings.accountPreferences;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;

import app.util.Helpers;
import app.util.AppUtils;
import app.messaging.parse.User;

public class AccountPreferencesActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * Fetched in onCreate and read only by the invisible-mode click listener.
     */
    public User user;

    public LinearLayout privacyLayout;
    public LinearLayout notificationsLayout;
    public LinearLayout invisibleModeLayout;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account_preferences);
        toolbar = findViewById(R.id.toolbar);

        privacyLayout = findViewById(R.id.setting_privacy);
        notificationsLayout = findViewById(R.id.setting_notifications);
        invisibleModeLayout = findViewById(R.id.setting_invisible_mode);

        // toolbar
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.account_preference));
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);

        user = (User) ParseUser.getCurrentUser();

        privacyLayout.setOnClickListener(v -> AppUtils.openActivity(AccountPreferencesActivity.this, SettingsPrivacyActivity.class));
        notificationsLayout.setOnClickListener(v -> AppUtils.openActivity(AccountPreferencesActivity.this, SettingsNotificationsActivity.class));
        invisibleModeLayout.setOnClickListener(v -> {
            // isPremium is evaluated on every tap, against the user object fetched in onCreate.
            if (user.isPremium()) {
                AppUtils.openActivity(AccountPreferencesActivity.this, SettingsInvisibleModeActivity.class);
            } else {
                // Non-premium users go to the payment screen instead, with the PAYMENT_TYPE and
                // PREMIUM_TYPE extras set to the string constants shown.
                AppUtils.openActivityWithExtras(AccountPreferencesActivity.this, PaymentsActivity.class, "PAYMENT_TYPE", "DATOO_PREMIUM", "PREMIUM_TYPE", "DATOO_PREMIUM_INCOGNITO");
            }
        });
    }

    /**
     * Only calls super, so nothing on this screen is refreshed on return.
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

package com.valtevik.socializepoolando.home.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.settings.about.AboutActivity;
import com.valtevik.socializepoolando.home.settings.account.AccountActivity;
import com.valtevik.socializepoolando.home.settings.accountPreferences.AccountPreferencesActivity;
import com.valtevik.socializepoolando.home.settings.basicInfo.BasicInfoActivity;

import app.util.Helpers;
import app.util.AppUtils;
import app.messaging.parse.User;

/**
 * This class is used to view the activity which contains details about the general application page
 */
public class SettingsActivity extends AppCompatActivity {
    public TextView accountEmailText, blockedUsersText;
    public LinearLayout accountButton, aboutButton, accountPreferenceButton, basicInfoButton, blockedUsersButton, helpCenterButton;
    public Toolbar toolbar;
    public User user;

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of running the default back handling.
        finish();
    }

    /**
     * This function is used to initialize the page with the required functionality
     * <ul>
     * <li>Gets the current user and displays the account email.</li>
     * <li>Enables the blocked users entry only if the user has blocked users.</li>
     * <li>Link the button click events to the corresponding activity pages.</li>
     * </ul>
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        this.toolbar = findViewById(R.id.toolbar);
        this.accountEmailText = findViewById(R.id.account_email);
        this.basicInfoButton = findViewById(R.id.basic_info);
        this.accountButton = findViewById(R.id.account);
        this.accountPreferenceButton = findViewById(R.id.account_preference);
        this.helpCenterButton = findViewById(R.id.help_center);
        this.aboutButton = findViewById(R.id.about);
        this.blockedUsersButton = findViewById(R.id.blocked_users);
        this.blockedUsersText = findViewById(R.id.blocked_users_text);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(getString(R.string.Settings));
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);
        this.user = (User) ParseUser.getCurrentUser();
        // With no signed-in user, the email and blocked-users entry keep their layout defaults.
        if (this.user != null) {
            if (!this.user.getAccountEmail().isEmpty()) {
                this.accountEmailText.setText(this.user.getAccountEmail());
            } else {
                // The empty email line takes no space.
                this.accountEmailText.setVisibility(View.GONE);
            }
            // A null or empty blocked list disables the entry, so BlockedUsersActivity is opened
            // only when there is at least one user to show. This state is set only here, and
            // onResume does not recompute it.
            if (this.user.getBlockedUsers() == null || this.user.getBlockedUsers().size() <= 0) {
                this.blockedUsersButton.setEnabled(false);
                this.blockedUsersText.setTextColor(getResources().getColor(R.color.gray_24));
            } else {
                this.blockedUsersButton.setEnabled(true);
                this.blockedUsersText.setTextColor(getResources().getColor(R.color.black));
            }
        }
        this.basicInfoButton.setOnClickListener(view -> AppUtils.openActivity(SettingsActivity.this, BasicInfoActivity.class));
        this.accountButton.setOnClickListener(view -> AppUtils.openActivity(SettingsActivity.this, AccountActivity.class));
        this.accountPreferenceButton.setOnClickListener(view -> AppUtils.openActivity(SettingsActivity.this, AccountPreferencesActivity.class));
        // The extra value does two jobs. WebUrlsActivity loads it as the page address and also
        // matches it exactly against its switch cases to pick the toolbar title.
        this.helpCenterButton.setOnClickListener(view -> AppUtils.openActivityWithExtra(SettingsActivity.this, WebUrlsActivity.class, WebUrlsActivity.webUrlTypeKey, "https://carshare.example/contact"));
        this.aboutButton.setOnClickListener(view -> AppUtils.openActivity(SettingsActivity.this, AboutActivity.class));
        this.blockedUsersButton.setOnClickListener(view -> AppUtils.openActivity(SettingsActivity.this, BlockedUsersActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like back, so it finishes this screen.
        onBackPressed();
        return true;
    }
}

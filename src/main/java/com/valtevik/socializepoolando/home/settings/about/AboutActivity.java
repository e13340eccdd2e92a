/*
 * Shows the About settings screen with a heading, a fixed version label and three entries. Two
 * entries open WebUrlsActivity and pass a page address under webUrlTypeKey. WebUrlsActivity loads
 * that address and also compares it exactly with its switch cases to choose the toolbar title. The
 * third entry opens AboutAppActivity. Back and up both finish the activity.
 */
package com.valtevik.socializepoolando.home.settings.about;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.settings.WebUrlsActivity;

import app.util.Helpers;
import app.util.AppUtils;

/**
 * This class is used to view the activity which contains details about the application
 */
public class AboutActivity extends AppCompatActivity {
    public TextView aboutAppText, appVersionText;
    public LinearLayout aboutAppButton, termsButton, privacyButton;
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * This function is used to initialize the page with the required functionality
     * Show the current version of the app
     * <ul>
     * <li>Link the Clickable views to their corresponding activities.</li>
     * </ul>
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_about);
        this.toolbar = findViewById(R.id.toolbar);
        this.aboutAppText = findViewById(R.id.about_app);
        this.appVersionText = findViewById(R.id.app_version);
        this.termsButton = findViewById(R.id.terms_and_conditions);
        this.privacyButton = findViewById(R.id.privacy_policy);
        this.aboutAppButton = findViewById(R.id.about_settings);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(getString(R.string.about_settings));
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);
        // The heading joins two string resources with a space; "About" and "App" would give "About
        // App".
        this.aboutAppText.setText(String.format("%s %s", getString(R.string.about_settings), getString(R.string.app_name)));
        // This gives "v1.0.1". AboutAppActivity writes the same literal by hand, so both places
        // need the same change.
        this.appVersionText.setText(String.format("v%s", "1.0.1"));
        // The address must stay equal to a case in WebUrlsActivity's switch, or that screen opens
        // with no title set.
        this.termsButton.setOnClickListener(view -> AppUtils.openActivityWithExtra(AboutActivity.this, WebUrlsActivity.class, WebUrlsActivity.webUrlTypeKey, "https://carshare.example/terms-and-conditions"));
        this.privacyButton.setOnClickListener(view -> AppUtils.openActivityWithExtra(AboutActivity.this, WebUrlsActivity.class, WebUrlsActivity.webUrlTypeKey, "https://carshare.example/privacy-policy"));
        this.aboutAppButton.setOnClickListener(view -> AppUtils.openActivity(AboutActivity.this, AboutAppActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routed through onBackPressed, which finishes, and true marks the up event as handled.
        onBackPressed();
        return true;
    }
}

package com.valtevik.socializepoolando.home.settings.about;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtevik.socializepoolando.R;

import app.util.Helpers;

/**
 * This class is used to view the activity which contains details about the Build of application
 */
public class AboutAppActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView versionText;

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of running the default back handling.
        finish();
    }


    /**
     * This function is used to show the version, build code and build type of the application
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_app);
        this.toolbar = findViewById(R.id.toolbar);
        this.versionText = findViewById(R.id.version);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(getString(R.string.about_settings));
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);
        // Produces "v1.0.1 (10001) android_release". These values are hard-coded and must be kept
        // the same as the version shown in AboutActivity.
        this.versionText.setText(String.format("v%s (%s) android_%s", "1.0.1", 10001, "release"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

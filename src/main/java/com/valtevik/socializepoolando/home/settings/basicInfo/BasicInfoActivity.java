/*
 * Displays the current user's name, age, gender, location and about-me, each as its caption
 * followed by the value, with the not-set string in place of an empty value.
 */
package com.valtevik.socializepoolando.home.settings.basicInfo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valtevik.socializepoolando.R;

import app.messaging.parse.User;
import app.util.AppUtils;

/**
 * The user's basic info: name, age, gender, location and about me, read-only.
 */
public class BasicInfoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.basic_info));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The user is read once in onCreate, so changes made elsewhere show only when the screen
        // is opened again.
        User user = User.getCurrent();
        show(R.id.basic_info_name, R.string.basic_info_name, user.getName());
        // With no birthday the age is passed as an empty string, which show turns into the not-set
        // text; otherwise AppUtils.getAge turns the birthday into a number.
        show(R.id.basic_info_age, R.string.basic_info_age,
                user.getBirthday() == null ? "" : String.valueOf(AppUtils.getAge(user.getBirthday())));
        show(R.id.basic_info_gender, R.string.basic_info_gender, user.getGender());
        show(R.id.basic_info_location, R.string.basic_info_location, user.getLocation());
        show(R.id.basic_info_about, R.string.basic_info_about, user.getAboutMe());
    }

    /**
     * Shows the caption and the value, or "not set" for an empty value.
     */
    private void show(int viewId, int captionRes, String value) {
        ((TextView) findViewById(viewId)).setText(String.format("%s: %s", getString(captionRes),
                value.isEmpty() ? getString(R.string.basic_info_not_set) : value));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

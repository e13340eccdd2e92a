/*
 * Shows the activity_welcome layout; HomeActivity clears its task and opens this screen when there
 * is no user or the session is invalid.
 */
package com.valtevik.socializepoolando.auth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valtevik.socializepoolando.R;

/**
 * The screen a signed-out user sees.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
}

/*
 * Marks the current user's stream as live while this screen is open. onCreate finds the user's
 * Streaming record or makes one, sets it streaming and bumps live_stream_counter, and onDestroy
 * sets it back to not streaming.
 */
package com.valtevik.socializepoolando.home.live;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;

import app.messaging.parse.Streaming;
import app.messaging.parse.User;

/**
 * The broadcaster's screen: while it is open the user's stream is live.
 */
public class LiveActivity extends AppCompatActivity {

    public User user;
    public Streaming streaming;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        findViewById(R.id.live_end).setOnClickListener(v -> finish());
        user = (User) ParseUser.getCurrentUser();
        Streaming.newQuery().whereEqualTo("author", user).getFirstInBackground((found, e) -> {
            streaming = found != null ? found : new Streaming();
            streaming.put("author", user);
            // If the screen is already finishing when the query returns, the record is saved as
            // not streaming, since onDestroy only resets it when streaming was already set.
            streaming.setStreaming(!isFinishing());
            streaming.saveInBackground();
            user.increment("live_stream_counter");
            user.saveInBackground();
        });
    }

    @Override
    public void onDestroy() {
        if (streaming != null) {
            streaming.setStreaming(false);
            streaming.saveInBackground();
        }
        super.onDestroy();
    }
}

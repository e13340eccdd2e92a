/*
 * Lists the users who sent the current user a LIKE connection, newest first. onCreate queries the
 * connections in the background, and onLikedYouLoaded fills the likers list, which the adapter
 * shares, then shows the empty text when nothing is in it.
 */
package com.valtevik.socializepoolando.home.encounters;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.ui.adapter.BlockedUsersAdapter;
import app.encounters.callbacks.LikedYouCallback;
import app.messaging.parse.Connection;
import app.messaging.parse.User;

/**
 * The users who liked the current user.
 */
public class LikedYouActivity extends AppCompatActivity {

    public RecyclerView likersList;
    public TextView emptyText;
    public final ArrayList<User> likers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_you);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.liked_you);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        likersList = findViewById(R.id.liked_you_rv);
        emptyText = findViewById(R.id.liked_you_empty);
        likersList.setLayoutManager(new LinearLayoutManager(this));
        likersList.setAdapter(new BlockedUsersAdapter(this, likers));

        // include("fromUser") brings each liker's user data along with the connection, so
        // getFromUser below returns a filled-in user.
        Connection.newQuery()
                .whereEqualTo("toUser", ParseUser.getCurrentUser())
                .whereEqualTo("type", "LIKE")
                .include("fromUser")
                .orderByDescending("createdAt")
                .findInBackground(new LikedYouCallback(this));
    }

    public void onLikedYouLoaded(List<Connection> likes, ParseException e) {
        // The list is cleared first, so a failed query leaves it empty and shows the empty text
        // rather than stale likers.
        likers.clear();
        if (e == null) {
            for (Connection like : likes) {
                likers.add(like.getFromUser());
            }
        }
        // The adapter holds this same list, so notifying it is enough to redraw.
        likersList.getAdapter().notifyDataSetChanged();
        emptyText.setVisibility(likers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

/*
 * Shows the signed-in user's blocked users in a vertical scrolling list. onCreate sets up the
 * toolbar and the status bar. It then binds a BlockedUsersAdapter to a list that starts empty and
 * is filled once from the current user. Back and the toolbar's up arrow both finish the activity.
 */
package com.valtevik.socializepoolando.home.settings;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;

import app.util.Helpers;
import app.core.common.ui.adapter.BlockedUsersAdapter;
import app.messaging.parse.User;

import java.util.ArrayList;

/**
 * This class is used to view the activity which contains details about blocked users
 */
public class BlockedUsersActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public BlockedUsersAdapter adapter;
    public ArrayList<User> blockedUsers;
    public User user;

    @Override
    public void onBackPressed() {
        // Finishing returns to the screen that opened this one, which is SettingsActivity's
        // blocked users entry.
        finish();
    }

    /**
     * This function is used to initialize the page with the required functionality
     * Set up the toolbar and the list, then fill the list with the current user's blocked users.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blocked_users);
        this.toolbar = findViewById(R.id.toolbar);
        // Parse returns null when no one is signed in; the check before filling the list handles
        // that case.
        this.user = (User) ParseUser.getCurrentUser();
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(getString(R.string.blocked_users));
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);
        this.recyclerView = findViewById(R.id.rvBlockedUsers);
        this.blockedUsers = new ArrayList<>();
        // The adapter gets the same list object that is filled later, so filling it needs only a
        // notify call and no new adapter.
        this.adapter = new BlockedUsersAdapter(this, this.blockedUsers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemViewCacheSize(12);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(true);
        this.recyclerView.setBackgroundResource(R.color.white);
        this.recyclerView.setBackgroundColor(Color.WHITE);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // With no user or no blocked users the list stays empty. SettingsActivity disables its
        // entry to this screen in that case.
        if (this.user != null && this.user.getBlockedUsers().size() > 0) {
            this.blockedUsers.addAll(this.user.getBlockedUsers());
            // The list was empty when the adapter was bound, so without this call the added rows
            // would not be drawn.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as back, and returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }
}

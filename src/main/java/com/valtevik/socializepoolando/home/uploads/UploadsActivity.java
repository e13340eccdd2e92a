/*
 * Hosts a PhotosFragment in uploads_container and hands the save button's click to that fragment's
 * savePhotos.
 */
package com.valtevik.socializepoolando.home.uploads;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valtevik.socializepoolando.R;

import app.callbacks.photos.PhotosFragment;

/**
 * The user's photos and the picker that adds more; the toolbar's save adds the picked ones.
 */
public class UploadsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploads);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.add_photos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and replacing it would swap it for a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.uploads_container, new PhotosFragment()).commit();
        }
        // The fragment is looked up at click time, so a restored instance is the one that saves.
        findViewById(R.id.uploads_save).setOnClickListener(v ->
                ((PhotosFragment) getSupportFragmentManager().findFragmentById(R.id.uploads_container)).savePhotos());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

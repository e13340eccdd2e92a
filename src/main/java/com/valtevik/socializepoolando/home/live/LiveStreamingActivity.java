/*
 * Plays a viewer's side of a live stream. The Streaming record named by EXTRA_STREAMING_ID is
 * loaded with its author and its live view count goes up by one; onDestroy takes that one back.
 * Once the stream is known, the viewer's LiveSession to the author is looked up, and its result
 * drives the follow indicator and button; following saves a new LiveSession and looks it up again.
 * Gifts are listed by cost as buttons, and sending one spends the user's credits and plays the
 * gift's Lottie animation.
 */
package com.valtevik.socializepoolando.home.live;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.airbnb.lottie.LottieAnimationView;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.live.screens.FollowButtonListener;
import app.live.screens.LiveAnimatorListener;
import app.live.screens.LiveStreamLoadCallback;
import app.live.screens.LiveStreamingFindCallback;
import app.live.screens.LiveStreamingListener;
import app.messaging.parse.Gift;
import app.messaging.parse.LiveSession;
import app.messaging.parse.RelayCallback;
import app.messaging.parse.Streaming;
import app.messaging.parse.User;
import app.util.AppUtils;

/**
 * Watching a stream (EXTRA_STREAMING_ID): the viewer counts in and out, can follow the author and
 * send gifts, which play their animation.
 */
public class LiveStreamingActivity extends AppCompatActivity {

    public static final String EXTRA_STREAMING_ID = "streaming_id";

    public User user;
    public Streaming streaming;
    public View followIndicator;
    public boolean isFollowing;
    public AppCompatButton followButton;
    public LottieAnimationView animationView;
    public LinearLayout giftsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);
        user = (User) ParseUser.getCurrentUser();
        followIndicator = findViewById(R.id.live_follow_indicator);
        followButton = findViewById(R.id.live_follow);
        animationView = findViewById(R.id.live_animation);
        giftsList = findViewById(R.id.live_gifts);
        animationView.addAnimatorListener(new LiveAnimatorListener(this));
        followButton.setOnClickListener(v -> follow());

        // A missing stream closes the screen; streaming stays null, so onDestroy changes no count.
        Streaming.newQuery().include("author").getInBackground(getIntent().getStringExtra(EXTRA_STREAMING_ID), (found, e) -> {
            if (found == null) {
                finish();
                return;
            }
            streaming = found;
            ((TextView) findViewById(R.id.live_author)).setText(found.getAuthor().getName());
            streaming.incrementViewsLive(1);
            streaming.saveInBackground();
            // The follow lookup needs the stream's author, so it runs only once the stream is
            // loaded.
            lookupFollow();
        });
        Gift.newQuery().orderByAscending("Credits").findInBackground(new LiveStreamingFindCallback(this));
    }

    private void lookupFollow() {
        LiveSession.getQuery().whereEqualTo("from_author", user).whereEqualTo("to_author", streaming.getAuthor())
                .getFirstInBackground(new LiveStreamLoadCallback(this));
    }

    /**
     * The follow state goes to the indicator and to the follow button.
     */
    public void onLiveSessionResult(LiveSession session, ParseException e) {
        new RelayCallback(new LiveStreamingListener(this)).done(session, e);
        new RelayCallback(new FollowButtonListener(this, followButton)).done(session, e);
    }

    private void follow() {
        followButton.setEnabled(false);
        LiveSession session = new LiveSession();
        session.put("from_author", user);
        session.put("to_author", streaming.getAuthor());
        // After a successful save the session is read back through lookupFollow, so the follow
        // state comes from the server; a failed save passes the error, with no session, to both
        // listeners.
        session.saveInBackground(e -> {
            if (e == null) {
                lookupFollow();
            } else {
                onLiveSessionResult(null, e);
            }
        });
    }

    /**
     * The gifts: one button each, with its cost.
     */
    public void onQueryResult(List<Gift> gifts, ParseException e) {
        if (e != null) {
            return;
        }
        // Old buttons are removed first, so a repeated result never duplicates the row.
        giftsList.removeAllViews();
        for (Gift gift : gifts) {
            AppCompatButton button = new AppCompatButton(this);
            button.setText(getString(R.string.gift_credits, gift.getCredits()));
            button.setOnClickListener(v -> sendGift(gift));
            giftsList.addView(button);
        }
    }

    /**
     * Spends the gift's credits and plays its animation; without enough credits, payments opens
     * for buying credits instead.
     */
    public void sendGift(Gift gift) {
        // Example: with 40 credits, a 50-credit gift opens payments with POPULAR_3X_TYPE and
        // nothing is spent; with exactly 50 the gift goes through.
        if (user.getCredit() < gift.getCredits()) {
            AppUtils.openActivityWithExtra(this, PaymentsActivity.class, PaymentsActivity.PAYMENT_TYPE_KEY, PaymentsActivity.POPULAR_3X_TYPE);
            return;
        }
        // Credits are spent and saved before the animation file is fetched, so if that fetch fails
        // the credits stay spent and nothing plays.
        user.spendCredit(gift.getCredits());
        user.saveInBackground();
        gift.getFile().getDataInBackground((data, e) -> {
            if (data != null) {
                animationView.setVisibility(View.VISIBLE);
                // The file holds the animation as UTF-8 JSON, and the gift's object id serves as
                // Lottie's cache key.
                animationView.setAnimationFromJson(new String(data, StandardCharsets.UTF_8), gift.getObjectId());
                animationView.playAnimation();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only a loaded stream got the +1, so only then is it taken back.
        if (streaming != null) {
            streaming.incrementViewsLive(-1);
            streaming.saveInBackground();
        }
        super.onDestroy();
    }
}

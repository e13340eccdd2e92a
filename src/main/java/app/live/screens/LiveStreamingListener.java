/*
 * Mirrors a live session's follow state onto LiveStreamingActivity. Following shows
 * followIndicator and sets isFollowing, while not following hides the indicator and clears the
 * flag. An error is handled like not following. This listener changes views directly without
 * runOnUiThread, so it must be called on the main thread.
 */
package app.live.screens;

import android.view.View;

import com.parse.ParseException;
import com.valtevik.socializepoolando.home.live.LiveStreamingActivity;

import app.messaging.parse.LiveSession;

public class LiveStreamingListener implements LiveSession.LiveSessionListener {

  public final LiveStreamingActivity activity;

  public LiveStreamingListener(LiveStreamingActivity liveStreamingActivity) {
    activity = liveStreamingActivity;
  }

  @Override public void onFollowStateChanged(boolean isFollowing) {
    if (isFollowing) {
      activity.followIndicator.setVisibility(View.VISIBLE);
      activity.isFollowing = true;
    } else {
      activity.followIndicator.setVisibility(View.GONE);
      activity.isFollowing = false;
    }
  }

  @Override public void onFollowError(ParseException e) {
    activity.followIndicator.setVisibility(View.GONE);
    activity.isFollowing = false;
  }
}

/*
 * Reflects a live session's follow state on the follow button of LiveStreamingActivity. When
 * followed, the button shows the following text with the stream author's name and is disabled.
 * When not followed, it shows the follow text and is enabled. On an error, FollowButtonReset runs
 * on the button.
 */
package app.live.screens;

import androidx.appcompat.widget.AppCompatButton;

import com.parse.ParseException;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.live.LiveStreamingActivity;

import app.messaging.parse.LiveSession;

public class FollowButtonListener implements LiveSession.LiveSessionListener {

  public final LiveStreamingActivity activity;
  public final AppCompatButton button;

  public FollowButtonListener(LiveStreamingActivity liveStreamingActivity, AppCompatButton followButton) {
    activity = liveStreamingActivity;
    button = followButton;
  }

  @Override public void onFollowStateChanged(boolean followed) {
    if (followed) {
      // Button updates are posted through runOnUiThread so they run on the main thread whichever
      // thread calls this listener. The author name is read at the moment each update runs.
      activity.runOnUiThread(() -> {
        button.setText(String.format(activity.getString(R.string.follow_user_following), activity.streaming.getAuthor().getName()));
        button.setEnabled(false);
      });
    } else {
      activity.runOnUiThread(() -> {
        button.setText(String.format(activity.getString(R.string.follow_user), activity.streaming.getAuthor().getName()));
        button.setEnabled(true);
      });
    }
  }

  @Override public void onFollowError(ParseException e) {
    activity.runOnUiThread(new FollowButtonReset(button));
  }
}

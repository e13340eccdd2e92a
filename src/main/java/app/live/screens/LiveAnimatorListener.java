/*
 * When an animation ends, stops the activity's animationView and hides it with GONE so it no
 * longer takes layout space. Start, cancel and repeat events are ignored. The view is read from
 * the activity when the end event arrives, not when the listener is built.
 */
package app.live.screens;

import android.animation.Animator;
import android.view.View;

import com.valtevik.socializepoolando.home.live.LiveStreamingActivity;


public class LiveAnimatorListener implements Animator.AnimatorListener {

  public final LiveStreamingActivity activity;

  public LiveAnimatorListener(LiveStreamingActivity liveStreamingActivity) {
    activity = liveStreamingActivity;
  }

  @Override public void onAnimationStart(Animator animation) {

  }

  @Override public void onAnimationEnd(Animator animation) {
    activity.animationView.cancelAnimation();
    activity.animationView.setVisibility(View.GONE);
  }

  @Override public void onAnimationCancel(Animator animation) {

  }

  @Override public void onAnimationRepeat(Animator animation) {

  }
}

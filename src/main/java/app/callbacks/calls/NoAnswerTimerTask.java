/*
 * A timer job that ends the given voice call with the reason "NO_ANSWER" when the timer fires.
 */
package app.callbacks.calls;

import com.valtevik.socializepoolando.home.calls.VoiceCallActivity;

import java.util.TimerTask;

public class NoAnswerTimerTask extends TimerTask {
    public final VoiceCallActivity activity;

    public NoAnswerTimerTask(VoiceCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // java.util.Timer runs this on its own background thread, not the main thread.
        VoiceCallActivity.endCall(activity, "NO_ANSWER");
    }
}

package com.valtevik.socializepoolando.home.calls;

import com.parse.GetCallback;

import java.util.Timer;

import app.callbacks.calls.NoAnswerTimerTask;
import app.callbacks.calls.VoiceCallActionCallback;
import app.callbacks.calls.VoiceCallQueryCallback;
import app.messaging.parse.Connection;

/**
 * A voice call: recorded as a video call is, and ended as NO_ANSWER when nobody answers in time.
 */
public class VoiceCallActivity extends CallActivity {

    public static long NO_ANSWER_DELAY_MS = 30_000;

    public Timer noAnswerTimer;

    /**
     * Ends the call for the reason given and closes its screen; callable from any thread.
     */
    public static void endCall(VoiceCallActivity activity, String reason) {
        activity.getCallServices().endCall(activity.call, reason);
        activity.runOnUiThread(activity::finish);
    }

    @Override
    protected boolean isVoice() {
        return true;
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        noAnswerTimer = new Timer();
        noAnswerTimer.schedule(new NoAnswerTimerTask(this), NO_ANSWER_DELAY_MS);
    }

    @Override
    protected GetCallback<Connection> queryCallback(String callId) {
        return new VoiceCallQueryCallback(this, callId, message, call);
    }

    @Override
    protected GetCallback<Connection> actionCallback(String callId) {
        return new VoiceCallActionCallback(this, callId, message, call);
    }

    @Override
    public void releaseResources() {
        if (noAnswerTimer != null) {
            noAnswerTimer.cancel();
        }
        super.releaseResources();
    }
}

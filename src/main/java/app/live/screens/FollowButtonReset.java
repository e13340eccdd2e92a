package app.live.screens;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Lets the follow button be tapped again after a failed follow.
 */
public class FollowButtonReset implements Runnable {

    public final AppCompatButton button;

    public FollowButtonReset(AppCompatButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setEnabled(true);
    }
}

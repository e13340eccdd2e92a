/*
 * Reports an AppBarLayout's scroll offset as one of three states and calls onStateChanged only
 * when the state differs from the last one.
 */
package com.valtevik.socializepoolando.app.ui.appbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns an app bar's offset into its state, told once each time it changes.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts at IDLE, so a first offset part-way through the range reports nothing.
     */
    private State current = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // With a scroll range of 200, offset 0 is EXPANDED, -200 or less is COLLAPSED and -50 is
        // IDLE.
        State state = offset == 0 ? State.EXPANDED
                : Math.abs(offset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (state != current) {
            current = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}

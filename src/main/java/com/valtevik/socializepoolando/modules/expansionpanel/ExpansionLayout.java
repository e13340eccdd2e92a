/*
 * Ties an expanded flag to the view's visibility: the panel starts collapsed and hidden, and
 * setExpanded shows or hides it. Each real change is then passed to the registered listeners, in
 * the order they were added.
 */
package com.valtevik.socializepoolando.modules.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that shows its content when expanded and hides it when collapsed. Listeners hear each
 * change of state.
 */
public class ExpansionLayout extends LinearLayout {

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    /**
     * Listeners are kept in the order added; the same listener added twice is called twice for
     * each change.
     */
    private final List<Listener> listeners = new ArrayList<>();
    private boolean expanded;

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starting as GONE matches the initial expanded value of false, so the first
        // setExpanded(true) is treated as a change.
        setVisibility(GONE);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // Asking for the current state returns here, so listeners hear only real changes and the
        // visibility is left alone.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
        for (Listener listener : listeners) {
            listener.onExpansionChanged(this, expanded);
        }
    }
}

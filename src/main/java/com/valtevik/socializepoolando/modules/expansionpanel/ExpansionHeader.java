/*
 * Makes a tap anywhere on the header flip the state of every ExpansionLayout that shares its
 * parent; the header itself keeps no state.
 */
package com.valtevik.socializepoolando.modules.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The header of an expansion panel: a tap expands or collapses the ExpansionLayout beside it.
 */
public class ExpansionHeader extends LinearLayout {

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            // The header must sit inside a ViewGroup, or this cast fails when it is tapped.
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof ExpansionLayout) {
                    ExpansionLayout layout = (ExpansionLayout) parent.getChildAt(i);
                    // Each sibling layout flips from its own state, so if one is open and another
                    // closed, a tap swaps them rather than matching them.
                    layout.setExpanded(!layout.isExpanded());
                }
            }
        });
    }
}

/*
 * Makes toggle flip the checked state both ways, so a click on a checked button unchecks it; a
 * plain RadioButton's toggle only ever checks.
 */
package com.valtevik.socializepoolando.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button that a second tap unchecks.
 */
public class ToggleableRadioButton extends AppCompatRadioButton {

    public ToggleableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}

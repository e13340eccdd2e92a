package com.valtevik.socializepoolando.modules.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image cut to a circle: a CircleImageView.
 */
public class RoundedImage extends CircleImageView {

    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

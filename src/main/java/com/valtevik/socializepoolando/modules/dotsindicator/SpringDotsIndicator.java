/*
 * Adds nothing to PageIndicatorView: it shows no dots until setViewPager is called with a pager
 * that already has an adapter.
 */
package com.valtevik.socializepoolando.modules.dotsindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.valtevik.socializepoolando.modules.autoimageslider.IndicatorView.PageIndicatorView;

/**
 * The carousel's dots: a PageIndicatorView.
 */
public class SpringDotsIndicator extends PageIndicatorView {

    public SpringDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

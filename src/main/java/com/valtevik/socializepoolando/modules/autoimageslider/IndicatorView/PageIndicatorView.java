/*
 * Draws a horizontal, centered row of oval dots, one for each page of a ViewPager's adapter, with
 * the selected page's dot in a second color. setViewPager must run before anything else: it stores
 * the pager, creates a SliderPresenter with this view as its listener, registers a
 * PageIndicatorObserver on the adapter and forwards each page selection to the presenter. Setup,
 * onUpdated and the static onDataChanged all lead to refreshDots, which throws away every dot and
 * builds them again, so the number of dots always follows the adapter's current count.
 */
package com.valtevik.socializepoolando.modules.autoimageslider.IndicatorView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.valtevik.socializepoolando.R;

import app.slider.PageIndicatorObserver;
import app.slider.SliderPresenter;

/**
 * One dot a page of a ViewPager; the selected page's dot is highlighted. The dots follow the
 * adapter's data (PageIndicatorObserver) and the selected page (SliderPresenter).
 */
public class PageIndicatorView extends LinearLayout implements SliderPresenter.Listener {

    private ViewPager pager;
    private SliderPresenter presenter;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Static entry point that rebuilds the dots of the given view; the view must already have had
     * setViewPager called, because refreshDots reads both the pager and the presenter.
     */
    public static void onDataChanged(PageIndicatorView view) {
        view.refreshDots();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        presenter = new SliderPresenter(this);
        // The pager's adapter is read here, so an adapter must be set on the pager before this
        // call.
        pager.getAdapter().registerDataSetObserver(new PageIndicatorObserver(this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page selected by swipe or code is not drawn here; it is passed to the
                // presenter, and the dots are redrawn only when the presenter calls onUpdated.
                presenter.pager.select(position);
            }
        });
        // Draws the first set of dots at once, without waiting for a data change or a selection.
        refreshDots();
    }

    @Override
    public void onUpdated() {
        refreshDots();
    }

    private void refreshDots() {
        // Every child is removed, not only earlier dots, so this layout should hold nothing but
        // the dots it makes.
        removeAllViews();
        // A page stored in the presenter's selection decides which dot is highlighted; only when
        // none is stored does the pager's current item decide.
        int selected = presenter.store.selection.page != null ? presenter.store.selection.page.position : pager.getCurrentItem();
        int size = getResources().getDimensionPixelSize(R.dimen.dot_size);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(ContextCompat.getColor(getContext(), i == selected ? R.color.dot_selected : R.color.dot_unselected));
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side puts one full dot size between neighbours; with 8
            // px dots, each dot takes 16 px of row width.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
    }
}

/*
 * Forwards a pager adapter's data-set change callbacks to the static
 * PageIndicatorView.onDataChanged for the one indicator view given at construction.
 */
package app.slider;

import android.database.DataSetObserver;

import com.valtevik.socializepoolando.modules.autoimageslider.IndicatorView.PageIndicatorView;

public class PageIndicatorObserver extends DataSetObserver{
    public final PageIndicatorView indicatorView;

    public PageIndicatorObserver(PageIndicatorView indicatorView){
        this.indicatorView = indicatorView;
    }

    @Override
    public void onChanged() {
        PageIndicatorView.onDataChanged(indicatorView);
    }
}

/*
 * Presenter for the slider: owns a Store, lazily fills its cache, and builds a Pager over that
 * cache with itself as item callback. Selecting a page records it and then notifies the optional
 * listener.
 */
package app.slider;

import app.main.core.widgets.slider.base.pager.Pager;
import app.main.core.widgets.slider.base.pager.callbacks.item.ItemCallback;
import app.main.core.widgets.slider.base.pager.page.Page;
import app.main.core.widgets.slider.base.store.Store;
import app.main.core.widgets.slider.base.store.cache.Cache;

public class SliderPresenter implements ItemCallback {

    public Listener listener;
    public Store store;
    public Pager pager;

    /**
     * Store must exist before getCache, which reads and fills store.cache.
     */
    public SliderPresenter(Listener listener){
        this.listener=listener;
        store=new Store();
        Cache cache=getCache();
        pager=new Pager(cache, this);

    }

    /**
     * Creates the cache on first use so the pager and later callers share the same instance.
     */
    public Cache getCache() {
        if(store.cache==null){
            store.cache=new Cache();
        }
        return store.cache;
    }


    /**
     * The page is recorded before the listener runs, so onUpdated sees the new selection; a null
     * listener skips notification.
     */
    public void setSelectedPage(Page page){
        store.selection.page=page;
        if(listener!=null){
            listener.onUpdated();
        }
    }

    public interface Listener{
        void onUpdated();
    }
}

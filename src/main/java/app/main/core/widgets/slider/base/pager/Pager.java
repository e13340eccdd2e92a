package app.main.core.widgets.slider.base.pager;

import app.main.core.widgets.slider.base.pager.callbacks.item.ItemCallback;
import app.main.core.widgets.slider.base.store.cache.Cache;

/**
 * Turns a selected position into its page and hands it to the callback.
 */
public class Pager {
    private final Cache cache;
    private final ItemCallback callback;

    public Pager(Cache cache, ItemCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    public void select(int position) {
        callback.setSelectedPage(cache.get(position));
    }
}

package app.main.core.widgets.slider.base.store;

import app.main.core.widgets.slider.base.pager.page.Page;
import app.main.core.widgets.slider.base.store.cache.Cache;

/**
 * The slider's state: its page cache and the selected page.
 */
public class Store {
    public Cache cache;
    public final Selection selection = new Selection();

    public static class Selection {
        public Page page;
    }
}

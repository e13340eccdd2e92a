/*
 * Keeps one Page per position and creates it on the first request, so repeated get calls for a
 * position return the same object.
 */
package app.main.core.widgets.slider.base.store.cache;

import java.util.HashMap;
import java.util.Map;

import app.main.core.widgets.slider.base.pager.page.Page;

/**
 * The slider's pages, made once each.
 */
public class Cache {
    /**
     * Entries are keyed by boxed position and never removed.
     */
    private final Map<Integer, Page> pages = new HashMap<>();

    public Page get(int position) {
        Page page = pages.get(position);
        if (page == null) {
            page = new Page(position);
            pages.put(position, page);
        }
        return page;
    }
}

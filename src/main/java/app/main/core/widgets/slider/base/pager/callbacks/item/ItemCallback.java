package app.main.core.widgets.slider.base.pager.callbacks.item;

import app.main.core.widgets.slider.base.pager.page.Page;

/**
 * Hears which page the pager selected.
 */
public interface ItemCallback {
    void setSelectedPage(Page page);
}

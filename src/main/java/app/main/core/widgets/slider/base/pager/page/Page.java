package app.main.core.widgets.slider.base.pager.page;

/**
 * One page of a slider, by its position.
 */
public class Page {
    public final int position;

    public Page(int position) {
        this.position = position;
    }
}

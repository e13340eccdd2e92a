/*
 * Turns a list of CarouselItem into ViewPager pages. Each page is inflated from carousel_item,
 * filled with the item's icon and title, and shows its price line only when the item has a price.
 * The page view is itself the key object returned to the pager, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package shared.app.main.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.valtevik.socializepoolando.R;

import java.util.List;

import shared.app.main.models.items.CarouselItem;

/**
 * Pages of feature items: the icon, the title and, for a NORMAL feature, its price.
 */
public class CarouselAdapter extends PagerAdapter {

    private final Context context;
    /**
     * The list is kept by reference, so changes made by its owner take effect only after
     * notifyDataSetChanged is called on this adapter.
     */
    private final List<CarouselItem> items;

    public CarouselAdapter(Context context, List<CarouselItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CarouselItem item = items.get(position);
        // Inflating with attachToRoot false takes the layout params from the container without
        // adding the page; it is added exactly once below.
        View page = LayoutInflater.from(context).inflate(R.layout.carousel_item, container, false);
        ((ImageView) page.findViewById(R.id.carousel_icon)).setImageResource(item.iconRes);
        ((TextView) page.findViewById(R.id.carousel_title)).setText(item.title);
        TextView price = page.findViewById(R.id.carousel_price);
        price.setText(item.price);
        // Only a null price hides the line; an empty string leaves a visible, blank line.
        price.setVisibility(item.price != null ? View.VISIBLE : View.GONE);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object given is the page view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}

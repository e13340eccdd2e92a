/*
 * Shows a list of image URLs as center-cropped thumbnails loaded with Glide. Each row fades in
 * only the first time its position passes a high-water mark shared through AppUtils.
 */
package app.ui.adapters;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;

import com.bumptech.glide.Glide;
import app.support.StringViews;
import app.util.AppUtils;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter {

    public List<String> urls;

    public PhotoListAdapter(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringViews.inflate(parent, R.layout.photos_list_item, parent, false);
        return new PhotoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get the data model based on position
        final String url = urls.get(position);
        // Set item views based on your views and data model
        final PhotoListViewHolder photoViewHolder = (PhotoListViewHolder) holder;
        View view = photoViewHolder.itemView;

        // AppUtils.lastAnimatedPosition is a static high-water mark, so a row fades in only when
        // its position is beyond every position animated before, and scrolling back up shows rows
        // without animation. Example: with the mark at 5, binding 3 does nothing, while binding 6
        // animates and moves the mark to 6. This adapter never lowers it.
        if (position > AppUtils.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(Application.getInstance(), android.R.anim.fade_in));
            AppUtils.lastAnimatedPosition = position;
        }
        ColorDrawable cd = new ColorDrawable(StringViews.getColor(R.color.white_alpha_15));

        // The translucent drawable is both the placeholder and the error image.
        Glide.with(Application.getInstance().getApplicationContext())
                .load(url)
                .placeholder(cd)
                .centerCrop()
                .error(cd)
                .into(photoViewHolder.photo);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class PhotoListViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;

        public PhotoListViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
        }
    }
}

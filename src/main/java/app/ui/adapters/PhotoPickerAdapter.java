/*
 * Backs a photo picker grid inside PhotosFragment: a camera tile, a gallery tile and selectable
 * photo tiles. Each is described by a NameResolver whose display name is a tile keyword or an
 * image path. The two tiles start camera or gallery activities from the fragment. Photo tiles show
 * a checkbox whose state lives in the entry's resolved flag. Tapping a photo flips that flag,
 * calling the select listener when it turns on and the click listener when it turns off. The
 * fragment passed in must be a PhotosFragment.
 */
package app.ui.adapters;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;

import com.bumptech.glide.Glide;
import app.support.StringViews;
import app.util.AppUtils;
import app.callbacks.photos.PhotosFragment;
import app.data.NameResolver;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerAdapter extends RecyclerView.Adapter {

    /**
     * The resolved flag of each entry holds its selection, so the state outlives recycled holders;
     * setSelected writes it back.
     */
    public ArrayList<NameResolver> items;
    public Fragment fragment;
    public PhotoPickerViewHolder.PhotoSelectListener selectListener;
    public PhotoPickerViewHolder.PhotoClickListener clickListener;

    public PhotoPickerAdapter(PhotoPickerViewHolder.PhotoSelectListener selectListener, PhotoPickerViewHolder.PhotoClickListener clickListener, Fragment fragment, ArrayList<NameResolver> items) {
        this.selectListener = selectListener;
        this.clickListener = clickListener;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 0, 1 or 2, and getItemViewType never returns
        // one.
        PhotoPickerViewHolder holder = null;
        View view;
        switch (viewType){
            case 0:
                view = StringViews.inflate(parent, R.layout.photos_camera_item, parent, false);
                holder = new PhotoPickerViewHolder(view, selectListener, clickListener);
                break;
            case 1:
                view = StringViews.inflate(parent, R.layout.photos_gallery_item, parent, false);
                holder = new PhotoPickerViewHolder(view, selectListener, clickListener);
                break;
            case 2:
                view = StringViews.inflate(parent, R.layout.photos_item, parent, false);
                holder = new PhotoPickerViewHolder(view, selectListener, clickListener);
                break;
        }
        // Return a new holder instance
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get the data model based on position
        final NameResolver item = items.get(position);
        // Set item views based on your views and data model

        PhotoPickerViewHolder photoHolder = (PhotoPickerViewHolder) holder;
        ColorDrawable cd = new ColorDrawable(StringViews.getColor(R.color.white_alpha_15));

        // Tile bindings replace the click listener set in the holder's constructor, while photo
        // rows keep that constructor listener.
        switch (getItemViewType(position)) {
            case 1:
                photoHolder.layout.setOnClickListener((view -> {
                    PhotosFragment photosFragment = (PhotosFragment) fragment;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    String[] mimeTypes = {"image/jpeg", "image/png"};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    }
                    // Started from the fragment, so the result reaches the fragment's
                    // onActivityResult with request code 1001.
                    photosFragment.startActivityForResult(intent, 1001);
                }));

                break;
            case 0:
                photoHolder.layout.setOnClickListener((view -> {
                    PhotosFragment photosFragment = (PhotosFragment) fragment;
                    // An empty VM policy lets the camera app receive a file:// Uri, as the chat's
                    // camera tile does
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The target Uri is stored on the fragment before launch. The file name is ten
                    // random characters plus .jpg, in the external storage root, and request code
                    // 1002 tags the result.
                    photosFragment.photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), AppUtils.randomString(10) + ".jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photosFragment.photoUri);
                    photosFragment.startActivityForResult(intent, 1002);
                }));
                break;
            case 2:
                // Glide loads the path into the thumbnail, with the translucent drawable as
                // placeholder and error image.
                Glide.with(Application.getInstance().getApplicationContext()).load(item.getDisplayName()).placeholder(cd).centerCrop().error(cd).into(photoHolder.photo);
                photoHolder.selection.setVisibility(View.VISIBLE);
                photoHolder.layout.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.white_alpha_15));
                // item must be set before setSelected, which writes item.resolved. Rebinding
                // passes the stored flag back, so it shows the state without changing it.
                photoHolder.item = item;
                photoHolder.setSelected(item.resolved);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final NameResolver name = items.get(position);
        // Example: entries "camera", "gallery", "/sdcard/a.jpg" give types 0, 1, 2. A "camera"
        // entry at position 1 gives 2 and is treated as a path.
        if (position == 0 && name.getDisplayName().equals("camera")) {
            return 0;
        }
        else if (position == 1 && name.getDisplayName().equals("gallery")) {
            return 1;
        }
        else {
            return 2;
        }
    }

    /**
     * Static, so it reaches no adapter state; it gets listeners through its constructor and the
     * entry through the item field.
     */
    public static class PhotoPickerViewHolder extends RecyclerView.ViewHolder {
        public PhotoSelectListener selectListener;
        public PhotoClickListener clickListener;
        public NameResolver item;
        public RelativeLayout layout;
        public ImageView selection;
        public ImageView photo;

        public PhotoPickerViewHolder(View itemView, PhotoSelectListener selectListener, PhotoClickListener clickListener) {
            super(itemView);
            this.selectListener = selectListener;
            this.clickListener = clickListener;
            layout = itemView.findViewById(R.id.layout_photo_item);
            photo = itemView.findViewById(R.id.photo);
            selection = itemView.findViewById(R.id.selection);
            // Set once per holder. Camera and gallery holders have it replaced on bind, so it runs
            // only on photo rows, where item is set. Example: tapping an unselected photo checks
            // the box, sets resolved to true and calls onItemSelect; a second tap unchecks it and
            // calls onItemClick.
            layout.setOnClickListener((view -> {
                if (item.resolved) {
                    this.setSelected(false);
                    clickListener.onItemClick(this.item);
                }
                else {
                    this.setSelected(true);
                    selectListener.onItemSelect(this.item);
                }
            }));
        }

        /**
         * Keeps the checkbox icon and the entry's resolved flag in step; it calls neither
         * listener.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                selection.setImageResource(R.drawable.ic_checkbox_checked);
            }
            else {
                selection.setImageResource(R.drawable.ic_checkbox_unchecked);
            }
            item.resolved = selected;
        }

        public interface PhotoSelectListener{
            void onItemSelect(NameResolver item);
        }

        public interface PhotoClickListener{
            void onItemClick(NameResolver item);
        }
    }
}

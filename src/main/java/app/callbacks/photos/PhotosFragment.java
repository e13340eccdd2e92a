package app.callbacks.photos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseFile;
import com.valtevik.socializepoolando.R;

import java.util.ArrayList;

import app.data.NameResolver;
import app.messaging.parse.User;
import app.ui.adapters.PhotoListAdapter;
import app.ui.adapters.PhotoPickerAdapter;

/**
 * Picks photos: the camera and gallery tiles, then the user's photos. The selected photos' addresses
 * are listed below the picker.
 */
public class PhotosFragment extends Fragment implements PhotoPickerAdapter.PhotoPickerViewHolder.PhotoSelectListener,
        PhotoPickerAdapter.PhotoPickerViewHolder.PhotoClickListener {

    public Uri photoUri;
    public final ArrayList<NameResolver> items = new ArrayList<>();
    public final ArrayList<String> selected = new ArrayList<>();
    public PhotoPickerAdapter pickerAdapter;
    public PhotoListAdapter selectedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        items.clear();
        items.add(photo("camera"));
        items.add(photo("gallery"));
        for (ParseFile file : User.getCurrent().getPhotos()) {
            items.add(photo(file.getUrl()));
        }
        pickerAdapter = new PhotoPickerAdapter(this, this, this, items);
        RecyclerView picker = view.findViewById(R.id.photos_picker);
        picker.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        picker.setAdapter(pickerAdapter);

        selectedAdapter = new PhotoListAdapter(selected);
        RecyclerView list = view.findViewById(R.id.photos_selected);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(selectedAdapter);
        return view;
    }

    private static NameResolver photo(String address) {
        NameResolver item = new NameResolver();
        item.name = address;
        return item;
    }

    @Override
    public void onItemSelect(NameResolver item) {
        selected.add(item.getDisplayName());
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(NameResolver item) {
        selected.remove(item.getDisplayName());
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * A picked (1001) or captured (1002) photo joins the picker, selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri picked = requestCode == 1001 && data != null ? data.getData() : requestCode == 1002 ? photoUri : null;
        if (resultCode == Activity.RESULT_OK && picked != null) {
            NameResolver item = photo(picked.toString());
            item.resolved = true;
            items.add(item);
            pickerAdapter.notifyItemInserted(items.size() - 1);
            onItemSelect(item);
        }
    }
}

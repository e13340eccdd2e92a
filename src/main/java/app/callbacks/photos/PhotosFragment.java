/*
 * Builds a photo picker grid whose list starts with camera and gallery entries, then the current
 * user's saved photo URLs, and then any photos that onActivityResult appends. The adapter reports
 * selections through onItemSelect and clicks through onItemClick, which add or remove display
 * names in the selected list shown in a horizontal strip. savePhotos reads only the entries after
 * existing that are marked resolved, uploads their bytes as ParseFiles, appends them to the user's
 * photos, and finishes the activity once the save succeeds. A camera result (request 1002) reads
 * photoUri, so that field has to be set before the capture returns.
 */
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.data.NameResolver;
import app.messaging.parse.User;
import app.ui.adapters.PhotoListAdapter;
import app.ui.adapters.PhotoPickerAdapter;
import app.util.AppUtils;

/**
 * Picks photos: the camera and gallery tiles, then the user's photos. The selected photos' addresses
 * are listed below the picker; saving adds the picked ones to the user.
 */
public class PhotosFragment extends Fragment implements PhotoPickerAdapter.PhotoPickerViewHolder.PhotoSelectListener,
        PhotoPickerAdapter.PhotoPickerViewHolder.PhotoClickListener {

    public Uri photoUri;
    /**
     * Picker entries in order: index 0 is camera, 1 is gallery, then the saved photos, then added
     * ones; savePhotos depends on this order through existing.
     */
    public final ArrayList<NameResolver> items = new ArrayList<>();
    /**
     * Display names of the chosen entries; onItemSelect adds without checking for duplicates and
     * onItemClick removes only the first match.
     */
    public final ArrayList<String> selected = new ArrayList<>();
    public PhotoPickerAdapter pickerAdapter;
    public PhotoListAdapter selectedAdapter;
    // How many items come before the photos picked or taken here: the two tiles and the saved photos
    public int existing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        // Clearing first keeps a recreated view from stacking a second copy of the tiles and
        // photos.
        items.clear();
        items.add(photo("camera"));
        items.add(photo("gallery"));
        for (ParseFile file : User.getCurrent().getPhotos()) {
            items.add(photo(file.getUrl()));
        }
        // Example: two tiles and three saved photos give existing = 5, so the first added photo
        // sits at index 5.
        existing = items.size();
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

    /**
     * Uploads each selected photo that was picked or taken here, adds them to the user's photos,
     * saves the user and closes the screen. The saved photos stay as they are.
     */
    public void savePhotos() {
        User user = User.getCurrent();
        List<ParseFile> files = new ArrayList<>();
        // This is a view of the entries from existing onward; if nothing was added it is empty,
        // files stays empty and the user is still saved.
        for (NameResolver item : items.subList(existing, items.size())) {
            // Only entries marked resolved in onActivityResult hold content URIs to read.
            if (item.resolved) {
                try (InputStream in = requireActivity().getContentResolver().openInputStream(Uri.parse(item.name))) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks and stops once read returns zero or less, which
                    // is -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    files.add(new ParseFile("photo.jpg", bytes.toByteArray()));
                } catch (Exception e) {
                    AppUtils.showMessage(getActivity(), getString(R.string.error_ocurred), true);
                    return;
                }
            }
        }
        AppUtils.showProgress(getActivity(), false);
        // addAll appends to the photos array instead of replacing it, so the saved photos remain.
        user.addAll("photos", files);
        user.saveInBackground(e -> {
            AppUtils.hideProgress(getActivity());
            if (e == null) {
                // The screen closes only after the save succeeds.
                requireActivity().finish();
            } else {
                AppUtils.showMessage(getActivity(), getString(R.string.error_ocurred), true);
            }
        });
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
        // Request 1001 takes the URI from the result intent and 1002 uses photoUri, the capture
        // target; any other request gives null and is ignored.
        Uri picked = requestCode == 1001 && data != null ? data.getData() : requestCode == 1002 ? photoUri : null;
        if (resultCode == Activity.RESULT_OK && picked != null) {
            NameResolver item = photo(picked.toString());
            // Marks the entry as a local URI so that savePhotos uploads it.
            item.resolved = true;
            items.add(item);
            // The entry is appended at the end, so its index is size - 1.
            pickerAdapter.notifyItemInserted(items.size() - 1);
            // A newly added photo starts out selected.
            onItemSelect(item);
        }
    }
}

/*
 * Robolectric tests, run against the local backend that Backend supplies, for the uploads photo
 * picker and for the image slider's page indicator and presenter. The first test seeds a user with
 * one saved photo, drives the picker's camera, gallery and photo tiles, and feeds a picked file
 * and a captured file back through onActivityResult. It then checks that saving stores three
 * photos with the original one first. The second test gives a ViewPager a page count it can
 * change, checks that the indicator's child views follow the adapter, and then checks that
 * selecting a page through SliderPresenter updates its listener, store and cache together.
 * MediaScanner is registered under the "media" authority so that a camera capture can be given a
 * content address.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.parse.ParseFile;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.uploads.UploadsActivity;
import com.valtevik.socializepoolando.modules.autoimageslider.IndicatorView.PageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

import app.callbacks.photos.PhotosFragment;
import app.messaging.parse.User;
import app.slider.SliderPresenter;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class PhotosAndSliderTest extends Backend {

    /** The device's media scanner, which turns the camera's file address into a content one. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Ignores the method, argument and extras and returns one fixed content Uri under
         * EXTRA_STREAM, so every scan in these tests resolves to the same address.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return scanned;
        }
        /**
         * Returning true from onCreate lets Robolectric bring the provider up. The other
         * operations return null or 0 because these tests only use call.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void thePickerAsksCameraAndGalleryAndTogglesPhotos() throws Exception {
        // Registered before the activity is built, so the camera path already finds a provider for
        // "media".
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        User user = Backend.signUp("snap");
        ParseFile photo = new ParseFile("a.jpg", new byte[]{1});
        photo.save();
        // One saved photo. The picker lists a camera tile, a gallery tile and then the saved
        // photos, which is why there are 3 items below.
        user.addAll("photos", Collections.singletonList(photo));
        user.save();
        UploadsActivity uploads = Robolectric.buildActivity(UploadsActivity.class).setup().get();
        PhotosFragment photos = (PhotosFragment) uploads.getSupportFragmentManager().findFragmentById(R.id.uploads_container);
        RecyclerView picker = photos.getView().findViewById(R.id.photos_picker);
        // A RecyclerView binds no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        picker.measure(0, 0);
        picker.layout(0, 0, 1080, 1920);
        assertEquals(3, photos.items.size());

        // Position 0 is the camera tile. The fragment sets photoUri to a file address before it
        // launches the capture intent.
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(uploads).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        assertEquals("file", photos.photoUri.getScheme());
        // An androidx Fragment that starts an activity for a result puts its own request index in
        // the upper 16 bits. For example, ((index + 1) << 16) + 1002 masked with 0xffff leaves
        // 1002.
        assertEquals(1002, camera.requestCode & 0xffff);
        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(uploads).getNextStartedActivityForResult();
        assertEquals("image/*", gallery.intent.getType());

        // Position 2 is the saved photo. Each tap toggles its URL in selected and swaps the
        // checkbox drawable.
        View tile = picker.findViewHolderForAdapterPosition(2).itemView;
        tile.performClick();
        assertEquals(Collections.singletonList(photo.getUrl()), photos.selected);
        assertEquals(R.drawable.ic_checkbox_checked, shadowOf(((android.widget.ImageView) tile.findViewById(R.id.selection)).getDrawable()).getCreatedFromResId());
        tile.performClick();
        assertEquals(Collections.emptyList(), photos.selected);

        File picked = new File(uploads.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A gallery result carries the picked Uri as its data. The fragment adds it as a fourth
        // item (3 to 4) and selects it by its file Uri string.
        photos.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(4, photos.items.size());
        assertEquals(Collections.singletonList(Uri.fromFile(picked).toString()), photos.selected);
        // A camera result arrives with no data, so the test writes the PNG to photoUri's path
        // first, where the fragment reads the capture from.
        Files.copy(picked.toPath(), new File(photos.photoUri.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        photos.onActivityResult(1002, Activity.RESULT_OK, null);
        // Selects the saved photo again, so saving also has to keep a photo that was already
        // stored.
        tile.performClick();

        // Saving uploads the two new photos only; the selected saved photo stays as it is.
        uploads.findViewById(R.id.uploads_save).performClick();
        // The activity finishes once saving completes, so the test polls isFinishing rather than
        // the backend.
        Backend.await(uploads::isFinishing);
        List<ParseFile> saved = User.getUserQuery().get(user.getObjectId()).getPhotos();
        assertEquals(3, saved.size());
        assertEquals(photo.getUrl(), saved.get(0).getUrl());
        // Both new photos are copies of the same 4x4 PNG, so the third stored file's byte length
        // equals the picked file's size.
        assertEquals(Files.size(picked.toPath()), saved.get(2).getData().length);
    }

    @Test
    public void theIndicatorFollowsItsPagerThroughThePresenterAndTheObserver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The page count is held in a one-element array so the anonymous adapter can read a value
        // that the test changes later.
        int[] pages = {2};
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return pages[0]; }
            // instantiateItem returns the page view itself, so comparing by identity is enough.
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        PageIndicatorView indicator = new PageIndicatorView(activity, null);
        // Attaching the pager makes the indicator build one child per page, which gives 2 here.
        indicator.setViewPager(pager);
        assertEquals(2, indicator.getChildCount());
        // The count changes first and the adapter is then notified. The indicator observes the
        // adapter and rebuilds to 3 children, with no call to setViewPager again.
        pages[0] = 3;
        pager.getAdapter().notifyDataSetChanged();
        assertEquals(3, indicator.getChildCount());

        int[] updates = {0};
        // The listener only counts its calls, so the test can check that one select produces
        // exactly one update.
        SliderPresenter presenter = new SliderPresenter(() -> updates[0]++);
        presenter.pager.select(2);
        assertEquals(1, updates[0]);
        assertEquals(2, presenter.store.selection.page.position);
        // The selected page is the same object the presenter cached for position 2, not a copy.
        assertEquals(presenter.store.selection.page, presenter.getCache().get(2));
    }
}

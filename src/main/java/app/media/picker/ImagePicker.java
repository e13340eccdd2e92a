package app.media.picker;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.valtevik.socializepoolando.app.Application;

/**
 * Takes pictures with the camera for an activity: the activity starts the capture, imageUri is
 * the file the picture goes to.
 */
public class ImagePicker {

    public Activity activity;
    public Uri imageUri;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void onError(String error) {
        Toast.makeText(Application.getInstance(), error, Toast.LENGTH_LONG).show();
    }
}

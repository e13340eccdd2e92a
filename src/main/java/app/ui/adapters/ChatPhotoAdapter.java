/*
 * Backs the chat's photo strip: a RecyclerView adapter whose rows are a camera tile, a gallery
 * tile and local photo tiles. Each row is described by a NameResolver entry whose display name is
 * either a tile keyword or a file path. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sets the row's click action. A tile click
 * starts a camera or gallery activity; a photo click builds a Message, uploads the photo as JPEG
 * through Parse and adds the message to the ChatActivity's list. The activity passed in must be a
 * ChatActivity, because each click action casts it to one.
 */
package app.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import com.bumptech.glide.Glide;
import app.support.StringViews;
import app.util.AppUtils;
import app.media.picker.ImagePicker;
import app.messaging.parse.Message;
import app.data.NameResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ChatPhotoAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Entries are read by position. getItemViewType checks only positions 0 and 1 for the keywords
     * "camera" and "gallery", so any other entry is treated as an image file path.
     */
    public ArrayList<NameResolver> items;

    public ChatPhotoAdapter(Activity activity, ArrayList<NameResolver> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 0, 1 or 2, and getItemViewType never returns
        // one.
        ChatPhotoViewHolder holder = null;
        View view;
        // All three kinds share ChatPhotoViewHolder, so each layout needs the layout_photo_item
        // view, since every bind sets a click listener on it.
        switch (viewType){
            case 0:
                view = StringViews.inflate(parent, R.layout.photos_camera_item, parent, false);
                holder = new ChatPhotoViewHolder(view);
                break;
            case 1:
                view = StringViews.inflate(parent, R.layout.photos_gallery_item, parent, false);
                holder = new ChatPhotoViewHolder(view);
                break;
            case 2:
                view = StringViews.inflate(parent, R.layout.photos_item_chat, parent, false);
                holder = new ChatPhotoViewHolder(view);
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

        ChatPhotoViewHolder photoHolder = (ChatPhotoViewHolder) holder;
        // One translucent drawable serves as both the Glide placeholder and the error image for
        // photo rows; the two tiles don't use it.
        ColorDrawable cd = new ColorDrawable(StringViews.getColor(R.color.white_alpha_15));

        // Click listeners are set again on every bind, so a recycled holder always acts on the
        // entry it now shows, captured as item above.
        switch (getItemViewType(position)) {
            case 1:
                photoHolder.layout.setOnClickListener((view -> {
                    ChatActivity chatActivity = (ChatActivity) activity;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    String[] mimeTypes = {"image/jpeg", "image/png"};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    }
                    // The picked image comes back to ChatActivity's onActivityResult under request
                    // code 1003.
                    chatActivity.startActivityForResult(intent, 1003);
                }));

                break;
            case 0:
                photoHolder.layout.setOnClickListener((view -> {
                    ImagePicker imagePicker = ((ChatActivity) activity).imagePicker;
                    // An empty VM policy lets the camera app receive a file:// Uri
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    // The camera is launched from the picker's own activity; if it has none, the
                    // picker gets an error callback and nothing opens.
                    if (imagePicker.activity != null) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The output Uri is stored on the picker before launch, so it is still
                        // there after the camera returns. The file name is ten random characters
                        // plus .jpg, in the external storage root.
                        imagePicker.imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), AppUtils.randomString(10) + ".jpg"));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePicker.imageUri);
                        imagePicker.activity.startActivityForResult(intent, 64);
                    } else {
                        imagePicker.onError("Activity not assigned");
                    }
                }));
                break;
            case 2:
                photoHolder.layout.setOnClickListener((view -> {
                    ChatActivity chatActivity = (ChatActivity) activity;
                    // For photo rows the display name is the image file's path.
                    String path = item.getDisplayName();
                    Bitmap bitmap;
                    File imageFile = new File(path);
                    // try-with-resources closes the stream either way. A missing or unreadable
                    // file lands in the catch, while a file that isn't an image makes decodeStream
                    // return null; both cases end in the null check below.
                    try (FileInputStream imageStream = new FileInputStream(imageFile)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    // A photo that can't be read is not sent, and the user is told.
                    if (bitmap == null) {
                        AppUtils.showMessage(chatActivity, chatActivity.getString(R.string.error_ocurred), true);
                        return;
                    }
                    // The message is filled from the activity's current user and chat partner,
                    // marked unread, flagged as a file, given fileUploaded false and keeps the
                    // local path.
                    Message message = new Message();
                    message.setFromUser(chatActivity.currentUser);
                    message.setFromUserId(chatActivity.currentUser.getObjectId());
                    message.setToUser(chatActivity.chatPartner);
                    message.setToUserId(chatActivity.chatPartner.getObjectId());
                    message.setRead(false);
                    message.setMessageFile(true);
                    message.put("fileUploaded", false);
                    message.localPath = path;
                    // The image is re-encoded as JPEG at quality 100.
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] bytes = stream.toByteArray();
                        // The bytes are wrapped in a ParseFile named picture.jpg.
                        ParseFile parseFile = new ParseFile("picture.jpg", bytes, "jpeg");
                        // saveInBackground returns at once. When the upload ends, whether it
                        // worked or not, onPhotoUploaded gets this message, the file and the
                        // exception, which is null on success.
                        parseFile.saveInBackground((SaveCallback) exception -> chatActivity.onPhotoUploaded(message, parseFile, exception));
                    }
                    // The message is added to the list right away, before the upload finishes.
                    // Then the panels are updated and the text input is cleared.
                    chatActivity.messagesAdapter.addMessage(message, chatActivity.messagesList);
                    chatActivity.updatePanels(false, true);
                    chatActivity.messageInput.setText(null);
                }));

                // Glide loads the file path into the thumbnail, center-cropped.
                Glide.with(Application.getInstance().getApplicationContext())
                        .load(item.getDisplayName())
                        .placeholder(cd)
                        .centerCrop()
                        .error(cd)
                        .into(photoHolder.photo);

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
        // Example: entries "camera", "gallery", "/sdcard/a.jpg" give types 0, 1, 2. A "gallery"
        // entry at position 0 gives 2 and is treated as a path.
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
     * One holder type serves every row kind. layout is the clickable container, and photo is the
     * thumbnail, filled only on photo rows.
     */
    public static class ChatPhotoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView photo;

        public ChatPhotoViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_photo_item);
            photo = itemView.findViewById(R.id.photo);
        }
    }
}

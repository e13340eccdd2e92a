/*
 * Shows the conversation between the signed-in user and the user passed in EXTRA_USER, and sends
 * text and photo messages to them. onCreate loads the messages in both directions, oldest first,
 * and onConnectionsQueried merges them into the adapter ahead of any still unsaved. A sent message
 * appears at once and is saved in the background. Only after a successful save is the MESSAGE
 * connection between the two users looked up: first ours to them, then theirs to us, and if
 * neither exists a new one is made. updateConnection then points it from us to them. onResume and
 * onPause record on the Application which chat is open.
 */
package com.valtevik.socializepoolando.home.connections;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import com.valtevik.socializepoolando.home.calls.CallActivity;
import com.valtevik.socializepoolando.home.calls.VoiceCallActivity;
import com.valtevik.socializepoolando.home.profile.ReportBlockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callbacks.connections.ChatActionCallback;
import app.callbacks.connections.ChatConnectionsQueryCallback;
import app.callbacks.connections.ChatQueryCallback;
import app.callbacks.connections.FavoriteToggleListener;
import app.data.NameResolver;
import app.media.picker.ImagePicker;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;
import app.messaging.parse.User;
import app.ui.adapters.ChatPhotoAdapter;
import app.ui.adapters.MessagesAdapter;
import app.util.AppUtils;
import app.util.Helpers;

/**
 * A chat with another user (EXTRA_USER): their messages and ours in order, text and photo
 * messages, the favorite toggle and an entry to block or report them. Each message keeps the
 * MESSAGE connection between the two users up to date.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Key of the intent extra carrying the other user as a Parcelable; onCreate uses that user at
     * once, so the extra must be present.
     */
    public static final String EXTRA_USER = "user";

    public User currentUser, otherUser, chatPartner;
    public ImageView favoriteIcon;
    public ImagePicker imagePicker;
    public MessagesAdapter messagesAdapter;
    public RecyclerView messagesList, photosPanel;
    public EditText messageInput;
    public View messagePanel;
    /**
     * Backs the horizontal photo panel: entries 0 and 1 are the camera and gallery tiles, and each
     * picked picture is appended after them by its cached file path.
     */
    public final ArrayList<NameResolver> photos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        currentUser = (User) ParseUser.getCurrentUser();
        otherUser = getIntent().getParcelableExtra(EXTRA_USER);
        chatPartner = otherUser;
        imagePicker = new ImagePicker(this);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(otherUser.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        favoriteIcon = findViewById(R.id.chat_favorite);
        messageInput = findViewById(R.id.chat_input);
        messagePanel = findViewById(R.id.chat_message_panel);

        messagesAdapter = new MessagesAdapter(new ArrayList<>());
        messagesList = findViewById(R.id.chat_messages);
        messagesList.setLayoutManager(new LinearLayoutManager(this));
        messagesList.setAdapter(messagesAdapter);

        for (String tile : new String[]{"camera", "gallery"}) {
            photos.add(photo(tile));
        }
        photosPanel = findViewById(R.id.chat_photos);
        photosPanel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photosPanel.setAdapter(new ChatPhotoAdapter(this, photos));
        // The panel starts hidden and the message row shown; the attach button below toggles only
        // the photo panel and keeps the message row visible.
        updatePanels(false, true);

        findViewById(R.id.chat_attach).setOnClickListener(v -> updatePanels(photosPanel.getVisibility() != View.VISIBLE, true));
        findViewById(R.id.chat_send).setOnClickListener(v -> {
            // The text is trimmed, so a message of only spaces sends nothing and leaves the input
            // as typed.
            String text = messageInput.getText().toString().trim();
            if (!text.isEmpty()) {
                sendMessage(text);
            }
        });

        findViewById(R.id.chat_video_call).setOnClickListener(v -> startActivity(
                new Intent(this, CallActivity.class).putExtra(CallActivity.EXTRA_USER, otherUser)));
        findViewById(R.id.chat_voice_call).setOnClickListener(v -> startActivity(
                new Intent(this, VoiceCallActivity.class).putExtra(CallActivity.EXTRA_USER, otherUser)));
        findViewById(R.id.chat_report).setOnClickListener(v -> startActivity(
                new Intent(this, ReportBlockActivity.class).putExtra(ReportBlockActivity.userObjectKey, otherUser)));

        Connection.fetchFavorite(otherUser, new FavoriteToggleListener(this));

        // Two queries, one per direction, are combined with or so the list holds both sides of the
        // conversation sorted by creation time; the callback is created with true as its show-all
        // flag.
        ParseQuery<Message> sent = Message.getMessageQuery().whereEqualTo("fromUser", currentUser).whereEqualTo("toUser", otherUser);
        ParseQuery<Message> received = Message.getMessageQuery().whereEqualTo("fromUser", otherUser).whereEqualTo("toUser", currentUser);
        ParseQuery.or(Arrays.asList(sent, received)).orderByAscending("createdAt")
                .findInBackground(new ChatConnectionsQueryCallback(this, true));
    }

    private static NameResolver photo(String name) {
        NameResolver item = new NameResolver();
        item.name = name;
        return item;
    }

    /**
     * Shows or hides the photo panel and the message panel.
     */
    public void updatePanels(boolean showPhotos, boolean showMessage) {
        photosPanel.setVisibility(showPhotos ? View.VISIBLE : View.GONE);
        messagePanel.setVisibility(showMessage ? View.VISIBLE : View.GONE);
    }

    public void onConnectionsQueried(Boolean showAll, List<Message> messages, ParseException e) {
        // On a failed query the list is left as it was.
        if (e == null) {
            if (Boolean.TRUE.equals(showAll)) {
                // Messages still being sent stay after the saved ones.
                messagesAdapter.messages.removeIf(message -> message.getObjectId() != null);
            }
            // Inserting at index 0 keeps unsaved messages last: with [A saved, B unsaved] and
            // fetched [A, C], the removal leaves [B] and the result is [A, C, B].
            messagesAdapter.messages.addAll(0, messages);
            messagesAdapter.notifyDataSetChanged();
            messagesList.scrollToPosition(messagesAdapter.getItemCount() - 1);
        }
    }

    public void sendMessage(String text) {
        // The message is added to the adapter before it is saved, so it shows at once with no
        // object id; if saving fails it stays in the list unsaved and only an error is shown.
        Message message = new Message();
        message.setFromUser(currentUser);
        message.setFromUserId(currentUser.getObjectId());
        message.setToUser(otherUser);
        message.setToUserId(otherUser.getObjectId());
        message.put("message", text);
        message.setRead(false);
        messagesAdapter.addMessage(message, messagesList);
        messageInput.setText(null);
        message.saveInBackground(e -> {
            if (e == null) {
                // The connection update and the push both wait for the save, so they run only for
                // a message that was stored.
                actionConnection(message);
                Helpers.sendPush(currentUser, otherUser, "MESSAGES", text);
            } else {
                AppUtils.showMessage(this, getString(R.string.error_ocurred), true);
            }
        });
    }

    /**
     * On an upload error the message is not saved at all; otherwise the file is attached and
     * marked uploaded, the list is redrawn whether or not that save worked, and the connection is
     * updated only when it did.
     */
    public void onPhotoUploaded(Message message, ParseFile file, ParseException e) {
        if (e != null) {
            AppUtils.showMessage(this, getString(R.string.error_ocurred), true);
            return;
        }
        message.put("messageFile", file);
        message.put("fileUploaded", true);
        message.saveInBackground(e1 -> {
            messagesAdapter.notifyDataSetChanged();
            if (e1 == null) {
                actionConnection(message);
            }
        });
    }

    /**
     * Looks up our MESSAGE connection to the other user for the message.
     */
    private void actionConnection(Message message) {
        // The callback gets the other user's id and the message, the same values onChatQueried
        // takes, so a miss can be retried in the reverse direction.
        Connection.newQuery().whereEqualTo("fromUser", currentUser).whereEqualTo("toUser", otherUser)
                .whereEqualTo("type", "MESSAGE").getFirstInBackground(new ChatQueryCallback(this, otherUser.getObjectId(), message));
    }

    public void onChatQueried(String userId, Message message, Connection connection, ParseException e) {
        // Photo messages put the chat_photo string in the connection instead of the message text.
        String text = message.isMessageFile() ? getString(R.string.chat_photo) : message.getMessage();
        if (connection != null) {
            updateConnection(connection, text, message);
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            Connection.newQuery().whereEqualTo("fromUser", ParseObject.createWithoutData(User.class, userId))
                    .whereEqualTo("toUser", currentUser).whereEqualTo("type", "MESSAGE")
                    .getFirstInBackground(new ChatActionCallback(this, text, message));
        }
    }

    /**
     * The other user's connection to us is updated; with none, the conversation's connection is
     * created.
     */
    public void onChatActioned(String text, Message message, Connection connection, ParseException e) {
        if (connection != null) {
            updateConnection(connection, text, message);
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            // The new connection takes its starting fields from the message and is typed MESSAGE
            // with messageType CHAT, the values the lookups above search for.
            Connection created = new Connection();
            created.initMessage(message);
            created.put("type", "MESSAGE");
            created.put("messageType", "CHAT");
            updateConnection(created, text, message);
        }
    }

    /**
     * The connection now leads from us to the other user with the latest text, unread, and counts
     * the message.
     */
    private void updateConnection(Connection connection, String text, Message message) {
        // From and to are rewritten on every update, so a connection found in the reverse
        // direction ends up pointing from the sender to the recipient and one record serves both
        // sides. The save has no callback, so a failure is not reported.
        connection.setFromUser(currentUser);
        connection.setFromUserId(currentUser.getObjectId());
        connection.setToUser(otherUser);
        connection.setToUserId(otherUser.getObjectId());
        connection.setMessageId(message.getObjectId());
        connection.setText(text);
        connection.setRead(false);
        connection.incrementCount();
        connection.saveInBackground();
    }

    /**
     * A picture from the gallery (1003) or the camera joins the photo panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1003 takes the URI from the result intent and 64 takes the picker's
        // imageUri; any other code, or 1003 without data, gives null and ends here.
        Uri picked = requestCode == 1003 && data != null ? data.getData() : requestCode == 64 ? imagePicker.imageUri : null;
        if (resultCode != Activity.RESULT_OK || picked == null) {
            return;
        }
        // The picture is copied into the cache under a random ten-character name ending in .jpg,
        // so the panel keeps a local file path rather than the picked URI.
        File copy = new File(getCacheDir(), AppUtils.randomString(10) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(picked); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            imagePicker.onError(getString(R.string.error_ocurred));
            return;
        }
        photos.add(photo(copy.getPath()));
        // The new tile is the last entry: with only the two fixed tiles, the first picture goes in
        // at index 2.
        photosPanel.getAdapter().notifyItemInserted(photos.size() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the screen is in front these record that a chat is open and with whom; onPause
        // clears both.
        Application.getInstance().chatOpen = true;
        Application.getInstance().openChatUserId = otherUser.getObjectId();
    }

    @Override
    public void onPause() {
        super.onPause();
        Application.getInstance().chatOpen = false;
        Application.getInstance().openChatUserId = null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

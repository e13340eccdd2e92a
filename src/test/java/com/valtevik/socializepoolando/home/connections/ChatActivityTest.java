/*
 * Tests of ChatActivity against the local backend. openChat starts a chat with another user and
 * lays out the message list and photos panel so that their view holders exist, and counted checks
 * the count on the message connection between two users. The tests cover opening a chat from a
 * connection, creating and updating the MESSAGE connection as messages are sent, replying to a
 * connection the other user started, toggling the favorite icon with its push, and the photos
 * panel's gallery, camera and photo tiles, including a photo file that is missing.
 */
package com.valtevik.socializepoolando.home.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.parse.ParseException;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.callbacks.connections.ConnectionsFragment;
import app.callbacks.connections.FavoriteToggleListener;
import app.data.NameResolver;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;
import app.messaging.parse.User;
import app.testing.Backend;
import app.ui.PhotosAndSliderTest;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends Backend {

    private static ChatActivity openChat(User other) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.EXTRA_USER, other);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // RecyclerViews bind no view holders until they are measured and laid out, so tests can
        // only click tiles after this.
        chat.messagesList.measure(0, 0);
        chat.messagesList.layout(0, 0, 1080, 1600);
        chat.photosPanel.measure(0, 0);
        chat.photosPanel.layout(0, 0, 1080, 300);
        return chat;
    }

    private static boolean counted(User a, User b, int count) throws ParseException {
        return Backend.messageConnection(a, b).getInt("count") == count;
    }

    @Test
    public void aChatOpensFromItsConnectionShowsItsMessagesAndKeepsTheConnection() throws Exception {
        User other = Backend.signUp("Ola");
        // A message from the other user to themselves. It must not load into a chat with me, and
        // the later count of 2 shows that it does not.
        Message hello = new Message();
        hello.setFromUser(other);
        hello.setToUser(other);
        hello.put("message", "not in this chat");
        hello.save();
        User me = Backend.signUp("me");
        Connection visit = new Connection();
        visit.setFromUser(other);
        visit.setToUser(me);
        // A visit gives the connections list exactly one row to click.
        visit.put("type", "VISITOR");
        visit.save();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        ConnectionsFragment connections = (ConnectionsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Backend.await(() -> connections.connectionItems.size() == 1);
        connections.connectionsRecycler.measure(0, 0);
        connections.connectionsRecycler.layout(0, 0, 1080, 1600);
        connections.connectionsRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        // The action bar title is the other user's name, taken from the user passed in the intent.
        assertEquals("Ola", chat.getSupportActionBar().getTitle().toString());
        chat.messageInput.setText("Hi Ola");
        chat.findViewById(R.id.chat_send).performClick();
        // The sent message shows in the adapter straight away, before the save that raises the
        // count.
        assertEquals(1, chat.messagesAdapter.getItemCount());
        Backend.await(() -> counted(me, other, 1));
        Connection created = Backend.messageConnection(me, other);
        assertEquals("Hi Ola", created.getString("text"));
        assertEquals("CHAT", created.getString("messageType"));
        // The first message creates a CHAT connection with the text, marked unread for the
        // receiver.
        assertFalse(created.isRead());

        chat.messageInput.setText("Are you there?");
        chat.findViewById(R.id.chat_send).performClick();
        Backend.await(() -> counted(me, other, 2));
        // Each send updates the same connection's text to the latest message and raises its count.
        assertEquals("Are you there?", Backend.messageConnection(me, other).getString("text"));

        ChatActivity again = openChat(other);
        Backend.await(() -> again.messagesAdapter.getItemCount() == 2);
        // A new chat loads both saved messages, oldest first.
        assertEquals("Hi Ola", again.messagesAdapter.messages.get(0).getMessage());
        assertEquals("Are you there?", again.messagesAdapter.messages.get(1).getMessage());
        // Reloading the chats list shows the one MESSAGE connection as its only item.
        connections.loadChats(true);
        Backend.await(() -> connections.connectionItems.size() == 1 && "MESSAGE".equals(connections.connectionItems.get(0).getType()));
    }

    @Test
    public void aReplyUpdatesTheConnectionTheOtherUserStarted() throws Exception {
        User other = Backend.signUp("Ola");
        User me = Backend.signUp("me");
        Connection started = new Connection();
        started.setFromUser(other);
        started.setToUser(me);
        started.put("type", "MESSAGE");
        // The count starts at 1, so the reply is expected to make it 2.
        started.put("count", 1);
        started.save();

        ChatActivity chat = openChat(other);
        chat.messageInput.setText("Hello back");
        chat.findViewById(R.id.chat_send).performClick();
        Backend.await(() -> counted(me, other, 2));
        Connection updated = Backend.messageConnection(me, other);
        assertEquals(started.getObjectId(), updated.getObjectId());
        // The reply keeps the connection's id but makes the sender its fromUser.
        assertEquals(me.getObjectId(), updated.getFromUser().getObjectId());
        assertEquals("Hello back", updated.getString("text"));
    }

    private static int favorites(User me) throws ParseException {
        // Counts FAVORITE connections made by the given user.
        return Connection.newQuery().whereEqualTo("fromUser", me).whereEqualTo("type", "FAVORITE").count();
    }

    @Test
    public void theFavoriteIconAddsWithAPushAndRemovesTheFavoriteOnEveryTap() throws Exception {
        User other = Backend.signUp("Ola");
        // Giving the other user an installation lets the test read the pushes sent to them through
        // this token.
        String token = Backend.giveInstallation(other);
        User me = Backend.signUp("Max");

        ChatActivity chat = openChat(other);
        // The icon is only enabled with a click listener once the favorite state has loaded.
        Backend.await(() -> chat.favoriteIcon.isEnabled() && chat.favoriteIcon.hasOnClickListeners());
        assertEquals(R.drawable.ic_profile_favorite, shadowOf(chat.favoriteIcon.getDrawable()).getCreatedFromResId());
        chat.favoriteIcon.performClick();
        // The icon changes on tap, before the save completes.
        assertEquals(R.drawable.ic_profile_favorite_added, shadowOf(chat.favoriteIcon.getDrawable()).getCreatedFromResId());
        Backend.await(() -> !Backend.pushesTo(token).isEmpty());
        JSONObject push = Backend.pushesTo(token).get(0);
        // The push carries the FAVORITED_YOU type, the sender's id, and an alert built from the
        // sender's name.
        assertEquals("FAVORITED_YOU", push.getString("type"));
        assertEquals(me.getObjectId(), push.getString("senderId"));
        assertEquals("Max added you to their favorites", push.getString("alert"));
        Backend.await(() -> favorites(me) == 1);

        // A second tap removes the favorite. The push count of 2 after the third tap shows that
        // removing sends no push.
        chat.favoriteIcon.performClick();
        assertEquals(R.drawable.ic_profile_favorite, shadowOf(chat.favoriteIcon.getDrawable()).getCreatedFromResId());
        Backend.await(() -> favorites(me) == 0);
        chat.favoriteIcon.performClick();
        assertEquals(R.drawable.ic_profile_favorite_added, shadowOf(chat.favoriteIcon.getDrawable()).getCreatedFromResId());
        Backend.await(() -> Backend.pushesTo(token).size() == 2 && favorites(me) == 1);

        ChatActivity favorite = openChat(other);
        Backend.await(() -> favorite.favoriteIcon.hasOnClickListeners());
        // A chat opened later shows the stored favorite state.
        assertEquals(R.drawable.ic_profile_favorite_added, shadowOf(favorite.favoriteIcon.getDrawable()).getCreatedFromResId());
        favorite.favoriteIcon.performClick();
        Backend.await(() -> favorites(me) == 0);

        // A failed save disables the icon.
        new FavoriteToggleListener(favorite).onError(new ParseException(ParseException.CONNECTION_FAILED, "offline"));
        assertFalse(favorite.favoriteIcon.isEnabled());
    }

    @Test
    public void photoTilesCaptureChooseAndSendPhotos() throws Exception {
        User other = Backend.signUp("Ola");
        Backend.signUp("me");
        ChatActivity chat = openChat(other);
        // The attach button opens the photos panel, which is laid out again so its tiles bind.
        chat.findViewById(R.id.chat_attach).performClick();
        chat.photosPanel.measure(0, 0);
        chat.photosPanel.layout(0, 0, 1080, 300);

        chat.photosPanel.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        // Position 1 is the gallery tile. The activity starts it itself, so the request code needs
        // no masking.
        assertEquals(1003, gallery.requestCode);
        assertEquals("image/*", gallery.intent.getType());

        // The provider must exist before the camera tile is tapped, so that the capture file can
        // be scanned to a content address.
        Robolectric.setupContentProvider(PhotosAndSliderTest.MediaScanner.class, "media");
        chat.photosPanel.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(64, camera.requestCode);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The picker keeps the capture's file Uri, which ends in ".jpg".
        assertTrue(chat.imagePicker.imageUri.getPath().endsWith(".jpg"));

        // With no activity set on the picker, a camera tap only shows a toast.
        chat.imagePicker.activity = null;
        chat.photosPanel.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Activity not assigned", ShadowToast.getTextOfLatestToast());

        File picture = new File(chat.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Photo tiles are added after the two action tiles, so they take positions 2 and 3. The
        // wider layout makes room for all four.
        NameResolver tile = new NameResolver();
        tile.name = picture.getPath();
        NameResolver missing = new NameResolver();
        missing.name = new File(chat.getCacheDir(), "missing.png").getPath();
        chat.photos.add(tile);
        chat.photos.add(missing);
        chat.photosPanel.getAdapter().notifyDataSetChanged();
        chat.photosPanel.measure(0, 0);
        chat.photosPanel.layout(0, 0, 2000, 300);

        // Tapping an existing file adds a file message with its local path at once, then uploads
        // it and saves the message, whose file URL then matches the stored one.
        chat.photosPanel.findViewHolderForAdapterPosition(2).itemView.performClick();
        Message sent = chat.messagesAdapter.messages.get(0);
        assertTrue(sent.isMessageFile());
        assertEquals(picture.getPath(), sent.localPath);
        assertFalse(sent.isFileUploaded());
        Backend.await(() -> sent.isFileUploaded() && sent.getObjectId() != null);
        assertEquals(Message.getMessageQuery().get(sent.getObjectId()).getMessageFile().getUrl(), sent.getMessageFile().getUrl());

        // A missing file shows an error toast and adds no message, so there is still 1.
        chat.photosPanel.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertEquals(1, chat.messagesAdapter.messages.size());
    }
}

package app.callbacks.connections;

import com.parse.ParseException;
import com.parse.SaveCallback;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import app.util.Helpers;
import app.util.AppUtils;
import app.messaging.parse.Connection;

/**
 * Sets the favorite icon from the lookup result and wires the tap to remove or add the FAVORITE
 * connection.
 */
public class FavoriteToggleListener implements Connection.FavoriteListener {
    public final ChatActivity activity;

    public FavoriteToggleListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFound(final Connection info) {
        this.activity.favoriteIcon.setEnabled(true);
        this.activity.favoriteIcon.setImageResource(R.drawable.ic_profile_favorite_added);
        this.activity.favoriteIcon.setOnClickListener(view -> {
            // The icon flips back and the next tap adds a new favorite.
            onNotFound();
            // deleteEventually queues the delete, so it may complete later, for example once the
            // device is online.
            info.deleteEventually();
        });
    }

    @Override
    public void onNotFound() {
        this.activity.favoriteIcon.setEnabled(true);
        this.activity.favoriteIcon.setImageResource(R.drawable.ic_profile_favorite);
        this.activity.favoriteIcon.setOnClickListener(view -> {
            Connection favorite = new Connection();
            favorite.setFromUser(this.activity.currentUser);
            favorite.setToUser(this.activity.otherUser);
            favorite.put("type", "FAVORITE");
            // The icon flips and the next tap removes this favorite.
            onFound(favorite);
            // The icon flips before the save finishes; the push is sent only when the save
            // succeeds. A failed save flips the icon back and says so.
            favorite.saveInBackground(new SaveCallback() {
                public void done(ParseException e) {
                    if (e == null) {
                        Helpers.sendPush(FavoriteToggleListener.this.activity.currentUser, FavoriteToggleListener.this.activity.otherUser, "FAVORITED_YOU", null);
                    } else {
                        onNotFound();
                        AppUtils.showMessage(FavoriteToggleListener.this.activity, FavoriteToggleListener.this.activity.getString(R.string.error_ocurred), true);
                    }
                }
            });
        });
    }

    @Override
    public void onError(ParseException e) {
        // On lookup failure the icon stays disabled and this path sets no click listener.
        this.activity.favoriteIcon.setEnabled(false);
    }
}

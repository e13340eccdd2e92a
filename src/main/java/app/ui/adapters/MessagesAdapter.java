/*
 * Shows a chat's messages in a RecyclerView, one item_message row each, from a list the adapter
 * shares with its owner. addMessage appends, notifies the one insertion and scrolls to it. Binding
 * compares the sender's object id with the current Parse user to pick side and colour; a photo
 * message loads its picture with Glide.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;

import java.util.List;

import app.messaging.parse.Message;

/**
 * The messages of a chat in order: the current user's on the right, the other's on the left; a
 * photo message shows its picture and whether it is uploaded yet.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageHolder> {

    /**
     * The list passed in, not a copy, so any change made to it elsewhere must be followed by a
     * notify call.
     */
    public final List<Message> messages;

    public MessagesAdapter(List<Message> messages) {
        this.messages = messages;
    }

    public void addMessage(Message message, RecyclerView list) {
        messages.add(message);
        // The new message is last, so its index is size minus one: with 3 messages before it, it
        // goes in and is scrolled to at index 3.
        notifyItemInserted(messages.size() - 1);
        list.scrollToPosition(messages.size() - 1);
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        Message message = messages.get(position);
        // A message without a sender counts as the other user's; a signed-in user must exist,
        // since its id is read unchecked.
        boolean mine = message.getFromUser() != null && message.getFromUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId());
        ((LinearLayout) holder.itemView).setGravity(mine ? android.view.Gravity.END : android.view.Gravity.START);
        holder.text.setBackgroundResource(mine ? R.color.colorPrimary : R.color.gray_24);
        if (message.isMessageFile()) {
            holder.photo.setVisibility(View.VISIBLE);
            // The server file's URL once it exists, otherwise the local path, so a photo shows
            // while it is still uploading.
            Object picture = message.getMessageFile() != null ? message.getMessageFile().getUrl() : message.localPath;
            Glide.with(holder.photo).load(picture).placeholder(R.color.gray_24).into(holder.photo);
            holder.text.setText(message.isFileUploaded() ? R.string.chat_photo : R.string.chat_photo_uploading);
        } else {
            holder.photo.setVisibility(View.GONE);
            holder.text.setText(message.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final ImageView photo;

        public MessageHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.message_text);
            photo = itemView.findViewById(R.id.message_photo);
        }
    }
}

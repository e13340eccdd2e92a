/*
 * Shows Connection rows, each naming the user at the other end from the signed-in user, with that
 * user's avatar and a line of text that depends on the connection type. otherUser compares object
 * ids to choose the other end, and SpotlightAdapter uses it too. A tap opens ChatActivity with
 * that other user as an extra.
 */
package app.client.main.adapters.connections;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import java.util.List;

import app.messaging.parse.Connection;
import app.messaging.parse.User;
import app.util.AppUtils;

/**
 * One row a connection: the other user of it and what the connection is.
 */
public class ConnectionListAdapter extends RecyclerView.Adapter<ConnectionListAdapter.ConnectionHolder> {

    public final Activity activity;
    public final List<Connection> connections;

    public ConnectionListAdapter(Activity activity, List<Connection> connections) {
        this.activity = activity;
        this.connections = connections;
    }

    /**
     * The user at the other end of the connection from the current user.
     */
    public static User otherUser(Connection connection) {
        // If the from user has the current user's id, the to user is returned; otherwise the from
        // user is. Example: from id A with current user A gives getToUser, and from id B gives
        // from. With no current user, or no from user, from is returned, and it can be null.
        User from = connection.getFromUser();
        ParseUser current = ParseUser.getCurrentUser();
        return from != null && current != null && from.getObjectId().equals(current.getObjectId()) ? connection.getToUser() : from;
    }

    @Override
    public ConnectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionHolder(LayoutInflater.from(activity).inflate(R.layout.item_connection, parent, false));
    }

    @Override
    public void onBindViewHolder(ConnectionHolder holder, int position) {
        Connection connection = connections.get(position);
        User other = otherUser(connection);
        holder.name.setText(other.getName());
        AppUtils.loadAvatar(other, holder.avatar);
        // The flag is a reference comparison: it is true when other is not the object getFromUser
        // returns, which happens when otherUser chose the to user.
        holder.detail.setText(describe(connection, other != connection.getFromUser()));
        holder.itemView.setOnClickListener(view -> activity.startActivity(
                new Intent(activity, ChatActivity.class).putExtra(ChatActivity.EXTRA_USER, other)));
    }

    private String describe(Connection connection, boolean fromMe) {
        // String.valueOf turns a null type into "null", which falls to default instead of making
        // the switch throw.
        switch (String.valueOf(connection.getType())) {
            case "MESSAGE":
                String text = connection.getString("text");
                // A generic label stands in when the message text is missing.
                return text != null ? text : activity.getString(R.string.connection_message);
            case "FAVORITE":
                // FAVORITE reads differently depending on which side sent it.
                return activity.getString(fromMe ? R.string.connection_you_favorited : R.string.connection_favorited_you);
            case "VISITOR":
                return activity.getString(R.string.connection_visited_you);
            default:
                // Unknown types show an empty line.
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return connections.size();
    }

    public static class ConnectionHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView detail;

        public ConnectionHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.connection_avatar);
            name = itemView.findViewById(R.id.connection_name);
            detail = itemView.findViewById(R.id.connection_detail);
        }
    }
}

/*
 * Binds match connections to spotlight tiles inflated from item_spotlight, showing for each the
 * user at the other end as chosen by ConnectionListAdapter.otherUser. The tiles get no click
 * handling, and the list is read directly from the reference passed in.
 */
package app.client.main.adapters.connections;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtevik.socializepoolando.R;

import java.util.List;

import app.messaging.parse.Connection;
import app.messaging.parse.User;
import app.util.AppUtils;

/**
 * The spotlight row of matches: each match's other user, avatar and name.
 */
public class SpotlightAdapter extends RecyclerView.Adapter<SpotlightAdapter.MatchHolder> {

    private final Activity activity;
    private final List<Connection> matches;

    public SpotlightAdapter(Activity activity, List<Connection> matches) {
        this.activity = activity;
        this.matches = matches;
    }

    @Override
    public MatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each item view itself.
        return new MatchHolder(LayoutInflater.from(activity).inflate(R.layout.item_spotlight, parent, false));
    }

    @Override
    public void onBindViewHolder(MatchHolder holder, int position) {
        // otherUser returns null for a connection with no from user, and getName would then throw,
        // so each match needs a from user.
        User other = ConnectionListAdapter.otherUser(matches.get(position));
        holder.name.setText(other.getName());
        AppUtils.loadAvatar(other, holder.avatar);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    public static class MatchHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;

        public MatchHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.spotlight_avatar);
            name = itemView.findViewById(R.id.spotlight_name);
        }
    }
}

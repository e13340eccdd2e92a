/*
 * Lists users as rows from item_blocked_user, each showing the avatar through AppUtils.loadAvatar
 * and the name. It holds the caller's list by reference, so NearbyFragment reuses it for nearby
 * profiles and refreshes it by notifying after it changes that shared list.
 */
package app.core.common.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtevik.socializepoolando.R;

import java.util.List;

import app.messaging.parse.User;
import app.util.AppUtils;

/**
 * One row a blocked user: their avatar and name.
 */
public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.BlockedUserHolder> {

    private final Activity activity;
    /**
     * This is the same list object the caller fills; the adapter only reads it.
     */
    private final List<User> users;

    public BlockedUsersAdapter(Activity activity, List<User> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public BlockedUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlockedUserHolder(LayoutInflater.from(activity).inflate(R.layout.item_blocked_user, parent, false));
    }

    @Override
    public void onBindViewHolder(BlockedUserHolder holder, int position) {
        User user = users.get(position);
        holder.name.setText(user.getName());
        // Rows get no click listener.
        AppUtils.loadAvatar(user, holder.avatar);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class BlockedUserHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;

        public BlockedUserHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.blocked_user_avatar);
            name = itemView.findViewById(R.id.blocked_user_name);
        }
    }
}

/*
 * Binds a list of Streaming records to RecyclerView tiles inflated from item_broadcast.
 * onCreateViewHolder builds a StreamHolder that looks up the avatar, name and view-count views
 * once. onBindViewHolder fills those views from the stream at that position and sets a tap that
 * starts LiveStreamingActivity with the stream's object id. The adapter reads the list it was
 * given on every call and keeps no copy, so a caller that changes that list must notify the
 * adapter itself.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.live.LiveStreamingActivity;

import java.util.List;

import app.messaging.parse.Streaming;
import app.messaging.parse.User;
import app.util.AppUtils;

/**
 * One tile a live stream: its author and how many watch it; a tap opens the stream.
 */
public class BroadcastAdapter extends RecyclerView.Adapter<BroadcastAdapter.StreamHolder> {

    /**
     * The activity formats the view-count string and also starts the stream screen.
     */
    private final Activity activity;
    private final List<Streaming> streams;

    public BroadcastAdapter(Activity activity, List<Streaming> streams) {
        this.activity = activity;
        this.streams = streams;
    }

    @Override
    public StreamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StreamHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast, parent, false));
    }

    @Override
    public void onBindViewHolder(StreamHolder holder, int position) {
        Streaming streaming = streams.get(position);
        // getAuthor is used without a null check, so every stream in the list needs an author.
        User author = streaming.getAuthor();
        holder.name.setText(author.getName());
        // live_views is a format string that receives the live viewer count.
        holder.views.setText(activity.getString(R.string.live_views, streaming.getViewsLive()));
        AppUtils.loadAvatar(author, holder.avatar);
        // The lambda captures this row's stream, so each bind replaces the listener of a recycled
        // holder and a tap opens the stream currently shown.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, LiveStreamingActivity.class)
                .putExtra(LiveStreamingActivity.EXTRA_STREAMING_ID, streaming.getObjectId())));
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    public static class StreamHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView views;

        public StreamHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.broadcast_avatar);
            name = itemView.findViewById(R.id.broadcast_name);
            views = itemView.findViewById(R.id.broadcast_views);
        }
    }
}

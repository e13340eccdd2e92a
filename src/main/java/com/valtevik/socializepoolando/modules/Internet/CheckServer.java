/*
 * A text view that reports whether the app's server can be reached. It starts with the waiting
 * text. An instance of the inner ConnectionCheckTask requests the server's health path in the
 * background. Back on the main thread, it either hides the view and calls actionLoadSuccess, or
 * shows the no-connection text and calls actionLoadFailed.
 */
package com.valtevik.socializepoolando.modules.Internet;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.valtevik.socializepoolando.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows that the app waits for its server; hides itself once the server answers, and tells the
 * user when it doesn't.
 */
public class CheckServer extends AppCompatTextView {

    public interface ConnectionListener {
        void actionLoadFailed();

        void actionLoadSuccess();
    }

    public ConnectionListener connectionListener;

    public CheckServer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.waiting_for_connection);
    }

    /**
     * Asks the server's health address in the background and shows the outcome.
     */
    public class ConnectionCheckTask extends AsyncTask<Void, Void, Boolean> {

        private final ConnectionListener listener;
        private final String address;

        public ConnectionCheckTask(ConnectionListener listener) {
            this.listener = listener;
            // The path is appended directly to parse_server_url, so that string must end with a
            // slash.
            this.address = getContext().getString(R.string.parse_server_url) + "health";
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                // Connecting and reading each wait at most 5 seconds.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try {
                    // Only HTTP 200 counts as reachable; any other code, a timeout or any other
                    // IOException gives false.
                    return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean answered) {
            // onPostExecute runs on the main thread, so the view can be changed here.
            if (answered) {
                setVisibility(View.GONE);
                listener.actionLoadSuccess();
            } else {
                setText(R.string.no_connection);
                setVisibility(View.VISIBLE);
                listener.actionLoadFailed();
            }
        }
    }
}

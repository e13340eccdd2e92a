/*
 * Stand-in for the Parse LiveQuery client (com.parse.livequery), which is not served here: it
 * speaks the LiveQuery protocol to the local server over OkHttp's WebSocket. See
 * ParseLiveQueryClientImpl.
 */
package com.parse.livequery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.parse.LiveQueryCodec;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Connects once, sends each subscription with its query's class and where clause once the server
 * has accepted the connection, and delivers create and update events as objects of the query's
 * class on the main thread.
 */
public class ParseLiveQueryClientImpl implements ParseLiveQueryClient {

    private static final String TAG = "ParseLiveQuery";

    private final URI uri;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new ConcurrentHashMap<>();
    private WebSocket socket;
    private volatile boolean connected;
    private int nextRequestId = 1;

    public ParseLiveQueryClientImpl(URI uri) {
        this.uri = uri;
    }

    @Override
    public synchronized void connectIfNeeded() {
        if (socket != null) {
            return;
        }
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(uri.toString()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                JSONObject connect = message("connect");
                put(connect, "applicationId", LiveQueryCodec.applicationId());
                send(withSessionToken(connect));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                receive(text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A failed connection is only logged, and socket stays set, so connectIfNeeded
                // makes no new attempt until disconnect clears it. The Parse LiveQuery client also
                // reports socket errors to its registered callbacks.
                Log.w(TAG, "LiveQuery connection failed", t);
            }
        });
    }

    @Override
    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(query, nextRequestId++);
        subscriptions.put(handling.requestId, handling);
        if (connected) {
            sendSubscribe(handling);
        }
        return handling;
    }

    /**
     * Ends the subscription only when the handling is the one made for this same query.
     */
    @Override
    public <T extends ParseObject> void unsubscribe(ParseQuery<T> query, SubscriptionHandling<T> subscriptionHandling) {
        if (subscriptionHandling != null && subscriptionHandling.query == query
                && subscriptions.remove(subscriptionHandling.requestId) != null) {
            JSONObject message = message("unsubscribe");
            put(message, "requestId", subscriptionHandling.requestId);
            send(message);
            // The unsubscribe callback runs at once, before the server answers, whereas the Parse
            // LiveQuery client waits for the server's unsubscribed reply.
            subscriptionHandling.dispatchUnsubscribe();
        }
    }

    /**
     * Closes the connection and forgets its subscriptions.
     */
    @Override
    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
        }
        socket = null;
        connected = false;
        subscriptions.clear();
    }

    private void receive(String text) {
        try {
            JSONObject message = new JSONObject(text);
            String op = message.getString("op");
            if (op.equals("connected")) {
                connected = true;
                for (SubscriptionHandling<?> handling : subscriptions.values()) {
                    sendSubscribe(handling);
                }
            } else if (op.equals("create") || op.equals("update")) {
                dispatch(subscriptions.get(message.getInt("requestId")),
                        op.equals("create") ? SubscriptionHandling.Event.CREATE : SubscriptionHandling.Event.UPDATE,
                        message.getJSONObject("object"));
            } else if (op.equals("error")) {
                // Server errors are only logged here, while the Parse LiveQuery client passes them
                // on to the subscription's error callback.
                Log.w(TAG, "LiveQuery error: " + message.optString("error"));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Unreadable LiveQuery message", e);
        }
    }

    private <T extends ParseObject> void dispatch(SubscriptionHandling<T> handling, SubscriptionHandling.Event event, JSONObject object) throws JSONException {
        if (handling != null) {
            T decoded = LiveQueryCodec.decode(object);
            main.post(() -> handling.dispatch(event, decoded));
        }
    }

    private void sendSubscribe(SubscriptionHandling<?> handling) {
        JSONObject query = new JSONObject();
        put(query, "className", LiveQueryCodec.className(handling.query));
        put(query, "where", LiveQueryCodec.where(handling.query));
        JSONObject message = message("subscribe");
        put(message, "requestId", handling.requestId);
        put(message, "query", query);
        send(withSessionToken(message));
    }

    private static JSONObject message(String op) {
        JSONObject message = new JSONObject();
        put(message, "op", op);
        return message;
    }

    private static JSONObject withSessionToken(JSONObject message) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.getSessionToken() != null) {
            put(message, "sessionToken", user.getSessionToken());
        }
        return message;
    }

    private void send(JSONObject message) {
        if (socket != null) {
            socket.send(message.toString());
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

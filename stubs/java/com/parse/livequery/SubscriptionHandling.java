/*
 * Stand-in for the Parse LiveQuery client (com.parse.livequery), which is not served here: it
 * speaks the LiveQuery protocol to the local server over OkHttp's WebSocket. See
 * ParseLiveQueryClientImpl.
 */
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.EnumMap;
import java.util.Map;

/**
 * One subscription: the callbacks its events and its end go to.
 */
public class SubscriptionHandling<T extends ParseObject> {

    public enum Event {
        CREATE, UPDATE
    }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    public interface HandleUnsubscribeCallback<T extends ParseObject> {
        void onUnsubscribe(ParseQuery<T> query);
    }

    final ParseQuery<T> query;
    final int requestId;
    private final Map<Event, HandleEventCallback<T>> eventCallbacks = new EnumMap<>(Event.class);
    private HandleUnsubscribeCallback<T> unsubscribeCallback;

    SubscriptionHandling(ParseQuery<T> query, int requestId) {
        this.query = query;
        this.requestId = requestId;
    }

    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        eventCallbacks.put(event, callback);
        return this;
    }

    public SubscriptionHandling<T> handleUnsubscribe(HandleUnsubscribeCallback<T> callback) {
        unsubscribeCallback = callback;
        return this;
    }

    void dispatch(Event event, T object) {
        HandleEventCallback<T> callback = eventCallbacks.get(event);
        if (callback != null) {
            callback.onEvent(query, object);
        }
    }

    void dispatchUnsubscribe() {
        if (unsubscribeCallback != null) {
            unsubscribeCallback.onUnsubscribe(query);
        }
    }
}

/*
 * Stand-in for the Parse LiveQuery client (com.parse.livequery), which is not served here: it
 * speaks the LiveQuery protocol to the local server over OkHttp's WebSocket. See
 * ParseLiveQueryClientImpl.
 */
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

public interface ParseLiveQueryClient {

    void connectIfNeeded();

    <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query);

    <T extends ParseObject> void unsubscribe(ParseQuery<T> query, SubscriptionHandling<T> subscriptionHandling);

    void disconnect();
}

/*
 * Starts the app process: keeps a static handle to itself, follows activity lifecycle callbacks to
 * know which activity is resumed and whether the app is in the foreground, registers the Parse
 * subclasses and then initialises Parse with the application id and server URL from resources.
 * Other classes reach resources, preferences and the shared AppComponent through getInstance.
 */
package com.valtevik.socializepoolando.app;

import android.app.Activity;
import android.os.Bundle;

import com.parse.Parse;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.R;

import app.di.AppComponent;
import app.messaging.parse.Call;
import app.messaging.parse.Connection;
import app.messaging.parse.Conversation;
import app.messaging.parse.Gift;
import app.messaging.parse.LiveSession;
import app.messaging.parse.Message;
import app.messaging.parse.Report;
import app.messaging.parse.Streaming;
import app.messaging.parse.User;

public class Application extends android.app.Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static Application instance;

    /**
     * What is on screen: whether the app is in the foreground, its resumed activity, and whether
     * a chat is open and with whom (ChatActivity keeps those two).
     */
    public boolean inForeground;
    public Activity currentActivity;
    public boolean chatOpen;
    public String openChatUserId;
    private AppComponent component;

    public static Application getInstance() {
        return instance;
    }

    /**
     * The services the screens share, made on first use.
     */
    public AppComponent getComponent() {
        // Built on the first call and reused after, so every screen gets the same component.
        if (component == null) {
            component = new AppComponent();
        }
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // A resumed activity becomes the current one; during a switch the next one's
                // resume sets inForeground back to true after the previous pause.
                currentActivity = activity;
                inForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                inForeground = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only cleared when the destroyed activity is still the current one, so a later
                // resumed activity is kept.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });

        // Subclasses are registered before Parse.initialize, as the Parse SDK requires, so queries
        // return these types.
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(Connection.class);
        ParseObject.registerSubclass(Message.class);
        ParseObject.registerSubclass(Call.class);
        ParseObject.registerSubclass(Gift.class);
        ParseObject.registerSubclass(Report.class);
        ParseObject.registerSubclass(Streaming.class);
        ParseObject.registerSubclass(Conversation.class);
        ParseObject.registerSubclass(LiveSession.class);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}

package com.valtevik.socializepoolando.app;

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

    private static Application instance;
    private AppComponent component;

    public static Application getInstance() {
        return instance;
    }

    /**
     * The services the screens share, made on first use.
     */
    public AppComponent getComponent() {
        if (component == null) {
            component = new AppComponent();
        }
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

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

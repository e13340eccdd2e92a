/*
 * Checks that Robolectric's application is the one that Application.getInstance returns, that the
 * Parse class names are registered to the app's model subclasses, and that signing up through the
 * configured backend leaves a current user of type User.
 */
package com.valtevik.socializepoolando.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.messaging.parse.Connection;
import app.messaging.parse.Conversation;
import app.messaging.parse.LiveSession;
import app.messaging.parse.User;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest extends Backend {

    @Test
    public void startInitialisesParseFromSettingsAndRegistersTheModels() throws Exception {
        // RuntimeEnvironment.getApplication is the instance Robolectric built from the manifest,
        // so this shows that startup stored that same instance.
        assertEquals(RuntimeEnvironment.getApplication(), Application.getInstance());
        // ParseObject.create only returns a subclass instance for a registered class name. For any
        // other name it gives a plain ParseObject, so each instanceof proves a registration.
        assertTrue(ParseObject.create("Connections") instanceof Connection);
        assertTrue(ParseObject.create("Conversation") instanceof Conversation);
        assertTrue(ParseObject.create("LiveSession") instanceof LiveSession);

        // The server URL and application id from res/values reach the local backend.
        User user = Backend.signUp("start");
        // The current user is only a User if that subclass is registered for the user class as
        // well.
        assertTrue(User.getCurrentUser() instanceof User);
        assertEquals(user.getObjectId(), User.getCurrentUser().getObjectId());
    }
}

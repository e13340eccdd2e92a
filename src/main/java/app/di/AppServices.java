package app.di;

import com.parse.ParseUser;

import app.messaging.parse.User;

/**
 * The signed-in user, for the screens.
 */
public class AppServices {

    public User currentUser() {
        return (User) ParseUser.getCurrentUser();
    }
}

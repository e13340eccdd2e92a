/*
 * Robolectric tests for AccountActivity. A user without a password sees an email field filled from
 * the stored address and a get-password button. Once the address passes validation, that button
 * sends a password mail, saves a changed address and eventually sets `has_password`. A user with a
 * password sees a sign-out button instead. Signing out logs the user out, removes the installation
 * link and starts WelcomeActivity as a fresh task.
 */
package com.valtevik.socializepoolando.home.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.auth.WelcomeActivity;
import com.valtevik.socializepoolando.home.settings.account.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.messaging.parse.User;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest extends Backend {

    private static AccountActivity open() {
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    @Test
    public void passwordEmailChecksTheAddressAndGoesToTheStoredOrNewOne() throws Exception {
        User user = Backend.signUp("me");
        String stored = user.getUsername().toLowerCase() + "@mail.example";
        user.setEmail(stored);
        user.save();

        AccountActivity account = open();
        assertEquals(View.VISIBLE, account.getPasswordLayout.getVisibility());
        assertEquals(View.GONE, account.signOutLayout.getVisibility());
        assertEquals(stored, account.emailField.getText().toString());

        // A blank made only of a space gets the "enter your email" error, so whitespace counts as
        // empty.
        account.emailField.setText(" ");
        account.getPasswordButton.performClick();
        assertEquals("Please enter your email", account.emailField.getError().toString());
        account.emailField.setText("not an email");
        account.getPasswordButton.performClick();
        assertEquals("Please enter a valid email", account.emailField.getError().toString());

        account.emailField.setText(stored);
        account.getPasswordButton.performClick();
        Backend.await(() -> "We sent you an email to set your password".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one password mail reaches the stored address.
        assertEquals(1, Backend.mailsTo(stored, "Password"));
        Backend.await(() -> hasPassword(user));

        // The next request shows the same toast text, so the old toast is cleared to make the wait
        // meaningful.
        ShadowToast.reset();
        String changed = "new." + stored;
        AccountActivity again = open();
        again.emailField.setText(changed);
        again.getPasswordButton.performClick();
        Backend.await(() -> "We sent you an email to set your password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(changed, User.getUserQuery().get(user.getObjectId()).getString("email"));
        assertEquals(1, Backend.mailsTo(changed, "Password"));
    }

    /**
     * Returns false on any fetch failure, so a polling `await` retries instead of failing.
     */
    private static boolean hasPassword(User user) {
        try {
            return User.getUserQuery().get(user.getObjectId()).getBoolean("has_password");
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void signingOutUnlinksTheInstallationAndOpensWelcomeAlone() throws Exception {
        User user = Backend.signUp("me");
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.save();
        user.setInstallation(installation);
        // With a password already set, the screen shows sign-out instead of the password form.
        user.setHasPassword(true);
        user.save();

        AccountActivity account = open();
        assertEquals(View.GONE, account.getPasswordLayout.getVisibility());
        assertEquals(View.VISIBLE, account.signOutLayout.getVisibility());
        account.signOutButton.performClick();
        Backend.await(account::isFinishing);

        Intent welcome = shadowOf(account).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Both flags together clear the old task, so Welcome is left as the only activity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, welcome.getFlags());
        assertNull(ParseUser.getCurrentUser());
        // Sign-out removes the installation field from the saved user, not just the local session.
        assertFalse(User.getUserQuery().get(user.getObjectId()).has("installation"));
    }
}

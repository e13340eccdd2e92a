/*
 * Lets the signed-in user either get a password by email or sign out, depending on the
 * has_password flag read from the current user in onCreate. onCreate binds the views, styles the
 * toolbar and status bar, chooses which of the two layouts is visible, and wires two click
 * listeners that run chains of background Parse calls. Each chain shows a progress indicator when
 * it starts and hides it in every completion branch before showing a message. Both listeners share
 * the user field, changing and saving it. Sign-out ends by starting WelcomeActivity as the root of
 * a new task.
 */
package com.valtevik.socializepoolando.home.settings.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.parse.LogOutCallback;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.auth.WelcomeActivity;

import app.util.Helpers;
import app.util.AppUtils;
import app.messaging.parse.User;

public class AccountActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * Current Parse user cast to the app's User subclass. It is assigned once in onCreate and read
     * by both click listeners, so it must be set before either button is wired.
     */
    public User user;

    public LinearLayout getPasswordLayout;
    public LinearLayout signOutLayout;
    public EditText emailField;
    public AppCompatButton getPasswordButton;
    public AppCompatButton signOutButton;

    /**
     * Closes this screen and does nothing else; onSupportNavigateUp routes the toolbar Up arrow
     * here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);
        toolbar = findViewById(R.id.toolbar);

        getPasswordLayout = findViewById(R.id.get_password_layout);
        signOutLayout = findViewById(R.id.signout_layout);
        emailField = findViewById(R.id.accountEmail);
        getPasswordButton = findViewById(R.id.accountGetPassword);
        signOutButton = findViewById(R.id.accountSignOut);

        // toolbar
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.account));
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);

        user = (User) ParseUser.getCurrentUser();
        // Verify sure the current user is not null
        if (user != null) {
            // A true has_password means a password already exists, so only the sign-out layout is
            // shown; false shows the email form instead. If there is no current user, neither
            // branch runs and both layouts keep the visibility set in the layout file.
            if (user.getBoolean("has_password")) {
                getPasswordLayout.setVisibility(View.GONE);
                signOutLayout.setVisibility(View.VISIBLE);
            } else {
                getPasswordLayout.setVisibility(View.VISIBLE);
                signOutLayout.setVisibility(View.GONE);

                // The field is prefilled only when an account email is stored, so the user can
                // confirm the existing address without retyping it.
                if (!user.getAccountEmail().isEmpty()) {
                    emailField.setText(user.getAccountEmail());
                }
            }
        }

        // Sending password.
        getPasswordButton.setOnClickListener(v -> {
            String email = emailField.getText().toString().replaceAll(" ", "").trim();

            // Empty or malformed input is reported on the field itself and no request starts, so
            // the progress indicator appears only for valid input.
            if (email.length() == 0) {
                emailField.setError(getString(R.string.email_empty));
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailField.setError(getString(R.string.invalid_email));
            } else {
                // Reset Password.
                AppUtils.showProgress(this, false);

                // If the entered email equals the stored one, the reset request is sent at once.
                // Otherwise the new email is saved first, so the reset goes to the address now on
                // the account.
                if ((!user.getAccountEmail().isEmpty()) && (user.getAccountEmail().equals(email))) {
                    ParseUser.requestPasswordResetInBackground(email, e -> {
                        if (e == null) {
                            // An email was successfully sent with reset instructions.
                            user.setHasPassword(true);
                            // Setting the flag makes the next visit show the sign-out layout. This
                            // save has no callback, so its result is never reported to the user.
                            user.saveInBackground();
                            AppUtils.hideProgress(AccountActivity.this);
                            AppUtils.showMessage(AccountActivity.this, getString(R.string.email_newpass_sent), false);
                        } else {
                            AppUtils.hideProgress(AccountActivity.this);
                            AppUtils.showMessage(AccountActivity.this, getString(R.string.error_ocurred), true);
                        }
                    });
                } else {
                    // Changes the email only on the local object. The reset request is issued only
                    // inside this save's callback, so if the save fails no reset mail is sent.
                    user.put("email", email);
                    user.saveInBackground(e -> {
                        if (e == null) {
                            // The current user was successfully updated.
                            ParseUser.requestPasswordResetInBackground(email, e1 -> {
                                if (e1 == null) {
                                    // An email was successfully sent with reset instructions.
                                    user.setHasPassword(true);
                                    user.saveInBackground();
                                    AppUtils.hideProgress(AccountActivity.this);
                                    AppUtils.showMessage(AccountActivity.this, getString(R.string.email_newpass_sent), false);
                                } else {
                                    AppUtils.hideProgress(AccountActivity.this);
                                    AppUtils.showMessage(AccountActivity.this, getString(R.string.error_ocurred), true);
                                }
                            });
                        } else {
                            AppUtils.hideProgress(AccountActivity.this);
                            AppUtils.showMessage(AccountActivity.this, getString(R.string.error_ocurred), true);
                        }
                    });
                }
            }
        });

        // Sign out.
        signOutButton.setOnClickListener(v -> {
            AppUtils.showProgress(AccountActivity.this, false);
            // Unlink the installation from the user.
            user.remove("installation");
            // Teardown and logout start only after the installation unlink has been saved. If that
            // save fails, the user stays logged in with the session data kept.
            user.saveInBackground(e -> {
                if (e == null) {
                    // Tear down.
                    AppUtils.clearSession();
                    LogOutCallback callback = e2 -> {
                        if (e2 == null) {
                            AppUtils.hideProgress(AccountActivity.this);
                            AppUtils.showMessage(AccountActivity.this, getString(R.string.profile_account_signout_success), false);

                            Intent signOutIntent = new Intent(AccountActivity.this, WelcomeActivity.class);
                            // Used together with NEW_TASK, this flag removes the current back
                            // stack, so Back from WelcomeActivity cannot return to the account
                            // screens.
                            signOutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // Clears the existing task.
                            signOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Used to create called activity as root of new task.
                            startActivity(signOutIntent);
                            finish();
                        } else {
                            // The user failed to logout.
                            AppUtils.hideProgress(AccountActivity.this);
                            AppUtils.showMessage(AccountActivity.this, getString(R.string.error_ocurred), true);
                        }
                    };
                    // Log out and report the result on the main thread.
                    ParseUser.logOutInBackground(callback);
                } else {
                    // Saving the user failed.
                    AppUtils.hideProgress(AccountActivity.this);
                    AppUtils.showMessage(AccountActivity.this, getString(R.string.error_ocurred), true);
                }
            });
        });

    }

    /**
     * Only calls super and reloads nothing, so the visible layout reflects the user as it was read
     * in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    // Home press.
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the Up action as handled after the activity has been closed through
        // onBackPressed.
        onBackPressed();
        return true;
    }
}

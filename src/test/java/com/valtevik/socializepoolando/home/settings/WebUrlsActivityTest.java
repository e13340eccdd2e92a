/*
 * Opens WebUrlsActivity once per known address and checks that each gets its own action bar title
 * and is loaded into the web view, then waits for the server check to hide the connection
 * indicator.
 */
package com.valtevik.socializepoolando.home.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class WebUrlsActivityTest extends Backend {

    /**
     * The address travels in the intent extra under webUrlTypeKey, the same extra the settings
     * screens' taps carry.
     */
    private static WebUrlsActivity open(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebUrlsActivity.class)
                .putExtra(WebUrlsActivity.webUrlTypeKey, address);
        return Robolectric.buildActivity(WebUrlsActivity.class, intent).setup().get();
    }

    @Test
    public void eachPageHasItsTitleLoadsItsAddressAndChecksTheServer() {
        String[][] pages = {
                {"https://carshare.example/contact", "Help center"},
                {"https://carshare.example/privacy-policy", "Privacy policy"},
                {"https://carshare.example/terms-and-conditions", "Terms and conditions"},
        };
        // Each address gets a fresh activity, so the title and last loaded URL come from that
        // address alone.
        for (String[] page : pages) {
            WebUrlsActivity activity = open(page[0]);
            assertEquals(page[1], activity.getSupportActionBar().getTitle().toString());
            assertEquals(page[0], shadowOf(activity.webView).getLastLoadedUrl());
        }

        // The server answers, so the waiting line goes away.
        WebUrlsActivity activity = open("https://carshare.example/contact");
        Backend.await(() -> activity.connectionChecker.getVisibility() == View.GONE);
    }
}

/*
 * Robolectric tests for PopularityActivity and FeatureActivationActivity. PopularityActivity shows
 * a level taken from the user's popularity value and a row of six past-day buttons plus a Today
 * button. Toggling a day shows counts computed from Connection objects. Its feature buttons open
 * PaymentsActivity when credit is below a feature's cost and FeatureActivationActivity otherwise.
 * FeatureActivationActivity deducts the cost and sets the feature's date seven days ahead.
 */
package com.valtevik.socializepoolando.home.popularity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.connections.FeatureActivationActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import app.messaging.parse.Connection;
import app.messaging.parse.User;
import app.testing.Backend;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PopularityActivityTest extends Backend {

    /**
     * `getNextStartedActivity` consumes the started intent, so each call sees only what this click
     * launched, and it returns null when nothing was started.
     */
    private static Intent opened(PopularityActivity screen, View button) {
        button.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void popularityShowsTheLevelDaysAndActiveFeatures() throws Exception {
        User user = Backend.signUp("pop");
        // A popularity of 1 maps to the "Low" label and the low-level drawable.
        user.put("popularity", 1);
        // An extra-shows date in the future disables the extra-shows button, and the button then
        // shows that date.
        Date inThreeDays = AppUtils.getDateAfterDays(3);
        user.put("extraShows", inThreeDays);
        user.save();
        // Early in a month the days before today are the previous month's last ones.
        ActivityController<PopularityActivity> controller = Robolectric.buildActivity(PopularityActivity.class);
        // `today` is set before `setup()` so that creation lays out the day buttons from it. With
        // today on day 3, Days6 is day 2, and Days1 to Days4 are days 27 to 30 of the previous
        // month.
        controller.get().today.set(2026, Calendar.DECEMBER, 3);
        PopularityActivity screen = controller.setup().get();

        assertEquals("Low", screen.popularityLevelText.getText().toString());
        assertEquals(R.drawable.ic_popularity_alpha_low, shadowOf(screen.levelIndicator.getDrawable()).getCreatedFromResId());
        assertEquals("27", screen.popularityDays1Button.getText().toString());
        assertEquals("30", screen.popularityDays4Button.getText().toString());
        assertEquals("2", screen.popularityDays6Button.getText().toString());
        assertEquals("Today", screen.popularityTodayButton.getText().toString());

        // Selecting a day reveals the statistics group with that day's number and short month
        // name.
        screen.popularityDays4Button.performClick();
        assertEquals(View.VISIBLE, screen.statisticGroup.getVisibility());
        assertEquals("30", screen.selectedDayText.getText().toString());
        assertEquals("Nov", screen.selectedMonthText.getText().toString());
        // The second click on the same day unchecks it and hides the statistics again, so the day
        // buttons toggle.
        screen.popularityDays6Button.performClick();
        screen.popularityDays6Button.performClick();
        assertFalse(screen.popularityDays6Button.isChecked());
        assertEquals(View.GONE, screen.statisticGroup.getVisibility());

        assertFalse(screen.addExtraShowsButton.isEnabled());
        assertEquals("Active until: " + AppUtils.formatDate(inThreeDays), screen.addExtraShowsButton.getText().toString());
        assertTrue(screen.riseUpButton.isEnabled());

        // The premium button passes the premium payment type under the "PAYMENT_TYPE" extra.
        Intent premium = opened(screen, screen.datooPremiumButton);
        assertEquals(PaymentsActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("DATOO_PREMIUM", premium.getStringExtra("PAYMENT_TYPE"));

        // Waits until the ad object exists and the free-credits button has been disabled. The
        // button is then re-enabled by hand so the click reaches its handler, which answers with
        // the no-video toast.
        Backend.await(() -> screen.interstitialAd != null && !screen.freeCreditsButton.isEnabled());
        screen.freeCreditsButton.setEnabled(true);
        screen.freeCreditsButton.performClick();
        assertEquals("No video is available right now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedDayShowsItsCountsOfNewContactsVisitorsAndLikes() throws Exception {
        User other = Backend.signUp("other");
        User me = Backend.signUp("pop");
        // Two MESSAGE connections and one VISITOR connection, all sent to `me`, should count as 2
        // new contacts, 1 visitor and 0 likes.
        for (String type : new String[]{"MESSAGE", "MESSAGE", "VISITOR"}) {
            Connection connection = new Connection();
            connection.setFromUser(other);
            connection.setToUser(me);
            connection.put("type", type);
            connection.save();
        }
        PopularityActivity screen = Robolectric.buildActivity(PopularityActivity.class).setup().get();
        screen.popularityTodayButton.performClick();
        Backend.await(() -> "New contacts: 2".equals(screen.newContactsText.getText().toString()));
        Backend.await(() -> "New visitors: 1".equals(screen.newVisitorText.getText().toString()));
        Backend.await(() -> "New likes: 0".equals(screen.newLikesText.getText().toString()));

        // Days6 is the day before today, and every connection here was created today, so its
        // counts are all zero.
        screen.popularityDays6Button.performClick();
        Backend.await(() -> "New contacts: 0".equals(screen.newContactsText.getText().toString()));
        Backend.await(() -> "New visitors: 0".equals(screen.newVisitorText.getText().toString()));
    }

    @Test
    public void eachFeatureNeedsItsCreditsOrOpensPayments() throws Exception {
        User user = Backend.signUp("pop");
        PopularityActivity screen = Robolectric.buildActivity(PopularityActivity.class).setup().get();
        // Each row holds a feature type, its cost in credits and the button that opens it.
        Object[][] features = {
                {"RISE_UP", 50, screen.riseUpButton},
                {"GET_MORE_VISITS", 100, screen.getMoreVisitsButton},
                {"ADD_EXTRA_SHOWS", 100, screen.addExtraShowsButton},
                {"SHOW_IM_ONLINE", 100, screen.showImOnlineButton},
                {"3X_POPULAR", 200, screen.get3xMorePopularButton},
        };
        // Credit one below the cost must send the user to payments, and credit equal to the cost
        // must open activation. For RISE_UP, 49 opens payments and 50 opens activation, so the
        // threshold is credit at least equal to cost.
        for (Object[] feature : features) {
            user.put("credit", (int) feature[1] - 1);
            Intent payments = opened(screen, (View) feature[2]);
            assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
            assertEquals(feature[0], payments.getStringExtra("PAYMENT_TYPE"));

            user.put("credit", feature[1]);
            Intent activation = opened(screen, (View) feature[2]);
            assertEquals(FeatureActivationActivity.class.getName(), activation.getComponent().getClassName());
            assertEquals(feature[0], activation.getStringExtra(FeatureActivationActivity.featureTypeKey));
        }

        // Signed out, a feature button opens nothing.
        ParseUser.logOut();
        // After logout, the rise-up button starts no activity, so the helper returns null.
        PopularityActivity signedOut = Robolectric.buildActivity(PopularityActivity.class).setup().get();
        assertNull(opened(signedOut, signedOut.riseUpButton));
    }

    @Test
    public void activatingAFeatureSpendsItsCostAndSetsItsDateAWeekAhead() throws Exception {
        User user = Backend.signUp("pop");
        user.put("credit", 500);
        user.save();
        String[][] features = {
                {"RISE_UP", "Rise up", "50", "moveToTop"},
                {"GET_MORE_VISITS", "Get more visits", "100", "getMoreVisits"},
                {"ADD_EXTRA_SHOWS", "Add extra shows", "100", "extraShows"},
                {"SHOW_IM_ONLINE", "Show I'm online", "100", "showOnline"},
                {"3X_POPULAR", "Get 3x more popular", "200", "popular3x"},
        };
        // Tracks the expected balance as each activation subtracts its cost. After RISE_UP it is
        // 500 - 50 = 450.
        int credit = 500;
        for (String[] feature : features) {
            FeatureActivationActivity screen = Robolectric.buildActivity(FeatureActivationActivity.class,
                    new Intent().putExtra(FeatureActivationActivity.featureTypeKey, feature[0])).setup().get();
            assertEquals(feature[1], screen.titleText.getText().toString());
            assertEquals("Cost of the service: " + feature[2] + " credits", screen.costText.getText().toString());
            screen.activateButton.performClick();
            Backend.await(screen::isFinishing);
            assertEquals("The feature is active", ShadowToast.getTextOfLatestToast());
            credit -= Integer.parseInt(feature[2]);
            User saved = User.getUserQuery().get(user.getObjectId());
            assertEquals(credit, saved.getCredit());
            // Adding 60 seconds before the integer division keeps a date that is a few seconds
            // short of seven days, because time passed after activation, from rounding down to 6.
            long days = (saved.getDate(feature[3]).getTime() - System.currentTimeMillis() + 60_000) / 86_400_000L;
            assertEquals(7, days);
        }

        // An unrecognised feature type makes the activate button open payments with that same
        // type, instead of activating anything.
        FeatureActivationActivity unknown = Robolectric.buildActivity(FeatureActivationActivity.class,
                new Intent().putExtra(FeatureActivationActivity.featureTypeKey, "SOMETHING")).setup().get();
        unknown.activateButton.performClick();
        Intent payments = shadowOf(unknown).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("SOMETHING", payments.getStringExtra("PAYMENT_TYPE"));
    }
}

/*
 * Opens the profile tab of the home screen for a freshly signed-up user. It checks the summary
 * texts, the icon and which screen each tap starts. Fields are set on the current user before each
 * profile is opened, so the fragment shows them. The second test also taps the verification
 * banner: that sends an email through the backend, and its toast still shows after the fragment
 * has gone.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.parse.ParseFile;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.HomeActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;
import com.valtevik.socializepoolando.home.popularity.PopularityActivity;
import com.valtevik.socializepoolando.home.settings.SettingsActivity;
import com.valtevik.socializepoolando.home.settings.basicInfo.BasicInfoActivity;
import com.valtevik.socializepoolando.home.uploads.UploadsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import app.messaging.parse.User;
import app.profile.myprofile.MyProfileFragment;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest extends Backend {

    private static MyProfileFragment openProfile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        home.tabBar.getTabAt(HomeActivity.PROFILE_TAB).select();
        // Unlike the Nearby helper, this waits only for the fragment type, not for it to be
        // resumed.
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof MyProfileFragment);
        return (MyProfileFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * Clicks the view and takes the next intent started from the fragment's activity, so each call
     * consumes one intent. It returns the short class name plus the payment type extra, which
     * reads "null" when that extra is absent.
     */
    private static String opened(MyProfileFragment fragment, View view) {
        view.performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getStringExtra(PaymentsActivity.PAYMENT_TYPE_KEY);
    }

    @Test
    public void profileShowsTheSummaryAndItsTapsOpenTheirScreens() throws Exception {
        User user = Backend.signUp("Mia");
        user.put("credit", 75);
        user.put("popularity", 3);
        user.put("privacyAlmostInvisible", true);
        Calendar birthday = Calendar.getInstance();
        // Going back 27 years and one more day means this year's birthday has already passed, so
        // the age is 27.
        birthday.add(Calendar.YEAR, -27);
        birthday.add(Calendar.DATE, -1);
        user.put("birthday", birthday.getTime());
        user.save();

        MyProfileFragment profile = openProfile();
        assertEquals(" Mia, 27", profile.nameAndAge.getText().toString());
        // Credit 75 is shown as is, and a popularity of 3 is shown as "High".
        assertEquals("75", profile.elementOneSubtitle.getText().toString());
        assertEquals("High", profile.elementThreeSubtitle.getText().toString());
        assertEquals(View.VISIBLE, profile.invisibleIcon.getVisibility());
        // With no photos, the second element asks for photos, and tapping it opens the uploads
        // screen.
        assertEquals("Photos needed", profile.elementTwoTitle.getText().toString());
        assertEquals("Verify your account: tap to get the email", profile.bannerText.getText().toString());

        // The first element opens payments with the 3X_POPULAR payment type.
        assertEquals(".home.payments.PaymentsActivity 3X_POPULAR", opened(profile, profile.elementOneArea));
        assertEquals(".home.popularity.PopularityActivity null", opened(profile, profile.elementThreeArea));
        assertEquals(".home.uploads.UploadsActivity null", opened(profile, profile.elementTwoArea));
        assertEquals(".home.settings.basicInfo.BasicInfoActivity null", opened(profile, profile.nameAndAge));
        HomeActivity home = (HomeActivity) profile.getActivity();
        assertEquals(".home.settings.SettingsActivity null", opened(profile, home.toolbarAvatar));
        assertEquals(".home.settings.basicInfo.BasicInfoActivity null", opened(profile, home.toolbarRight));

        // An account without an email gets a toast instead of a verification email.
        profile.bannerBackground.performClick();
        assertEquals("Your account has no email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePromptAndBannerFollowPhotosPremiumAndVerification() throws Exception {
        User user = Backend.signUp("Mia");
        ParseFile photo = new ParseFile("a.jpg", new byte[]{1});
        photo.save();
        // Two photos and an email are present but no premium, so the second element offers
        // premium.
        user.addAll("photos", Arrays.asList(photo, photo));
        user.setEmail(user.getUsername() + "@mail.example");
        user.save();

        MyProfileFragment canBuy = openProfile();
        assertEquals(View.GONE, canBuy.invisibleIcon.getVisibility());
        assertEquals("Premium", canBuy.elementTwoTitle.getText().toString());
        assertEquals(".home.payments.PaymentsActivity DATOO_PREMIUM", opened(canBuy, canBuy.elementTwoArea));
        PaymentsActivity payments = Robolectric.buildActivity(PaymentsActivity.class,
                new Intent().putExtra(PaymentsActivity.PAYMENT_TYPE_KEY, PaymentsActivity.DATOO_PREMIUM_TYPE)).setup().get();
        // The premium payment screen lists seven features.
        assertEquals(7, payments.features.size());
        String address = user.getEmail();
        // The mails already on file are counted first, so the wait expects exactly one more.
        int mails = Backend.mailsTo(address, "verify");
        canBuy.bannerBackground.performClick();
        // The user leaves the profile before the save ends; its message still shows.
        HomeActivity home = (HomeActivity) canBuy.getActivity();
        home.tabBar.getTabAt(HomeActivity.LIVE_TAB).select();
        // Switching tabs and running the pending transactions detaches the profile before its save
        // finishes, and the null activity confirms it.
        home.getSupportFragmentManager().executePendingTransactions();
        assertNull(canBuy.getActivity());
        Backend.await(() -> "We sent you a verification email".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> Backend.mailsTo(address, "verify") == mails + 1);

        // These fields are changed only on the local current user, without a save. The new profile
        // reads them from there: lifetime premium gives "Get more visits", and the verified flag
        // changes the banner.
        user.put("premium_lifetime", true);
        user.put("emailVerified", true);
        MyProfileFragment premium = openProfile();
        assertEquals("Get more visits", premium.elementTwoTitle.getText().toString());
        assertEquals("Your account is verified", premium.bannerText.getText().toString());
    }
}

/*
 * Shows the logged-in user's popularity screen: a level icon and name, seven day buttons that load
 * per-day counts of messages, visitors and likes, and cards that activate paid features or open
 * the payment screen. onCreate binds every view, wires the click listeners, labels the day buttons
 * from the shared today calendar and sets each feature button from the user's expiry dates. A day
 * click turns its label back into a date using today, then showDayStatistics runs three background
 * count queries over that date's midnight-to-midnight range. The free credits button starts
 * disabled and only the listener registered in loadInterstitialAd enables it. unlockFeature
 * compares the user's credit with a per-feature threshold before activating a feature or opening
 * payments.
 */
package com.valtevik.socializepoolando.home.popularity;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import com.valtevik.socializepoolando.app.logging.DebugLog;
import app.messaging.parse.Connection;
import app.messaging.parse.User;
import app.popularity.PopularityController;
import com.valtevik.socializepoolando.app.ui.appbar.AppBarStateListener;
import app.util.AppUtils;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;
import com.valtevik.socializepoolando.utils.ToggleableRadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import f.f.b.b.e.r.f_2;
import f.f.b.b.h.a.pg;
import f.f.b.b.h.a.q82;
import f.f.b.b.h.a.qb2;
import f.f.b.b.h.a.rg;
import f.f.b.b.h.a.sg;
import app.util.Helpers;

import java.util.Calendar;
import java.util.Date;

public class PopularityActivity extends AppCompatActivity {
    private static final String POPULARITY_REWARDED_VIDEO_AD_UNIT_ID =
            "ca-app-pub-0000000000000000/0000000000";
    /**
     * Set from ParseUser.getCurrentUser in onCreate and null when nobody is logged in; then day
     * clicks load no statistics and unlockFeature returns at once.
     */
    public User user;
    public int index = 0;
    public Toolbar toolbar;
    public LinearLayout toolbarContainer;
    public AppBarLayout appBarLayout;
    public TextView popularityLevelText, averageText, selectedMonthText, selectedDayText;
    public TextView newContactsText, newVisitorText, newLikesText;
    public ToggleableRadioButton popularityDays1Button, popularityDays2Button, popularityDays3Button, popularityDays4Button,
            popularityDays5Button, popularityDays6Button, popularityTodayButton;
    public LinearLayout statisticGroup;
    public ImageView levelIndicator, levelIndicatorToolbar;
    public ImageView freeCreditsImage, riseUpImage, getMoreVisitsImage, addExtraShowsImage, datooPremiumImage,
            showImOnlineImage, get3xMorePopularImage;
    public AppCompatButton freeCreditsButton, riseUpButton, getMoreVisitsButton, addExtraShowsButton, datooPremiumButton,
            showImOnlineButton, get3xMorePopularButton;
    /**
     * Replaced on each loadInterstitialAd call; the free credits click listener reads it at click
     * time, so it always uses the latest object.
     */
    public f.f.b.b.a.z.a interstitialAd;
    // The day the seven day buttons count back from
    public Calendar today = Calendar.getInstance();

    /**
     * Shared by all seven day buttons: turns the clicked label into a date no later than today,
     * shows its day and short month, shows or hides the statistics group by the checked state and,
     * with a user, loads that date's statistics. Views that are not ToggleableRadioButton are
     * ignored.
     */
    public View.OnClickListener dayClickListener = v -> {
        if (v instanceof ToggleableRadioButton) {
            ToggleableRadioButton button = (ToggleableRadioButton) v;

            String buttonDay = button.getText().toString();

            int selectedDay;

            // The today button's label is the today string set in onCreate, not a number, so its
            // day of month is read from today instead; every other label is the day number itself.
            if (buttonDay.equals(getString(R.string.popularity_today))) {
                buttonDay = AppUtils.formatTime(today.getTimeInMillis(), "dd");
                selectedDayText.setText(buttonDay);

                selectedDay = Integer.valueOf(buttonDay);
            } else {
                selectedDayText.setText(buttonDay);

                selectedDay = Integer.valueOf(buttonDay);
            }

            // Cloned so the walk below does not move the shared today calendar, which dayBefore
            // and later clicks still read.
            Calendar convertedDay = (Calendar) today.clone();
            // Moves back to the latest date with the button's day of month. On 3 December the
            // button "30" gives 30 November.
            while (convertedDay.get(Calendar.DAY_OF_MONTH) != selectedDay) {
                // For the labels onCreate sets this runs at most six times, since each names one
                // of the six previous dates; the today button's day matches at once.
                convertedDay.add(Calendar.DATE, -1);
            }
            selectedMonthText.setText(AppUtils.formatTime(convertedDay.getTimeInMillis(), "MMM"));

            // CompoundButton toggles before calling the click listener, so isChecked gives the
            // state after this click; unchecked hides the group and clears the selected state.
            if (!button.isChecked()) {
                statisticGroup.setVisibility(View.GONE);
                button.setSelected(false);

            } else {
                statisticGroup.setVisibility(View.VISIBLE);
                button.setSelected(true);
            }

            // Starts a background fetch when the user's data has not been fetched yet; nothing
            // below waits for it to finish.
            if (user != null) {
                user.fetchIfNeededInBackground();
            }

            // Every branch does the same thing, so any of the seven buttons loads statistics for
            // convertedDay, whether the button ended checked or unchecked. Click listeners already
            // run on the UI thread, so runOnUiThread runs the call at once.
            if (button == popularityDays1Button) {
                if (user != null) {
                    runOnUiThread(() -> {
                        showDayStatistics(convertedDay);
                    });
                }
            } else if (button == popularityDays2Button) {
                if (user != null) {
                    runOnUiThread(() -> {
                        showDayStatistics(convertedDay);
                    });
                }
            } else if (button == popularityDays3Button) {
                if (user != null) {
                    runOnUiThread(() -> {
                        showDayStatistics(convertedDay);
                    });
                }
            } else if (button == popularityDays4Button) {
                if (user != null) {
                    runOnUiThread(() -> {
                        showDayStatistics(convertedDay);
                    });
                }
            } else if (button == popularityDays5Button) {
                if (user != null) {
                    runOnUiThread(() -> {
                        showDayStatistics(convertedDay);
                    });
                }
            } else if (button == popularityDays6Button) {
                if (user != null) {
                    runOnUiThread(() -> {
                        showDayStatistics(convertedDay);
                    });
                }
            } else if (button == popularityTodayButton) {
                if (user != null) {
                    runOnUiThread(() -> {
                        showDayStatistics(convertedDay);
                    });
                }
            }
        }
    };



    /**
     * Does nothing without a logged-in user. Thresholds are 50 credits for RISE_UP, 100 for
     * GET_MORE_VISITS, ADD_EXTRA_SHOWS and SHOW_IM_ONLINE, and 200 for 3X_POPULAR. Too few
     * credits, or any other type string, opens PaymentsActivity with the type as PAYMENT_TYPE.
     */
    public void unlockFeature(String featureType) {
        if (user == null) {
            return;
        }
        // Each branch needs both the exact type string and enough credit. With 80 credits, RISE_UP
        // activates, while GET_MORE_VISITS falls through to the payment screen.
        if (featureType.equals("RISE_UP")
                && user.getCredit() >= 50) {
            AppUtils.activateFeature(this, featureType);
        } else if (featureType.equals("GET_MORE_VISITS")
                && user.getCredit() >= 100) {
            AppUtils.activateFeature(this, featureType);
        } else if (featureType.equals("ADD_EXTRA_SHOWS")
                && user.getCredit() >= 100) {
            AppUtils.activateFeature(this, featureType);
        } else if (featureType.equals("SHOW_IM_ONLINE")
                && user.getCredit() >= 100) {
            AppUtils.activateFeature(this, featureType);
        } else if (featureType.equals("3X_POPULAR")
                && user.getCredit() >= 200) {
            AppUtils.activateFeature(this, featureType);
        } else {
            // Not enough credits: go to the payment screen for this feature
            AppUtils.openActivity(this, PaymentsActivity.class, "PAYMENT_TYPE", featureType);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and the first setOnClickListener throws.
        setContentView(R.layout.activity_popularity);

        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);

        levelIndicator = findViewById(R.id.popularity_level_indicator);
        levelIndicatorToolbar = findViewById(R.id.popularity_level_indicator_toolbar);
        popularityLevelText = findViewById(R.id.popularity_level);
        averageText = findViewById(R.id.text_avetage);
        toolbarContainer = findViewById(R.id.toolbar_popularityContainer);

        statisticGroup = findViewById(R.id.popularity_statisticGroup);
        selectedMonthText = findViewById(R.id.popularity_selectedMonth);
        selectedDayText = findViewById(R.id.popularity_selectedDay);

        newContactsText = findViewById(R.id.new_contacts);
        newVisitorText = findViewById(R.id.new_visitor);
        newLikesText = findViewById(R.id.new_likes);

        popularityDays1Button = findViewById(R.id.popularity_days_1);
        popularityDays2Button = findViewById(R.id.popularity_days_2);
        popularityDays3Button = findViewById(R.id.popularity_days_3);
        popularityDays4Button = findViewById(R.id.popularity_days_4);
        popularityDays5Button = findViewById(R.id.popularity_days_5);
        popularityDays6Button = findViewById(R.id.popularity_days_6);
        popularityTodayButton = findViewById(R.id.popularity_today);

        // One listener serves all seven buttons and tells them apart by identity and label.
        popularityDays1Button.setOnClickListener(dayClickListener);
        popularityDays2Button.setOnClickListener(dayClickListener);
        popularityDays3Button.setOnClickListener(dayClickListener);
        popularityDays4Button.setOnClickListener(dayClickListener);
        popularityDays5Button.setOnClickListener(dayClickListener);
        popularityDays6Button.setOnClickListener(dayClickListener);
        popularityTodayButton.setOnClickListener(dayClickListener);

        freeCreditsImage = findViewById(R.id.get_free_credits_rv_image);
        riseUpImage = findViewById(R.id.rise_up_rv_image);
        getMoreVisitsImage = findViewById(R.id.get_more_visits_rv_image);
        addExtraShowsImage = findViewById(R.id.add_extra_shows_rv_image);
        datooPremiumImage = findViewById(R.id.get_datoo_premium_rv_image);
        showImOnlineImage = findViewById(R.id.show_im_online_rv_image);
        get3xMorePopularImage = findViewById(R.id.get_3x_more_popular_img);

        freeCreditsButton = findViewById(R.id.get_free_credits_rv_button);

        riseUpButton = findViewById(R.id.rise_up_rv_button);
        getMoreVisitsButton = findViewById(R.id.get_more_visits_rv_button);
        addExtraShowsButton = findViewById(R.id.add_extra_shows_rv_button);
        datooPremiumButton = findViewById(R.id.get_datoo_premium_rv_button);
        showImOnlineButton = findViewById(R.id.show_im_online_rv_button);
        get3xMorePopularButton = findViewById(R.id.get_3x_more_popular_button);

        riseUpButton.setOnClickListener(view -> unlockFeature("RISE_UP"));
        getMoreVisitsButton.setOnClickListener(view -> unlockFeature("GET_MORE_VISITS"));
        addExtraShowsButton.setOnClickListener(view -> unlockFeature("ADD_EXTRA_SHOWS"));
        // The premium card skips unlockFeature and opens PaymentsActivity with two extras:
        // PAYMENT_TYPE set to DATOO_PREMIUM, and PREMIUM_TYPE set to its own key string.
        datooPremiumButton.setOnClickListener(view -> AppUtils.openActivityWithExtras(PopularityActivity.this, PaymentsActivity.class,
                "PAYMENT_TYPE", "DATOO_PREMIUM",
                "PREMIUM_TYPE", "PREMIUM_TYPE"));
        showImOnlineButton.setOnClickListener(view -> unlockFeature("SHOW_IM_ONLINE"));
        get3xMorePopularButton.setOnClickListener(view -> unlockFeature("3X_POPULAR"));

        // Stays hidden until a day button is clicked into the checked state.
        statisticGroup.setVisibility(View.GONE);

        Helpers.drawStatusBarBackground(this);
        Helpers.useLightStatusBarIcons(this);
        Helpers.setStatusBarColor(this, R.color.blue_3);

        // setSupportActionBar must come before getSupportActionBar, which otherwise returns null;
        // the up arrow enabled here is handled by onSupportNavigateUp.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Disabled before the ad load starts so it cannot be tapped until the listener in
        // loadInterstitialAd enables it; that listener's int callback disables it again.
        freeCreditsButton.setEnabled(false);

        loadInterstitialAd();

        freeCreditsButton.setOnClickListener(view -> {
                    // Show the rewarded ad when it is loaded, otherwise tell the user
                    pg adDelegate = interstitialAd.a;
                    boolean loaded;
                    // A RemoteException from the loaded check counts as not loaded, so the tap
                    // ends in the message branch.
                    try {
                        loaded = adDelegate.a.H();
                    } catch (RemoteException e) {
                        f_2.e("#007 Could not call remote method.", e);
                        loaded = false;
                    }
                    if (loaded) {
                        // A new PopularityController for this activity is registered through rg
                        // before the w call that takes this activity.
                        PopularityController rewardCallback = new PopularityController(this);
                        pg showDelegate = interstitialAd.a;
                        try {
                            showDelegate.a.a(new rg(rewardCallback));
                            showDelegate.a.w(new f.f.b.b.f.b<>(this));
                        } catch (RemoteException e) {
                            f_2.e("#007 Could not call remote method.", e);
                        }
                    } else {
                        // Hides any loading indicator before telling the user that no video is
                        // ready.
                        AppUtils.hideLoading(PopularityActivity.this);
                        AppUtils.showMessage(this, getString(R.string.video_ads_not_loaded), true);

                    }
                }
        );

        user = (User) ParseUser.getCurrentUser();

        // Without a logged-in user, the level, photos and feature buttons all keep their layout
        // defaults.
        if (user != null) {
            AppUtils.popularityLevelName(user);

            levelIndicator.setImageResource(AppUtils.popularityIconRes(user));
            // Levels 1 to 4 each get their own toolbar icon; any other value, such as 0 or 5, gets
            // the lowest icon.
            levelIndicatorToolbar.setImageResource(user.getPopularity() == 1 ? R.drawable.ic_popularity_alpha_low
                    : user.getPopularity() == 2 ? R.drawable.ic_popularity_alpha_medium
                    : user.getPopularity() == 3 ? R.drawable.ic_popularity_alpha_high
                    : user.getPopularity() == 4 ? R.drawable.ic_popularity_highest_two
                    : R.drawable.ic_popularity_alpha_lowest);
            popularityLevelText.setText(AppUtils.popularityLevelName(user));

            // Each card takes the photo at its own position when that many photos exist and
            // otherwise falls back to photo 0. With 3 photos, rise up, more visits and extra shows
            // get photos 0, 1 and 2, and the other three get photo 0. Only the first six photos
            // are used, and an empty list goes through loadPhoto instead.
            if (user.getPhotos().size() == 0) {
                AppUtils.loadPhoto(riseUpImage, user);
                AppUtils.loadPhoto(getMoreVisitsImage, user);
                AppUtils.loadPhoto(addExtraShowsImage, user);
                AppUtils.loadPhoto(datooPremiumImage, user);
                AppUtils.loadPhoto(showImOnlineImage, user);
                AppUtils.loadPhoto(get3xMorePopularImage, user);
            } else if (user.getPhotos().size() == 1) {
                AppUtils.loadPhotoAt(riseUpImage, user, 0);
                AppUtils.loadPhotoAt(getMoreVisitsImage, user, 0);
                AppUtils.loadPhotoAt(addExtraShowsImage, user, 0);
                AppUtils.loadPhotoAt(datooPremiumImage, user, 0);
                AppUtils.loadPhotoAt(showImOnlineImage, user, 0);
                AppUtils.loadPhotoAt(get3xMorePopularImage, user, 0);
            } else if (user.getPhotos().size() == 2) {
                AppUtils.loadPhotoAt(riseUpImage, user, 0);
                AppUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                AppUtils.loadPhotoAt(addExtraShowsImage, user, 0);
                AppUtils.loadPhotoAt(datooPremiumImage, user, 0);
                AppUtils.loadPhotoAt(showImOnlineImage, user, 0);
                AppUtils.loadPhotoAt(get3xMorePopularImage, user, 0);
            } else if (user.getPhotos().size() == 3) {
                AppUtils.loadPhotoAt(riseUpImage, user, 0);
                AppUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                AppUtils.loadPhotoAt(addExtraShowsImage, user, 2);
                AppUtils.loadPhotoAt(datooPremiumImage, user, 0);
                AppUtils.loadPhotoAt(showImOnlineImage, user, 0);
                AppUtils.loadPhotoAt(get3xMorePopularImage, user, 0);
            } else if (user.getPhotos().size() == 4) {
                AppUtils.loadPhotoAt(riseUpImage, user, 0);
                AppUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                AppUtils.loadPhotoAt(addExtraShowsImage, user, 2);
                AppUtils.loadPhotoAt(datooPremiumImage, user, 3);
                AppUtils.loadPhotoAt(showImOnlineImage, user, 0);
                AppUtils.loadPhotoAt(get3xMorePopularImage, user, 0);
            } else if (user.getPhotos().size() == 5) {
                AppUtils.loadPhotoAt(riseUpImage, user, 0);
                AppUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                AppUtils.loadPhotoAt(addExtraShowsImage, user, 2);
                AppUtils.loadPhotoAt(datooPremiumImage, user, 3);
                AppUtils.loadPhotoAt(showImOnlineImage, user, 4);
                AppUtils.loadPhotoAt(get3xMorePopularImage, user, 0);
            } else if (user.getPhotos().size() > 5) {
                AppUtils.loadPhotoAt(riseUpImage, user, 0);
                AppUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                AppUtils.loadPhotoAt(addExtraShowsImage, user, 2);
                AppUtils.loadPhotoAt(datooPremiumImage, user, 3);
                AppUtils.loadPhotoAt(showImOnlineImage, user, 4);
                AppUtils.loadPhotoAt(get3xMorePopularImage, user, 5);
            }

            // A feature counts as active only while its date is set and still in the future; the
            // button is then disabled and shows the active until date in smaller text. A null or
            // past date leaves the button enabled with its layout text.
            if (user.getMoveToTop() != null && new Date().before(user.getMoveToTop())) {
                riseUpButton.setEnabled(false);
                riseUpButton.setTextSize(15);
                riseUpButton.setText(String.format("%s: %s", getString(R.string.active_until), AppUtils.formatDate(user.getMoveToTop())));
            } else {
                riseUpButton.setEnabled(true);
            }

            if (user.getMoreVisits() != null && new Date().before(user.getMoreVisits())) {
                getMoreVisitsButton.setEnabled(false);
                getMoreVisitsButton.setTextSize(15);
                getMoreVisitsButton.setText(String.format("%s: %s", getString(R.string.active_until), AppUtils.formatDate(user.getMoreVisits())));
            } else {
                getMoreVisitsButton.setEnabled(true);
            }

            if (user.getExtraShows() != null && new Date().before(user.getExtraShows())) {
                addExtraShowsButton.setEnabled(false);
                addExtraShowsButton.setTextSize(15);
                addExtraShowsButton.setText(String.format("%s: %s", getString(R.string.active_until), AppUtils.formatDate(user.getExtraShows())));
            } else {
                addExtraShowsButton.setEnabled(true);
            }

            // Checked first, so the lifetime flag wins over any premium expiry date.
            if (user.getBoolean("premium_lifetime")) {
                datooPremiumButton.setEnabled(false);
                datooPremiumButton.setTextSize(15);
                datooPremiumButton.setText(getString(R.string.lifetime));

            } else if (user.getPremium() != null && new Date().before(user.getPremium())) {
                datooPremiumButton.setEnabled(false);
                datooPremiumButton.setTextSize(15);
                datooPremiumButton.setText(String.format("%s: %s", getString(R.string.active_until), AppUtils.formatDate(user.getPremium())));
            } else {
                datooPremiumButton.setEnabled(true);
            }

            if (user.getShowOnline() != null && new Date().before(user.getShowOnline())) {
                showImOnlineButton.setEnabled(false);
                showImOnlineButton.setTextSize(15);
                showImOnlineButton.setText(String.format("%s: %s", getString(R.string.active_until), AppUtils.formatDate(user.getShowOnline())));
            } else {
                showImOnlineButton.setEnabled(true);

            }

            if (user.get3xPopular() != null && new Date().before(user.get3xPopular())) {
                get3xMorePopularButton.setEnabled(false);
                get3xMorePopularButton.setTextSize(15);
                get3xMorePopularButton.setText(String.format("%s: %s", getString(R.string.active_until), AppUtils.formatDate(user.get3xPopular())));
            } else {
                get3xMorePopularButton.setEnabled(true);
            }
        }

        // The same seven day views, looked up again to set their labels; button1 shows the oldest
        // day and button6 yesterday.
        RadioButton button1 = findViewById(R.id.popularity_days_1);
        RadioButton button2 = findViewById(R.id.popularity_days_2);
        RadioButton button3 = findViewById(R.id.popularity_days_3);
        RadioButton button4 = findViewById(R.id.popularity_days_4);
        RadioButton button5 = findViewById(R.id.popularity_days_5);
        RadioButton button6 = findViewById(R.id.popularity_days_6);
        RadioButton button7 = findViewById(R.id.popularity_today);

        // Both calendars read the current time; the set call writes back the same year, month and
        // day and leaves the time of day unchanged.
        Calendar actualDayCalendar = Calendar.getInstance();
        actualDayCalendar.setTime(new Date());

        Calendar dayCalendar = Calendar.getInstance();
        actualDayCalendar.set(actualDayCalendar.get(Calendar.YEAR), actualDayCalendar.get(Calendar.MONTH), actualDayCalendar.get(Calendar.DAY_OF_MONTH));

        // Labels are the days of month of the six dates before today. On 3 December, day2..day7
        // are 27, 28, 29, 30, 1 and 2.
        int day7 = dayBefore(1);
        int day6 = dayBefore(2);
        int day5 = dayBefore(3);
        int day4 = dayBefore(4);
        int day3 = dayBefore(5);
        int day2 = dayBefore(6);

        button1.setText(String.valueOf(day2));
        button2.setText(String.valueOf(day3));
        button3.setText(String.valueOf(day4));
        button4.setText(String.valueOf(day5));
        button5.setText(String.valueOf(day6));
        button6.setText(String.valueOf(day7));

        // Both calendars hold the current date, so diff is zero unless they were read on either
        // side of midnight.
        int diff = dayCalendar.get(Calendar.DAY_OF_MONTH) - actualDayCalendar.get(Calendar.DAY_OF_MONTH);

        // The click listener matches this exact label to map the seventh button to today's date;
        // when diff is not zero the button keeps its layout text.
        if (diff == 0) {
            button7.setText(Application.getInstance().getString(R.string.popularity_today));
        }

        // EXPANDED hides the toolbar's popularity container and COLLAPSED shows it; any other
        // state leaves its visibility unchanged.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    toolbarContainer.setVisibility(View.INVISIBLE);
                } else if (state == State.COLLAPSED) {
                    toolbarContainer.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * The day of month of the date the given number of days before today.
     */
    public int dayBefore(int days) {
        // Cloned so subtracting does not move the shared today. Calendar.add crosses month and
        // year ends, so on 2 March of a non-leap year dayBefore(3) returns 27.
        Calendar day = (Calendar) today.clone();
        day.add(Calendar.DATE, -days);
        return day.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The day's counts of connections to the user made on it: new contacts (MESSAGE), new
     * visitors (VISITOR) and new likes (LIKE), each after its caption.
     */
    public void showDayStatistics(Calendar day) {
        // The range runs from the day's midnight up to, but not including, the next midnight, so a
        // connection made exactly at midnight counts only for the later day. end.add moves by one
        // calendar date, not by a fixed 24 hours.
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        // Parallel arrays: index i pairs a connection type with its caption and the view that
        // shows its count.
        String[] types = {"MESSAGE", "VISITOR", "LIKE"};
        int[] captions = {R.string.new_contacts, R.string.new_visitors, R.string.new_likes};
        TextView[] views = {newContactsText, newVisitorText, newLikesText};
        for (int i = 0; i < types.length; i++) {
            // caption and view are new locals on each pass, so each background callback writes its
            // own count into its own view in whatever order the three counts arrive.
            String caption = getString(captions[i]);
            TextView view = views[i];
            // Counts Connection rows sent to user with this type and a createdAt inside the range;
            // the click listener checks that user is non-null before calling.
            Connection.newQuery().whereEqualTo("toUser", user).whereEqualTo("type", types[i])
                    .whereGreaterThanOrEqualTo("createdAt", start.getTime()).whereLessThan("createdAt", end.getTime())
                    .countInBackground((count, e) -> {
                        // On an error the view keeps its previous text, which may be another day's
                        // count.
                        if (e == null) {
                            view.setText(String.format("%s: %s", caption, count));
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate goes through the same back handling; returning true
        // marks the navigation as handled.
        onBackPressed();
        return true;
    }

    /**
     * Creates a new ad object, starts loading one ad with a default request and returns the new
     * object.
     */
    public f.f.b.b.a.z.a loadInterstitialAd() {
        DebugLog.trace();

        // Replaces any earlier object, so the free credits listener uses this one from now on.
        interstitialAd = new f.f.b.b.a.z.a(this, POPULARITY_REWARDED_VIDEO_AD_UNIT_ID);
        f.f.b.b.a.z.c_2 listener = new f.f.b.b.a.z.c_2() {
            @Override
            public void a() {
                // The only code that enables freeCreditsButton, so the button stays disabled until
                // this no-argument callback runs.
                freeCreditsButton.setEnabled(true);
            }

            @Override
            public void a(int i) {
                freeCreditsButton.setEnabled(false);
            }
        };
        // A request built with no options set.
        f.f.b.b.a.d_2 request = new f.f.b.b.a.d_2.a().a();
        pg adDelegate = interstitialAd.a;
        qb2 requestData = request.a;
        // Request a new ad and report the result to the listener
        try {
            // A RemoteException is only logged and the method still returns the ad object; the
            // free credits button stays as the listener last left it.
            adDelegate.a.a(q82.a(adDelegate.b, requestData), new sg(listener));
        } catch (RemoteException e) {
            f_2.e("#007 Could not call remote method.", e);
        }
        return this.interstitialAd;
    }
}

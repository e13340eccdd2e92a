/*
 * Checks for a signed-in Parse user, builds the toolbar and five tabs, and fetches the user in the
 * background. onUserFetched then drops an invalid session, links the device installation to the
 * user, shows the selected tab's fragment and opens any push target named in the intent. Fragments
 * report back through setupToolbar or setToolbarIcons, which set toolbarTab; the two toolbar icons
 * act according to it, and showTab resets it to -1 on each tab change.
 */
package com.valtevik.socializepoolando.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.auth.WelcomeActivity;
import com.valtevik.socializepoolando.home.connections.ChatActivity;
import com.valtevik.socializepoolando.home.encounters.LikedYouActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;
import com.valtevik.socializepoolando.home.settings.SettingsActivity;
import com.valtevik.socializepoolando.utils.ProfileEditLauncher;

import app.callbacks.HomeFetchCallback;
import app.callbacks.connections.ConnectionsFragment;
import app.encounters.callbacks.EncountersFragment;
import app.live.screens.LiveBroadcastFragment;
import app.messaging.parse.User;
import app.nearby.NearbyFragment;
import app.profile.myprofile.MyProfileFragment;
import app.util.AppUtils;
import app.widgets.dialogs.LoadingDialog;

/**
 * The launcher: a signed-in user's home, with the app's screens under a tab bar. Without a user,
 * or with an invalid session, it hands over to WelcomeActivity.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Intent extras that AppUtils.openPushTarget puts and onUserFetched reads.
     */
    public static final String EXTRA_SENDER_ID = "sender_id";
    public static final String EXTRA_PUSH_TYPE = "push_type";
    public static final int AVATAR_TYPE = 1;
    /**
     * Tab positions, matching the order in which the tabs are added; position 0 is connections.
     */
    public static final int PROFILE_TAB = 1;
    public static final int LIVE_TAB = 2;
    public static final int NEARBY_TAB = 3;
    public static final int ENCOUNTERS_TAB = 4;
    /**
     * The title of the tab shown.
     */
    public static String toolbarTitle = "";

    public Toolbar toolbar;
    public ImageView toolbarAvatar, toolbarRight;
    public TextView toolbarTitleText;
    public TabLayout tabBar;
    /**
     * The tab whose toolbar icons are shown; it tells what their taps open.
     */
    public int toolbarTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No user means no layout is set and no views are found; the activity only hands over and
        // returns.
        User user = (User) ParseUser.getCurrentUser();
        if (user == null) {
            openWelcome();
            return;
        }
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);
        toolbarAvatar = findViewById(R.id.toolbar_left);
        toolbarRight = findViewById(R.id.toolbar_right);
        // With toolbarTab at -1, which showTab sets, a tap on either icon does nothing.
        toolbarAvatar.setOnClickListener(v -> {
            if (toolbarTab == PROFILE_TAB) {
                AppUtils.openActivity(this, SettingsActivity.class);
            } else if (toolbarTab == LIVE_TAB) {
                AppUtils.openActivityWithExtra(this, PaymentsActivity.class, PaymentsActivity.PAYMENT_TYPE_KEY, PaymentsActivity.POPULAR_3X_TYPE);
            }
        });
        toolbarRight.setOnClickListener(v -> {
            if (toolbarTab == PROFILE_TAB) {
                ProfileEditLauncher.launch(this, User.getCurrent(), true);
            } else if (toolbarTab == LIVE_TAB) {
                // The cast assumes the live fragment fills frame_layout whenever toolbarTab is
                // LIVE_TAB.
                openLiveFilter((LiveBroadcastFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout));
            }
        });
        toolbarTitleText = findViewById(R.id.toolbar_title);
        tabBar = findViewById(R.id.tab_bar);
        setSupportActionBar(toolbar);
        // The title is shown in toolbarTitleText, not the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tabBar.addTab(tabBar.newTab().setText(R.string.tab_connections).setIcon(R.drawable.ic_tabbar_mess));
        tabBar.addTab(tabBar.newTab().setText(R.string.tab_profile).setIcon(R.drawable.ic_navigation_bar_edit_profile));
        tabBar.addTab(tabBar.newTab().setText(R.string.tab_live).setIcon(R.drawable.ic_tabbar_live));
        tabBar.addTab(tabBar.newTab().setText(R.string.tab_nearby).setIcon(R.drawable.ic_tabbar_nearby));
        tabBar.addTab(tabBar.newTab().setText(R.string.tab_encounters).setIcon(R.drawable.ic_tabbar_encounters));
        // The listener is added after the tabs, so the automatic selection of the first tab shows
        // no fragment; onUserFetched shows the selected tab.
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        user.fetchInBackground(new HomeFetchCallback(this));
    }

    public void onUserFetched(User user, ParseException e) {
        // Only an invalid session token signs the user out; any other error goes on with the user
        // as cached.
        if (e != null && e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
            ParseUser.logOut();
            openWelcome();
            return;
        }
        linkInstallation();
        showTab(tabBar.getSelectedTabPosition());
        // Either extra may be missing; without a push type nothing is opened.
        openPushTarget(getIntent().getStringExtra(EXTRA_SENDER_ID), getIntent().getStringExtra(EXTRA_PUSH_TYPE));
    }

    /**
     * What a push names: a message opens the chat with its sender, a like the likers (premium)
     * or payments, the others the connections tab.
     */
    private void openPushTarget(String senderId, String pushType) {
        if ("MESSAGES".equals(pushType)) {
            // The sender is fetched first so the chat gets a complete user; if the fetch fails, no
            // chat opens.
            ParseObject.createWithoutData(User.class, senderId).fetchInBackground((sender, e) -> {
                if (sender != null) {
                    startActivity(new Intent(this, ChatActivity.class).putExtra(ChatActivity.EXTRA_USER, sender));
                }
            });
        } else if ("LIKED_YOU".equals(pushType)) {
            if (User.getCurrent().isPremium()) {
                AppUtils.openActivity(this, LikedYouActivity.class);
            } else {
                AppUtils.openActivityWithExtras(this, PaymentsActivity.class, PaymentsActivity.PAYMENT_TYPE_KEY,
                        PaymentsActivity.DATOO_PREMIUM_TYPE, PaymentsActivity.PREMIUM_TYPE_KEY, PaymentsActivity.PREMIUM_LIKED_TYPE);
            }
        } else if (pushType != null) {
            // Selecting tab 0 calls showTab through the listener; if it is already selected,
            // onTabReselected does nothing.
            tabBar.getTabAt(0).select();
        }
    }

    /**
     * Pushes to the user go to this device's installation.
     */
    private void linkInstallation() {
        User user = (User) ParseUser.getCurrentUser();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The installation is saved first so it has an object id; the user is saved only when its
        // linked installation is missing or has another id.
        installation.saveInBackground(e -> {
            ParseInstallation linked = user.getInstallation();
            if (e == null && (linked == null || !installation.getObjectId().equals(linked.getObjectId()))) {
                user.setInstallation(installation);
                user.saveInBackground();
            }
        });
    }

    public void showTab(int position) {
        // The shown fragment sets the icons and title again through setupToolbar or
        // setToolbarIcons; until then the right icon is hidden and taps do nothing.
        toolbarTab = -1;
        toolbarRight.setVisibility(View.GONE);
        toolbarTitle = String.valueOf(tabBar.getTabAt(position).getText());
        toolbarTitleText.setText(null);
        // Any position not listed, including 0, shows the connections fragment.
        Fragment fragment = position == PROFILE_TAB ? new MyProfileFragment()
                : position == LIVE_TAB ? new LiveBroadcastFragment()
                : position == NEARBY_TAB ? new NearbyFragment()
                : position == ENCOUNTERS_TAB ? new EncountersFragment() : new ConnectionsFragment();
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved, as can happen when called from a background callback.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commitAllowingStateLoss();
    }

    /**
     * The toolbar's picture: the avatar at the given address for AVATAR_TYPE, the icon otherwise.
     */
    public void setAvatar(String avatar, int iconRes, int type) {
        if (type == AVATAR_TYPE) {
            // Glide loads the address into the left icon, with the avatar drawable while loading
            // and on failure.
            Glide.with(this).load(avatar).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(toolbarAvatar);
        } else {
            toolbarAvatar.setImageResource(iconRes);
        }
    }

    /**
     * The toolbar's two icons while the given tab is shown.
     */
    public void setToolbarIcons(int leftIconRes, int rightIconRes, int tab) {
        // Sets which tab the icon taps act for.
        toolbarTab = tab;
        toolbarAvatar.setImageResource(leftIconRes);
        toolbarRight.setImageResource(rightIconRes);
        toolbarRight.setVisibility(View.VISIBLE);
    }

    /**
     * The toolbar of the shown tab: its two icons and its title.
     */
    public void setupToolbar(int leftIconRes, int rightIconRes, String title) {
        // The tab is taken from the current selection, so a fragment calls this while it is the
        // selected one.
        setToolbarIcons(leftIconRes, rightIconRes, tabBar.getSelectedTabPosition());
        toolbarTitleText.setText(title);
    }

    /**
     * The live tab's gender filter: a choice sets prefGender, saving reloads the tab.
     */
    public void openLiveFilter(LiveBroadcastFragment live) {
        User user = (User) ParseUser.getCurrentUser();
        // Kept on the fragment so its dismissDialog and onSaveAndReload can close it.
        live.dialog = new LoadingDialog(this, R.layout.dialog_live_filter);
        RadioGroup genders = live.dialog.findViewById(R.id.radio_gender);
        // Any value other than male or female checks the both option; the preference must not be
        // null.
        genders.check(user.getPrefGender().equals("male") ? R.id.radio_male
                : user.getPrefGender().equals("female") ? R.id.radio_female : R.id.radio_both);
        genders.setOnCheckedChangeListener((group, checkedId) -> LiveBroadcastFragment.onGenderChanged(user, group, checkedId));
        live.dialog.findViewById(R.id.filter_save).setOnClickListener(v -> live.onSaveAndReload(user, this, v));
        live.dialog.findViewById(R.id.filter_close).setOnClickListener(live::dismissDialog);
        live.dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        f.g.a.a.d_4.a(requestCode, permissions, grantResults);
    }

    private void openWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // Clearing the task means Back cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}

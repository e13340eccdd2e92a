package app.callbacks.connections;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.ParseLiveQueryClientImpl;
import com.parse.livequery.SubscriptionHandling;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.HomeActivity;
import com.valtevik.socializepoolando.home.encounters.LikedYouActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;
import com.valtevik.socializepoolando.modules.expansionpanel.ExpansionHeader;
import com.valtevik.socializepoolando.modules.expansionpanel.ExpansionLayout;

import app.support.StringViews;
import app.client.main.adapters.connections.ConnectionListAdapter;
import app.client.main.adapters.connections.SpotlightAdapter;
import app.util.AppUtils;
import app.client.main.preferences.AppPreferences;
import app.messaging.parse.Connection;
import app.messaging.parse.User;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ConnectionsFragment extends Fragment {

    // The user currently logged in
    public User currentUser;

    // The carousel adapter instance
    public SpotlightAdapter spotlightAdapter;
    // The collection of all users to be displayed
    public ArrayList<Connection> spotlightItems;
    // RecyclerView instance that the
    // connections list
    public RecyclerView connectionsRecycler;
    // The connections adapter instance
    public ConnectionListAdapter connectionsAdapter;
    // The collection of all users to be displayed
    public ArrayList<Connection> connectionItems;

    // Layout that handle the display of empty states
    public LinearLayout emptyView, emptyLayout, loadingLayout;
    // Views used to display an empty state
    public ImageView emptyIcon;
    public TextView titleText, briefText;

    /**
     * Visible only while the spotlight carousel has items.
     */
    public View lineView;

    // Layout that handle the selection of the drawer
    public LinearLayout connectionsLayout, chatsLayout, onlineLayout,
            visitsLayout, likesLayout, favoritesLayout;

    // Views that display the connection's filters
    public ImageView clearOnline, clearVisits, clearFavorites, clearChats, headerIcon, headerIndicator;

    // Views used to display the counters
    public TextView connectionType, counterText, chatsCounterText, favoritesCounterText;

    // Views used to handle the behavior of the expansion panel box
    public ExpansionLayout expansionLayout;
    public ExpansionHeader expansionHeader;
    public ImageView clearHeader;

    // The counters to be displayed
    public int messageCount, favoriteCount;

    // Stores the counters
    public AppPreferences preferences;

    // The query used to retrieve the
    // current user's connections
    public ParseQuery<Connection> currentQuery;

    // The query of the live query subscription
    public ParseQuery<Connection> subscriptionQuery;

    // Handles the events of the live query subscription
    public SubscriptionHandling<Connection> subscription;

    // The client used to define the subscription
    public ParseLiveQueryClient liveQueryClient;

    // Whether the header shows the filter's icon and whether a filter is applied
    public boolean highlighted, filtered;
    /**
     * Stays empty until a filter is picked or cleared, and the collapsed header falls back to the
     * all-connections label while it is empty.
     */
    public String labelText = "";

    // The modes used to handle the current filter
    // being displayed
    public boolean connectionsMode = true, chatsMode = false,
            visitsMode = false, favoritesMode = false;

    /**
     * Shows the loading layout and hides all the others
     * whenever we're connecting to the server to fetch a batch
     * of users
     */
    public final void showLoading() {
        // Does nothing when the fragment is not attached. Hides the list and emptyView and shows
        // emptyLayout together with loadingLayout.
        if (isAdded()) {
            connectionsRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the content layout and hides all the others
     * whenever a batch of users is retrieved from the
     * server and is ready to show
     *
     * @param showConnections If true, then the connections rv is shown
     */
    public final void showContent(boolean showConnections) {
        if (isAdded()) {
            // With false, only emptyView is shown and loading is hidden. The recycler and
            // emptyLayout keep their previous visibility.
            if (showConnections) {
                emptyLayout.setVisibility(View.GONE);
                connectionsRecycler.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty view layout and hides all the others
     * whenever a batch of users is retrieved from the
     * server but there aren't results found
     *
     * @param showConnections If true, nothing is changed
     * @param titleLabel      The text of the title of the state's layout
     * @param briefLabel      The text of the brief of the state's layout
     * @param iconDrawable    The icon drawable of the state's layout
     */
    public final void showEmptyState(boolean showConnections,
                                     String titleLabel,
                                     String briefLabel,
                                     int iconDrawable) {
        if (isAdded()) {
            // With showConnections true nothing changes. Every call in this class passes false.
            if (!showConnections) {
                titleText.setText(titleLabel);
                // Sets the brief's text
                briefText.setText(briefLabel);
                // Sets the image's resource
                emptyIcon.setImageResource(iconDrawable);

                // emptyLayout is not touched here. It is still visible from the earlier
                // showLoading call.
                emptyView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                connectionsRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The header counter shows the sum. For example, 3 pending messages and 2 favorites show 5.
     */
    public final void showCounters(int pendingMessages, int favorites) {
        chatsCounterText.setText(String.valueOf(pendingMessages));
        favoritesCounterText.setText(String.valueOf(favorites));

        showMessageCount(pendingMessages + favorites);
    }

    public final void showMessageCount(int count) {
        counterText.setText(String.valueOf(count));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lists and adapters are created here rather than in onCreateView, so they outlive a
        // recreated view and the load callbacks always have a target.
        super.onCreate(savedInstanceState);

        spotlightItems = new ArrayList<>();
        spotlightAdapter = new SpotlightAdapter(getActivity(), spotlightItems);

        connectionItems = new ArrayList<>();
        connectionsAdapter = new ConnectionListAdapter(getActivity(), connectionItems);

        preferences = new AppPreferences(getActivity());
        // These stored counts are shown in onCreateView before the stored values are zeroed.
        messageCount = preferences.getChatsCount();
        favoriteCount = preferences.getFavoritesCount();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_connections, container, false);

        currentUser = (User) ParseUser.getCurrentUser();

        // RecyclerView instance that displays the
        // top matches carousel
        RecyclerView profilesRecycler = rootView.findViewById(R.id.spotlight_rv);
        connectionsRecycler = rootView.findViewById(R.id.connections_rv);

        expansionHeader = rootView.findViewById(R.id.expansionHeader);
        expansionLayout = rootView.findViewById(R.id.expansionLayout);

        connectionsLayout = rootView.findViewById(R.id.connections_layout);
        chatsLayout = rootView.findViewById(R.id.chats_layout);
        onlineLayout = rootView.findViewById(R.id.online_layout);
        visitsLayout = rootView.findViewById(R.id.vitits_layout);
        likesLayout = rootView.findViewById(R.id.likes_layout);
        favoritesLayout = rootView.findViewById(R.id.favorites_layout);

        headerIcon = rootView.findViewById(R.id.icon_header);
        counterText = rootView.findViewById(R.id.counter_txt);
        connectionType = rootView.findViewById(R.id.connection_type);
        // The image that is set when the list is really expanded
        headerIndicator = rootView.findViewById(R.id.headerIndicator);
        // The image that is set when the filter is cleared
        clearHeader = rootView.findViewById(R.id.clear_header);

        chatsCounterText = rootView.findViewById(R.id.chats_counter_txt);
        favoritesCounterText = rootView.findViewById(R.id.favorites_counter_txt);

        clearChats = rootView.findViewById(R.id.clear_chats);
        clearOnline = rootView.findViewById(R.id.clear_online);
        clearVisits = rootView.findViewById(R.id.clear_visits);
        clearFavorites = rootView.findViewById(R.id.clear_favorites);

        emptyView = rootView.findViewById(R.id.empty_view);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        loadingLayout = rootView.findViewById(R.id.loading);

        emptyIcon = rootView.findViewById(R.id.image);
        titleText = rootView.findViewById(R.id.title);
        briefText = rootView.findViewById(R.id.brief);

        lineView = rootView.findViewById(R.id.line_view);

        /*
         * The listeners used to handle filters
         */

        clearChats.setOnClickListener(filterClickListener);
        clearOnline.setOnClickListener(filterClickListener);
        clearVisits.setOnClickListener(filterClickListener);
        clearFavorites.setOnClickListener(filterClickListener);
        clearHeader.setOnClickListener(filterClickListener);

        // Online filter is currently disabled
        onlineLayout.setVisibility(View.GONE);

        // The host must be a HomeActivity, or this cast throws.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setAvatar(AppUtils.getAvatar(currentUser),
                    0, HomeActivity.AVATAR_TYPE);
        }

        // Makes this fragment the one
        // that handle the menu creation
        setHasOptionsMenu(true);

        LinearLayoutManager carouselManager =
                new LinearLayoutManager(getActivity());
        carouselManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        profilesRecycler.setAdapter(spotlightAdapter);
        // Both lists keep up to 12 off-screen item views before recycling them.
        profilesRecycler.setItemViewCacheSize(12);
        profilesRecycler.setHasFixedSize(true);
        profilesRecycler.setNestedScrollingEnabled(true);
        profilesRecycler.setBackgroundResource(R.color.white);
        profilesRecycler.setBackgroundColor(Color.WHITE);
        profilesRecycler.setLayoutManager(carouselManager);

        LinearLayoutManager connectionsManager =
                new LinearLayoutManager(getActivity());
        connectionsManager.setOrientation(LinearLayoutManager.VERTICAL);

        connectionsRecycler.setAdapter(connectionsAdapter);
        connectionsRecycler.setItemViewCacheSize(12);
        connectionsRecycler.setHasFixedSize(true);
        connectionsRecycler.setNestedScrollingEnabled(true);
        connectionsRecycler.setBackgroundResource(R.color.white);
        connectionsRecycler.setBackgroundColor(Color.WHITE);
        connectionsRecycler.setLayoutManager(connectionsManager);

        // Resets the counters
        preferences.putInt("COUNTER_MESSAGES", 0);
        preferences.putInt("COUNTER_FAVORITES", 0);

        loadConnections(true);
        showCounters(messageCount, favoriteCount);

        /*
         * The listener from which all is handled
         */
        expansionLayout.addListener((panel, expanded) -> {
            // When expanded, the header always reads all connections and shows only the indicator.
            // When collapsed, it shows the stored label and picks icon or counter, and clear
            // button or indicator, from the two flags.
            if (expanded) {
                StringViews.setText(R.string.connection_all_connections, connectionType);

                headerIcon.setVisibility(View.GONE);
                counterText.setVisibility(View.GONE);
                clearHeader.setVisibility(View.GONE);
                headerIndicator.setVisibility(View.VISIBLE);
            } else {
                if (labelText.isEmpty()) {
                    StringViews.setText(R.string.connection_all_connections, connectionType);
                } else {
                    connectionType.setText(labelText);
                }

                if (highlighted) {
                    headerIcon.setVisibility(View.VISIBLE);
                    counterText.setVisibility(View.GONE);
                } else {
                    headerIcon.setVisibility(View.GONE);
                    counterText.setVisibility(View.VISIBLE);
                }

                if (filtered) {
                    clearHeader.setVisibility(View.VISIBLE);
                    headerIndicator.setVisibility(View.GONE);
                } else {
                    headerIndicator.setVisibility(View.VISIBLE);
                    clearHeader.setVisibility(View.GONE);
                }
            }
        });

        /*
         * All the listeners for each navigation drawer
         */

        chatsLayout.setOnClickListener(view -> {
            // Not highlighted, so the collapsed header shows the chats counter rather than an
            // icon.
            highlighted = false;
            filtered = true;

            expansionLayout.setExpanded(true);
            StringViews.setText(R.string.connection_chats, connectionType);
            // Read back from the view so the collapsed header can restore this label.
            labelText = connectionType.getText().toString();

            clearChats.setVisibility(View.VISIBLE);
            clearOnline.setVisibility(View.GONE);
            clearVisits.setVisibility(View.GONE);
            clearFavorites.setVisibility(View.GONE);

            showMessageCount(messageCount);

            loadChats(true);
        });

        // Not reachable from the UI while onlineLayout stays GONE.
        onlineLayout.setOnClickListener(view -> {
            highlighted = true;
            filtered = true;

            headerIcon.setImageResource(R.drawable.ic_connections_filter_online);

            expansionLayout.setExpanded(true);
            StringViews.setText(R.string.connection_online, connectionType);
            labelText = connectionType.getText().toString();

            clearChats.setVisibility(View.GONE);
            clearOnline.setVisibility(View.VISIBLE);
            clearVisits.setVisibility(View.GONE);
            clearFavorites.setVisibility(View.GONE);

            // This filter sets chatsMode, so onResume and live-query events reload through
            // loadChats, which has no online condition.
            connectionsMode = false;
            chatsMode = true;
            visitsMode = false;
            favoritesMode = false;

            showLoading();

            // First, get the users that are online
            // by filtering updatedAt by a the online threshold
            ParseQuery<User> onlineQuery = User.getUserQuery();
            Date onlineThreshold = AppUtils.getOnlineThreshold();
            // A user counts as online when updatedAt is at or after the threshold returned by
            // AppUtils.
            onlineQuery.whereGreaterThanOrEqualTo("updatedAt", onlineThreshold);

            // Creates a query that will return the
            // messages sent from the current
            // logged in user to online users
            ParseQuery<Connection> sentChatsQuery = Connection.newQuery();
            sentChatsQuery.whereEqualTo("fromUser", currentUser);
            sentChatsQuery.whereEqualTo("type", "MESSAGE");
            sentChatsQuery.whereMatchesQuery("toUser", onlineQuery);

            // Creates a query that will return the
            // messages sent from online users to the
            // current logged in user
            ParseQuery<Connection> receivedChatsQuery = Connection.newQuery();
            receivedChatsQuery.whereEqualTo("toUser", currentUser);
            receivedChatsQuery.whereEqualTo("type", "MESSAGE");
            receivedChatsQuery.whereMatchesQuery("fromUser", onlineQuery);

            // Now, combines both queries
            currentQuery = ParseQuery.or(Arrays.asList(receivedChatsQuery, sentChatsQuery));
            // Only retrieves chats' messages authored by
            // or sent to the current user
            currentQuery.whereEqualTo("messageType", "CHAT");
            currentQuery.whereEqualTo("type", "MESSAGE");
            currentQuery.orderByDescending("updatedAt");
            currentQuery.include("fromUser");
            currentQuery.include("toUser");
            currentQuery.include("message");

            // Retrieves the Connections
            currentQuery.findInBackground(new ListCallback(this));
        });

        visitsLayout.setOnClickListener(view -> {
            // Highlighted, so the collapsed header shows the visits icon set below rather than a
            // counter.
            highlighted = true;
            filtered = true;

            headerIcon.setImageResource(R.drawable.ic_navigation_bar_visible);

            expansionLayout.setExpanded(true);
            StringViews.setText(R.string.connection_visits, connectionType);
            labelText = connectionType.getText().toString();

            clearChats.setVisibility(View.GONE);
            clearOnline.setVisibility(View.GONE);
            clearVisits.setVisibility(View.VISIBLE);
            clearFavorites.setVisibility(View.GONE);

            loadVisits(true);
        });

        likesLayout.setOnClickListener(view -> {
            // Changes no filter state or mode. It only expands the panel and opens another screen.
            expansionLayout.setExpanded(true);
            // If premium, show the
            // user that likes you
            if (currentUser.isPremium()) {
                AppUtils.startActivity(getActivity(),
                        LikedYouActivity.class);
            } else {
                // Non-premium users go to the payments screen, with extras selecting the premium
                // subscription and the liked type.
                AppUtils.startActivityWithExtras(getActivity(),
                        PaymentsActivity.class, PaymentsActivity.PAYMENT_TYPE_KEY,
                        PaymentsActivity.DATOO_PREMIUM_TYPE, PaymentsActivity.PREMIUM_TYPE_KEY,
                        PaymentsActivity.PREMIUM_LIKED_TYPE);
            }
        });

        favoritesLayout.setOnClickListener(view -> {
            // Not highlighted, so the collapsed header shows the favorites counter set below.
            highlighted = false;
            filtered = true;

            expansionLayout.setExpanded(true);
            StringViews.setText(R.string.connection_favorites, connectionType);
            labelText = connectionType.getText().toString();

            clearChats.setVisibility(View.GONE);
            clearOnline.setVisibility(View.GONE);
            clearVisits.setVisibility(View.GONE);
            clearFavorites.setVisibility(View.VISIBLE);

            showMessageCount(favoriteCount);

            loadFavorites(true);
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the subscription made in onResume, which creates a new client and
        // subscription on every resume, so this client is let go.
        liveQueryClient.unsubscribe(subscriptionQuery, subscription);
        liveQueryClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();

        // First, creates a query that will return the
        // messages sent from the current
        // logged in user to others
        ParseQuery<Connection> sentContactsQuery = Connection.newQuery();
        sentContactsQuery.whereEqualTo("fromUser", currentUser);
        sentContactsQuery.whereEqualTo("type", "MESSAGE");

        // Creates a query that will return the
        // messages sent to the current
        // logged in user
        ParseQuery<Connection> receivedContactsQuery = Connection.newQuery();
        receivedContactsQuery.whereEqualTo("toUser", currentUser);
        receivedContactsQuery.whereEqualTo("type", "MESSAGE");

        // Now, combines both queries
        ParseQuery<Connection> matchQuery = ParseQuery.or(
                Arrays.asList(receivedContactsQuery, sentContactsQuery));
        // Only retrieves messages with the type MATCHED.
        matchQuery.whereEqualTo("messageType", "MATCHED");
        matchQuery.orderByDescending("updatedAt");
        matchQuery.include("fromUser");
        matchQuery.include("toUser");
        matchQuery.include("message");

        // Retrieves the Connections
        matchQuery.findInBackground(new ListResultCallback(this));

        // Counts the unread messages received
        // by the current user
        ParseQuery<Connection> contactsQuery = Connection.newQuery();
        // Selects unread MESSAGE connections addressed to the current user.
        contactsQuery.whereEqualTo("toUser", currentUser);
        contactsQuery.whereEqualTo("read", false);
        contactsQuery.whereEqualTo("type", "MESSAGE");

        // Counts only unread MESSAGE connections addressed to the current user. On failure the
        // stored and shown counters stay as they were.
        contactsQuery.countInBackground((count, e) -> {
            if (e == null) {
                // Persists it into Preferences
                preferences.putInt("COUNTER_MESSAGES", count);
                messageCount = count;

                // Each count callback reads the other counter from preferences because the two
                // queries can finish in either order. For example, if messages arrive first as 4
                // with 2 favorites stored, the counters show 4, 2 and 6. When favorites then
                // arrive as 3, they show 4, 3 and 7.
                showCounters(count, preferences.getFavoritesCount());
            }
        });

        // Counts the favorites received
        // by the current user
        ParseQuery<Connection> favoritesQuery = Connection.newQuery();
        favoritesQuery.whereEqualTo("toUser", currentUser);
        favoritesQuery.whereEqualTo("type", "FAVORITE");

        // Counts FAVORITE connections received by the current user, whether read or not.
        favoritesQuery.countInBackground((count, e) -> {
            if (e == null) {
                // Persists it into Preferences
                preferences.putInt("COUNTER_FAVORITES", count);
                favoriteCount = count;

                showCounters(preferences.getChatsCount(), count);
            }
        });

        try {
            // URISyntaxException can come only from the URI constructor. When it is thrown,
            // liveQueryClient keeps its previous value.
            liveQueryClient = new ParseLiveQueryClientImpl(new URI(getString(R.string.parse_live_query_url)));
            liveQueryClient.connectIfNeeded();
        } catch (URISyntaxException error) {
            error.printStackTrace();
        }


        ParseQuery<Connection> rightQuery = Connection.newQuery();
        rightQuery.whereEqualTo("toUser", currentUser);

        ParseQuery<Connection> leftQuery = Connection.newQuery();
        leftQuery.whereEqualTo("fromUser", currentUser);

        subscriptionQuery = ParseQuery.or(Arrays.asList(rightQuery, leftQuery));

        // Listens to every Connection to or from the current user, of any type. Events change the
        // list only in connections or chats mode; visits and favorites mode ignore them.
        subscription = ((ParseLiveQueryClientImpl) liveQueryClient).subscribe(subscriptionQuery)
                .handleEvent(SubscriptionHandling.Event.CREATE, (query, object) -> {
                    if (connectionsMode) {
                        loadConnections(false);

                        // The reload started just above clears and refills connectionItems when
                        // its results arrive, so this locally added object lasts only until then.
                        connectionItems.add(0, object);

                        connectionsAdapter.notifyItemInserted(0);
                    } else if (chatsMode) {
                        // Added before the reload starts; loadChats later replaces connectionItems
                        // with the fetched chats.
                        connectionItems.add(0, object);

                        connectionsAdapter.notifyItemInserted(0);

                        loadChats(false);
                    }
                }).handleEvent(SubscriptionHandling.Event.UPDATE, (query, object) -> {
                    if (connectionsMode) {
                        loadConnections(false);
                    } else if (chatsMode) {
                        loadChats(false);
                    }
                }).handleUnsubscribe(query -> subscription = null);

        // Restores the filter that was last active, without the loading layout. On first start
        // connectionsMode is true, so this repeats the loadConnections(true) issued in
        // onCreateView.
        if (connectionsMode) {
            loadConnections(false);
        } else if (chatsMode) {
            loadChats(false);
        } else if (visitsMode) {
            loadVisits(false);
        } else if (favoritesMode) {
            loadFavorites(false);
        }
    }

    /**
     * The listener used to check if all
     * components are clear or not
     */
    public View.OnClickListener filterClickListener = view -> {
        // Attached only to the clear ImageViews, so this cast holds.
        ImageView clearImage = (ImageView) view;

        // Displays both counters
        showCounters(messageCount, favoriteCount);

        highlighted = false;
        filtered = false;

        // Resets the expandable layout so instead displaying
        // a filter, it is set to all connections by default
        StringViews.setText(R.string.connection_all_connections, connectionType);
        // Stores the all-connections text so a later collapse shows it rather than the old filter
        // name.
        labelText = connectionType.getText().toString();

        // The header clear button resets the collapsed header completely. A per-filter clear hides
        // only its own button and the header clear, then expands the panel.
        if (clearImage == clearHeader) {
            // Hides all the filters
            clearChats.setVisibility(View.GONE);
            clearOnline.setVisibility(View.GONE);
            clearVisits.setVisibility(View.GONE);
            clearFavorites.setVisibility(View.GONE);
            clearHeader.setVisibility(View.GONE);
            headerIcon.setVisibility(View.GONE);
            counterText.setVisibility(View.VISIBLE);
            headerIndicator.setVisibility(View.VISIBLE);
        } else {
            clearImage.setVisibility(View.GONE);
            clearHeader.setVisibility(View.GONE);

            expansionLayout.setExpanded(true);
        }

        // Every clear returns to the full connections list, with the loading layout.
        loadConnections(true);
    };

    /**
     * Loads all the chats received by the current user
     * that were marked as a chat
     */
    public final void loadChats(boolean showLoading) {
        // Sets the mode flags
        connectionsMode = false;
        chatsMode = true;
        visitsMode = false;
        favoritesMode = false;

        if (showLoading) {
            showLoading();
        }

        // First, creates a query that will return the
        // messages sent from the current
        // logged in user to others
        ParseQuery<Connection> sentChatsQuery = Connection.newQuery();
        sentChatsQuery.whereEqualTo("fromUser", currentUser);
        sentChatsQuery.whereEqualTo("type", "MESSAGE");

        // Creates a query that will return the
        // messages sent to the current
        // logged in user
        ParseQuery<Connection> receivedChatsQuery = Connection.newQuery();
        receivedChatsQuery.whereEqualTo("toUser", currentUser);
        receivedChatsQuery.whereEqualTo("type", "MESSAGE");

        // Combines the previous queries using an or
        currentQuery = ParseQuery.or(Arrays.asList(receivedChatsQuery, sentChatsQuery));
        // Only retrieves chats' messages authored by
        // or sent to the current user
        currentQuery.whereEqualTo("messageType", "CHAT");
        currentQuery.whereEqualTo("type", "MESSAGE");
        currentQuery.orderByDescending("updatedAt");
        currentQuery.include("fromUser");
        currentQuery.include("toUser");
        currentQuery.include("message");

        // Retrieves the Connections
        currentQuery.findInBackground(new ConnectionsQueryCallback(this, showLoading));
    }

    /**
     * Loads all the connections of the current user
     */
    public final void loadConnections(boolean showLoading) {
        // Sets the mode flags
        connectionsMode = true;
        chatsMode = false;
        visitsMode = false;
        favoritesMode = false;

        if (showLoading) {
            showLoading();
        }

        // First, creates a query that will return the
        // messages sent from the current
        // logged in user to others
        ParseQuery<Connection> sentChatsQuery = Connection.newQuery();
        sentChatsQuery.whereEqualTo("fromUser", currentUser);
        sentChatsQuery.whereEqualTo("type", "MESSAGE");

        // Creates a query that will return the
        // messages sent to the current
        // logged in user
        ParseQuery<Connection> receivedChatsQuery = Connection.newQuery();
        receivedChatsQuery.whereEqualTo("toUser", currentUser);
        receivedChatsQuery.whereEqualTo("type", "MESSAGE");

        // Creates a query that will return the
        // favorites given by the current
        // logged in user to others
        ParseQuery<Connection> sentFavoritesQuery = Connection.newQuery();
        sentFavoritesQuery.whereEqualTo("fromUser", currentUser);
        sentFavoritesQuery.whereEqualTo("type", "FAVORITE");

        // Creates a query that will return the
        // favorites given to the current
        // logged in user
        ParseQuery<Connection> receivedFavoritesQuery = Connection.newQuery();
        receivedFavoritesQuery.whereEqualTo("toUser", currentUser);
        receivedFavoritesQuery.whereEqualTo("type", "FAVORITE");

        // Creates a query that will return the visits
        // received by the current logged in user
        ParseQuery<Connection> visitsReceivedQuery = Connection.newQuery();
        visitsReceivedQuery.whereEqualTo("toUser", currentUser);
        visitsReceivedQuery.whereEqualTo("type", "VISITOR");

        // The former queries are combined using an or
        currentQuery = ParseQuery.or(Arrays.asList(receivedChatsQuery, sentChatsQuery,
                sentFavoritesQuery, receivedFavoritesQuery, visitsReceivedQuery));
        // Only retrieves connections messages authored by
        // or sent to the current user
        currentQuery.orderByDescending("updatedAt");
        currentQuery.include("fromUser");
        currentQuery.include("toUser");
        currentQuery.include("message");
        currentQuery.include("call");

        // Retrieves the Connections
        currentQuery.findInBackground(new ConnectionsFetchCallback(this, showLoading));
    }

    /**
     * Loads all the visits received by the current user
     */
    public final void loadVisits(boolean showLoading) {
        // Sets the mode flags
        connectionsMode = false;
        chatsMode = false;
        visitsMode = true;
        favoritesMode = false;

        if (showLoading) {
            showLoading();
        }

        // Creates a query that will return the visits
        // received by the current logged in user
        ParseQuery<Connection> visitsReceivedQuery = Connection.newQuery();
        visitsReceivedQuery.whereEqualTo("toUser", currentUser);
        visitsReceivedQuery.whereEqualTo("type", "VISITOR");
        visitsReceivedQuery.include("toUser");
        // Sorted by createdAt, as favorites are, while chats and connections sort by updatedAt.
        visitsReceivedQuery.orderByDescending("createdAt");

        // Retrieves the Connections
        visitsReceivedQuery.findInBackground(new VisitsFetchCallback(this, showLoading));
    }

    /**
     * Loads all the favorites given or received by the current user
     */
    public final void loadFavorites(boolean showLoading) {
        // Sets the mode flags
        connectionsMode = false;
        chatsMode = false;
        visitsMode = false;
        favoritesMode = true;

        if (showLoading) {
            showLoading();
        }

        // First, creates a query that will return the
        // favorites given by the current logged in user
        ParseQuery<Connection> sentFavoritesQuery = Connection.newQuery();
        sentFavoritesQuery.whereEqualTo("fromUser", currentUser);
        sentFavoritesQuery.whereEqualTo("type", "FAVORITE");

        // Creates a query that will return the
        // favorites given to the current
        // logged in user
        ParseQuery<Connection> receivedFavoritesQuery = Connection.newQuery();
        receivedFavoritesQuery.whereEqualTo("toUser", currentUser);
        receivedFavoritesQuery.whereEqualTo("type", "FAVORITE");

        // Now, put both queries together
        currentQuery = ParseQuery.or(Arrays.asList(sentFavoritesQuery, receivedFavoritesQuery));
        // Only retrieves results of Messages with the type
        // FAVORITE to gather the current user's other favorites
        currentQuery.whereEqualTo("type", "FAVORITE");
        currentQuery.include("toUser");
        currentQuery.include("fromUser");
        currentQuery.orderByDescending("createdAt");

        // Retrieves the Connections
        currentQuery.findInBackground(new FavoritesFetchCallback(this, showLoading));
    }

    public void onFavoritesLoaded(boolean showLoading, List<Connection> list, ParseException e) {
        // When e is null the list is assumed non-null. A non-empty result replaces the items
        // whatever showLoading says. With an empty result or an error, showLoading false leaves
        // the current views untouched.
        if (e == null) {
            // Handles if favorites were returned
            if (list.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(list);
                connectionsAdapter.notifyDataSetChanged();

                showContent(true);
            } else {
                if (showLoading) {
                    showEmptyState(false, getString(R.string.no_favorite_yet),
                            getString(R.string.no_favorite_yet_explain), R.drawable.ic_profile_favorite);
                }
            }
        } else {
            int error = e.getCode();

            // Shows a state depending on the error code
            if (error == ParseException.OBJECT_NOT_FOUND) {
                if (showLoading) {
                    showEmptyState(false, getString(R.string.no_favorite_yet),
                            getString(R.string.no_favorite_yet_explain), R.drawable.ic_profile_favorite);
                }
            } else if (error == ParseException.CONNECTION_FAILED) {
                if (showLoading) {
                    showEmptyState(false, getString(R.string.not_internet_connection),
                            getString(R.string.settings_no_inte), R.drawable.ic_blocker_large_connection_grey1);
                }
            } else {
                if (showLoading) {
                    showEmptyState(false, e.getLocalizedMessage(),
                            getString(R.string.error_ocurred), R.drawable.ic_close);
                }
            }
        }
    }

    public void onSpotlightLoaded(List<Connection> list,
                                  ParseException e) {
        // e is not checked. A null or empty list hides the divider and keeps the previous
        // spotlight items.
        if (list != null && list.size() > 0) {
            spotlightItems.clear();
            spotlightItems.addAll(list);
            spotlightAdapter.notifyDataSetChanged();

            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }

    public void onVisitsLoaded(boolean showLoading, List<Connection> list, ParseException e) {
        if (e == null) {
            // Handles if visits were returned
            if (list.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(list);
                connectionsAdapter.notifyDataSetChanged();

                showContent(true);
            } else {
                if (showLoading) {
                    showEmptyState(false, getString(R.string.no_visit_yet),
                            getString(R.string.no_visit_yet_explain), R.drawable.ic_navigation_bar_visible);
                }
            }
        } else {
            int error = e.getCode();

            // Shows a state depending on the error code
            if (error == ParseException.OBJECT_NOT_FOUND) {
                if (showLoading) {
                    showEmptyState(false, getString(R.string.no_visit_yet),
                            getString(R.string.no_visit_yet_explain), R.drawable.ic_navigation_bar_visible);
                }
            } else if (error == ParseException.CONNECTION_FAILED) {
                if (showLoading) {
                    showEmptyState(false, getString(R.string.not_internet_connection),
                            getString(R.string.settings_no_inte), R.drawable.ic_blocker_large_connection_grey1);
                }
            } else {
                if (showLoading) {
                    showEmptyState(false, e.getLocalizedMessage(),
                            getString(R.string.error_ocurred), R.drawable.ic_close);
                }
            }
        }
    }

    public void onConnectionsLoaded(boolean showLoading, List<Connection> list, ParseException e) {
        if (e == null) {
            // Handles if connections were returned
            if (list.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(list);
                connectionsAdapter.notifyDataSetChanged();

                showContent(true);
            } else {
                // isAdded guards getString, which needs the fragment attached to a context.
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.no_connection_yet),
                            getString(R.string.no_chat_yet_explain), R.drawable.ic_tabbar_mess);
                }
            }
        } else {
            int error = e.getCode();

            // Shows a state depending on the error code
            if (error == ParseException.OBJECT_NOT_FOUND) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.no_connection_yet),
                            getString(R.string.no_chat_yet_explain), R.drawable.ic_tabbar_mess);
                }
            } else if (error == ParseException.CONNECTION_FAILED) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.not_internet_connection),
                            getString(R.string.settings_no_inte), R.drawable.ic_blocker_large_connection_grey1);
                }
            } else {
                if (showLoading && isAdded()) {
                    showEmptyState(false, e.getLocalizedMessage(),
                            getString(R.string.error_ocurred), R.drawable.ic_close);
                }
            }
        }
    }

    public void onChatsLoaded(boolean showLoading, List<Connection> list, ParseException e) {
        if (e == null) {
            // Handles if chats were returned
            if (list.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(list);
                connectionsAdapter.notifyDataSetChanged();

                showContent(true);
            } else {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.no_chat_yet),
                            getString(R.string.no_chat_yet_explain), R.drawable.ic_tabbar_mess);
                }
            }
        } else {
            int error = e.getCode();

            // Shows a state depending on the error code
            if (error == ParseException.OBJECT_NOT_FOUND) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.no_chat_yet),
                            getString(R.string.no_chat_yet_explain), R.drawable.ic_tabbar_mess);
                }
            } else if (error == ParseException.CONNECTION_FAILED) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.not_internet_connection),
                            getString(R.string.settings_no_inte), R.drawable.ic_blocker_large_connection_grey1);
                }
            } else {
                if (showLoading && isAdded()) {
                    showEmptyState(false, e.getLocalizedMessage(),
                            getString(R.string.error_ocurred), R.drawable.ic_close);
                }
            }
        }
    }

    public void onMatchesLoaded(List<Connection> list,
                                ParseException e) {
        // Has no showLoading flag, so an empty result or an error always shows an empty state,
        // using the chat wording.
        if (e == null) {
            // Handles if matches were returned
            if (list.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(list);
                connectionsAdapter.notifyDataSetChanged();

                showContent(true);
            } else {
                showEmptyState(false, getString(R.string.no_chat_yet),
                        getString(R.string.no_chat_yet_explain), R.drawable.ic_tabbar_mess);
            }
        } else {
            int error = e.getCode();

            // Shows a state depending on the error code
            if (error == ParseException.OBJECT_NOT_FOUND) {
                showEmptyState(false, getString(R.string.no_chat_yet),
                        getString(R.string.no_chat_yet_explain), R.drawable.ic_tabbar_mess);
            } else if (error == ParseException.CONNECTION_FAILED) {
                showEmptyState(false, getString(R.string.not_internet_connection),
                        getString(R.string.settings_no_inte), R.drawable.ic_blocker_large_connection_grey1);
            } else {
                showEmptyState(false, e.getLocalizedMessage(),
                        getString(R.string.error_ocurred), R.drawable.ic_close);
            }
        }
    }
}

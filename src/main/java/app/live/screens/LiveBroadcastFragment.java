/*
 * Shows live streams in a three-column grid under Popular, Nearby and Following tabs. Each tab's
 * load method builds a Parse query for streams whose streaming flag is true, and a find callback
 * passes the result to a show method. That method refills the streams list shared with the adapter
 * and switches between the grid, the loading view and the empty or error view. tabIndex remembers
 * the tab, so resume and live query events reload the same list. onResume opens a live query
 * client that reloads on create or update events, and onPause unsubscribes and disconnects it.
 */
package app.live.screens;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.ParseLiveQueryClientImpl;
import com.parse.livequery.SubscriptionHandling;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.auth.WelcomeActivity;
import com.valtevik.socializepoolando.home.HomeActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.messaging.parse.LiveSession;
import app.messaging.parse.Streaming;
import app.messaging.parse.User;
import app.adapters.BroadcastAdapter;
import app.util.AppUtils;
import app.widgets.dialogs.LoadingDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class LiveBroadcastFragment extends Fragment {

  public TabLayout tabs;
  public SwipeRefreshLayout refreshLayout;
  public RecyclerView recycler;
  public LinearLayout emptyView;
  public LinearLayout loadingView;
  public LinearLayout emptyLayout;
  public TextView briefText;
  public TextView titleText;
  public ImageView imageView;

  /**
   * Index of the selected tab: 0 is Popular, 1 is Nearby, 2 is Following. Tab selection sets it,
   * and onResume and the live query handlers read it to choose which list to reload.
   */
  public int tabIndex = 0;
  public BroadcastAdapter adapter;
  public SubscriptionHandling<Streaming> subscriptionHandling;
  /**
   * No constraints are added to this query here. It is the query the live subscription watches and
   * the same instance onPause passes to unsubscribe.
   */
  public ParseQuery<Streaming> liveQuery = Streaming.newQuery();
  public ParseLiveQueryClient liveClient;
  public User user;
  /**
   * Backing list for the adapter, created in onCreate. The load and show methods clear and refill
   * this same instance and then notify the adapter, instead of replacing it.
   */
  public ArrayList<Streaming> streams;
  public LoadingDialog dialog;

  public LiveBroadcastFragment() {
    // Required empty public constructor
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created in onCreate, which runs before onCreateView, so the adapter already exists when the
    // recycler is wired and is kept when the view is rebuilt.
    streams = new ArrayList<>();
    adapter = new BroadcastAdapter(this.getActivity(), streams);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final View view = inflater.inflate(R.layout.fragment_live_broadcast, container, false);
    // The load methods read this user's object id, geopoint and preferred gender, and use the user
    // as the from_author for the Following tab.
    user = (User) ParseUser.getCurrentUser();
    tabs = view.findViewById(R.id.tab);
    refreshLayout = view.findViewById(R.id.streamingList_swipeRefresh);
    recycler = view.findViewById(R.id.streamingList_recycler);
    emptyView = view.findViewById(R.id.empty_view);
    emptyLayout = view.findViewById(R.id.empty_layout);
    loadingView = view.findViewById(R.id.loading);
    imageView = view.findViewById(R.id.image);
    titleText = view.findViewById(R.id.title);
    briefText = view.findViewById(R.id.brief);

    AppCompatButton goLive = view.findViewById(R.id.streamingList_goLiveButton);

    TabLayout.Tab popularTab = tabs.newTab();
    popularTab.setText(R.string.live_title_popular);
    tabs.addTab(popularTab, 0, true);
    TabLayout.Tab nearbyTab = tabs.newTab();
    nearbyTab.setText(R.string.live_title_nearby);
    // By this point the Popular tab is already added, so getTabCount() == 0 is false. Nearby and
    // Following are therefore added unselected, and Popular starts as the active tab.
    tabs.addTab(nearbyTab, 1, tabs.getTabCount() == 0);
    TabLayout.Tab followingTab = tabs.newTab();
    followingTab.setText(R.string.live_title_following);
    tabs.addTab(followingTab, 2, tabs.getTabCount() == 0);
    if (this.getActivity() != null) {
      f.g.a.a.d_4.a(this.getActivity());
    }


    if (this.getActivity() != null) {
      // The host must be a HomeActivity. The cast lets this screen set its own toolbar icons and
      // title.
      HomeActivity host = (HomeActivity) this.getActivity();
      host.setupToolbar(R.drawable.ic_navigation_bar_wallet, R.drawable.ic_navigation_bar_filter, HomeActivity.toolbarTitle);
    }

    // The Go Live button passes the audio, storage and camera permission names together with a
    // LivePermissionCallback bound to this fragment.
    goLive.setOnClickListener((View v) -> {
      f.g.a.a.d_4.a(new LivePermissionCallback(this),
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA
      );
    });

    refreshLayout.setRefreshing(false);
    // Three vertical columns.
    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

    recycler.setAdapter(adapter);
    recycler.setItemViewCacheSize(12);
    recycler.setHasFixedSize(true);
    recycler.setNestedScrollingEnabled(true);
    recycler.setBackgroundResource(R.color.white);
    recycler.setBackgroundColor(Color.WHITE);
    recycler.setLayoutManager(layoutManager);

    // Each view creation first loads Popular with the grid cleared and the loading view shown.
    // onResume then reloads the tab in tabIndex without clearing.
    loadPopular(true);

    return view;
  }


  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onPause() {
    super.onPause();
    // This undoes the subscription made in onResume and lets its client go. Each resume builds a
    // new client and subscription.
    liveClient.unsubscribe(liveQuery, subscriptionHandling);
    liveClient.disconnect();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The listener is attached after onCreateView has added and selected the tabs, so the initial
    // selection does not fire a second loadPopular. Selecting a tab reloads with clear set to
    // true, so the old tab's streams vanish and the loading view shows while the new query runs.
    // Reselecting a tab does nothing.
    TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
          case 0:
            tabIndex = 0;
            loadPopular(true);
            break;
          case 1:
            tabIndex = 1;
            loadNearby(true);
            break;
          case 2:
            tabIndex = 2;
            loadFollowing(true);
            break;
        }
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) { }

      @Override public void onTabReselected(TabLayout.Tab tab) { }
    };
    tabs.addOnTabSelectedListener(tabListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (this.getActivity() != null) {
      f.g.a.a.d_4.a(this.getActivity());
    }

    // This reload does not clear, so the current grid stays visible until fresh results replace
    // it.
    switch (tabIndex) {
      case 0:
        this.loadPopular(false);
        break;
      case 1:
        this.loadNearby(false);
        break;
      case 2:
        this.loadFollowing(false);
        break;
    }

    try {
      // A new client is built on each resume from the parse_live_query_url string. A
      // URISyntaxException is only printed.
      liveClient = new ParseLiveQueryClientImpl(new URI(getString(R.string.parse_live_query_url)));
      liveClient.connectIfNeeded();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    // CREATE and UPDATE events both reload the tab in tabIndex without clearing. The handlers read
    // tabIndex when an event arrives, so a tab switched after subscribing is the one reloaded.
    subscriptionHandling = liveClient.subscribe(liveQuery).handleEvent(SubscriptionHandling.Event.CREATE, (query, object) -> {
      switch (this.tabIndex) {
        case 0:
          this.loadPopular(false);
          break;
        case 1:
          this.loadNearby(false);
          break;
        case 2:
          this.loadFollowing(false);
          break;
      }
    }).handleEvent(SubscriptionHandling.Event.UPDATE, (query, object) -> {
      switch (this.tabIndex) {
        case 0:
          this.loadPopular(false);
          break;
        case 1:
          this.loadNearby(false);
          break;
        case 2:
          this.loadFollowing(false);
          break;
      }
    }).handleUnsubscribe(query -> {
      // Drops the stored handle once the subscription reports that it has been unsubscribed.
      subscriptionHandling = null;
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Receives the result of the Popular query. A non-null list counts as success even when it is
   * empty. A non-empty list replaces streams and shows the grid, and an empty list clears streams
   * and shows the popular empty message. A null list is treated as failure, and its error code
   * picks the view. The swipe refresh spinner is stopped on every path that returns normally.
   */
  public void showPopular(List<Streaming> objects, ParseException e) {
    if (objects != null) {
      if (objects.size() > 0) {
        streams.clear();
        streams.addAll(objects);
        adapter.notifyDataSetChanged();
        this.updateEmptyState(true);
      } else {
        this.updateEmptyState(false);
        streams.clear();
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_tabbar_live);
        titleText.setText(R.string.you_dont_have_any_popular);
        briefText.setText(R.string.you_dont_have_any_popular_explain);
      }
      if (refreshLayout.isRefreshing()) {
        refreshLayout.setRefreshing(false);
      }

      return;
    }
    // an error occurred, process as appropriate
    this.updateEmptyState(false);
    if (e.getCode() == ParseException.CONNECTION_FAILED) {
      imageView.setImageResource(R.drawable.ic_blocker_large_connection_grey1);
      titleText.setText(R.string.not_internet_connection);
      briefText.setText(R.string.settings_no_inte);
    } else {
      if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
        // The session is logged out before the switch, so WelcomeActivity starts with no current
        // user.
        ParseUser.logOut();
        AppUtils.switchToActivity(this.getActivity(), WelcomeActivity.class);
      } else {
        imageView.setImageResource(R.drawable.ic_close);
        titleText.setText(R.string.error_ocurred);
        briefText.setText(e.getLocalizedMessage());
      }
    }

    if (refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
    }
  }

  /**
   * Handles the Nearby result the same way showPopular handles Popular. Only the empty-state texts
   * differ.
   */
  public void showNearby(List<Streaming> objects, ParseException e) {
    if (objects != null) {
      if (objects.size() > 0) {
        streams.clear();
        streams.addAll(objects);
        adapter.notifyDataSetChanged();
        this.updateEmptyState(true);
      } else {
        this.updateEmptyState(false);
        streams.clear();
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_tabbar_live);
        titleText.setText(R.string.you_dont_have_any_nearby);
        briefText.setText(R.string.you_dont_have_any_nearby_explain);
      }
      if (refreshLayout.isRefreshing()) {
        refreshLayout.setRefreshing(false);
      }

      return;
    }
    // an error occurred, process as appropriate
    this.updateEmptyState(false);
    if (e.getCode() == ParseException.CONNECTION_FAILED) {
      imageView.setImageResource(R.drawable.ic_blocker_large_connection_grey1);
      titleText.setText(R.string.not_internet_connection);
      briefText.setText(R.string.settings_no_inte);
    } else {
      if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
        ParseUser.logOut();
        AppUtils.switchToActivity(this.getActivity(), WelcomeActivity.class);
      } else {
        imageView.setImageResource(R.drawable.ic_close);
        titleText.setText(R.string.error_ocurred);
        briefText.setText(e.getLocalizedMessage());
      }
    }

    if (refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
    }
  }

  /**
   * Handles the Following tab result, which FavoritesFindCallback delivers, the same way. The
   * empty state uses the favorites texts.
   */
  public void showFavorites(List<Streaming> objects, ParseException e) {
    if (objects != null) {
      if (objects.size() > 0) {
        streams.clear();
        streams.addAll(objects);
        adapter.notifyDataSetChanged();
        this.updateEmptyState(true);
      } else {
        this.updateEmptyState(false);
        streams.clear();
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_tabbar_live);
        titleText.setText(R.string.you_dont_have_any_favorites);
        briefText.setText(R.string.you_dont_have_any_favorites_explain);
      }
      if (refreshLayout.isRefreshing()) {
        refreshLayout.setRefreshing(false);
      }

      return;
    }
    // an error occurred, process as appropriate
    this.updateEmptyState(false);
    if (e.getCode() == ParseException.CONNECTION_FAILED) {
      imageView.setImageResource(R.drawable.ic_blocker_large_connection_grey1);
      titleText.setText(R.string.not_internet_connection);
      briefText.setText(R.string.settings_no_inte);
    } else {
      if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
        ParseUser.logOut();
        AppUtils.switchToActivity(this.getActivity(), WelcomeActivity.class);
      } else {
        imageView.setImageResource(R.drawable.ic_close);
        titleText.setText(R.string.error_ocurred);
        briefText.setText(e.getLocalizedMessage());
      }
    }

    if (refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
    }
  }

  /**
   * true hides the whole empty layout. false shows the empty layout with its empty view. The
   * loading view is hidden in both cases.
   */
  public final void updateEmptyState(boolean showRecycler) {
    if (showRecycler) {
      emptyLayout.setVisibility(View.GONE);
    } else {
      emptyLayout.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.VISIBLE);
    }

    loadingView.setVisibility(View.GONE);
  }

  /**
   * Reuses the empty layout as a container but swaps its empty view for the loading view.
   * updateEmptyState hides the loading view again once results arrive.
   */
  public final void showLoading() {
    emptyLayout.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
    loadingView.setVisibility(View.VISIBLE);
  }

  /**
   * With clear set to true, the grid empties at once and the loading view shows. With false, the
   * current items stay until the callback replaces them. Authors must be other users who have a
   * location, photos, a birthday and a stream counter above zero. They must also not be almost
   * invisible, must not have activationStatus set to true, and must not have blocked this user.
   * The query then fetches those authors' streams that are streaming.
   */
  public final void loadPopular(boolean clear) {
    if (clear) {
      streams.clear();
      adapter.notifyDataSetChanged();
    }

    if (clear) {
      this.showLoading();
    }

    // blockedUsers is tested against a list holding only the current user, so any author whose
    // blockedUsers array contains this user is excluded.
    ArrayList blockedList = new ArrayList<>();
    blockedList.add(user);

    ParseQuery<User> userQuery = User.getUserQuery();
    userQuery.whereNotEqualTo("objectId", user.getObjectId()); // except me
    userQuery.whereEqualTo("hasGeopoint", true); // only users having location defined
    userQuery.whereExists("photos"); // which have photos
    userQuery.whereGreaterThan("live_stream_counter", 0);
    userQuery.whereExists("birthday"); // which have birthday defined
    userQuery.whereNotEqualTo("privacyAlmostInvisible", true); // which don't have almost invisible state
    userQuery.whereNotContainedIn("blockedUsers", blockedList); // who haven't blocked me
    userQuery.orderByAscending("live_stream_counter"); // fewest streams first
    userQuery.whereNotEqualTo("activationStatus", true); // no "not-active" members

    // check gender
    if (!user.getPrefGender().equals("both")) {
      userQuery.whereEqualTo("gender", user.getPrefGender());
    }

    ParseQuery<Streaming> queryStreams = Streaming.newQuery();
    queryStreams.whereMatchesQuery("author", userQuery);
    queryStreams.whereEqualTo("streaming", true);
    // include("author") returns each stream's author as a filled object rather than a bare
    // pointer.
    queryStreams.include("author");
    queryStreams.findInBackground(new PopularFindCallback(this));
  }

  /**
   * Same flow as loadPopular, but the result goes through NearbyFindCallback. Instead of the
   * stream counter filter and ordering, authors must lie within 1000 miles of the current user's
   * geopoint.
   */
  public final void loadNearby(boolean clear) {
    if (clear) {
      streams.clear();
      adapter.notifyDataSetChanged();
    }

    if (clear) {
      this.showLoading();
    }

    ArrayList blockedList = new ArrayList<>();
    blockedList.add(user);

    ParseQuery<User> userQuery = User.getUserQuery();
    userQuery.whereNotEqualTo("objectId", user.getObjectId()); // except me
    userQuery.whereEqualTo("hasGeopoint", true); // only users having location defined
    userQuery.whereExists("photos"); // which have photos
    userQuery.whereExists("birthday"); // which have birthday defined
    userQuery.whereNotEqualTo("privacyAlmostInvisible", true); // which don't have almost invisible state
    userQuery.whereNotContainedIn("blockedUsers", blockedList); // who haven't blocked me
    userQuery.whereWithinMiles("geopoint", user.getGeopoint(), 1000);
    userQuery.whereNotEqualTo("activationStatus", true); // no "not-active" members

    // check gender
    if (!user.getPrefGender().equals("both")) {
      userQuery.whereEqualTo("gender", user.getPrefGender());
    }

    ParseQuery<Streaming> queryStreams = Streaming.newQuery();
    queryStreams.whereMatchesQuery("author", userQuery);
    queryStreams.whereEqualTo("streaming", true);
    queryStreams.include("author");
    queryStreams.findInBackground(new NearbyFindCallback(this));
  }

  /**
   * Lists streams whose author appears as to_author in LiveSession records whose from_author is
   * the current user, matched with whereMatchesKeyInQuery. No block, privacy or gender filters
   * apply to this tab.
   */
  public final void loadFollowing(boolean clear) {
    if (clear) {
      streams.clear();
      adapter.notifyDataSetChanged();
    }

    if (clear) {
      this.showLoading();
    }

    ParseQuery query = LiveSession.getQuery();
    query.whereEqualTo("from_author", user);

    ParseQuery<Streaming> queryStreams = Streaming.newQuery();
    queryStreams.whereMatchesKeyInQuery("author", "to_author", query);
    queryStreams.whereEqualTo("streaming", true);
    queryStreams.include("author");
    queryStreams.findInBackground(new FavoritesFindCallback(this));
  }

  /**
   * Maps the checked radio id to the prefGender value that the load methods read. An id matching
   * none of the three leaves the value as it was. put changes only the local object until it is
   * saved, for example by onSaveAndReload.
   */
  public static void onGenderChanged(User user, RadioGroup radioGroup, int checkedId) {
    if (checkedId == R.id.radio_male) {
      user.put("prefGender", "male");
    } else if (checkedId == R.id.radio_female) {
      user.put("prefGender", "female");
    } else if (checkedId == R.id.radio_both) {
      user.put("prefGender", "both");
    }
  }

  /**
   * Cancels the dialog only while it is showing.
   */
  public void dismissDialog(View view) {
    if (dialog.isShowing()) {
      dialog.cancel();
    }
  }

  /**
   * Closes the dialog if it is open, starts a background save and fetch of the user, and replaces
   * the fragment in frame_layout with a new LiveBroadcastFragment so the lists load again. The
   * activity must be a HomeActivity for the fragment manager cast.
   */
  public void onSaveAndReload(User u, Activity activity, View view) {
    if (dialog.isShowing()) {
      dialog.cancel();
    }

    u.saveInBackground();
    u.fetchIfNeededInBackground();

    FragmentManager manager = ((HomeActivity) activity).getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.replace(R.id.frame_layout, new LiveBroadcastFragment());
    transaction.commit();
  }
}

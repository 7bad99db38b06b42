/*
 * Shows a feed of approved videos read from the Firebase Realtime Database as a list of sections
 * in a RecyclerView. onCreateView sets up the list, pull-to-refresh, the scroll-to-top button, a
 * looping loading background and network receivers, then calls fetchListings. fetchListings reads
 * the videos ordered by rank, keeps the enabled ones that have a title and passes them to
 * initAdapter. initAdapter builds the section list, pins any pushed video near the top and hands
 * the list to displayList, which shows it and ends the refresh and loading state. Network
 * broadcasts show or dismiss a connection-lost error screen, and the options menu can open the
 * upload screen.
 */
package com.taldato.justnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.reflect.TypeToken;
import com.taldato.ads.Ad;
import com.taldato.ads.AdManager;
import com.taldato.ads.AdType;
import com.taldato.ads.AdvertSize;
import com.taldato.analytics.FBAnalytics;
import com.taldato.errorscreen.ErrorScreen;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.Firebase.FirebaseVideo;
import com.taldato.rest.model.Firebase.NetnuusFirebaseSettings;
import com.taldato.rest.model.Reaction;
import com.taldato.ugc.utils.UGCPreferences;
import com.taldato.ui.AdSection;
import com.taldato.ui.FooterSection;
import com.taldato.ui.PushMissedSection;
import com.taldato.ui.TopicComponentSection;
import com.taldato.ui.UpgradeSection;
import com.taldato.ui.VideoSection;
import com.taldato.ui.drawables.PullToRefreshHeader;
import com.taldato.ui.section.Section;
import com.taldato.ui.section.SectionAdapter;
import com.taldato.ui.widgets.CustomLayoutManager;
import com.taldato.ui.widgets.ScrollToTopButton;
import com.taldato.util.AppConfig;
import com.taldato.util.CacheUtils;
import com.taldato.util.Constants;
import com.taldato.util.EndlessRecyclerViewScrollListener;
import com.taldato.util.FirebaseConfig;
import com.taldato.util.FirebaseUtil;
import com.taldato.util.Logger;
import com.taldato.util.NetworkStateChangeReceiver;
import com.taldato.util.ScreenUtil;
import com.taldato.util.StringUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NetVideoFragment extends Fragment {

  @BindView(R.id.swipe_to_refresh)
  PtrFrameLayout ptrFrameLayout;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.movingbg)
  ImageView loaderBg;
  @BindView(R.id.emptyBg)
  ImageView emptyBg;
  @BindView(R.id.scroll_to_top_button)
  ScrollToTopButton scrollToTopButton;
  /**
   * Created by showError when a broadcast reports no network, and dismissed when a later broadcast
   * reports the network is back.
   */
  ErrorScreen errorScreen;
  private EndlessRecyclerViewScrollListener scrollListener;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Running count of ads added to the list; it is reset to 0 on each initAdapter call and becomes
   * the next ad's id.
   */
  private int adCount = 0;
  int dataSetIndex = 1;
  /**
   * Id of the first video in the latest fetched list, set in initAdapter.
   */
  private String currentLatestArticleId;
  private SectionAdapter adapter;
  private Context mContext;
  private static String TAG = "NetVideoFragment";
  
  private int advertWidth = 320;
  private int advertHeight = 500;

  private List<Reaction> articleReactions = new ArrayList<>();

  /**
   * Defaults that onCreateView replaces with FirebaseConfig values when that config exists;
   * maxLimit caps how many videos one query reads.
   */
  private int pageSize = 50;
  private int maxLimit = 150;

  /**
   * Cache key that revertToCache reads a saved video list from.
   */
  private final String VIDEO_ARTICLE_LIST = "videoarticleList";


  private static final String SCREEN_NAME = "video_feed_screen";
  private boolean isNetworkAvailable = true;
  /**
   * When true, fetchListings resets the scroll listener's paging state; each full reload sets it
   * first.
   */
  private boolean isFirstTime = true;
  private List<Reaction> reactionsCache = new ArrayList<>();
  private List<Article> articlesCache = new ArrayList<>();
  /**
   * Cleared on every pull-to-refresh.
   */
  private Set<String> articleIdSet = new HashSet<>();
  private FBAnalytics mAnalytics = FBAnalytics.getInstance();
  private BroadcastReceiver networkStateReceiver, networkChangeReceiver;

  public static NetVideoFragment newInstance(Bundle extras) {
    NetVideoFragment fragment = new NetVideoFragment();
    fragment.setArguments(extras);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    setAdvertSize();
  }

  /**
   * Picks the ad width from the screen width in dp (pixels divided by density); the height stays
   * 500. For example, 1080 px at density 3 is 360 dp, which is not above 360, so the width stays
   * 320, while 1440 px at density 3.5 is about 411 dp and gives 400.
   */
  private void setAdvertSize() {

    DisplayMetrics metrics = ScreenUtil.getDeviceDimension(getActivity());

    float screenWidth = metrics.widthPixels/metrics.density;

    if(screenWidth > 400){//larger phones > 400 DP
      advertWidth = 400;
    } else if (screenWidth > 360){
      advertWidth = 360;
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.netvideo_listing, container, false);
    ButterKnife.bind(this, v);

    linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    // The custom layout manager replaces the one created above; the scroll listener, the adapter
    // and getFirstVisiblePosition all work through this instance.
    linearLayoutManager = new CustomLayoutManager(mContext);

    recyclerView.setLayoutManager(linearLayoutManager);

    scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

      }
    };

    adapter = new SectionAdapter(getActivity());
    recyclerView.setAdapter(adapter);

    PullToRefreshHeader header = new PullToRefreshHeader(getContext());
    PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    header.setLayoutParams(params);
    header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
    header.setUp(ptrFrameLayout);

    // Remote config, when available, overrides the page size and article limit and stores the
    // upload limit in the uploader's preferences.
    if (FirebaseConfig.getInstance() != null) {
      maxLimit = FirebaseConfig.getInstance().getMaxArticleLimit();
      pageSize = FirebaseConfig.getInstance().getPageSize();
      UGCPreferences.getInstance(getContext()).put("UPLOAD_LIMIT", FirebaseConfig.getInstance().getUploadLimit());
    }

    // The refresh header stays visible for at least one second and takes 1.5 seconds to close.
    ptrFrameLayout.setLoadingMinTime(1000);
    ptrFrameLayout.setDurationToCloseHeader(1500);
    ptrFrameLayout.setHeaderView(header);
    ptrFrameLayout.addPtrUIHandler(header);
    ptrFrameLayout.setPtrHandler(new PtrHandler() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets a pull start refreshing only when the list can't scroll further up, using the
        // library's default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        isFirstTime = true;
        Bundle bundle = getArguments();

        if (bundle != null) {
          // The pushed article id is blanked so that a refresh lists the pushed video in normal
          // order instead of pinning it again.
          String articleId = bundle.getString(Constants.PUSH_BUNDLE_ARTICLE_ID);
          if (!StringUtils.isEmptyOrNull(articleId)) {
            bundle.putString(Constants.PUSH_BUNDLE_ARTICLE_ID, "");
          }
        }

        articleIdSet.clear();
        fetchListings();
      }
    });

    scrollToTopButton.setRecyclerView(recyclerView);
    scrollToTopButton.setOnClickListener(new ScrollToTopButton.OnClickListener() {
      @Override
      public void onClick() {
        // Reloads the whole feed from the start, not just scrolls the list.
        isFirstTime = true;
        fetchListings();
        scrollToTopButton.dismiss();
      }
    });

    // Restarting the animation whenever it ends keeps the loading background sliding past its ten
    // repeats until stopSilhoutte hides it.
    final Animation slide = AnimationUtils.loadAnimation(mContext, R.anim.slide_bg);
    slide.setRepeatCount(10);
    slide.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        loaderBg.startAnimation(slide);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    loaderBg.startAnimation(slide);
    registerReceivers();
    isFirstTime = true;
    fetchListings();
    return v;
  }

  /**
   * Must run after the views are bound, because the receiver reports errors through the fragment's
   * activity; onDestroyView unregisters what this registers.
   */
  private void registerReceivers() {

    // The same filter, holding the custom action and on Android N and later the connectivity
    // action, serves both the system receiver and the local one.
    IntentFilter networkChangeFilter = new IntentFilter("com.taldato.NetworkAvailable");
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      networkChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      getActivity().registerReceiver(networkStateReceiver = new NetworkStateChangeReceiver(), networkChangeFilter);
    }

    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(networkChangeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra counts as no network and shows the error screen.
        isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
        if (!isNetworkAvailable) {
          showError();
        } else {
          if (errorScreen != null) {
            errorScreen.dismissError();
          }
        }
      }
    }, networkChangeFilter);
  }

  private void showError() {
    // Without an activity there is no fragment manager to host the error screen, so nothing is
    // shown.
    if(getActivity() == null || getActivity().getSupportFragmentManager() == null){
      return;
    }
    errorScreen = new ErrorScreen.ErrorScreenBuilder(getActivity().getSupportFragmentManager())
            .setBackgroundColor(R.color.colorAccent)
            .setTitle("INTERNETKONNEKSIE ONDERBREEK")
            .setMessage("Jou internetkonneksie is onderbreek. Jou nuus sal hervat sodra die konneksie terug is.")
            .setIcon(R.drawable.ic_error_message_connection_lost)
            .setiGenericError(null).show();
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  private void fetchListings() {
    // only in case of first time loading we reset the scroll listener
    if (isFirstTime) {
      scrollListener.resetState();
    }

    // Filled by the listener below and handed to initAdapter only after the single read completes.
    final List<FirebaseVideo> firebaseArticles = new LinkedList<>();
    DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    DatabaseReference videoRef = db.child("videos/approved");

    // Reads once, ordered by ascending rank, at most maxLimit children; there is no live listener,
    // so later database changes appear only on the next fetch.
    videoRef.orderByChild("rank")
            .limitToFirst(maxLimit).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

          FirebaseVideo firebaseArticle = postSnapshot.getValue(FirebaseVideo.class);
          // The database key is kept as the Firebase id, which initAdapter matches against a
          // pushed article id.
          firebaseArticle.setFirebaseId(postSnapshot.getKey());
          // Entries without a title or with enabled false are dropped.
          if (firebaseArticle.getTitle() != null && firebaseArticle.getEnabled()) {
            firebaseArticles.add(firebaseArticle);
          }

        }

        initAdapter(firebaseArticles);

      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        // On a failed read the current list stays as it is; only the refresh spinner and the
        // loading background are cleared.
        Log.e("fetchListings", "FB error occured");
        ptrFrameLayout.refreshComplete();
        stopSilhoutte();
      }
    });
  }

  private void stopSilhoutte() {
    emptyBg.setVisibility(View.GONE);
    loaderBg.setVisibility(View.GONE);
    loaderBg.setAnimation(null);
  }

  /**
   * Rebuilds the list from the video list saved under VIDEO_ARTICLE_LIST instead of the database.
   */
  private void revertToCache() {
    List<FirebaseVideo> firebaseArticles = CacheUtils.getCachedList(VIDEO_ARTICLE_LIST, new TypeToken<ArrayList<FirebaseVideo>>() {
    });
    initAdapter(firebaseArticles);
  }

  /**
   * Builds an upgrade section, a topic section and one VideoSection per video, in order. A video
   * whose Firebase id equals the pushed id is left out of that order and put in at index 1
   * instead, so [Upgrade, Topic, V1, V2] becomes [Upgrade, Push, Topic, V1, V2]. If the pushed
   * video is not in the list, it is read by id; a missing record puts a PushMissedSection at index
   * 1, and a failed read shows the list without it. Every path ends in exactly one displayList
   * call.
   */
  private void initAdapter(final List<FirebaseVideo> firebaseArticles) {

    Bundle data = getArguments();
    String pushArticleId = null;

    if(data != null && !StringUtils.isEmptyOrNull(data.getString(Constants.PUSH_BUNDLE_ARTICLE_ID))) {
      pushArticleId = data.getString(Constants.PUSH_BUNDLE_ARTICLE_ID);
    }

    // init
    adCount = 0;

    List<Section> sections = new ArrayList<>();
    Set<Integer> adPositionSet = AdManager.getAdPosSet();
    Set<Integer> bannerAdPositionSet = AdManager.getAdBannerPositionSet();

    sections.add(new UpgradeSection());

    sections.add(new TopicComponentSection());

    FirebaseVideo pushArticle = null;

    // An empty or null list, or one whose first entry is null, adds no video sections, so only the
    // fixed sections and the footer are shown.
    if (firebaseArticles != null && firebaseArticles.size() > 0 && firebaseArticles.get(0) != null) {

      currentLatestArticleId = firebaseArticles.get(0).getId();

      for (FirebaseVideo firebaseVideo : firebaseArticles) {

        AppConfig.getInstance().getTSSNewsFeed();

        if(!StringUtils.isEmptyOrNull(pushArticleId) &&
                firebaseVideo.getFirebaseId().equals(pushArticleId)){
          pushArticle = firebaseVideo;
        } else {
          sections.add(new VideoSection(firebaseVideo));
          dataSetIndex++;
        }

      }
    }

    if(pushArticle != null){
      sections.add(1, new VideoSection(pushArticle));
      displayList(sections);
    } else if (!StringUtils.isEmptyOrNull(pushArticleId)
            && (getActivity() != null && isAdded())) {

      DatabaseReference db = FirebaseDatabase.getInstance().getReference();

      db.child("videos/approved")
              .child(pushArticleId).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
          if(dataSnapshot != null && dataSnapshot.getValue() != null) {
            FirebaseVideo finalPushArticle = dataSnapshot.getValue(FirebaseVideo.class);
            finalPushArticle.setFirebaseId(dataSnapshot.getKey());
            // This runs later, on the read's callback, so the section list is captured and
            // finished here instead of by the caller.
            sections.add(1, new VideoSection(finalPushArticle));
            displayList(sections);
          } else{
            sections.add(1, new PushMissedSection());
            displayList(sections);
          }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
          Logger.error(TAG, "could not get firebaseVideo", null);
          displayList(sections);
        }
      });

    } else {
      displayList(sections);
    }

  }

  /**
   * Appends the footer last and clears the recycled view pool so that view holders from the
   * previous list are not reused, then gives the sections to the adapter and ends the refresh and
   * loading state.
   */
  private void displayList(List<Section> sections){
    sections.add(new FooterSection());
    recyclerView.getRecycledViewPool().clear();
    adapter.addInitSections(sections);
    ptrFrameLayout.refreshComplete();
    stopSilhoutte();
  }

  /**
   * Adds one text ad when the index is one of the ad positions; the ad's id is the running count
   * as text, so the third ad gets "3". Returns whether an ad was added.
   */
  private boolean insertAddIfRequired(Set<Integer> adSet, int index, List<Section> sections, String tag) {
    if (adSet.contains(index)) {
      adCount++;
      dataSetIndex++;
      sections.add(new AdSection(
              new Ad(String.valueOf(adCount), tag,
                      AdType.TEXT, new AdvertSize[]{new AdvertSize(advertWidth, advertHeight)})));
      return true;
    }
    return false;
  }

  /**
   * Same as insertAddIfRequired but with a fixed 300 by 250 size instead of the width chosen in
   * setAdvertSize.
   */
  private boolean insertBannerAddIfRequired(Set<Integer> adSet, int index, List<Section> sections, String tag) {
    if (adSet.contains(index)) {
      dataSetIndex++;
      adCount++;
      sections.add(new AdSection(
              new Ad(String.valueOf(adCount), tag,
                      AdType.TEXT, new AdvertSize[]{new AdvertSize(300, 250)})));
      return true;
    }
    return false;
  }


  @Override
  public void onResume() {
    super.onResume();
    mAnalytics.setCurrentScreen(getActivity(), SCREEN_NAME);
  }

  /** The receivers registered with this view go with it. */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The system receiver is only registered on Android N and later, so on older versions it is
    // null and must not be unregistered.
    if (networkStateReceiver != null) getActivity().unregisterReceiver(networkStateReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkChangeReceiver);
  }

  @Override
  public void onStop() {
    super.onStop();
    if (adapter != null) {
      try {
          // Logs the first visible position only when the app has gone to the background and the
          // position is valid; any exception is logged rather than thrown out of onStop.
          if (!BaseApplication.getInstance().isForeground()
                  && getFirstVisiblePosition() >= 0) {

            FBAnalytics.getInstance().logEvent("article_list_scroll_position",
                    new FBAnalytics.AnalyticsBuilder()
                            .addTrackingParam("feed", "video")
                            .addTrackingParam("index", getFirstVisiblePosition())
                            .bundle());
          }
      } catch (Exception e) {
        Logger.error(TAG, e.getMessage(), e);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_netvideo, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {

    // The upload item is shown only when settings exist and allow video uploads; in every other
    // case it is hidden.
    NetnuusFirebaseSettings settings = FirebaseUtil.getSettings();
    MenuItem item = menu.findItem(R.id.action_upload);

    if (item != null) {
      if (settings != null) {
        if (settings.getAllowVideoUploads()) {
          item.setVisible(true);
        } else {
          item.setVisible(false);
        }
      } else {
        item.setVisible(false);
      }
    }

    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the upload item is handled here; any other item returns false so other handlers can
    // take it.
    if (item.getItemId() != R.id.action_upload) {
      return false;
    }
    com.taldato.util.AnimationUtils.startActivityWithTransition(getActivity(),
            com.taldato.ugc.MainActivity.class, null);
    return true;
  }

  /**
   * Returns -1 when there is no visible item, or when reading the position fails and the exception
   * is logged.
   */
  private int getFirstVisiblePosition() {
    int firstVisibleItemPosition = -1;
    try {
      LinearLayoutManager linearLayoutManager =
              (LinearLayoutManager) recyclerView.getLayoutManager();
      firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
    } catch (Exception e) {
      Logger.error(TAG, e.getMessage(), e);
    }
    return firstVisibleItemPosition;
  }
}

/*
 * Shows a paged news feed in a RecyclerView, with pull-to-refresh, a scroll-to-top button and a
 * fallback to a locally cached page. fetchListings requests a page of articles, and
 * fetchReactionsForListing then requests reactions for those articles and caches both. It hands
 * them to initSetupAdapter, which rebuilds the list, or to loadMoreSetupAdapters, which appends to
 * it; both place ad sections using a shared running slot counter. The isFirstTime flag is set
 * before each fetch and decides which of those paths a response takes and whether a failure falls
 * back to the cache. While the fragment is resumed, a timer polls every minute for the newest
 * article ID and reveals the scroll-to-top button when that ID changes, and broadcast receivers
 * track connectivity to gate paging and show or dismiss an error screen.
 */
package com.taldato.justnews;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import com.google.gson.reflect.TypeToken;
import com.taldato.ads.Ad;
import com.taldato.ads.AdManager;
import com.taldato.ads.AdType;
import com.taldato.ads.AdvertSize;
import com.taldato.analytics.FBAnalytics;
import com.taldato.errorscreen.ErrorScreen;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.Legacy.LegacyArticle;
import com.taldato.rest.model.Reaction;
import com.taldato.ui.AdSection;
import com.taldato.ui.ArticleSection;
import com.taldato.ui.FooterSection;
import com.taldato.ui.LoadingSection;
import com.taldato.ui.PushMissedSection;
import com.taldato.ui.UpgradeSection;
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
import com.taldato.util.Logger;
import com.taldato.util.NetworkStateChangeReceiver;
import com.taldato.util.ReactionUtils;
import com.taldato.util.ScreenUtil;
import com.taldato.util.StringUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The fields below carry state across asynchronous callbacks, so every setup method reads and
 * writes them: the slot counter, the ad counter, the set of shown IDs and the reactions for the
 * current batch.
 */
public class ListingFragment extends Fragment {

    private static String TAG = "ListingFragment";
    private static final String SCREEN_NAME = "news_feed_screen";
    private SectionAdapter adapter;
    private Context mContext;
    private String currentLatestArticleId;
    private Timer timer;
    /**
     * Number of ads placed in the batch being built, used as each ad's ID; both setup methods
     * reset it to 0, so IDs start again at "1" for every batch.
     */
    private int adCount = 0;
    /**
     * Running 1-based slot position in the feed, counting articles and ads; only initSetupAdapter
     * resets it, so appended pages continue numbering where the previous page stopped and ad
     * positions stay global.
     */
    int dataSetIndex = 1;
    /**
     * Ad width in dp; setAdvertSize may widen it to 360 or 400, while the height stays fixed.
     */
    private int advertWidth = 320;
    private int advertHeight = 500;
    /**
     * Reactions for the batch being laid out, matched to articles by list position; replaced by
     * each reaction response or by the cached copy.
     */
    private List<Reaction> articleReactions = new ArrayList<>();
    /**
     * Defaults that onCreateView replaces with remote config values whenever a config instance
     * exists.
     */
    private int pageSize = 50;
    private int maxLimit = 150;
    private final String ARTICLE_LIST = "articleList";
    private final String ARTICLE_REACTIONS = "articleReactions";

    /**
     * Changed only by the local connectivity broadcast; it gates onLoadMore and decides whether
     * displayList ends with a loading row or a footer.
     */
    private boolean isNetworkAvailable = true;
    /**
     * True means the next article response rebuilds the whole list and a failure falls back to the
     * cache; onLoadMore sets it false so responses are appended instead.
     */
    private boolean isFirstTime = true;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_to_refresh)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.scroll_to_top_button)
    ScrollToTopButton scrollToTopButton;
    @BindView(R.id.emptyBg)
    ImageView emptyBg;
    @BindView(R.id.movingbg)
    ImageView loaderBg;

    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Both caches hold only the most recent page: they are cleared on each article response before
     * that page's data is added, so what gets persisted is the last page fetched, not the whole
     * feed.
     */
    private List<Reaction> reactionsCache = new ArrayList<>();
    private List<Article> articlesCache = new ArrayList<>();
    /**
     * IDs already placed in the list, used by loadMoreSetupAdapters to skip articles repeated
     * across pages; cleared before each fresh first page.
     */
    private Set<String> articleIdSet = new HashSet<>();
    private BroadcastReceiver networkStateChangeReceiver;
    private BroadcastReceiver networkAvailableReceiver;
    ErrorScreen errorScreen;

    private FBAnalytics mAnalytics = FBAnalytics.getInstance();


    public ListingFragment() {
    }

    /**
     * The arguments may carry a pushed article ID, which initSetupAdapter pins near the top of the
     * list.
     */
    public static ListingFragment newInstance(Bundle args) {
        ListingFragment fragment = new ListingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getActivity is usable here because onCreate runs after the fragment is attached.
        setAdvertSize();
    }

    /**
     * Converts the pixel width to dp by dividing by density. For example, 1080 px at density 2.625
     * is about 411 dp, which is over 400, so the width becomes 400; 1080 px at density 3.0 is
     * exactly 360, which is not over 360, so the width stays 320.
     */
    private void setAdvertSize() {
        DisplayMetrics dm = ScreenUtil.getDeviceDimension(getActivity());
        float screenWidth = dm.widthPixels / dm.density;

        if (screenWidth > 400) {
            advertWidth = 400;
        } else if (screenWidth > 360) {
            advertWidth = 360;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_listing, container, false);
        ButterKnife.bind(this, view);

        this.linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        this.linearLayoutManager = new CustomLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Marks the coming response as an append, so fetchReactionsForListing routes it to
                // loadMoreSetupAdapters and a failure does not replace the list with the cache.
                isFirstTime = false;
                if (isNetworkAvailable) {
                    // Triggered only when new data needs to be appended to the list
                    fetchListings(page);
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        adapter = new SectionAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        final PullToRefreshHeader header = new PullToRefreshHeader(getContext());
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setUp(ptrFrameLayout);

        // This runs before the fetchListings(1) at the end of this method, so the first request
        // already uses the configured page size and cap.
        if (FirebaseConfig.getInstance() != null) {
            maxLimit = FirebaseConfig.getInstance().getMaxArticleLimit();
            pageSize = FirebaseConfig.getInstance().getPageSize();
        }

        // Keeps the refresh header visible for at least one second while loading and takes 1.5
        // seconds to close it.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setDurationToCloseHeader(1500);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                isFirstTime = true;
                final Bundle bundle = getArguments();
                // Blanking the push ID means the refreshed list neither pins the pushed article
                // again nor logs another push-open event.
                if (bundle != null && !StringUtils.isEmptyOrNull(bundle.getString(Constants.PUSH_BUNDLE_ARTICLE_ID))) {
                    bundle.putString(Constants.PUSH_BUNDLE_ARTICLE_ID, "");
                }
                // Clearing the known IDs lets the fresh first page be recorded again from scratch.
                articleIdSet.clear();
                fetchListings(1);
                // Polling restarts here only if it had stopped, for example after a newer article
                // was detected.
                if (timer == null) {
                    startPolling();
                }
            }
        });

        scrollToTopButton.setRecyclerView(recyclerView);
        scrollToTopButton.setOnClickListener(new ScrollToTopButton.OnClickListener() {
            @Override
            public void onClick() {
                // Does the same work as a refresh but always restarts polling; this is safe
                // because startPolling cancels any running timer first.
                isFirstTime = true;
                articleIdSet.clear();
                fetchListings(1);
                startPolling();
                scrollToTopButton.dismiss();
            }
        });

        final Animation slide = AnimationUtils.loadAnimation(mContext, R.anim.slide_bg);
        // When the repeats run out, onAnimationEnd starts the same animation again, so the loader
        // background keeps sliding with no fixed end.
        slide.setRepeatCount(10);
        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loaderBg.startAnimation(slide);
            }
        });
        loaderBg.startAnimation(slide);
        // Receivers are registered before the first fetch so connectivity changes during loading
        // are seen.
        registerReceivers();
        isFirstTime = true;
        fetchListings(1);
        return view;
    }

    private void registerReceivers() {
        // The same filter serves both receivers: it carries the app's own network action, and on
        // API 24 and above it also carries the system connectivity action for
        // NetworkStateChangeReceiver.
        IntentFilter receiverFilter = new IntentFilter("com.taldato.NetworkAvailable");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The system receiver is registered only on API 24 and above, which is why
            // onDestroyView unregisters it only when the field is non-null.
            getActivity().registerReceiver(networkStateChangeReceiver = new NetworkStateChangeReceiver(), receiverFilter);
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(networkAvailableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as offline.
                isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                {
                    if (!isNetworkAvailable) {
                        showError();
                    } else {
                        if (errorScreen != null) {
                            errorScreen.dismissError();
                        }
                    }
                }
            }
        }, receiverFilter);
    }

    /**
     * Returns without showing anything when the fragment has no activity. The built screen is kept
     * in errorScreen so a later "network available" broadcast can dismiss it.
     */
    private void showError() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        errorScreen = new ErrorScreen.ErrorScreenBuilder(getActivity().getSupportFragmentManager())
                .setBackgroundColor(R.color.colorAccent)
                .setTitle("INTERNETKONNEKSIE ONDERBREEK")
                .setMessage("Jou internetkonneksie is onderbreek. Jou nuus sal hervat sodra die konneksie terug is.")
                .setIcon(R.drawable.ic_error_message_connection_lost)
                .setiGenericError(null)
                .show();
    }

    private void startPolling() {
        // A timer that is still running is cancelled first, so only one ever polls.
        stopPolling();
        timer = new Timer();
        // The first check runs after 60 seconds and then every 60 seconds after that, on the
        // Timer's own background thread rather than the UI thread.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run() {
                getLatestArticleId();
            }
        }, 60000L, 60000L);

    }

    private void getLatestArticleId() {
        try {
            final Activity activity = getActivity();
            if (activity != null && isAdded()) {
                ApiImpl.getArticleInstance().getLatestArticleId(getString(R.string.site_name), getString(R.string.home_feed_category)).enqueue(new Callback<Map<String, String>>() {
                    @Override
                    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                        // The captured activity was already non-null when the request was sent, so
                        // in practice isAdded is the check that drops a response arriving after
                        // the fragment is detached.
                        if (activity == null || !isAdded())
                            return;
                        // A change is detected only after initSetupAdapter has recorded the top
                        // article's ID; before that the response is ignored. Once a change is
                        // seen, the new ID is stored and polling stops until a refresh, a tap on
                        // scroll-to-top or the next onResume.
                        if (response.body() != null && currentLatestArticleId != null && !TextUtils.equals(currentLatestArticleId, response.body().get("articleId"))) {
                            currentLatestArticleId = response.body().get("articleId");
                            stopPolling();
                            scrollToTopButton.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Map<String, String>> call, Throwable t) {
                        Logger.error(TAG, t.getMessage(), t);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is stored here, before onCreateView uses it to build the layout manager and
        // the animation.
        mContext = context;

    }

    /**
     * It will make a call to server to get the Article listings
     *
     * @param page
     */
    private void fetchListings(final int page) {
        if (isFirstTime) {
            scrollListener.resetState();
        }
        // Paging stops once the requested page would pass the cap. With the defaults of 50 per
        // page and a cap of 150, pages 1 to 3 load, and page 4 (50 * 4 = 200) sends no request
        // and takes the last page's loading row off.
        if (pageSize * page > maxLimit) {
            // The item-count check avoids calling removeLoadingSection on an empty adapter.
            if (adapter.getItemCount() > 0) {
                adapter.removeLoadingSection();
            }
            return;
        }

        Call<List<Article>> articleCall = ApiImpl.getArticleInstance().getArticles(getString(R.string.cmsSite), getString(R.string.cmsCategory), page, pageSize);
        articleCall.enqueue(new Callback<List<Article>>() {
            @Override
            public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {

                // Drops the response if the fragment has been detached in the meantime.
                if (getActivity() == null || !isAdded())
                    return;

                if (adapter.getItemCount() > 0) {
                    adapter.removeLoadingSection();
                }

                // Clearing the caches here is what limits them to this page only.
                articlesCache.clear();
                reactionsCache.clear();

                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {
                        Logger.debug(TAG, response.toString());
                        fetchReactionsForListing(response.body());
                    } else {
                        // An empty page ends the feed with a footer and sends no reactions
                        // request.
                        adapter.addSection(new FooterSection());
                    }
                } else {
                    // A non-2xx response goes through onFailure, so it gets the same cleanup and
                    // the same first-page cache fallback as a network error.
                    onFailure(call, new HttpException(response));
                }

            }

            @Override
            public void onFailure(Call<List<Article>> call, Throwable t) {
                // The Throwable may have no message, so a fixed text is logged instead.
                Logger.error(TAG, (t.getMessage() == null) ? "Service call failed." : t.getMessage(), t);
                ptrFrameLayout.refreshComplete();
                if (adapter.getItemCount() > 0) {
                    adapter.removeLoadingSection();
                }
                stopSilhoutte();
                // Only a failed first page falls back to the cache; a failed later page leaves the
                // list as it is.
                if (isFirstTime) {
                    revertToCache();
                }
            }
        });
    }

    /**
     * Hides both placeholder images and detaches the loader animation once content or a failure
     * arrives.
     */
    private void stopSilhoutte() {
        emptyBg.setVisibility(View.GONE);
        loaderBg.setVisibility(View.GONE);
        loaderBg.setAnimation(null);
    }

    /**
     * It is called with the body of a successful, non-empty article response.
     */
    private void fetchReactionsForListing(final List<Article> currentListing) {
        /*
         * Without a listing there is nothing to fetch reactions for,
         * so fall back to the cached listing.
         */
        if (currentListing == null) {
            Logger.debug(TAG, "ZERO ARTICLES FOUND! Aborting Reaction Fetch");
            ptrFrameLayout.refreshComplete();
            stopSilhoutte();
            revertToCache();
            return;
        }
        // The IDs are collected in article order; the reactions are later paired back to articles
        // by this same order.
        String[] articleIds = new String[currentListing.size()];
        int i = 0;
        for (Article article : currentListing) {
            articleIds[i] = article.getArticleId();
            i++;
        }

        Call<List<Reaction>> reactionCall = ApiImpl.getReactionsApiInstance().getReactions(articleIds);
        reactionCall.enqueue(new Callback<List<Reaction>>() {
            @Override
            public void onResponse(Call<List<Reaction>> call, Response<List<Reaction>> response) {
                Logger.debug(TAG, response.toString());
                // An empty or missing body leaves this page's articles without reactions.
                articleReactions = response.body() != null ? response.body() : new ArrayList<Reaction>();

                reactionsCache.addAll(articleReactions);
                articlesCache.addAll(currentListing);
                // The lists are persisted under fixed keys and types that revertToCache reads
                // back.
                CacheUtils.cacheList(articlesCache, ARTICLE_LIST, new TypeToken<ArrayList<Article>>() {
                });
                CacheUtils.cacheList(reactionsCache, ARTICLE_REACTIONS, new TypeToken<ArrayList<Reaction>>() {
                });

                // The flag was set before the request, so it still tells whether this page
                // replaces the list or is appended to it.
                if (isFirstTime) {
                    initSetupAdapter(currentListing);
                } else {
                    loadMoreSetupAdapters(currentListing);
                }
                ptrFrameLayout.refreshComplete();
                stopSilhoutte();
            }

            @Override
            public void onFailure(Call<List<Reaction>> call, Throwable t) {
                Logger.error(TAG, t.getMessage() == null ? "Service call failed." : t.getMessage(), t);
                // The articles are shown without reactions.
                onResponse(call, Response.<List<Reaction>>success(null));
            }
        });
    }

    /**
     * Loads the last persisted page and its reactions, and replaces articleReactions so
     * initSetupAdapter pairs them with that page.
     */
    private void revertToCache() {
        final List<Article> articleListFromCache = CacheUtils.getCachedList(ARTICLE_LIST, new TypeToken<ArrayList<Article>>() {
        });
        articleReactions = CacheUtils.getCachedList(ARTICLE_REACTIONS, new TypeToken<ArrayList<Reaction>>() {
        });
        initSetupAdapter(articleListFromCache);
    }

    /**
     * Rebuilds the whole list from scratch. Index 0 is always an UpgradeSection, which is why a
     * pinned article is inserted at index 1, right after it.
     */
    private void initSetupAdapter(List<Article> articleList) {
        final Bundle bundle = getArguments();
        String articleId = null;
        if (bundle != null && !StringUtils.isEmptyOrNull(bundle.getString(Constants.PUSH_BUNDLE_ARTICLE_ID))) {
            articleId = bundle.getString(Constants.PUSH_BUNDLE_ARTICLE_ID);
            mAnalytics.logEvent("article_opened_from_push", new FBAnalytics.AnalyticsBuilder().addTrackingParam("item_id", articleId).bundle());
        }

        // Resetting the counters means the first article or ad takes slot 1.
        adCount = 0;
        dataSetIndex = 1;
        final List<Section> sectionList = new ArrayList<>();
        final Set<Integer> adPosSet = AdManager.getAdPosSet();
        final Set<Integer> adBannerPositionSet = AdManager.getAdBannerPositionSet();

        Article pushArticle = null;
        sectionList.add(new UpgradeSection());

        // The first article's ID becomes the reference value the polling timer compares against.
        if (articleList != null && articleList.get(0) != null) {
            this.currentLatestArticleId = articleList.get(0).getArticleId();

            int i = 1;
            for (Article article : articleList) {
                articleIdSet.add(article.getArticleId());

                if (articleReactions.size() > 0) {
                    // Reactions are matched to articles by position in the list, not by ID. i
                    // advances with every article, the pinned push article too.
                    final Reaction reaction = articleReactions.get(i - 1);
                    article.setReactions(ReactionUtils.convertReactionToReactionSummaryItemList(reaction, mContext));
                    article.setCommentCount(reaction.getComments());
                }
                i++;

                String tssNewsFeed = AppConfig.getInstance().getTSSNewsFeed();
                insertAddIfRequired(adPosSet, dataSetIndex, sectionList, tssNewsFeed);
                insertBannerAddIfRequired(adBannerPositionSet, dataSetIndex, sectionList, tssNewsFeed);

                // The pushed article is held back rather than added here, and it does not advance
                // dataSetIndex.
                if (StringUtils.isEmptyOrNull(articleId) || !article.getArticleId().equals(articleId)) {
                    sectionList.add(new ArticleSection(article));
                    dataSetIndex++;
                } else {
                    pushArticle = article;
                }
            }
        }

        if (pushArticle != null) {
            // The pushed article is placed at index 1, right after the upgrade section.
            sectionList.add(1, new ArticleSection(pushArticle));
            displayList(sectionList);
        } else if (!StringUtils.isEmptyOrNull(articleId) && getActivity() != null && isAdded()) {
            Call<LegacyArticle> legacyArticleCall = ApiImpl.getArticleInstance().getArticle(FirebaseConfig.getInstance().getSiteName(), articleId);
            legacyArticleCall.enqueue(new Callback<LegacyArticle>() {
                @Override
                public void onResponse(Call<LegacyArticle> call, Response<LegacyArticle> response) {
                    try {
                        // Any exception, such as a null body, puts a PushMissedSection in the
                        // pinned slot instead.
                        sectionList.add(1, new ArticleSection(response.body().getArticle()));
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage(), e);
                        sectionList.add(1, new PushMissedSection());
                    }
                    displayList(sectionList);
                }

                @Override
                public void onFailure(Call<LegacyArticle> call, Throwable t) {
                    Logger.error(TAG, t.getMessage(), t);
                    // On a network failure the list is shown without anything in the pinned slot.
                    displayList(sectionList);
                }
            });
        } else {
            displayList(sectionList);
        }

    }

    /**
     * Appends the next page. A page with only one article appends nothing.
     */
    private void loadMoreSetupAdapters(List<Article> articleList) {
        // Only the ad counter is reset here; dataSetIndex carries on from the earlier pages.
        adCount = 0;
        final List<Section> sectionList = new ArrayList<>();
        final Set<Integer> adPosSet = AdManager.getAdPosSet();
        final Set<Integer> adBannerPositionSet = AdManager.getAdBannerPositionSet();

        if (articleList != null && articleList.size() > 1 && articleList.get(0) != null) {

            int i = 1;
            for (Article article : articleList) {
                // Set.add returns false for an ID already seen, so articles that were already
                // appended from an earlier page are skipped. Skipped articles consume no slot but
                // pass their reaction index.
                if (!articleIdSet.add(article.getArticleId())) {
                    // Advancing i keeps the reaction index aligned with the article's position in
                    // this page.
                    i++;
                    continue;
                }

                if (articleReactions.size() > 0) {
                    final Reaction reaction = articleReactions.get(i - 1);
                    article.setReactions(ReactionUtils.convertReactionToReactionSummaryItemList(reaction, mContext));
                    article.setCommentCount(reaction.getComments());
                }

                String tssNewsFeed = AppConfig.getInstance().getTSSNewsFeed();
                insertAddIfRequired(adPosSet, dataSetIndex, sectionList, tssNewsFeed);
                insertBannerAddIfRequired(adBannerPositionSet, dataSetIndex, sectionList, tssNewsFeed);
                sectionList.add(new ArticleSection(article));
                dataSetIndex++;
                i++;
            }
            // The trailing loading row is removed by fetchListings when the next page's response
            // arrives.
            sectionList.add(new LoadingSection());
            recyclerView.getRecycledViewPool().clear();
            adapter.addSection(sectionList);
        }
    }

    private void displayList(List<Section> sectionList) {
        // When offline the list ends with a footer instead of a loading row, since onLoadMore will
        // not fetch.
        if (isNetworkAvailable) {
            sectionList.add(new LoadingSection());
        } else {
            sectionList.add(new FooterSection());
        }
        recyclerView.getRecycledViewPool().clear();
        adapter.addInitSections(sectionList);
        ptrFrameLayout.refreshComplete();
        stopSilhoutte();
    }

    private boolean insertAddIfRequired(Set<Integer> adPosSet, int pos, List<Section> sectionList, String path) {
        boolean addInserted = false;

        if (adPosSet.contains(pos)) {
            final Ad ad;
            // The pre-increment makes the first ad in a batch get ID "1".
            ++adCount;
            dataSetIndex++;
            ad = new Ad(String.valueOf(adCount), path, AdType.TEXT, new AdvertSize[]{new AdvertSize(advertWidth, advertHeight)});
            sectionList.add(new AdSection(ad));
            addInserted = true;
        }
        return addInserted;
    }

    private boolean insertBannerAddIfRequired(Set<Integer> adBannerPositionSet, int pos, List<Section> sectionList, String path) {
        boolean addInserted = false;
        if (adBannerPositionSet.contains(pos)) {
            dataSetIndex++;
            final Ad ad;
            // Banners are offered in two fixed sizes, unlike text ads, whose width depends on the
            // screen.
            AdvertSize[] adSizes = {
                    new AdvertSize(300, 250),
                    new AdvertSize(300, 600)
            };
            ad = new Ad(String.valueOf(++adCount), path, AdType.TEXT, adSizes);
            sectionList.add(new AdSection(ad));
            addInserted = true;
        }
        return addInserted;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_listing, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.action_search) != null) {
            // The search item's visibility follows remote config each time the menu is prepared.
            boolean searchEnabled = FirebaseConfig.getInstance().isSearchEnabled();
            menu.findItem(R.id.action_search).setVisible(searchEnabled);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_search:
                com.taldato.util.AnimationUtils.startActivityWithTransition(getActivity(), SearchActivity.class, null);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAnalytics.setCurrentScreen(getActivity(), SCREEN_NAME);
        // Polling runs only while the fragment is resumed; onPause and onStop cancel it.
        startPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }

    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (networkStateChangeReceiver != null) {
            // The system receiver exists only on API 24 and above, hence the null check.
            getActivity().unregisterReceiver(networkStateChangeReceiver);
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkAvailableReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPolling();

        try {
            // The scroll position is logged only when the app has left the foreground and the
            // position could be read.
            if (adapter != null && !BaseApplication.getInstance().isForeground() && getFirstVisiblePosition() >= 0) {
                FBAnalytics.getInstance().logEvent("article_list_scroll_position", new FBAnalytics.AnalyticsBuilder()
                        .addTrackingParam("feed", "nuus")
                        .addTrackingParam("index", getFirstVisiblePosition())
                        .bundle());
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    private int getFirstVisiblePosition() {
        // Stays -1 if the position cannot be read, which makes onStop skip logging.
        int firstVisiblePosition = -1;
        try {
            firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return firstVisiblePosition;
    }
}

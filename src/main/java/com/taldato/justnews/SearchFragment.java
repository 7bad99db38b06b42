/*
 * Shows paged article search results for the query typed into the activity's search view. A
 * submitted query starts at page 1; the endless-scroll listener asks for later pages, each a
 * Retrofit call for pageSize articles. Non-empty pages trigger a second call for reactions by
 * article id, which are attached by position before the page is turned into sections and shown.
 * The fragment's root view is reused as a container whose child is swapped between placeholder,
 * no-results and results layouts, and isFirstTime decides whether a page replaces the list or is
 * appended.
 */
package com.taldato.justnews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldato.analytics.FBAnalytics;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.Reaction;
import com.taldato.ui.ArticleSection;
import com.taldato.ui.section.Section;
import com.taldato.ui.section.SectionAdapter;
import com.taldato.util.EndlessRecyclerViewScrollListener;
import com.taldato.util.Logger;
import com.taldato.util.ReactionUtils;
import com.taldato.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {

  private static final String SCREEN_NAME = "search_screen";
  private static String TAG = SearchFragment.class.getSimpleName();
  /**
   * True for page 1 of a query: results then rebuild the list, and an empty answer shows the
   * no-results view.
   */
  private boolean                               isFirstTime                   = true;
  private LinearLayoutManager                   linearLayoutManager;
  private RecyclerView                          recyclerView;
  private SectionAdapter                        adapter;
  private EndlessRecyclerViewScrollListener     endlessRecyclerViewScrollListener;
  private View                                  mainView;
  private SearchView                            searchView;
  /**
   * Reactions for the page being shown, matched to articles by list position; null when none were
   * fetched.
   */
  private List<Reaction> articleReactions = null;
  /**
   * Articles asked for per page.
   */
  private int pageSize = 50;
  private FBAnalytics mAnalytics = FBAnalytics.getInstance();

  public SearchFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    // The search view lives in the activity, so its layout must already hold action_search when
    // this fragment's view is created.
    setHasOptionsMenu(true);
    mainView = inflater
        .inflate(R.layout.fragment_search_placeholder, container, false);
    searchView = getActivity().findViewById(R.id.action_search);
    searchView.setOnQueryTextListener(this);
    // Takes focus so the user can type at once.
    searchView.requestFocus();
    return mainView;
  }

  @Override
  public void onResume() {
    super.onResume();
    mAnalytics.setCurrentScreen(getActivity(), SCREEN_NAME);
  }

  public void showNoResults(String query) {
    // Logs the empty search with its term before swapping layouts.
    mAnalytics.logEvent("view_search_results", new FBAnalytics.AnalyticsBuilder().addTrackingParam("has_results", "false").addTrackingParam("search_term", query).bundle());
    setViewLayout(R.layout.fragment_search_feedback);
    TextView title = mainView.findViewById(R.id.title);
    TextView text = mainView.findViewById(R.id.text);
    title.setText(R.string.no_results_text);
    // Wraps the query in quotes with spaces, so cats shows as ' cats '.
    text.setText(" ' " + query + " ' ");
  }

  public void displayResults() {
    // Each call inflates a new results layout, adapter and scroll listener, so any list shown
    // before is discarded.
    setViewLayout(R.layout.fragment_search);
    recyclerView = mainView.findViewById(R.id.recycler_view);
    adapter = new SectionAdapter(getActivity());
    recyclerView.setAdapter(adapter);
    linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(linearLayoutManager);
    // The listener asks for a page once scrolling nears the end; that request appends rather than
    // replaces.
    endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        // Cleared before search so its results are added to the current list.
        isFirstTime = false;
        search(page);
      }
    };
    recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
  }

  private void displayList(List<Section> list) {
    // The first page builds the results screen and seeds the adapter; later pages are added to the
    // existing adapter.
    if (isFirstTime) {
      displayResults();
      adapter.addInitSections(list);
    }
    else {
      adapter.addSection(list);
    }
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // A new query starts over from page 1 and replaces what is shown.
    isFirstTime = true;
    search(1);
    // Returning false leaves the SearchView's own submit handling in place.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Clearing the box brings back the placeholder layout.
    if (newText.length() < 1) {
      setViewLayout(R.layout.fragment_search_placeholder);
    }
    return false;
  }

  public void search(final int pageNumber) {
    try {
      // The query is read at request time, so a later page uses whatever text is in the box when
      // it is asked for.
      final String search = searchView.getQuery().toString();
      // Empty or null text sends no request and leaves the keyboard open.
      if (!StringUtils.isEmptyOrNull(search)) {
        mAnalytics.logSearchEvent(search);
        Call<List<Article>> articles = ApiImpl.getArticleInstance()
            .Search(
                this.getString(R.string.site_name),
                this.getString(R.string.home_feed_category),
                search,
                pageNumber,
                pageSize
            );
        articles.enqueue(new Callback<List<Article>>() {
          @Override
          public void onResponse(Call<List<Article>> call, Response<List<Article>> response) {
            // An answer that lands after the fragment left its activity is dropped.
            if (!isAdded()) return;
            // Unsuccessful or empty pages add nothing; the no-results view is shown only when
            // nothing is listed yet or this was the first page, so an empty later page just ends
            // the scroll.
            if (!response.isSuccessful() || response.body().size() <= 0) {
              if (adapter == null || adapter.getItemCount() < 1) {
                showNoResults(search);
              } else if (isFirstTime) {
                showNoResults(search);
              }
            } else {
              mAnalytics.logEvent("view_search_results", new FBAnalytics.AnalyticsBuilder().addTrackingParam("has_results", "true").addTrackingParam("search_term", search).bundle());
              // A successful page is shown only after its reactions call has finished or failed.
              fetchReactionsForListing(response.body());
            }
          }

          @Override
          public void onFailure(Call<List<Article>> call, Throwable t) {
            if (!isAdded()) return;
            showNoResults(search);
            Logger.error(TAG, t.getMessage(), t);
          }
        });
        // Hides the keyboard once the request is queued, so the results can be seen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
      }
    } catch (Exception e) {
      Logger.error(TAG, e.getMessage(), e);
    }
  }

  private void fetchReactionsForListing(final List<Article> currentListing) {
    if (currentListing == null) {
      Logger.debug(TAG, "ZERO ARTICLES FOUND! Aborting Reaction Fetch");
      return;
    }
    // Article ids in listing order, so the reactions returned can be matched by index.
    String[] articleIds = new String[currentListing.size()];
    int index = 0;
    for (Article article : currentListing) {
      articleIds[index] = article.getArticleId();
      index++;
    }
    Call<List<Reaction>> call = ApiImpl.getReactionsApiInstance().getReactions(articleIds);
    call.enqueue(new Callback<List<Reaction>>() {
      @Override
      public void onResponse(Call<List<Reaction>> call, Response<List<Reaction>> response) {
        Logger.debug(TAG, response.toString());
        if (!isAdded()) return;
        // Null when the reactions call failed or returned no body.
        articleReactions = response.body();
        setupAdapter(currentListing);
      }

      @Override
      public void onFailure(Call<List<Reaction>> call, Throwable t) {
        // On failure this page is shown without reaction data.
        Logger
            .error(TAG, t.getMessage() == null ? "Service call failed." : t.getMessage(), t);
        // A successful response with a null body runs the same path as a real answer, including
        // the isAdded check, so every article is shown with no reactions.
        onResponse(call, Response.<List<Reaction>>success(null));
      }
    });
  }

  private Reaction getReaction(int position) {
    // Returns null when there are no reactions or fewer reactions than articles, so such articles
    // keep their own counts.
    if (articleReactions == null || articleReactions.size() <= position) {
      return null;
    }
    else {
      return articleReactions.get(position);
    }
  }

  private void setupAdapter(List<Article> currentListing) {
    Article specialArticle = null;
    List<Section> currentListingSections = new ArrayList<Section>();
    if (null != currentListing && currentListing.size() > 0) {
      for (Article article : currentListing) {
        // Each article takes the reaction at its position in the listing and, when there is one,
        // its reaction summary and comment count.
        Reaction reaction = getReaction(currentListing.indexOf(article));
        if (reaction != null) {
          article.setReactions(ReactionUtils.convertReactionToReactionSummaryItemList(reaction, getActivity()));
          article.setCommentCount(reaction.getComments());
        }
        if (StringUtils.isEmptyOrNull(null) || !article.getArticleId().equals(null)) {
          currentListingSections.add(new ArticleSection(article));
        } else {
          specialArticle = article;
        }
      }
    }
    if (specialArticle != null) {
      currentListingSections.add(1, new ArticleSection(specialArticle));
      displayList(currentListingSections);
    } else {
      displayList(currentListingSections);
    }
  }

  private void setViewLayout(int resourceID) {
    // Uses the activity's inflater, so the fragment must still be attached to an activity.
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      // Inflated without a parent, then added by hand below; mainView now points at the new
      // layout, which the find calls in showNoResults and displayResults rely on.
      mainView = inflater.inflate(resourceID, null);
      // getView is still the root returned by onCreateView, so each new layout replaces the
      // previous child of that root; before the view exists, mainView changes but nothing is
      // shown.
      ViewGroup viewGroup = (ViewGroup) getView();
      if (viewGroup != null) {
        viewGroup.removeAllViews();
        viewGroup.addView(mainView);
      }
    }
  }
}

/*
 * Shows one article's title, reactions and, for embed articles, its HTML body, then pages the
 * article's comments from the article API into a RecyclerView and lets a logged-in user post,
 * reply, edit, delete, report comments and block authors. loadData reads the Article from the
 * intent and starts loadComments, which replaces or extends the shared comments list and rebuilds
 * the CommentsAdapter through setAdapter. Row actions come back through commentActionListener,
 * which sets currentComment and the isReplying/isEditing flags that the submit button, the scroll
 * listener and the network callbacks read and reset. Login runs from the Facebook LoginButton
 * through performMrsLogin to doGraphLogin, which hides the login container once a user id is
 * stored. Every server call is enqueued asynchronously, and its callback restores the progress and
 * button views.
 */
package com.taldato.justnews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.taldato.analytics.Cxense;
import com.taldato.analytics.EffectiveMeasure;
import com.taldato.analytics.FBAnalytics;
import com.taldato.analytics.Flurry;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.Author;
import com.taldato.rest.model.Comment;
import com.taldato.rest.model.CommentActionPost;
import com.taldato.rest.model.CommentActionResponse;
import com.taldato.rest.model.CommentPost;
import com.taldato.rest.model.CommentPostResponse;
import com.taldato.rest.model.CommentUpdatePost;
import com.taldato.rest.model.CommentsResponse;
import com.taldato.ui.Interfaces;
import com.taldato.ui.ReactionsSummary;
import com.taldato.util.AnimationUtils;
import com.taldato.util.DateUtils;
import com.taldato.util.Logger;
import com.taldato.util.LoginHelper;
import com.taldato.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This activity displays both comments and user interface for adding/editing comments,
 * attached to a single article/post.
 */
public class CommentsActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put the Parcelable Article; loadData reads it
     * again on every load, including each swipe refresh.
     */
    public static String BUNDLE_ID_ARTICLE = "commentsactivity_article";
    /**
     * Preference key holding the set of blocked author ids; it is read once into blockedUserIds
     * and written back by blockUser and unBlockUser.
     */
    public static String BLOCKED_USERS = "blocked_users";
    private static final String SCREEN_NAME = "comments_screen";
    private static final String TAG = "CommentsActivity";

    /**
     * Pages are numbered from 1, and the scroll listener sets pageNo to the page after those loaded.
     */
    private int pageNo = 1;
    /**
     * Used both as the request page size and by the scroll listener's test for a full last page.
     */
    private int pageSize = 50;
    /**
     * Guards against sending a second page request while one is pending; it is set before the
     * paging call and cleared in both loadComments callbacks.
     */
    private boolean isLoadingPage;
    /**
     * List behind the adapter; the first page replaces it, later pages append to it, and new
     * top-level posts are inserted at index 0.
     */
    private List<Comment> comments;
    private CommentsAdapter adap;

    /**
     * Compose state: isReplying and isEditing choose what the submit button does, and
     * currentComment is the reply or edit target, with null meaning a top-level post; the scroll
     * listener clears all three.
     */
    private boolean isReplying;
    private boolean isEditing;
    private Comment currentComment;
    /**
     * Initialised when the activity object is built, before onCreate; the set is then changed in
     * place by blockUser and unBlockUser.
     */
    private Set<String> blockedUserIds = AppPreferences.getInstance().getStringSet(CommentsActivity.BLOCKED_USERS);

    private FBAnalytics mAnalytics = FBAnalytics.getInstance();
    /**
     * Created in onCreate and fed by onActivityResult, so the login result reaches the callback
     * registered on loginButton.
     */
    CallbackManager callbackManager;
    @BindView(R.id.loginContainer)
    RelativeLayout loginContainer;
    @BindView(R.id.button_fb_login)
    LoginButton loginButton;
    @BindView(R.id.inputContainer)
    RelativeLayout inputContainer;
    @BindView(R.id.statusText)
    TextView statusText;
    @BindView(R.id.comments_btn_submit)
    TextView btnSubmit;
    /**
     * Stays null until loadData reads it from the intent extras.
     */
    private Article article = null;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtArticleBody)
    TextView articleBody;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.commentText)
    EditText commentBody;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScroll;
    @BindView(R.id.comments_send_progress)
    ProgressBar progressBar;
    @BindView(R.id.replyTo)
    TextView replyTo;
    @BindView(R.id.swipe_to_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.reactionsSummary)
    ReactionsSummary reactionsSummary;
    @BindView(R.id.txtDisclaimer)
    TextView txtDisclaimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this line has to stay above
        // it.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_comments);

        // Binding has to follow setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);
        // Keeps the keyboard hidden when the screen opens, even though the layout contains an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ContextCompat.getColor(this, R.color.colorPrimary));
        statusText.setVisibility(View.GONE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // With the RecyclerView's own nested scrolling off, the NestedScrollView does the
        // scrolling, which makes its scroll listener below the only paging trigger.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, and because loadData calls loadComments with
                // isPaging false, the result replaces the list instead of appending.
                pageNo = 1;
                loadData();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button either saves an edit or posts a new comment or reply, depending
                // on the flag doEdit sets.
                if (isEditing) {
                    submitUpdatedComment();
                } else {
                    submitComment();
                }
            }
        });

        // The login container is shown only when no user id is stored; otherwise it keeps the
        // visibility given in the layout.
        if (StringUtils.isEmptyOrNull(AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_ID"))) {
            loginContainer.setVisibility(View.VISIBLE);
        }

        // loadData assigns article synchronously before the request is sent, which the EMBED check
        // further down relies on.
        loadData();

        // The manager must exist before any login result arrives in onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_LOGGED_IN_OR_SKIPPED_LOGIN", true);
                        Logger.debug(TAG, "Facebook Login Success");
                        // Tokens are saved and the follow-up login runs only when the access token
                        // and its string are present; otherwise a successful callback only records
                        // the logged-in-or-skipped flag.
                        if ((loginResult.getAccessToken() != null) && (loginResult.getAccessToken().getToken() != null)) {
                            AppPreferences.getInstance().put("com.netnuus.androidFB_USER_TOKEN_STRING", loginResult.getAccessToken().getToken());
                            // The expiry is stored as epoch milliseconds from the token's expiry
                            // Date.
                            AppPreferences.getInstance().put("com.netnuus.androidFB_USER_TOKEN_EXPIRY", loginResult.getAccessToken().getExpires().getTime());
                            mAnalytics.logEvent("login", new FBAnalytics.AnalyticsBuilder()
                                    .addTrackingParam("login_method", "facebook")
                                    .bundle());
                            // Starts the chain performMrsLogin, then doGraphLogin, which finally
                            // hides the login container.
                            performMrsLogin(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getExpires());
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug(TAG, "Facebook login cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.error(TAG, "Facebook Login Failed: " + exception.toString(),exception);
                    }
                });

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // Any scroll abandons a reply or edit in progress: the input text and the reply
                // label are cleared and the target comment is dropped.
                if (isEditing || isReplying) {
                    isEditing = false;
                    isReplying = false;
                    replyTo.setVisibility(View.GONE);
                    commentBody.setText("");
                    currentComment = null;
                }

                // Distance between the content's bottom edge and the bottom of the viewport. For
                // example, child bottom 2000, view height 800, scrollY 1200 and padding 0 give
                // diff 0, so the end is reached and paging is considered.
                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()) - view.getPaddingBottom());
                if (diff <= 0) {
                    // Another page is requested only when no page is pending and the loaded count
                    // is a nonzero multiple of pageSize, meaning the last page came back full. With
                    // pageSize 50, 100 loaded comments request page 3, while 73 or none stop paging.
                    if (!isLoadingPage && comments != null && comments.size() > 0 && comments.size() % pageSize == 0) {
                        isLoadingPage = true;
                        pageNo = comments.size() / pageSize + 1;
                        // Passing true makes the callback append the results to comments instead
                        // of replacing them.
                        loadComments(pageNo, pageSize, true);
                    }
                }
            }
        });
        // EMBED articles also render their HTML body in the WebView with JavaScript on, loaded
        // with no base URL.
        if (TextUtils.equals(article.getArticleType(), "EMBED")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            String body = article.getBody();
            webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        }

        setupTermsClick();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the screen name to analytics each time the activity returns to the foreground.
        mAnalytics.setCurrentScreen(this, SCREEN_NAME);
    }

    /**
     * Makes the disclaimer text open InfoActivity with the "TERMS" info key, the same bundle the
     * hot-word dialog's positive button sends.
     */
    private void setupTermsClick() {
        String termsString = getResources().getString(R.string.comments_disclaimer);
        txtDisclaimer.setText(termsString);
        txtDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("info", "TERMS");
                AnimationUtils.startActivityWithTransition(CommentsActivity.this, InfoActivity.class, bundle);
            }
        });
    }

    private void performMrsLogin(String token, Date date) {
        // Hands the Facebook token and expiry, with the date pattern for the expiry, to the
        // helper; on success the Graph profile is fetched, while on failure nothing happens and
        // the login container stays visible.
        LoginHelper.performMrsLogin(token, date, "yyyy-MM-dd HH:mm:ss", CommentsActivity.this, new Interfaces.MrsLogin() {
            @Override
            public void onSuccess() {
                doGraphLogin();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void doGraphLogin() {
        LoginHelper.getFacebookGraphUserInfo(new Interfaces.FBGraphRequest() {
            @Override
            public void onCompleted() {
                // The container is hidden only if the login stored a user id, and existing rows
                // are rebound so they redraw after the login.
                if (!StringUtils.isEmptyOrNull(AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_ID"))) {
                    if (adap != null) adap.notifyDataSetChanged();
                    loginContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Posts a new comment, or a reply when currentComment is set. Nothing happens when the input
     * is empty or no user token is stored, and the text then stays in the box.
     */
    private void submitComment() {
        if (commentBody != null) {
            if (!StringUtils.isEmptyOrNull(commentBody.getText().toString())) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(commentBody.getWindowToken(), 0);
                }
                // The text is trimmed only here, after the emptiness check.
                final String commentTxt = commentBody.getText().toString().trim();

                String usersToken = AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_TOKEN");
                if (!StringUtils.isEmptyOrNull(usersToken)) {
                    // The button is hidden while the request is pending so it cannot be pressed
                    // twice; every callback path restores it.
                    progressBar.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.INVISIBLE);
                    // An empty parent id marks a top-level post; a reply carries the id of the
                    // comment being answered.
                    String parentId = "";
                    if (currentComment != null) {
                        parentId = currentComment.getCommentId();
                    }
                    CommentPost comment = new CommentPost(usersToken, commentTxt, parentId);
                    ApiImpl.getArticleInstance().postComment(article.getArticleId(), comment)
                            .enqueue(new Callback<CommentPostResponse>() {
                                @Override
                                public void onResponse(Call<CommentPostResponse> call, Response<CommentPostResponse> response) {
                                    Logger.debug(TAG, response.toString());
                                    // An error status has no body: handled as a failure, the text is kept.
                                    if (response.body() == null) {
                                        onFailure(call, new IOException(response.toString()));
                                        return;
                                    }
                                    // The input is cleared only when a body arrived, including
                                    // when the server answers "HotWord".
                                    commentBody.setText("");
                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnSubmit.setVisibility(View.VISIBLE);

                                    // When the server answers "HotWord", only a dialog is shown
                                    // and no comment is added to the list; its positive button
                                    // opens the terms screen.
                                    if (TextUtils.equals(response.body().getMessage(), "HotWord")) {
                                        new MaterialDialog.Builder(CommentsActivity.this)
                                                .title(R.string.comment_hotword_dialog_title)
                                                .positiveColorRes(R.color.comments_button)
                                                .negativeColorRes(R.color.comments_button)
                                                .content(R.string.comment_hotword_dialog_message)
                                                .positiveText(R.string.comment_hotword_dialog_positive)
                                                .negativeText(R.string.comment_hotword_dialog_negative)
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        Logger.debug(TAG, "Comment report confirmed.");
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("info", "TERMS");
                                                        AnimationUtils.startActivityWithTransition(CommentsActivity.this, InfoActivity.class, bundle);
                                                    }
                                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Logger.debug(TAG, "Comment report cancelled.");
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    } else {

                                        // The new comment is built locally from the submitted
                                        // text, the server's comment id and the stored profile
                                        // preferences, so it shows at once without reloading the
                                        // page.
                                        Comment newComment = new Comment();
                                        // The parent reference and the parent's position are
                                        // copied so deleteComment can later find the top-level
                                        // entry that holds this reply.
                                        newComment.setParentComment(currentComment);
                                        if (currentComment != null) {
                                            newComment.setParentCommentPosition(currentComment.getParentCommentPosition());
                                        }
                                        newComment.setBody(commentTxt);
                                        // The timestamp is the device's current time in a 12-hour
                                        // pattern with an AM/PM marker.
                                        newComment.setDate(DateUtils.getStringFromDate(new Date(), "yyyy/MM/dd hh:mm:ss a"));
                                        newComment.setCommentId(response.body().getCommentId());
                                        Author author = new Author();
                                        author.setName(AppPreferences.getInstance().getString("com.netnuus.androidFB_USER_NAME"));
                                        author.setUserId(AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_ID"));
                                        author.setPictureUrl(AppPreferences.getInstance().getString("com.netnuus.androidFB_USER_PICTURE"));
                                        newComment.setAuthor(author);

                                        if (!isReplying) {
                                            // This is an entirely new comment
                                            addNewCommentToUI(newComment);
                                        } else {
                                            // This is a new reply to an existing comment
                                            if (currentComment.getReplies() != null) {
                                                // The reply is added to the same Comment object the
                                                // adapter holds, so a redraw is enough to show it.
                                                currentComment.getReplies().add(newComment);
                                            } else {
                                                List<Comment> replies = new ArrayList<>();
                                                replies.add(newComment);
                                                currentComment.setReplies(replies);
                                            }
                                            // Clears the reply state and currentComment and
                                            // redraws every row.
                                            updateUiAfterCommentUpdate();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<CommentPostResponse> call, Throwable t) {
                                    Logger.error(TAG, "postComment Failed", t);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnSubmit.setVisibility(View.VISIBLE);
                                }
                            });
                }

            }
        }
    }

    /**
     * Inserts a just-posted top-level comment at the head of the list, matching the newest-first
     * order requested in loadComments.
     */
    private void addNewCommentToUI(Comment newComment) {
        // No list yet when the first load failed or has not returned.
        if (adap == null) setAdapter(comments = new ArrayList<>());
        statusText.setVisibility(View.GONE);
        adap.getDataSource().add(0, newComment);
        adap.notifyDataSetChanged();
    }

    private void loadData() {
        // The spinner is stopped by the disabled branch below or by either loadComments callback.
        swipeRefreshLayout.setRefreshing(true);
        // The article is read again from the extras on each call, so a refresh uses the same
        // article the activity was started with.
        article = getIntent().getExtras().getParcelable(BUNDLE_ID_ARTICLE);
        if (article != null) {
            reactionsSummary.setIsExpanded(true);
            reactionsSummary.setReactions(article.getReactions());
            articleBody.setText(article.getTitle());
            // A "Disabled" comment status hides both the input and login areas, shows the disabled
            // text, and requests no comments.
            if (article.getCommentStatus().equals("Disabled")) {
                swipeRefreshLayout.setRefreshing(false);
                loginContainer.setVisibility(View.GONE);
                inputContainer.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.comment_disabled_text));
            } else {
                inputContainer.setVisibility(View.VISIBLE);
                // Uses the field values; from onCreate or a refresh, pageNo is 1 here.
                loadComments(this.pageNo, this.pageSize, false);
            }
        }
    }

    /**
     * Requests one page of comments, newest first. With isPaging false the page replaces comments,
     * and with true it is appended. Either way setAdapter builds a new adapter, and a response
     * without a body leaves the list as it was.
     */
    private void loadComments(int pageNo, int pageSize, final Boolean isPaging) {
        ApiImpl.getArticleInstance()
                .getArticleComments(article.getArticleId(), pageNo, pageSize, "desc")
                .enqueue(new Callback<CommentsResponse>() {
                    @Override
                    public void onResponse(Call<CommentsResponse> call, Response<CommentsResponse> response) {
                        if (response != null && response.body() != null) {
                            Logger.debug(TAG, response.toString());
                            if (!isPaging)
                                comments = response.body().getResults();
                            else {
                                comments.addAll(response.body().getResults());
                            }
                            setAdapter(comments);
                        }
                        // Cleared on every outcome so the next scroll to the bottom can retry
                        // paging.
                        isLoadingPage = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<CommentsResponse> call, Throwable t) {
                        Logger.error(TAG, "getArticleComments Failed!", t);
                        isLoadingPage = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Starts a reply to c: it cancels any edit, restores the submit label, shows a "reply to"
     * label naming the author, and opens the keyboard on the input.
     */
    private void doReply(Comment c) {
        isReplying = true;
        // A reply ends an edit begun on another comment.
        isEditing = false;
        btnSubmit.setText(getString(R.string.comments_button_submit));
        replyTo.setVisibility(View.VISIBLE);
        // This local variable hides the replyTo field, which is why the field is reached through
        // this.replyTo below.
        String replyTo = getString(R.string.comments_reply_to);
        int replyToLength = replyTo.length();
        replyTo = replyTo + " " + c.getAuthor().getName();
        SpannableStringBuilder spb = new SpannableStringBuilder(replyTo);
        // Only the label is bolded. With a label of 8 characters, the text is the label, a space
        // and the author name, and indices 0 to 8 are bold.
        spb.setSpan(new StyleSpan(Typeface.BOLD), 0, replyToLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.replyTo.setText(spb);
        commentBody.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(commentBody, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Loads c's current text into the input for editing and relabels the button, so the next
     * submit goes to submitUpdatedComment; currentComment has already been set by the action
     * listener.
     */
    private void doEdit(Comment comment) {
        isEditing = true;
        commentBody.setText(comment.getBody());
        commentBody.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(commentBody, InputMethodManager.SHOW_IMPLICIT);
        btnSubmit.setText(getString(R.string.comments_button_edit));
    }

    /**
     * Sends the edited text for currentComment. The new text is written into the held Comment
     * before the request is made.
     */
    private void submitUpdatedComment() {
        if (commentBody != null) {
            if (!StringUtils.isEmptyOrNull(commentBody.getText().toString())) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(commentBody.getWindowToken(), 0);
                }
                final String commentTxt = commentBody.getText().toString().trim();
                progressBar.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.INVISIBLE);
                currentComment.setBody(commentTxt);
                String usersToken = AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_TOKEN");
                if (!StringUtils.isEmptyOrNull(usersToken)) {
                    // The update is addressed by the comment id only; no article id is sent.
                    CommentUpdatePost comment = new CommentUpdatePost(usersToken, commentTxt, currentComment.getCommentId());
                    ApiImpl.getArticleInstance().updateComment(comment)
                            .enqueue(new Callback<CommentActionResponse>() {
                                @Override
                                public void onResponse(Call<CommentActionResponse> call, Response<CommentActionResponse> response) {
                                    Logger.debug(TAG, response.toString());
                                    commentBody.setText("");
                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnSubmit.setVisibility(View.VISIBLE);
                                    btnSubmit.setText(getString(R.string.comments_button_submit));
                                    // Runs on any response, so the edit state is cleared and rows
                                    // are redrawn whether or not the server accepted the change.
                                    updateUiAfterCommentUpdate();
                                }

                                @Override
                                public void onFailure(Call<CommentActionResponse> call, Throwable t) {
                                    Logger.error(TAG, "postComment Failed", t);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnSubmit.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
        }
    }

    /**
     * Ends a reply or edit and redraws every row; adap must already exist when this runs.
     */
    private void updateUiAfterCommentUpdate() {
        isReplying = false;
        isEditing = false;
        replyTo.setVisibility(View.GONE);
        adap.notifyItemRangeChanged(0, adap.getItemCount());
        currentComment = null;
    }

    /**
     * Asks for confirmation and only sends the report when the user accepts.
     */
    private void doReportComment(final Comment c) {
        new MaterialDialog.Builder(this)
                .title(R.string.comments_report_title)
                .positiveColorRes(R.color.comments_button)
                .negativeColorRes(R.color.comments_button)
                .content(R.string.comments_report_question)
                .positiveText(R.string.comments_report_accept_text)
                .negativeText(R.string.comments_report_cancel_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Logger.debug(TAG, "Comment report confirmed.");
                        CommentsActivity.this.submitReport(c);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                Logger.debug(TAG, "Comment report cancelled.");
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Toggles blocking: an author not yet blocked gets a confirmation dialog, while an already
     * blocked author is unblocked at once without asking.
     */
    private void doBlock(final Comment c) {
        if (!blockedUserIds.contains(c.getAuthor().getUserId())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.comments_block_title)
                    .positiveColorRes(R.color.comments_button)
                    .negativeColorRes(R.color.comments_button)
                    .content(R.string.comments_block_question)
                    .positiveText(R.string.comments_block_accept_text)
                    .negativeText(R.string.comments_block_cancel_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Logger.debug(TAG, "User blocking confirmed.");
                            CommentsActivity.this.blockUser(c);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Logger.debug(TAG, "User blocking cancelled.");
                    dialog.dismiss();
                }
            }).show();
        } else {
            unBlockUser(c);

        }
    }

    /**
     * Removes the author from the shared set, writes 0 and then the updated set under the same
     * key, and rebinds all rows.
     */
    private void unBlockUser(Comment c) {
        blockedUserIds.remove(c.getAuthor().getUserId());
        AppPreferences.getInstance().put(BLOCKED_USERS, 0);
        AppPreferences.getInstance().put(BLOCKED_USERS, blockedUserIds);
        adap.notifyDataSetChanged();
    }

    /**
     * Adds the author to the shared set, writes 0 and then the updated set under the same key, and
     * rebinds all rows.
     */
    private void blockUser(Comment c) {
        blockedUserIds.add(c.getAuthor().getUserId());
        AppPreferences.getInstance().put(BLOCKED_USERS, 0);
        AppPreferences.getInstance().put(BLOCKED_USERS, blockedUserIds);
        adap.notifyDataSetChanged();
    }

    /**
     * Reports c to the server when a user token is stored; the outcome is only logged and the list
     * is not changed.
     */
    private void submitReport(Comment c) {
        String usersToken = AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_TOKEN");
        if (!StringUtils.isEmptyOrNull(usersToken)) {

            CommentActionPost comment = new CommentActionPost(usersToken, c.getCommentId());
            ApiImpl.getArticleInstance().reportComment(comment)
                    .enqueue(new Callback<CommentActionResponse>() {
                        @Override
                        public void onResponse(Call<CommentActionResponse> call, Response<CommentActionResponse> response) {
                            Logger.debug(TAG, "Comment Report Success");
                            if (response.body() != null && response.body().getSuccess())
                                Logger.debug(TAG, "Comment Report Success");
                        }

                        @Override
                        public void onFailure(Call<CommentActionResponse> call, Throwable t) {
                            Logger.error(TAG, "Comment Report FAILED!", t);

                        }
                    });
        }
    }

    /**
     * Deletes c on the server, then removes it locally only when the response body reports
     * success.
     */
    private void deleteComment(final Comment c) {
        String usersToken = AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_TOKEN");
        if (!StringUtils.isEmptyOrNull(usersToken)) {

            CommentActionPost comment = new CommentActionPost(usersToken, c.getCommentId());
            ApiImpl.getArticleInstance().deleteComment(comment)
                    .enqueue(new Callback<CommentActionResponse>() {
                        @Override
                        public void onResponse(Call<CommentActionResponse> call, Response<CommentActionResponse> response) {
                            if (response.body() != null)
                                if (response.body().getSuccess()) {
                                    Logger.debug(TAG, "Comment delete Success");
                                    if (c.getParentComment() != null) {
                                        // A reply is located through its parent's stored position
                                        // in the top-level list and removed from that parent's
                                        // replies, which relies on the position still matching the
                                        // list.
                                        Comment dataSource = adap.getDataSource().get(c.getParentComment().getParentCommentPosition());
                                        dataSource.getReplies().remove(c);
                                        adap.notifyItemRangeChanged(0, adap.getItemCount());
                                    } else {
                                        try {
                                            // If the comment is not in the list, indexOf returns
                                            // -1 and remove throws; the catch logs the error and
                                            // the list stays unchanged.
                                            int index = adap.getDataSource().indexOf(c);
                                            adap.getDataSource().remove(index);
                                            adap.notifyItemRemoved(index);
                                        } catch (Exception ex) {
                                            Log.e(TAG, String.format("Error: %s", ex.getMessage()));
                                        }

                                    }
                                }
                        }

                        @Override
                        public void onFailure(Call<CommentActionResponse> call, Throwable t) {
                            Logger.error(TAG, "Comment delete FAILED!", t);

                        }
                    });
        }
    }

    /**
     * Asks for confirmation before deleteComment sends the request.
     */
    private void doDeleteComment(final Comment c) {
        new MaterialDialog.Builder(this)
                .title(R.string.comments_delete_title)
                .positiveColorRes(R.color.comments_button)
                .negativeColorRes(R.color.comments_button)
                .content(R.string.comments_delete_question)
                .positiveText(R.string.comments_delete_accept_text)
                .negativeText(R.string.comments_delete_cancel_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Logger.debug(TAG, "Comment delete confirmed.");
                        CommentsActivity.this.deleteComment(c);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                Logger.debug(TAG, "Comment delete cancelled.");
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Receives row actions from CommentsAdapter. Reply and Edit store the comment as
     * currentComment before starting the compose state, while Delete, Report and Block act on c
     * directly.
     */
    private Interfaces.CommentUserActionListener commentActionListener = new Interfaces.CommentUserActionListener() {
        @Override
        public void onUserAction(Interfaces.UserAction action, Comment c) {
            Logger.debug(TAG, "CommentUserActionListener: " + action.toString());
            switch (action) {
                case Delete:
                    doDeleteComment(c);
                    break;
                case Reply:
                    currentComment = c;
                    doReply(c);
                    break;
                case Edit:
                    currentComment = c;
                    doEdit(c);
                    break;
                case Report:
                    doReportComment(c);
                    break;
                case Block:
                    doBlock(c);
                    break;
            }
        }
    };


    /**
     * Shows the empty-list message when the list is null or empty. A new adapter and layout
     * manager are attached on every call, including each page load.
     */
    private void setAdapter(List<Comment> comments) {
        if (comments != null && comments.size() > 0) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.comments_empty));
        }
        adap = new CommentsAdapter(comments, CommentsActivity.this, commentActionListener);
        recyclerView.setAdapter(adap);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook callback manager, without which the LoginButton
        // callback in onCreate would not fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tracks when the activity starts/stops
     */
    @Override
    public void onStart() {
        // Logs a page view and starts the "Comments" events; onStop ends the matching Cxense
        // event.
        super.onStart();
        Logger.debug(getClass().getName(), "On Start");
        Flurry.getInstance().logPageView();
        Cxense.getInstance().trackEvent("Comments");
        EffectiveMeasure.getInstance().trackEvent(this, "Comments");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(getClass().getName(), "On Stop");
        Cxense.getInstance().endEvent("Comments");
    }
}

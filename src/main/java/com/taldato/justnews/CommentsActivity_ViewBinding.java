/*
 * Binds CommentsActivity's view fields to the views with matching ids, and clears them again. The
 * constructor assigns each field once, and unbind sets each back to null so the activity no longer
 * holds its views. The two lists must stay in step: a field added to the constructor but not to
 * unbind stays set after unbinding. A binding can be cleared only once, because unbind drops its
 * target first and throws when called again.
 */
package com.taldato.justnews;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.taldato.ui.ReactionsSummary;

public class CommentsActivity_ViewBinding implements Unbinder {
  private CommentsActivity target;

  /**
   * This form searches the window's decor view, the root of the whole activity window, so any id
   * in the activity's layout can be found.
   */
  public CommentsActivity_ViewBinding(CommentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws, naming the field in its message, when source holds no view with that id or
   * the view has another type. A layout that drops one of these ids therefore fails at bind time
   * rather than later on a null field.
   */
  public CommentsActivity_ViewBinding(CommentsActivity target, View source) {
    this.target = target;

    target.loginContainer = Utils.findRequiredViewAsType(source, R.id.loginContainer, "field 'loginContainer'", RelativeLayout.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.button_fb_login, "field 'loginButton'", LoginButton.class);
    target.inputContainer = Utils.findRequiredViewAsType(source, R.id.inputContainer, "field 'inputContainer'", RelativeLayout.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.comments_btn_submit, "field 'btnSubmit'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.articleBody = Utils.findRequiredViewAsType(source, R.id.txtArticleBody, "field 'articleBody'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.commentBody = Utils.findRequiredViewAsType(source, R.id.commentText, "field 'commentBody'", EditText.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScroll'", NestedScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.comments_send_progress, "field 'progressBar'", ProgressBar.class);
    target.replyTo = Utils.findRequiredViewAsType(source, R.id.replyTo, "field 'replyTo'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.reactionsSummary = Utils.findRequiredViewAsType(source, R.id.reactionsSummary, "field 'reactionsSummary'", ReactionsSummary.class);
    target.txtDisclaimer = Utils.findRequiredViewAsType(source, R.id.txtDisclaimer, "field 'txtDisclaimer'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentsActivity target = this.target;
    // A second unbind finds the target already null and throws, instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding also lets go of the activity.
    this.target = null;

    target.loginContainer = null;
    target.loginButton = null;
    target.inputContainer = null;
    target.statusText = null;
    target.btnSubmit = null;
    target.toolbar = null;
    target.articleBody = null;
    target.recyclerView = null;
    target.commentBody = null;
    target.nestedScroll = null;
    target.progressBar = null;
    target.replyTo = null;
    target.swipeRefreshLayout = null;
    target.webView = null;
    target.reactionsSummary = null;
    target.txtDisclaimer = null;
  }
}

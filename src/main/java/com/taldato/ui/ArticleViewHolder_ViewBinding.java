/*
 * Wires sixteen views from an article item layout into fields of ArticleViewHolder and later
 * releases them. The constructor finds each view in source by resource id through ButterKnife's
 * Utils.findRequiredViewAsType, which throws when a view is missing or has another type, and
 * assigns it straight into the holder's package-visible fields. unbind nulls those same fields and
 * the stored target. Each binding object can therefore be unbound once, and both calls are marked
 * for the UI thread.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netnuus.android.R;

public class ArticleViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private ArticleViewHolder target;

  @UiThread
  public ArticleViewHolder_ViewBinding(ArticleViewHolder target, View source) {
    this.target = target;

    target.articleTitle = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'articleTitle'", TextView.class);
    // MediaManager, ReactionsPopup and ReactionsSummary are custom view classes in this package,
    // so the layout must declare those classes (or subclasses) at these ids or the typed lookup
    // throws.
    target.mediaManager = Utils.findRequiredViewAsType(source, R.id.media_manager, "field 'mediaManager'", MediaManager.class);
    target.shareContainer = Utils.findRequiredViewAsType(source, R.id.shareContainer, "field 'shareContainer'", LinearLayout.class);
    target.footerContainer = Utils.findRequiredViewAsType(source, R.id.footerContainer, "field 'footerContainer'", LinearLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.containerShare, "field 'btnShare'", LinearLayout.class);
    target.btnComment = Utils.findRequiredViewAsType(source, R.id.containerComment, "field 'btnComment'", LinearLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.articleContainer, "field 'cardView'", CardView.class);
    target.btnReact = Utils.findRequiredViewAsType(source, R.id.containerReactBtn, "field 'btnReact'", LinearLayout.class);
    target.reactionsPopup = Utils.findRequiredViewAsType(source, R.id.reactions_popup, "field 'reactionsPopup'", ReactionsPopup.class);
    target.reactionDisplayName = Utils.findRequiredViewAsType(source, R.id.reactionDisplayName, "field 'reactionDisplayName'", TextView.class);
    target.articlePublishedDate = Utils.findRequiredViewAsType(source, R.id.article_publishedDate, "field 'articlePublishedDate'", TextView.class);
    target.articleCommentCount = Utils.findRequiredViewAsType(source, R.id.article_commentCount, "field 'articleCommentCount'", TextView.class);
    target.cmsAdvertFooter = Utils.findRequiredViewAsType(source, R.id.cmsAdvertFooter, "field 'cmsAdvertFooter'", RelativeLayout.class);
    target.contentAttributionContainer = Utils.findRequiredViewAsType(source, R.id.contentAttributionContainer, "field 'contentAttributionContainer'", RelativeLayout.class);
    target.reactionIco = Utils.findRequiredViewAsType(source, R.id.reactionIco, "field 'reactionIco'", ImageView.class);
    target.reactionsSummary = Utils.findRequiredViewAsType(source, R.id.reactionsSummary, "field 'reactionsSummary'", ReactionsSummary.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views are nulled, so a second call reads null here and
    // throws IllegalStateException instead of passing silently.
    ArticleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every reference lets the holder drop its views; the list matches the sixteen fields
    // set in the constructor one for one.
    target.articleTitle = null;
    target.mediaManager = null;
    target.shareContainer = null;
    target.footerContainer = null;
    target.btnShare = null;
    target.btnComment = null;
    target.cardView = null;
    target.btnReact = null;
    target.reactionsPopup = null;
    target.reactionDisplayName = null;
    target.articlePublishedDate = null;
    target.articleCommentCount = null;
    target.cmsAdvertFooter = null;
    target.contentAttributionContainer = null;
    target.reactionIco = null;
    target.reactionsSummary = null;
  }
}

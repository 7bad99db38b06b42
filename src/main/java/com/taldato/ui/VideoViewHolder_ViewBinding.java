/*
 * Performs the view lookups for VideoViewHolder: ButterKnife.bind creates this class, whose
 * constructor finds each bound id in the source view, checks its type and assigns it to the
 * matching field. unbind later nulls those same fields and marks the binding as spent.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netnuus.android.R;

public class VideoViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null then means the bindings were already cleared.
   */
  private VideoViewHolder target;

  /**
   * findRequiredViewAsType throws IllegalStateException when an id is missing from the source view
   * or the view has the wrong type, naming the quoted field in its message.
   */
  public VideoViewHolder_ViewBinding(VideoViewHolder target, View source) {
    this.target = target;

    target.articleTitle = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'articleTitle'", TextView.class);
    target.articleBlurb = Utils.findRequiredViewAsType(source, R.id.article_blurb, "field 'articleBlurb'", TextView.class);
    target.mediaManager = Utils.findRequiredViewAsType(source, R.id.media_manager, "field 'mediaManager'", MediaManager.class);
    target.shareContainer = Utils.findRequiredViewAsType(source, R.id.shareContainer, "field 'shareContainer'", LinearLayout.class);
    target.footerContainer = Utils.findRequiredViewAsType(source, R.id.footerContainer, "field 'footerContainer'", LinearLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.containerShare, "field 'btnShare'", LinearLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.articleContainer, "field 'cardView'", CardView.class);
    target.btnReact = Utils.findRequiredViewAsType(source, R.id.containerReactBtn, "field 'btnReact'", LinearLayout.class);
    target.reactionsPopup = Utils.findRequiredViewAsType(source, R.id.reactions_popup, "field 'reactionsPopup'", ReactionsPopup.class);
    target.reactionDisplayName = Utils.findRequiredViewAsType(source, R.id.reactionDisplayName, "field 'reactionDisplayName'", TextView.class);
    target.article_voteCount = Utils.findRequiredViewAsType(source, R.id.article_voteCount, "field 'article_voteCount'", TextView.class);
    target.articleUsername = Utils.findRequiredViewAsType(source, R.id.article_username, "field 'articleUsername'", TextView.class);
    target.cmsAdvertFooter = Utils.findRequiredViewAsType(source, R.id.cmsAdvertFooter, "field 'cmsAdvertFooter'", RelativeLayout.class);
    target.videoTopic = Utils.findRequiredViewAsType(source, R.id.video_topic, "field 'videoTopic'", TextView.class);
    target.reactionIco = Utils.findRequiredViewAsType(source, R.id.reactionIco, "field 'reactionIco'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, and the target is cleared before the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the holder's references to the view tree.
    target.articleTitle = null;
    target.articleBlurb = null;
    target.mediaManager = null;
    target.shareContainer = null;
    target.footerContainer = null;
    target.btnShare = null;
    target.cardView = null;
    target.btnReact = null;
    target.reactionsPopup = null;
    target.reactionDisplayName = null;
    target.article_voteCount = null;
    target.articleUsername = null;
    target.cmsAdvertFooter = null;
    target.videoTopic = null;
    target.reactionIco = null;
  }
}

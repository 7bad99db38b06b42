/*
 * Wires each annotated view field of CommentsAdapter.CommentViewHolder to the matching child of a
 * comment row, and later releases those fields. The constructor looks up every view by id under
 * the given root and writes it straight into the holder's fields. unbind sets the same fields back
 * to null. unbind can run only once per binding, since a second call throws.
 */
package com.taldato.justnews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class CommentsAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private CommentsAdapter.CommentViewHolder target;

  public CommentsAdapter$CommentViewHolder_ViewBinding(CommentsAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or if the view has another type. The
    // quoted field name only labels that error.
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'profilePic'", SimpleDraweeView.class);
    target.pubDate = Utils.findRequiredViewAsType(source, R.id.pubDate, "field 'pubDate'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.commentBody, "field 'body'", TextView.class);
    // The replies container is bound only here; the reply holder's binding has no such field.
    target.commentRepliesContainer = Utils.findRequiredViewAsType(source, R.id.commentRepliesContainer, "field 'commentRepliesContainer'", LinearLayout.class);
    target.btnReply = Utils.findRequiredViewAsType(source, R.id.comment_btn_reply, "field 'btnReply'", TextView.class);
    target.btnReport = Utils.findRequiredViewAsType(source, R.id.comment_btn_report, "field 'btnReport'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.comment_btn_delete, "field 'btnDelete'", TextView.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.comment_btn_edit, "field 'btnEdit'", TextView.class);
    target.btnBlock = Utils.findRequiredViewAsType(source, R.id.comment_btn_block, "field 'btnBlock'", TextView.class);
    target.readMore = Utils.findRequiredViewAsType(source, R.id.readMore, "field 'readMore'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentsAdapter.CommentViewHolder target = this.target;
    // Clearing target first makes a repeated unbind fail at this null check instead of nulling the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.author = null;
    target.profilePic = null;
    target.pubDate = null;
    target.body = null;
    target.commentRepliesContainer = null;
    target.btnReply = null;
    target.btnReport = null;
    target.btnDelete = null;
    target.btnEdit = null;
    target.btnBlock = null;
    target.readMore = null;

  }
}

/*
 * Wires the annotated view fields of CommentsAdapter.ConvenienceCommentHolder, the holder built
 * for each reply row, to the children of that row, and clears them on unbind. Binding must finish
 * before that holder's constructor hides its reply button, because the button field is null until
 * it is set here. A second unbind throws.
 */
package com.taldato.justnews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class CommentsAdapter$ConvenienceCommentHolder_ViewBinding implements Unbinder {
  private CommentsAdapter.ConvenienceCommentHolder target;

  public CommentsAdapter$ConvenienceCommentHolder_ViewBinding(
      CommentsAdapter.ConvenienceCommentHolder target, View source) {
    this.target = target;

    // The ids match the top-level comment's because reply rows inflate the same comment_list_item
    // layout. Only the replies container is left unbound.
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'profilePic'", SimpleDraweeView.class);
    target.pubDate = Utils.findRequiredViewAsType(source, R.id.pubDate, "field 'pubDate'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.commentBody, "field 'body'", TextView.class);
    target.btnReport = Utils.findRequiredViewAsType(source, R.id.comment_btn_report, "field 'btnReport'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.comment_btn_delete, "field 'btnDelete'", TextView.class);
    // btnReply must still resolve in the layout, even though the holder hides it right after
    // binding.
    target.btnReply = Utils.findRequiredViewAsType(source, R.id.comment_btn_reply, "field 'btnReply'", TextView.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.comment_btn_edit, "field 'btnEdit'", TextView.class);
    target.btnBlock = Utils.findRequiredViewAsType(source, R.id.comment_btn_block, "field 'btnBlock'", TextView.class);
    target.readMore = Utils.findRequiredViewAsType(source, R.id.readMore, "field 'readMore'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentsAdapter.ConvenienceCommentHolder target = this.target;
    // The first unbind nulls target and every field. A repeat call finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.author = null;
    target.profilePic = null;
    target.pubDate = null;
    target.body = null;
    target.btnReport = null;
    target.btnDelete = null;
    target.btnReply = null;
    target.btnEdit = null;
    target.btnBlock = null;
    target.readMore = null;

  }
}

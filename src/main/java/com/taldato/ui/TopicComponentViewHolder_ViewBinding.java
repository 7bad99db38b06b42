/*
 * Wires TopicComponentViewHolder's view fields to views found by id in the item view, in
 * ButterKnife's binder form. The constructor assigns each field through
 * Utils.findRequiredViewAsType, which fails when a view is missing or has another type. unbind
 * clears every field and the target reference, so the holder no longer points at the views.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netnuus.android.R;

public class TopicComponentViewHolder_ViewBinding implements Unbinder {
  private TopicComponentViewHolder target;

  public TopicComponentViewHolder_ViewBinding(TopicComponentViewHolder target, View source) {
    this.target = target;

    target.topicComponentContainer = Utils.findRequiredViewAsType(source, R.id.topic_component_container, "field 'topicComponentContainer'", LinearLayout.class);
    target.imageHolder = Utils.findRequiredViewAsType(source, R.id.imageHolder, "field 'imageHolder'", FrameLayout.class);
    target.topicImage = Utils.findRequiredViewAsType(source, R.id.topic_image, "field 'topicImage'", SimpleDraweeView.class);
    // The title id comes from butterknife.R, not the app's R, matching the @BindView on the
    // holder.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.uploadButton = Utils.findRequiredViewAsType(source, R.id.upload, "field 'uploadButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    TopicComponentViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicComponentContainer = null;
    target.imageHolder = null;
    target.topicImage = null;
    target.title = null;
    target.description = null;
    target.uploadButton = null;
    target.closeButton = null;
  }
}

/*
 * ButterKnife binding for AnimatedLoadingIndicator, which fills its three dot fields from a source
 * view by id and clears them again on unbind.
 */
package com.taldato.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netnuus.android.R;

public class AnimatedLoadingIndicator_ViewBinding implements Unbinder {
  private AnimatedLoadingIndicator target;

  public AnimatedLoadingIndicator_ViewBinding(AnimatedLoadingIndicator target) {
    // The one-argument form searches the indicator's own view tree for the ids.
    this(target, target);
  }

  public AnimatedLoadingIndicator_ViewBinding(AnimatedLoadingIndicator target, View source) {
    this.target = target;

    // findRequiredView throws if an id is absent, so the inflated layout must contain all three
    // dot ids.
    target.dot1 = Utils.findRequiredView(source, R.id.dot1, "field 'dot1'");
    target.dot2 = Utils.findRequiredView(source, R.id.dot2, "field 'dot2'");
    target.dot3 = Utils.findRequiredView(source, R.id.dot3, "field 'dot3'");
  }

  @Override
  public void unbind() {
    AnimatedLoadingIndicator target = this.target;
    // A second unbind throws instead of passing silently, and the target reference is dropped
    // before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dot1 = null;
    target.dot2 = null;
    target.dot3 = null;
  }
}

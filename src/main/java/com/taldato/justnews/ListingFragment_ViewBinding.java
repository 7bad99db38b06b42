/*
 * Looks up the listing fragment's pull-to-refresh frame, recycler list, loader and empty
 * background images and scroll-to-top button in a root view, and stores them in the fragment's
 * fields. unbind later nulls the same fields, and it may run only once per binding.
 */
package com.taldato.justnews;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldato.ui.widgets.ScrollToTopButton;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ListingFragment_ViewBinding implements Unbinder {
  private ListingFragment target;

  public ListingFragment_ViewBinding(ListingFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loaderBg = Utils.findRequiredViewAsType(source, R.id.movingbg, "field 'loaderBg'", ImageView.class);
    target.emptyBg = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'emptyBg'", ImageView.class);
    target.scrollToTopButton = Utils.findRequiredViewAsType(source, R.id.scroll_to_top_button, "field 'scrollToTopButton'", ScrollToTopButton.class);
  }

  @Override
  public void unbind() {
    ListingFragment target = this.target;
    // target is read into a local and nulled first, so a second unbind call fails fast here
    // instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.recyclerView = null;
    target.loaderBg = null;
    target.emptyBg = null;
    target.scrollToTopButton = null;
  }
}

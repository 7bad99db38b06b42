/*
 * Finds the footer sponsor logo ImageView by resource id and stores it in FooterViewHolder,
 * throwing if it is missing or has another type. unbind clears that field and the target, and a
 * second unbind throws IllegalStateException.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netnuus.android.R;

public class FooterViewHolder_ViewBinding implements Unbinder {
  private FooterViewHolder target;

  @UiThread
  public FooterViewHolder_ViewBinding(FooterViewHolder target, View source) {
    this.target = target;

    target.footerSponsorLogo = Utils.findRequiredViewAsType(source, R.id.footerSponsorLogo, "field 'footerSponsorLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view field, so a repeated unbind fails at the check above.
    this.target = null;

    target.footerSponsorLogo = null;
  }
}

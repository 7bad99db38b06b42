/*
 * Assigns UpgradeViewHolder's two view fields from the item view by id, checking their types. On
 * unbind it clears both fields and its own target; a second unbind throws IllegalStateException.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netnuus.android.R;

public class UpgradeViewHolder_ViewBinding implements Unbinder {
  private UpgradeViewHolder target;

  public UpgradeViewHolder_ViewBinding(UpgradeViewHolder target, View source) {
    this.target = target;

    target.upgradeContainer = Utils.findRequiredViewAsType(source, R.id.upgradeContainer, "field 'upgradeContainer'", RelativeLayout.class);
    target.store_icon = Utils.findRequiredViewAsType(source, R.id.store_icon, "field 'store_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpgradeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upgradeContainer = null;
    target.store_icon = null;
  }
}

/*
 * Sets SettingsFragment's four bound view fields from views found by id under the given root, and
 * clears them on unbind. Each lookup is required, so a missing id or mismatched type throws with
 * the field named in the message. The only constructor takes the fragment and its inflated view.
 */
package com.taldato.justnews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.settingsContainer = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settingsContainer'", LinearLayout.class);
    target.appInfoContainer = Utils.findRequiredViewAsType(source, R.id.app_info_container, "field 'appInfoContainer'", LinearLayout.class);
    target.appLinksContainer = Utils.findRequiredViewAsType(source, R.id.app_info_links_container, "field 'appLinksContainer'", LinearLayout.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.app_version_name, "field 'versionName'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsContainer = null;
    target.appInfoContainer = null;
    target.appLinksContainer = null;
    target.versionName = null;
  }
}

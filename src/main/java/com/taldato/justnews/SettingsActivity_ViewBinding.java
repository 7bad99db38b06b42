/*
 * Sets SettingsActivity's four view fields from views found by id and clears them again on unbind.
 * The one-argument constructor searches the window's decor view; the two-argument one searches a
 * given root. Each lookup is required, so a missing id or wrong view type throws, naming the field
 * in the message. unbind works once; a second call throws because target is cleared on the first.
 */
package com.taldato.justnews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.settingsContainer = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settingsContainer'", LinearLayout.class);
    target.appInfoContainer = Utils.findRequiredViewAsType(source, R.id.app_info_container, "field 'appInfoContainer'", LinearLayout.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.app_version_name, "field 'versionName'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.settingsContainer = null;
    target.appInfoContainer = null;
    target.versionName = null;
  }
}

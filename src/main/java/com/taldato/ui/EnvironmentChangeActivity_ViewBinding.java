/*
 * Wires seventeen views of the environment screen into EnvironmentChangeActivity's fields and
 * later releases them. One constructor uses the window's decor view as the search root and passes
 * it to the second constructor, so it must run after the content view is set. Each lookup goes
 * through Utils.findRequiredViewAsType, which throws when a view is missing or has another type.
 * unbind nulls every field and the stored target, so it works once per binding.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netnuus.android.R;
import com.taldato.ui.widgets.SwitchWithText;

public class EnvironmentChangeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks this binding as spent.
   */
  private EnvironmentChangeActivity target;

  @UiThread
  public EnvironmentChangeActivity_ViewBinding(EnvironmentChangeActivity target) {
    // The decor view contains the content view, so any id in the activity layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnvironmentChangeActivity_ViewBinding(EnvironmentChangeActivity target, View source) {
    this.target = target;

    target.txtAppVersion = Utils.findRequiredViewAsType(source, R.id.txtAppVersion, "field 'txtAppVersion'", TextView.class);
    target.txtAppCode = Utils.findRequiredViewAsType(source, R.id.txtAppCode, "field 'txtAppCode'", TextView.class);
    target.txtSvcUrl = Utils.findRequiredViewAsType(source, R.id.txtSvcUrl, "field 'txtSvcUrl'", TextView.class);
    target.txtPlatformID = Utils.findRequiredViewAsType(source, R.id.txtPlatformID, "field 'txtPlatformID'", TextView.class);
    target.txtPushToken = Utils.findRequiredViewAsType(source, R.id.txtPushToken, "field 'txtPushToken'", TextView.class);
    target.txtappid = Utils.findRequiredViewAsType(source, R.id.txtappid, "field 'txtappid'", TextView.class);
    target.txthwid = Utils.findRequiredViewAsType(source, R.id.txthwid, "field 'txthwid'", TextView.class);
    target.txtSenderId = Utils.findRequiredViewAsType(source, R.id.txtSenderId, "field 'txtSenderId'", TextView.class);
    // SwitchWithText is a custom widget, so both toggle ids must hold that class in the layout.
    target.testTopicToggle = Utils.findRequiredViewAsType(source, R.id.test_topic_toggle, "field 'testTopicToggle'", SwitchWithText.class);
    target.testZoneToggle = Utils.findRequiredViewAsType(source, R.id.test_zone_toggle, "field 'testZoneToggle'", SwitchWithText.class);
    target.userProfileReset = Utils.findRequiredViewAsType(source, R.id.user_profile_reset, "field 'userProfileReset'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.btnCrash = Utils.findRequiredViewAsType(source, R.id.btnCrash, "field 'btnCrash'", Button.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btnReset, "field 'btnReset'", Button.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    // A required lookup, so a layout without a toolbar throws here instead of leaving the field
    // null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and then clearing the field makes a repeated unbind hit the null check and throw.
    EnvironmentChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same seventeen fields the constructor set, so the activity stops holding its
    // views.
    target.txtAppVersion = null;
    target.txtAppCode = null;
    target.txtSvcUrl = null;
    target.txtPlatformID = null;
    target.txtPushToken = null;
    target.txtappid = null;
    target.txthwid = null;
    target.txtSenderId = null;
    target.testTopicToggle = null;
    target.testZoneToggle = null;
    target.userProfileReset = null;
    target.btnCancel = null;
    target.btnSave = null;
    target.btnCrash = null;
    target.btnReset = null;
    target.spinner = null;
    target.toolbar = null;
  }
}

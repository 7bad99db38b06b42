/*
 * Looks up the login activity's skip button and Facebook login button and stores them in its
 * fields, and unbind nulls them again; unbind may run only once.
 */
package com.taldato.justnews;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the window's decor view as the root, so the ids are searched in the whole activity
   * layout.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.buttonLoginLater = Utils.findRequiredViewAsType(source, R.id.button_sign_in_later, "field 'buttonLoginLater'", Button.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.button_fb_login, "field 'loginButton'", LoginButton.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonLoginLater = null;
    target.loginButton = null;
  }
}

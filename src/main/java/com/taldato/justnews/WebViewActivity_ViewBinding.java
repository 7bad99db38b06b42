/*
 * Binds WebViewActivity's toolbar, web view and progress bar by id and clears them on unbind. A
 * missing id or wrong view type makes the lookup throw.
 */
package com.taldato.justnews;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Searches from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pageProgress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // unbind can succeed only once; after that target is null and it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webview = null;
    target.progressBar = null;
  }
}

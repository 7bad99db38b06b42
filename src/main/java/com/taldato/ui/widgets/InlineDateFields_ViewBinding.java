/*
 * ButterKnife binding for InlineDateFields, which looks up the day, month and year fields by id in
 * a source view and nulls them on unbind.
 */
package com.taldato.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.netnuus.android.R;

public class InlineDateFields_ViewBinding implements Unbinder {
  private InlineDateFields target;

  public InlineDateFields_ViewBinding(InlineDateFields target) {
    // The one-argument form searches the date view's own hierarchy.
    this(target, target);
  }

  public InlineDateFields_ViewBinding(InlineDateFields target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view found is not a
    // TextInputEditText, so the layout must supply all three fields with that type.
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextInputEditText.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", TextInputEditText.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    InlineDateFields target = this.target;
    // A repeated unbind throws. The target is cleared before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
    target.month = null;
    target.year = null;
  }
}

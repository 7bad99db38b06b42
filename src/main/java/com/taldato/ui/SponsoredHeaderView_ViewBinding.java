/*
 * Looks up and clears the header's text and image fields. The one-argument constructor uses the
 * view itself as the search root, matching ButterKnife.bind(this) in init().
 */
package com.taldato.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netnuus.android.R;

public class SponsoredHeaderView_ViewBinding implements Unbinder {
	private SponsoredHeaderView target;

	public SponsoredHeaderView_ViewBinding(SponsoredHeaderView target) {
		this(target, target);
	}

	public SponsoredHeaderView_ViewBinding(SponsoredHeaderView target, View source) {
		this.target = target;

		// Each lookup throws if the id is absent or the view is not of the stated class, and the
		// message names the field.
		target.text = Utils.findRequiredViewAsType(source, R.id.sponsoredHeaderText, "field 'text'", TextView.class);
		target.image = Utils.findRequiredViewAsType(source, R.id.sponsoredHeaderImage, "field 'image'", SimpleDraweeView.class);
	}

	@Override
	public void unbind() {
		SponsoredHeaderView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.text = null;
		target.image = null;
	}
	
}

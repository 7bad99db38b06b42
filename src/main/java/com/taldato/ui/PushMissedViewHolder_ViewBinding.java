/*
 * Fills and clears the two view fields of a PushMissedViewHolder. ButterKnife.bind(this, v) finds
 * this class by the target's class name plus _ViewBinding and calls its two-argument constructor
 * with the row view.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldato.ugc.R;

public class PushMissedViewHolder_ViewBinding implements Unbinder {

	private PushMissedViewHolder target;

	public PushMissedViewHolder_ViewBinding(PushMissedViewHolder target, View source) {
		this.target = target;

		target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
		target.dismissIco = Utils.findRequiredViewAsType(source, com.netnuus.android.R.id.ico, "field 'dismissIco'", ImageView.class);
	}

	@Override
	public void unbind() {
		PushMissedViewHolder target = this.target;
		// A second unbind throws, since the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.container = null;
		target.dismissIco = null;
	}
	
}

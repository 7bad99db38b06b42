/*
 * Fills and clears the summary's single container field. The one-argument constructor binds a
 * ReactionsSummary against its own view tree, as ButterKnife.bind(this) in init() does.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netnuus.android.R;

public class ReactionsSummary_ViewBinding implements Unbinder {
	private ReactionsSummary target;

	public ReactionsSummary_ViewBinding(ReactionsSummary target) {
		this(target, target);
	}

	public ReactionsSummary_ViewBinding(ReactionsSummary target, View source) {
		this.target = target;

		target.reactionsContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'reactionsContainer'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		ReactionsSummary target = this.target;
		// A second unbind throws because target was already nulled.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.reactionsContainer = null;
	}
}

/*
 * Looks up and clears the popup's seven view fields. The one-argument constructor, used when the
 * frame binds itself, searches the frame's own view tree.
 */
package com.taldato.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netnuus.android.R;

public class ReactionsPopup_ViewBinding implements Unbinder {

	private ReactionsPopup target;

	public ReactionsPopup_ViewBinding(ReactionsPopup target) {
		this(target, target);
	}

	public ReactionsPopup_ViewBinding(ReactionsPopup target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view has another type, and the quoted
		// field name appears in that error. A layout mismatch therefore fails during init() rather
		// than later as a null field.
		target.reactionsPopup = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'reactionsPopup'", LinearLayout.class);
		target.reactionLike = Utils.findRequiredViewAsType(source, R.id.reactionLike, "field 'reactionLike'", ImageView.class);
		target.reactionLol = Utils.findRequiredViewAsType(source, R.id.reactionLol, "field 'reactionLol'", ImageView.class);
		target.reactionAngry = Utils.findRequiredViewAsType(source, R.id.reactionAngry, "field 'reactionAngry'", ImageView.class);
		target.reactionLove = Utils.findRequiredViewAsType(source, R.id.reactionLove, "field 'reactionLove'", ImageView.class);
		target.reactionSad = Utils.findRequiredViewAsType(source, R.id.reactionSad, "field 'reactionSad'", ImageView.class);
		target.reactionWow = Utils.findRequiredViewAsType(source, R.id.reactionWow, "field 'reactionWow'", ImageView.class);
	}

	@Override
	public void unbind() {
		ReactionsPopup target = this.target;
		// Unbinding twice throws, because the first call nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.reactionsPopup = null;
		target.reactionLike = null;
		target.reactionLol = null;
		target.reactionAngry = null;
		target.reactionLove = null;
		target.reactionSad = null;
		target.reactionWow = null;
	}
}

/*
 * A Section whose only behavior is returning ViewType.PUSH_VIEW as its view type.
 */
package com.taldato.ui;

import com.taldato.ui.section.Section;

public class PushMissedSection implements Section {

	public static final int VIEW_TYPE = ViewType.PUSH_VIEW;

	@Override
	public int getViewType() {
		return VIEW_TYPE;
	}

}

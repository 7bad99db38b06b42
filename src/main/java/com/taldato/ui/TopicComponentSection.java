/*
 * A Section whose only behavior is returning ViewType.TOPIC_COMPONENT_VIEW as its view type.
 */
package com.taldato.ui;

import com.taldato.ui.section.Section;

public class TopicComponentSection implements Section {

	public static final int VIEW_TYPE = ViewType.TOPIC_COMPONENT_VIEW;

	@Override
	public int getViewType() {
		return VIEW_TYPE;
	}

}

/*
 * A list section that carries no data and only reports the loading view type.
 */
package com.taldato.ui;

import com.taldato.ui.section.Section;

public class LoadingSection implements Section {

    public static final int VIEW_TYPE = ViewType.LOADING_VIEW;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}

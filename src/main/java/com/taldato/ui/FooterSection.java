/*
 * Marks a section as the footer by returning the shared footer view type.
 */
package com.taldato.ui;

import com.taldato.ui.section.Section;

public class FooterSection implements Section {
    public static final int VIEW_TYPE = ViewType.FOOTER_VIEW;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}

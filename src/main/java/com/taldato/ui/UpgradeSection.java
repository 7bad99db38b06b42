/*
 * A section with no data that reports only the UPGRADE_VIEW view type.
 */
package com.taldato.ui;

import com.taldato.ui.section.Section;

public class UpgradeSection implements Section {
    public static final int VIEW_TYPE = ViewType.UPGRADE_VIEW;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}

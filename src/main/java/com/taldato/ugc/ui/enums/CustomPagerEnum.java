/*
 * Lists the three selection pages in pager order, pairing each title with the layout resource that
 * CustomPagerAdapter inflates for that position.
 */
package com.taldato.ugc.ui.enums;

import com.taldato.ugc.R;

/**
 * Enum containing the titles and associated layouts for selection.
 */
public enum CustomPagerEnum {

    /**
     * The ordinal is the page position: RED is page 0, BLUE is 1 and YELLOW is 2.
     */
    RED("Selection", R.layout.selection_view),
    BLUE("SelectionDetail", R.layout.selection_details_view),
    YELLOW("SelectionUpload", R.layout.fragment_blank);

    private String mTitle;
    private int mLayoutResId;

    CustomPagerEnum(String title, int layoutResId) {
        mTitle = title;
        mLayoutResId = layoutResId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

}

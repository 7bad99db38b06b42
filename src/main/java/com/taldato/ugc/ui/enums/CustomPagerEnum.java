package com.taldato.ugc.ui.enums;

import com.taldato.ugc.R;

/**
 * Enum containing the titles and associated layouts for selection.
 */
public enum CustomPagerEnum {

    RED("Selection", R.layout.selection_view),
    BLUE("SelectionDetail", R.layout.selection_details_view),
    YELLOW("SelectionUpload", R.layout.fragment_blank);

    private String mTitleResId;
    private int mLayoutResId;

    CustomPagerEnum(String titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public String getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

}

package com.taldato.ugc.ui.enums;

import androidx.fragment.app.Fragment;

import com.taldato.ugc.ui.fragments.SelectionDetailFragment;
import com.taldato.ugc.ui.fragments.SelectionFragment;
import com.taldato.ugc.ui.fragments.SelectionUploadFragment;

/**
 * Enum containing the titles and associated fragments for selection.
 */
public enum CustomFragmentPagerEnum {

    RED("Selection", new SelectionFragment()),
    BLUE("SelectionDetail", new SelectionDetailFragment()),
    YELLOW("SelectionUpload", new SelectionUploadFragment());

    private String mTitleResId;
    private Fragment mFragment;

    CustomFragmentPagerEnum(String titleResId, Fragment fragment) {
        mTitleResId = titleResId;
        mFragment = fragment;
    }

    public String getTitleResId() {
        return mTitleResId;
    }

    public Fragment getFragment() {
        return mFragment;
    }

}

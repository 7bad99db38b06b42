/*
 * Lists the three selection pages in pager order, each pairing a title with a Fragment class.
 * getFragment creates a new instance of that class on every call.
 */
package com.taldato.ugc.ui.enums;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.taldato.ugc.ui.fragments.SelectionDetailFragment;
import com.taldato.ugc.ui.fragments.SelectionFragment;
import com.taldato.ugc.ui.fragments.SelectionUploadFragment;

/**
 * Enum containing the titles and associated fragments for selection.
 */
public enum CustomFragmentPagerEnum {

    RED("Selection", SelectionFragment.class),
    BLUE("SelectionDetail", SelectionDetailFragment.class),
    YELLOW("SelectionUpload", SelectionUploadFragment.class);

    private String mTitle;
    private Class<? extends Fragment> mFragment;

    CustomFragmentPagerEnum(String title, Class<? extends Fragment> fragment) {
        mTitle = title;
        mFragment = fragment;
    }

    public String getTitle() {
        return mTitle;
    }

    public Fragment getFragment() {
        // FragmentFactory.instantiate builds the class through its no-argument constructor, so
        // each listed fragment needs a public empty constructor. It returns a new object on every
        // call.
        return new FragmentFactory().instantiate(mFragment.getClassLoader(), mFragment.getName());
    }

}

/*
 * Supplies the pages of a fragment-based pager from CustomFragmentPagerEnum, with one page per
 * constant in declaration order. It also records the fragment the pager last made primary, so
 * callers can reach it through getCurrentFragment.
 */
package com.taldato.ugc.ui.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.taldato.ugc.ui.enums.CustomFragmentPagerEnum;

/**
 * Pager content for selection.
 */
public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Returns null until the pager has called setPrimaryItem at least once.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // This compares references, so the field changes only when the pager reports a different
        // object.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);

        }
        super.setPrimaryItem(container, position, object);
    }

    private Fragment currentFragment;

    public CustomFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position maps directly to the enum ordinal, so position 1 builds a new
        // SelectionDetailFragment. A position outside 0 to getCount() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return CustomFragmentPagerEnum.values()[position].getFragment();
    }

    @Override
    public int getCount() {
        return CustomFragmentPagerEnum.values().length;
    }
}

/*
 * Builds each view-based pager page by inflating the layout of the CustomPagerEnum constant at
 * that position, tagging it with the constant's title and adding it to the pager. The inflated
 * view itself is the key object handed back to the pager, which is why isViewFromObject compares
 * by identity and destroyItem removes it directly. Count, layouts and titles all come from the
 * same enum, so they stay aligned by ordinal.
 */
package com.taldato.ugc.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taldato.ugc.ui.enums.CustomPagerEnum;

/**
 * Pager content for selection.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;

    public CustomPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The parent is passed so its layout params apply, but attachToRoot is false so the
        // explicit addView below is the only attachment.
        ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);
        // The title doubles as a view tag, so a page can be located with findViewWithTag, for
        // example "Selection" for page 0.
        layout.setTag(customPagerEnum.getTitle());
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return CustomPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity holds because instantiateItem returns the inflated view as the page key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
        return customPagerEnum.getTitle();
    }

}

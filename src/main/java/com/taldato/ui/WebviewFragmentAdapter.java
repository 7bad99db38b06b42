/*
 * Supplies three pager pages, each a new WebviewFragment given an article id from a string
 * resource, with a matching tab title. getItem and getPageTitle map positions the same way: 0 is
 * the policy article with the info title, 1 is the comments terms article with the
 * terms-and-conditions title, and any other position gets the FAQ. getCount fixes the count at 3,
 * so the pager asks only for positions 0 to 2.
 */
package com.taldato.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.netnuus.android.R;
import com.taldato.justnews.WebviewFragment;

import java.lang.ref.WeakReference;

public class WebviewFragmentAdapter extends FragmentStatePagerAdapter
{
    /**
     * get() returns null once the context is collected, and both lookups below would then throw on
     * resource access.
     */
    private WeakReference<Context> contextRef;

    public WebviewFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Fragment getItem(int position) {
        WebviewFragment webviewFragment;

        Context context = contextRef.get();

        // Each branch builds a fresh fragment; the state pager calls getItem only when it must
        // create a page.
        if(position == 0)
        {
            webviewFragment = WebviewFragment.newInstance();
            webviewFragment.setStringArg("article_id", context.getString(R.string.policy_articleId));
        }
        else if(position == 1)
        {
            webviewFragment = WebviewFragment.newInstance();
            webviewFragment.setStringArg("article_id", context.getString(R.string.comments_terms_articleId));
        }
        else
        {
            webviewFragment = WebviewFragment.newInstance();
            webviewFragment.setStringArg("article_id", context.getString(R.string.faq_articleId));
        }
        return webviewFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The empty default is always overwritten, since the final else covers every position
        // beyond 1.
        CharSequence tabTitle = "";

        Context context = contextRef.get();

        if(position == 0)
        {
            tabTitle = context.getResources().getString(R.string.info_tab_title);
        }
        else if(position == 1)
        {
            tabTitle = context.getResources().getString(R.string.terms_and_conditions_tab_title);
        }
        else
        {
            tabTitle = context.getResources().getString(R.string.faq_tab_title);
        }

        return tabTitle;
    }

    @Override
    public int getCount() {
        return 3;
    }
}

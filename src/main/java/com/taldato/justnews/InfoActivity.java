/*
 * Shows the info pages in a ViewPager tied to a TabLayout, then moves the pager to the tab the
 * launching intent asks for. The key and its values are public so that callers can build that
 * intent.
 */
package com.taldato.justnews;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldato.ui.WebviewFragmentAdapter;

/**
 * Info, terms and FAQ pages as tabs. The "info" extra picks the first tab: "TERMS" or "FAQ",
 * anything else opens on info.
 */
public class InfoActivity extends BaseActivity {

    public static final String INFO_KEY = "info";
    public static final String INFO_TERMS = "TERMS";
    public static final String INFO_FAQ = "FAQ";

    /**
     * Tab positions as WebviewFragmentAdapter orders them.
     */
    private static final int TERMS_TAB_POSITION = 1;
    private static final int FAQ_TAB_POSITION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = findViewById(R.id.info_pager);
        viewPager.setAdapter(new WebviewFragmentAdapter(getSupportFragmentManager(), this));
        TabLayout tabLayout = findViewById(R.id.info_tabs);
        // The tabs take their titles from the adapter and stay in step with the pager in both
        // directions.
        tabLayout.setupWithViewPager(viewPager);

        // A missing extra gives null, which equals neither constant, so the pager stays on
        // position 0.
        String info = getIntent().getStringExtra(INFO_KEY);
        if (INFO_TERMS.equals(info)) {
            // Both positions must change whenever the adapter's page order changes.
            viewPager.setCurrentItem(TERMS_TAB_POSITION);
        } else if (INFO_FAQ.equals(info)) {
            viewPager.setCurrentItem(FAQ_TAB_POSITION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

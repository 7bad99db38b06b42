/*
 * Turns a ViewPager's page titles into equal-width tabs and draws a selection line under them.
 * setViewPager registers the inner PageListener and builds the tabs; each page scroll stores
 * currentPosition and currentPositionOffset, which onDraw reads to slide the line between tabs.
 * Tab clicks only call pager.setCurrentItem, so the pager alone decides the selected page. The
 * style setters change a stored value and redraw.
 */
package com.taldato.weather.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taldato.weather.utils.Units;

/**
 * Tab row for a ViewPager: one TextView per page title of the pager's adapter, sharing the width.
 * A line of indicatorHeight marks the selected tab and follows the pager while it is dragged; an
 * underline runs along the bottom edge and a divider between tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; its children are the tab TextViews, in adapter order, so a
     * child index equals a page index.
     */
    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    /**
     * Tab at the left edge of the current scroll and the fraction scrolled towards the next page;
     * both are set by onPageScrolled and reset by notifyDataSetChanged.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    /**
     * ARGB colors; the 0x1A alpha makes the underline and dividers a faint black.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int tabTextColor = 0xFF666666;

    /**
     * Pixel sizes, set from Units.dp in the constructor; the setters take pixels directly.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip's width, so the weight-1 tabs share
        // all of it; setWillNotDraw(false) lets onDraw run on this container view.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorHeight = Units.dp(context, 4);
        underlineHeight = Units.dp(context, 1);
        dividerPadding = Units.dp(context, 12);
        tabPadding = Units.dp(context, 24);

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(Units.dp(context, 1));
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before this call.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /**
     * The strip listens to the pager itself; this listener gets every page event after it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the adapter's current page titles.
     */
    public void notifyDataSetChanged() {
        // Old tabs are removed first so repeated calls don't pile up; the pager's adapter must be
        // non-null or the loop throws.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // The line restarts fully under the pager's current item, with no partial offset.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        invalidate();
    }

    /**
     * Zero width with weight 1 makes every tab an equal share of the container; position is final
     * so the click handler jumps to this tab's page.
     */
    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setAllCaps(true);
        tab.setTypeface(null, Typeface.BOLD);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(tabTextColor);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without tabs getChildAt would return null, so nothing is drawn then or in the layout
        // editor.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }

        final int height = getHeight();

        // The underline spans the whole container, not just the visible part.
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // While the pager is dragged the line slides from the current tab towards the next one.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: tab 0 spans 0 to 100 and tab 1 spans 100 to 200; at offset 0.25 the line runs
        // from 25 to 125. The last tab has no next tab, so its line stays put.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // Drawn after the underline, so the indicator covers it where they overlap.
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider after each tab except the last, inset by dividerPadding at top and bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Recolors the existing tabs directly instead of invalidating; tabs built later pick up
     * tabTextColor in addTab.
     */
    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Storing the scroll state and invalidating moves the line on every frame of a drag,
            // before the delegate hears of it.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();

            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection stores no state here; the line position comes only from onPageScrolled.
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}

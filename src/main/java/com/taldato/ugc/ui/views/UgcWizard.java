/*
 * Wizard screen that pages through fragments from CustomFragmentPagerAdapter and keeps a progress
 * bar, an upload icon and a close button in step with the current page. Page index 2 swaps the
 * progress bar for the upload icon and asks its SelectionUploadFragment to initialise. Any other
 * page sets the bar to (position + 1) divided by the pager's child count. next, prev and
 * setViewPagerIndex move the pager and record the page in currentIndex. The close button cancels
 * uploads and then either returns to page 0 or finishes the activity.
 */
package com.taldato.ugc.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldato.ugc.R;
import com.taldato.ugc.services.FireBaseService;
import com.taldato.ugc.ui.adapters.CustomFragmentPagerAdapter;
import com.taldato.ugc.ui.fragments.SelectionUploadFragment;

import java.util.HashMap;
import java.util.Map;

public class UgcWizard extends LinearLayout {

    /**
     * Key-value data from callers, merged by setBundle. getBundle hands out this same map, so
     * changes made through it show up here.
     */
    private Map<String, String> bundle = new HashMap<>();

    private ImageView closeButton;
    private ImageView uploadIcon;

    private CustomViewPager viewPager;
    /**
     * Set only by next, prev and setViewPagerIndex.
     */
    private int currentIndex;
    private CustomFragmentPagerAdapter customFragmentPagerAdapter;

    public UgcWizard(Context context) {
        super(context);
        init();
    }

    public UgcWizard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UgcWizard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.ugc_wizard, this);
        // The layout's viewpager must be a CustomViewPager or this lookup throws.
        viewPager = findViewById(R.id.viewpager);
        currentIndex = 0;

        closeButton = findViewById(R.id.closeButton);
        uploadIcon = findViewById(R.id.imageViewUpload);

        final ProgressIndicator progressIndicator = findViewById(R.id.progressIndicator);

        // The host context must be an AppCompatActivity; its support fragment manager owns the
        // page fragments.
        customFragmentPagerAdapter = new CustomFragmentPagerAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager());
        viewPager.setAdapter(customFragmentPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so their views and state
        // survive paging.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the upload page: the bar is hidden and the upload icon is shown
                // instead.
                if (position == 2) {
                    progressIndicator.setVisibility(View.GONE);
                    uploadIcon.setVisibility(View.VISIBLE);
                    // The type check before the cast means any other fragment at this index is
                    // skipped without error.
                    if (customFragmentPagerAdapter.getCurrentFragment() instanceof SelectionUploadFragment) {
                        ((SelectionUploadFragment) customFragmentPagerAdapter.getCurrentFragment()).initFragment();
                    }
                } else {
                    uploadIcon.setVisibility(View.GONE);
                    progressIndicator.setVisibility(View.VISIBLE);
                    // getChildCount counts the page views the pager currently holds, not the
                    // adapter's page count. Example: position 1 with three pages attached gives 2
                    // / 3 ≈ 0.67.
                    float progress = (float) (position + 1) / viewPager.getChildCount();
                    progressIndicator.setProgressPercentage(progress);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Widths are 0 until the first layout, so the starting progress is set only once layout
        // has run.
        progressIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so this setup does not repeat on later
                // layouts. Example: with three pages attached, the bar starts at one third.
                progressIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float progress = (float) 1 / viewPager.getChildCount();
                progressIndicator.setProgressPercentage(progress);
            }
        });

        // onCloseListener is already set here, because field initialisers run before the
        // constructor body calls init.
        closeButton.setOnClickListener(onCloseListener);
    }

    private View.OnClickListener onCloseListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Past the first page, a confirmation dialog guards the cancel; on the first page it
            // cancels at once. The negative button has no listener, so it only closes the dialog.
            if (viewPager.getCurrentItem() != 0) {
                new AlertDialog.Builder(UgcWizard.this.getContext())
                        .setTitle(UgcWizard.this.getContext().getString(R.string.video_cancel_dialog_title))
                        .setMessage(UgcWizard.this.getContext().getString(R.string.video_cancel_dialog_message))
                        .setPositiveButton(UgcWizard.this.getContext().getString(R.string.video_cancel_pos_btn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                UgcWizard.this.cancelUpload();
                            }
                        })
                        .setNegativeButton(UgcWizard.this.getContext().getString(R.string.video_cancel_neg_btn), null)
                        .show();
            } else {
                UgcWizard.this.cancelUpload();
            }
        }
    };

    private void cancelUpload() {
        // Uploads are cancelled in both branches before any navigation.
        FireBaseService.getInstance().cancelUploads();
        // From a later page this steps back to the first page. From the first page it closes the
        // activity, which requires the context to be an Activity.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            Activity activity = (Activity) getContext();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void next() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        // Read back from the pager so currentIndex holds the page actually selected, even when the
        // requested index is out of range.
        currentIndex = viewPager.getCurrentItem();
    }

    public void prev() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        currentIndex = viewPager.getCurrentItem();
    }

    public void setViewPagerIndex(int index) {
        viewPager.setCurrentItem(index);
        currentIndex = viewPager.getCurrentItem();
    }

    public void onSuccess() {
        // Replaces the close handler: after success the button just finishes the activity, with no
        // dialog and no call to cancelUploads.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) getContext();
                if (activity != null)
                    activity.finish();
            }
        });
    }

    public Map<String, String> getBundle() {
        return bundle;
    }

    public void setBundle(Map<String, String> bundle) {
        // Merges into the existing map instead of replacing it. Later keys overwrite earlier ones,
        // and null is ignored.
        if (bundle != null)
            this.bundle.putAll(bundle);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}

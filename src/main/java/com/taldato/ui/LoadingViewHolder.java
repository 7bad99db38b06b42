/*
 * Holds the progress-bar row shown for a LoadingSection. The bar is bound from the item view, and
 * configureViewHolder does nothing because the row shows no model data.
 */
package com.taldato.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netnuus.android.R;
import com.taldato.ui.section.SectionViewHolder;

import java.lang.ref.WeakReference;

public class LoadingViewHolder extends SectionViewHolder<LoadingSection> {
    private static String TAG = "ProgressView";
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private WeakReference<Context> contextRef;

    /**
     * Builds a holder with no item view and no bindings, so progressBar and contextRef stay null.
     */
    public LoadingViewHolder(){
        super(null);
    }
    public LoadingViewHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        if(context != null){
            // Kept weak so the holder does not keep the context alive; it stays null when no
            // context is passed.
            contextRef = new WeakReference<>(context);
        }
    }

    public static com.taldato.ui.section.SectionViewHolder createViewHolder(Context context, View v) {
        return new LoadingViewHolder(context, v);
    }

    @Override
    public void configureViewHolder(LoadingSection model) {

    }
}

/*
 * Binds the footer layout's sponsor logo view through ButterKnife when the holder is created;
 * binding a FooterSection changes nothing, so every footer row looks the same.
 */
package com.taldato.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netnuus.android.R;
import com.taldato.ui.section.SectionViewHolder;

public class FooterViewHolder extends SectionViewHolder<FooterSection> {
    /**
     * Filled by ButterKnife.bind in the constructor, so the inflated layout must contain this id.
     */
    @BindView(R.id.footerSponsorLogo)
    ImageView footerSponsorLogo;

    public FooterViewHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Static factory in the same shape as the other holders; the constructor ignores the context
     * it is given.
     */
    public static com.taldato.ui.section.SectionViewHolder createViewHolder(Context context, View v) {
        return new FooterViewHolder(context, v);
    }

    /**
     * The footer shows only the sponsor logo from its layout; it has no model data.
     */
    @Override
    public void configureViewHolder(FooterSection model) {

    }
}

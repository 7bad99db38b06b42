package com.taldato.ui;

import com.taldato.ads.Ad;
import com.taldato.ui.section.Section;

/**
 * A feed row for one ad slot, shown by AdvertViewHolder.
 */
public class AdSection implements Section {
    public static final int VIEW_TYPE = ViewType.ADVERT_VIEW;
    private Ad ad;

    public AdSection(Ad ad) {
        this.ad = ad;
    }

    public Ad getAd() {
        return this.ad;
    }

    @Override public int getViewType() {
        return VIEW_TYPE;
    }
}

package com.taldato.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.netnuus.android.R;
import com.taldato.ads.Ad;
import com.taldato.ads.AdvertSize;
import com.taldato.ui.section.SectionViewHolder;
import com.taldato.util.Logger;

/**
 * Feed row for one ad slot. Each bind puts a new ad view for the slot's zone and sizes into
 * adContainer and loads it; a slot whose ad fails to load is collapsed.
 */
public class AdvertViewHolder extends SectionViewHolder<AdSection> {
    private static String TAG = "AdvertViewHolder";

    FrameLayout adContainer;

    public AdvertViewHolder(Context context, View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.adContainer);
    }

    public static SectionViewHolder createViewHolder(Context context, View v) {
        return new AdvertViewHolder(context, v);
    }

    @Override
    public void configureViewHolder(AdSection section) {
        final Ad ad = section.getAd();

        AdvertSize[] advertSizes = ad.getSizes();
        AdSize[] adSizes = new AdSize[advertSizes.length];
        for (int i = 0; i < advertSizes.length; i++) {
            adSizes[i] = new AdSize(advertSizes[i].getWidth(), advertSizes[i].getHeight());
        }

        PublisherAdView publisherAdView = new PublisherAdView(itemView.getContext());
        publisherAdView.setAdSizes(adSizes);
        // The zone already carries the test or live prefix chosen when the Ad was built.
        publisherAdView.setAdUnitId(ad.getZone());
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.debug(TAG, "Ad failed to load (" + i + "): " + ad);
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }
        });

        // A recycled holder drops the previous slot's ad view, so the container holds one ad.
        adContainer.removeAllViews();
        adContainer.addView(publisherAdView);
        publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
    }
}

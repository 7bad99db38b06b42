// Stand-in for com.google.android.gms.ads.AdListener: ads are not rebuilt (play-services-ads 25 has no
// PublisherAdView). Override the events wanted.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}

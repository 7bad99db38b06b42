// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest: ads are not rebuilt (play-services-ads 25
// has no doubleclick package). The code sets nothing on the request.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}

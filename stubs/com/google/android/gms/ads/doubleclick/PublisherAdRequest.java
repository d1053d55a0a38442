/* Stand-in for Google's ad SDK (not rebuilt here): a DFP request that carries nothing. */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}

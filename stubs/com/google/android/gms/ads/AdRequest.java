// Stand-in for Google Mobile Ads: AdRequest and its Builder, an ad request carrying nothing. Written from this
// project's calls.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

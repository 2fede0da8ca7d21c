// Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads, not served by Maven Central).
// An empty request: nothing is ever loaded with it.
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

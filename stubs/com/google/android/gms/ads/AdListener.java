// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, not served by Maven Central).
// The stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}

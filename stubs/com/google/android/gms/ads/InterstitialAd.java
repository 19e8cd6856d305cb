// Stand-in for the Google Mobile Ads interstitial (not served here): with no ad service it is
// never loaded, so there is nothing to show.
package com.google.android.gms.ads;

public class InterstitialAd {
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

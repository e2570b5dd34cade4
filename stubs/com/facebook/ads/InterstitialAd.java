/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain placeholder that never loads an ad; written from the app's calls. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) { }

    public void setAdListener(InterstitialAdListener l) { listener = l; }
    public void loadAd() { NoFill.post(this, listener); }
    public boolean isAdLoaded() { return false; }
    public boolean show() { return false; }
}

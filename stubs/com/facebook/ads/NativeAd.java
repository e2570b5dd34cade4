/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain placeholder that never loads an ad; written from the app's calls. */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(AdListener l) { listener = l; }
    public void loadAd() { if (!destroyed) NoFill.post(this, listener); }
    public boolean isAdLoaded() { return false; }
    public void destroy() { destroyed = true; listener = null; }
}

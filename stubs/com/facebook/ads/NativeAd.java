/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain placeholder that never loads an ad; written from the app's calls. */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) { }

    public void setAdListener(AdListener l) { listener = l; }
    public void loadAd() { NoFill.post(this, listener); }
}

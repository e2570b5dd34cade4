/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain placeholder that never loads an ad; written from the app's calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private final String placementId;
    private final AdSize size;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
    }

    public void setAdListener(AdListener l) { listener = l; }
    public void loadAd() { if (!destroyed) NoFill.post(this, listener); }
    public void destroy() { destroyed = true; listener = null; }
}

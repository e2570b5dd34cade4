/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain placeholder that never loads an ad; written from the app's calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

// An empty banner: nothing is ever loaded into it.
public class AdView extends LinearLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) { super(context); }

    public void loadAd() { }
}

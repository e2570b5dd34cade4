/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain placeholder that never loads an ad; written from the app's calls. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() { }
}

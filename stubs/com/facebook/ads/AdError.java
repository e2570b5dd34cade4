/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain placeholder that never loads an ad; written from the app's calls. */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    private AdError(String message) { this.message = message; }

    public String getErrorMessage() { return message; }
}

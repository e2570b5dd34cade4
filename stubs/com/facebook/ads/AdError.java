/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain placeholder that never loads an ad; written from the app's calls. */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int code;
    private final String message;

    private AdError(int code, String message) { this.code = code; this.message = message; }

    public int getErrorCode() { return code; }
    public String getErrorMessage() { return message; }
}

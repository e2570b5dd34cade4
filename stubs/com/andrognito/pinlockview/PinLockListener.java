/* Stand-in for the PinLockView library's listener (com.andrognito.pinlockview), written from the app's calls. */
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);
    void onEmpty();
    void onPinChange(int pinLength, String intermediatePin);
}

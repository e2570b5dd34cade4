/* Stand-in for the PinLockView library (com.andrognito.pinlockview): a 4-digit PIN keypad built in code, written from the app's calls. */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {
    private static final int PIN_LENGTH = 4;
    private final StringBuilder pin = new StringBuilder();
    private PinLockListener listener;

    public PinLockView(Context context) { super(context); build(); }
    /**
     * The library takes the PIN length from setPinLength or an XML attribute. Here attrs are
     * ignored and the length is fixed at 4.
     */
    public PinLockView(Context context, AttributeSet attrs) { super(context, attrs); build(); }

    public void setPinLockListener(PinLockListener l) { listener = l; }
    public void resetPinLockView() { pin.setLength(0); }

    private void build() {
        setOrientation(VERTICAL);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button b = new Button(getContext());
            final String key = keys[i];
            b.setText(key);
            if (key.isEmpty()) b.setEnabled(false);
            else b.setOnClickListener(v -> press(key));
            row.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void press(String key) {
        if ("\u232B".equals(key)) {
            if (pin.length() == 0) return;
            pin.setLength(pin.length() - 1);
            if (listener == null) return;
            if (pin.length() == 0) listener.onEmpty();
            else listener.onPinChange(pin.length(), pin.toString());
            return;
        }
        if (pin.length() >= PIN_LENGTH) return;
        pin.append(key);
        if (listener == null) return;
        listener.onPinChange(pin.length(), pin.toString());
        if (pin.length() == PIN_LENGTH) listener.onComplete(pin.toString());
    }
}

/* Stand-in for the PasscodeView library (com.hanks.passcodeview): a digit keypad that checks an entered passcode, written from the app's calls. */
package com.hanks.passcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PasscodeView extends LinearLayout {
    public interface PasscodeViewListener {
        void onFail();
        void onSuccess(String number);
    }

    private final StringBuilder entry = new StringBuilder();
    private int length = 4;
    private String localPasscode;
    private PasscodeViewListener listener;
    private TextView dots;

    public PasscodeView(Context context) { super(context); build(); }
    /**
     * The library reads its settings from XML attributes. This stub ignores attrs, so the length
     * is 4 until setPasscodeLength is called.
     */
    public PasscodeView(Context context, AttributeSet attrs) { super(context, attrs); build(); }

    public PasscodeView setPasscodeLength(int len) { length = Math.max(1, len); clearEntry(); return this; }
    public PasscodeView setLocalPasscode(String passcode) { localPasscode = passcode; return this; }
    public PasscodeView setListener(PasscodeViewListener l) { listener = l; return this; }

    private void build() {
        setOrientation(VERTICAL);
        dots = new TextView(getContext());
        dots.setGravity(Gravity.CENTER);
        dots.setTextSize(24);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
            if (entry.length() > 0) entry.setLength(entry.length() - 1);
            showDots();
            return;
        }
        if (entry.length() >= length) return;
        entry.append(key);
        showDots();
        if (entry.length() < length) return;
        String number = entry.toString();
        clearEntry();
        boolean ok = localPasscode == null || localPasscode.isEmpty() || localPasscode.equals(number);
        if (listener == null) return;
        if (ok) listener.onSuccess(number);
        else listener.onFail();
    }

    private void clearEntry() { entry.setLength(0); showDots(); }

    private void showDots() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entry.length(); i++) sb.append('\u25CF');
        dots.setText(sb);
    }
}

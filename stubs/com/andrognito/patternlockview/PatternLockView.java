/* Stand-in for the PatternLockView library (com.andrognito.patternlockview): an n x n dot grid the finger draws a pattern on, written from the app's calls. */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    public static final int CORRECT = 0, WRONG = 2;

    public static class Dot {
        private final int row, column;

        public Dot(int row, int column) { this.row = row; this.column = column; }
        public int getRow() { return row; }
        public int getColumn() { return column; }
        @Override public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }
        @Override public int hashCode() { return 31 * row + column; }
        @Override public String toString() { return "(Row = " + row + ", Col = " + column + ")"; }
    }

    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3, viewMode = CORRECT;
    private int normalColor = Color.WHITE, correctColor = Color.WHITE, wrongColor = Color.RED;
    private boolean inputEnabled = true, inProgress;

    public PatternLockView(Context context) { super(context); }
    /**
     * The library reads dot count, colours and sizes from the layout's XML attributes. This stub
     * ignores attrs, so the grid always starts at 3 x 3 with the colours set in the fields.
     */
    public PatternLockView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDotCount(int count) { dotCount = Math.max(1, count); clearPattern(); }
    public int getDotCount() { return dotCount; }
    public void setInputEnabled(boolean enabled) { inputEnabled = enabled; }
    public List<Dot> getPattern() { return new ArrayList<>(pattern); }
    public void addPatternLockListener(PatternLockViewListener l) { if (l != null) listeners.add(l); }
    public void setViewMode(int mode) { viewMode = mode; invalidate(); }
    public void setCorrectStateColor(int color) { correctColor = color; invalidate(); }
    public void setWrongStateColor(int color) { wrongColor = color; invalidate(); }

    // Clearing from code tells no listener: the app's onCleared itself calls clearPattern().
    public void clearPattern() { pattern.clear(); viewMode = CORRECT; inProgress = false; invalidate(); }

    private float cellW() { return getWidth() / (float) dotCount; }
    private float cellH() { return getHeight() / (float) dotCount; }

    private Dot dotAt(float x, float y) {
        float cw = cellW(), ch = cellH();
        if (cw <= 0 || ch <= 0) return null;
        int col = (int) (x / cw), row = (int) (y / ch);
        if (row < 0 || col < 0 || row >= dotCount || col >= dotCount) return null;
        float dx = x - (col + 0.5f) * cw, dy = y - (row + 0.5f) * ch, r = Math.min(cw, ch) / 3f;
        return dx * dx + dy * dy <= r * r ? new Dot(row, col) : null;
    }

    private boolean addDot(float x, float y) {
        Dot d = dotAt(x, y);
        if (d == null || pattern.contains(d)) return false;
        pattern.add(d);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                inProgress = true;
                for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onStarted();
                if (addDot(event.getX(), event.getY())) notifyProgress();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) return true;
                for (int i = 0; i < event.getHistorySize(); i++)
                    if (addDot(event.getHistoricalX(i), event.getHistoricalY(i))) notifyProgress();
                if (addDot(event.getX(), event.getY())) notifyProgress();
                return true;
            case MotionEvent.ACTION_UP:
                if (!inProgress) return true;
                inProgress = false;
                if (!pattern.isEmpty())
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onComplete(getPattern());
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onCleared();
                return true;
            default:
                return false;
        }
    }

    private void notifyProgress() {
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onProgress(getPattern());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = cellW(), ch = cellH(), r = Math.min(cw, ch) / 8f;
        int stateColor = viewMode == WRONG ? wrongColor : viewMode == CORRECT && !inProgress && !pattern.isEmpty()
                ? correctColor : normalColor;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        for (int row = 0; row < dotCount; row++)
            for (int col = 0; col < dotCount; col++)
                canvas.drawCircle((col + 0.5f) * cw, (row + 0.5f) * ch, r, paint);
        paint.setColor(stateColor);
        paint.setStrokeWidth(r / 2f);
        Dot prev = null;
        for (Dot d : pattern) {
            float x = (d.column + 0.5f) * cw, y = (d.row + 0.5f) * ch;
            canvas.drawCircle(x, y, r * 1.3f, paint);
            if (prev != null) canvas.drawLine((prev.column + 0.5f) * cw, (prev.row + 0.5f) * ch, x, y, paint);
            prev = d;
        }
    }
}

// Stand-in for MPAndroidChart's AxisBase (the library is not served here): the settings the
// x and y axes share.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class AxisBase {
    private Typeface typeface;
    /**
     * Starts at 0 here; MPAndroidChart's axes start with granularity 1.
     */
    private float granularity;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}

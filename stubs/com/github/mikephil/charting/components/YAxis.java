// Stand-in for MPAndroidChart's YAxis (the library is not served here): keeps its settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private int textColor;
    private Float axisMinimum;
    private boolean granularityEnabled;

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setAxisMinimum(float minimum) {
        axisMinimum = minimum;
    }

    /** The set minimum, or null when none was set. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }
}

/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Defaults to BOTTOM; MPAndroidChart's XAxis defaults to TOP.
     */
    protected XAxisPosition mPosition = XAxisPosition.BOTTOM;
    protected float mLabelRotationAngle = 0f;

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }
}

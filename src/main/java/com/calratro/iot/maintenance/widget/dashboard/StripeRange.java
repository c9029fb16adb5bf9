package com.calratro.iot.maintenance.widget.dashboard;

/**
 * 仪表盘上的一段彩色刻度带：从 startAngle 开始顺时针扫过 sweepAngle 度（0 度在 3 点钟方向）。
 */
public class StripeRange {

    private final int startAngle;
    private final int sweepAngle;
    private final int color;

    public StripeRange(int startAngle, int sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public int getColor() {
        return color;
    }
}

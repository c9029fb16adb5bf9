package app.thermal.image;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Processes raw temperature sensor values into scaled temperatures.
 *
 * <pre>
 *   value = ((raw_value - offset) / scale + baseTemp) * 10
 * </pre>
 *
 * <p>offset, scale and baseTemp are read from entries 381, 382 and 383
 * of the raw frame. The maximum value and its position are tracked.</p>
 */
public class TemperatureProcessor {

    /** Number of frames to average for temporal smoothing */
    private final int historySize = 3;

    /** Scale factor for gain computation */
    private final int gainScale = 10;

    /** Spatial filter width in pixels */
    private final int filterRows = 3;

    /** Spatial filter height in pixels */
    private final int filterCols = 3;

    public final short maxRaw = 0x4000;

    /** Scale factor for temperature average filter */
    public static int frameSmoothingScale = 150;

    public static int defaultScale = 150;

    /** Maximum temperature value found in the frame (in units of 0.1 degree) */
    public int maxValue;

    /** Linear index of the maximum temperature pixel */
    public int maxIndex;

    /** Temperature zero point from sensor calibration */
    public short offset = 8000;

    /** Base temperature offset */
    public float baseTemp = 30.0F;

    /** Scaling divisor from sensor calibration data */
    public float scale = 60.0F;

    /** Queue of recent temperature frames for averaging */
    Queue<TemperatureFrame> history = new LinkedList<>();

    public TemperatureProcessor() {
    }

    /**
     * Convert a raw temperature frame into scaled temperature values.
     *
     * <p>Calibration data (offset, scale, baseTemp) is read from
     * entries 381-383 of the raw frame.</p>
     *
     * @param raw the raw temperature frame from the sensor
     * @return a new temperature frame with values in units of 0.1 degree
     */
    public TemperatureFrame toTemperatures(TemperatureFrame raw) {
        if (raw == null) {
            return null;
        }
        // Every frame overwrites the declared defaults with entries 381-383.
        this.offset = raw.values[381];
        this.scale = raw.values[382];
        this.baseTemp = raw.values[383];
        // A zero scale becomes 1 so the division below stays finite.
        if (this.scale == 0.0f) {
            this.scale = 1.0f;
        }
        TemperatureFrame result = new TemperatureFrame(raw.width, raw.height);
        // maxValue starts at 0. If no pixel exceeds 0, maxIndex keeps its value from an earlier
        // frame.
        this.maxValue = 0;
        for (int i = 0; i < raw.width * raw.height; i++) {
            // The difference is cast to short before dividing, so it wraps outside -32768 to
            // 32767. Example: raw 8600, offset 8000, scale 60, base 30 gives (600 / 60 + 30) * 10
            // = 400, that is 40.0 degrees.
            result.values[i] = (short) ((((short) (raw.values[i] - this.offset)
                    / this.scale) + this.baseTemp) * 10.0f);
            if (result.values[i] > this.maxValue) {
                this.maxValue = result.values[i];
                this.maxIndex = i;
            }
        }
        return result;
    }

    /**
     * Temporal averaging filter across recent frames.
     * Accumulates the last historySize frames into a sum buffer.
     */
    TemperatureFrame averageFrames(TemperatureFrame current) {
        int[] accumulator = new int[current.width * current.height];
        // History holds at most historySize (3) frames, and the oldest is dropped first.
        this.history.add(current);
        if (this.history.size() > this.historySize) {
            this.history.poll();
        }
        Arrays.fill(accumulator, 0);
        for (TemperatureFrame frame : this.history) {
            for (int i = 0; i < frame.width * frame.height; i++) {
                accumulator[i] += frame.values[i];
            }
        }
        TemperatureFrame result = new TemperatureFrame(current.width, current.height);
        for (int i = 0; i < current.width * current.height; i++) {
            result.values[i] = (short) ((float) accumulator[i] / this.frameSmoothingScale * 10.0f);
        }
        return result;
    }

    /**
     * Get the maximum temperature value found in the last processed frame.
     * Returns temperature in internal units (degree * 10).
     */
    int getMaxValue() {
        return maxValue;
    }

    /**
     * Compute the average temperature in a 3x3 window around (x, y).
     *
     * @param x   horizontal center position
     * @param y   vertical center position
     * @param frame the processed temperature frame
     * @return averaged temperature divided by 10, or -1 if out of bounds
     */
    int getAverageTemperature(int x, int y, TemperatureFrame frame) {
        int maxCoord = 288;
        int maxPixel = 384;
        if (x > maxCoord || x < 0 || y > maxPixel || y < 0) {
            return -1;
        }
        if (y <= 1) {
            y = 2;
        }
        if (y == maxPixel) {
            y = maxPixel - 1;
        }
        if (x <= 1) {
            x = 2;
        }
        if (x == maxCoord) {
            x = maxCoord - 1;
        }
        int sum = 0;
        for (int row = y - 1; row < y + 2; row++) {
            for (int col = x - 1; col < x + 2; col++) {
                sum += frame.values[row * maxPixel + col];
            }
        }
        return (sum / 9) / 10;
    }

}

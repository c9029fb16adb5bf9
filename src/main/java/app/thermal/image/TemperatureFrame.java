package app.thermal.image;

/**
 * Decoded thermal temperature data for a single frame.
 *
 * <p>Each pixel stores a short value (16-bit) representing either
 * the raw sensor data or a scaled temperature (in units of 0.1 degree).</p>
 */
public class TemperatureFrame {

    /** Temperature values at each pixel, stored as shorts */
    public short[] values = null;

    /** Frame width in pixels */
    public int width;

    /** Frame height in pixels */
    public int height;

    /**
     * Create a temperature frame with the given dimensions.
     *
     * @param width  frame width in pixels
     * @param height frame height in pixels
     */
    public TemperatureFrame(int width, int height) {
        // Values are row-major with width * height entries. A 384 x 288 frame holds 110592 values.
        this.width = width;
        this.height = height;
        values = new short[this.width * this.height];
    }

}

package app.thermal.image;

/**
 * Raw thermal data buffer for a single frame from the sensor.
 *
 * <p>Stores frame dimensions and pixel data. The dimensions are static,
 * so they always describe the most recently created buffer.</p>
 */
public class RawBuffer {

    /** Frame width in pixels */
    public static int width;

    /** Frame height in pixels */
    public static int height;

    /** Number of bytes per pixel */
    public static int channels;

    /** Packet header byte indicating the frame type */
    public byte header;

    /** Raw pixel data bytes */
    public byte[] data = null;

    /**
     * Create a raw buffer with the given dimensions and channel count.
     *
     * @param width    frame width in pixels
     * @param height   frame height in pixels
     * @param channels number of bytes per pixel
     */
    public RawBuffer(int width, int height, int channels) {
        // These are static fields, so each new buffer changes width, height and channels for every
        // existing RawBuffer.
        this.width = width;
        this.height = height;
        this.channels = channels;
        // Two bytes are allocated beyond the pixel data. A 384 x 288 two-channel buffer gets
        // 221186 bytes.
        data = new byte[this.width * this.height * this.channels + 2];
    }

    /**
     * Get the raw data byte array.
     *
     * @return the pixel data bytes
     */
    byte[] getData() {
        return this.data;
    }

}

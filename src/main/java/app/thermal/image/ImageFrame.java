package app.thermal.image;

/**
 * Rendered color image for a single thermal frame.
 *
 * <p>Stores a 2D array of ARGB pixel values (int format),
 * row-major order: index = y * width + x</p>
 */
public class ImageFrame {

    /** Image width in pixels */
    public int width;

    /** Image height in pixels */
    public int height;

    /** ARGB pixel values, row-major order */
    public int[] pixels;

    /**
     * Create an image frame with the given dimensions.
     *
     * @param width  frame width in pixels
     * @param height frame height in pixels
     */
    public ImageFrame(int width, int height) {
        // Pixel (10, 2) in a 384-wide image is index 2 * 384 + 10 = 778.
        this.width = width;
        this.height = height;
        this.pixels = new int[this.width * this.height];
    }

}

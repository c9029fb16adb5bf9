package app.thermal.image;

/**
 * Facade for the complete image processing pipeline.
 *
 * <p>Coordinates FrameConverter (raw bytes -> color pixels) and
 * TemperatureProcessor (raw temperatures -> scaled temperature values).
 * Handles two packet types:
 * <ul>
 *   <li>0x55: temperature frames with full processing</li>
 *   <li>0xAA: simple palette-mapped frames</li>
 * </ul>
 */
public class FrameDecoder {

    public ImageFrame image;
    public TemperatureFrame temperatures;
    private FrameConverter converter;
    private TemperatureProcessor temperatureProcessor;

    /**
     * Initialize the decoder and load color palettes.
     */
    public FrameDecoder() {
        this.converter = new FrameConverter();
        this.temperatureProcessor = new TemperatureProcessor();
        // The return value is ignored. If the file is missing, the converter keeps no palettes and
        // decode leaves the image null.
        this.converter.loadPalettes();
    }

    public int decode(RawBuffer buffer) {
        if (buffer == null) {
            return -1;
        }
        // Every header other than 0x55 returns 0. Only 0xAA updates the image, and temperatures
        // keep the last 0x55 frame.
        if (buffer.header != 0x55) {
            // The cast is needed because header is a signed byte. Compared as an int, 0xAA is 170
            // and would never match.
            if (buffer.header == (byte) 0xAA) {
                this.image = this.converter.applyPalette(buffer);
            }
            return 0;
        }
        TemperatureFrame raw = this.converter.decodeTemperatures(buffer);
        if (raw == null) {
            return -1;
        }
        // On the 0x55 path, values are narrowed to one byte per pixel before palette mapping.
        RawBuffer singleChannel = this.converter.toRawBuffer(raw);
        if (singleChannel == null) {
            return -1;
        }
        this.image = this.converter.applyPalette(singleChannel);
        this.temperatures = this.temperatureProcessor.toTemperatures(raw);
        return 0;
    }

    public void setPalette(int palette) {
        this.converter.palette = palette;
    }

    public TemperatureFrame getTemperatures() {
        return this.temperatures;
    }

    public ImageFrame getImage() {
        return this.image;
    }

    /**
     * Returns 0 until a 0x55 frame has been decoded.
     */
    public int getTemperatureAt(int x, int y) {
        if (this.temperatures == null) {
            return 0;
        }
        int col = x > this.temperatures.width ? this.temperatures.width : x;
        int row = y > this.temperatures.height ? this.temperatures.height : y;
        return this.temperatures.values[row * this.temperatures.width + col];
    }

}

package app.thermal.image;

/**
 * Converts between raw thermal data formats:
 * - Raw two-byte-per-pixel data -> temperature values
 * - Raw single-channel data -> color image via palette
 * - Temperature values -> color image via palette
 */
public class FrameConverter {

    private int maxValue;
    private int minValue;
    private int range;
    private PaletteLoader paletteLoader;
    /** The palette applyPalette maps with; ThermalCamera.setPalette picks it. */
    int palette = 6;

    /**
     * Load color palettes from the device's external storage.
     * Must be called before any palette conversion methods.
     *
     * @return 0 on success, -1 if the palette file was not found or could not be read
     */
    public int loadPalettes() {
        this.paletteLoader = new PaletteLoader();
        int result = this.paletteLoader.loadPalettes();
        if (result != 0) {
            // Without the file there are no palettes to look up, so conversions give null.
            this.paletteLoader = null;
        }
        return result;
    }

    /**
     * Map each byte of a single-channel buffer to a color from the selected palette (6 unless set).
     *
     * @return the colored image, or null if the source is missing, not
     *         single-channel, or no palettes were loaded
     */
    public ImageFrame applyPalette(RawBuffer source) {
        if (source == null) {
            return null;
        }
        // channels is static, so this tests the most recently created RawBuffer, not necessarily
        // source.
        if (source.channels != 1) {
            return null;
        }
        if (this.paletteLoader == null) {
            return null;
        }
        ImageFrame image = new ImageFrame(source.width, source.height);
        for (int i = 0; i < source.width * source.height; i++) {
            // The mask maps signed bytes to 0-255 so they index the 256-entry palette.
            int index = source.data[i] & 0xFF;
            // Index 6, the default, is the last palette in the list, read from file offset 3840.
            image.pixels[i] = this.paletteLoader.palettes.get(this.palette)[index];
        }
        return image;
    }

    /**
     * Decode big-endian 16-bit pixel values and track their minimum and maximum.
     * Entries 381-383 are then re-read in little-endian order from bytes 763-768.
     */
    public TemperatureFrame decodeTemperatures(RawBuffer source) {
        TemperatureFrame result = new TemperatureFrame(source.width, source.height);
        this.maxValue = 0;
        // Any two-byte value (0 to 65535) is below this start, so the first pixel always sets
        // minValue.
        this.minValue = 10000000;
        int dataIndex = 0;
        for (int i = 0; i < source.width * source.height; i++) {
            // Big-endian pair: bytes 0x12, 0x34 give 0x1234 = 4660.
            int value = ((source.data[dataIndex] & 0xFF) << 8) | (source.data[dataIndex + 1] & 0xFF);
            result.values[i] = (short) value;
            dataIndex += 2;
            if (value > this.maxValue) {
                this.maxValue = value;
            }
            if (value < this.minValue) {
                this.minValue = value;
            }
        }
        // These overwrite the big-endian decode with little-endian words read by
        // TemperatureProcessor as offset, scale and base. Bytes 0x40, 0x1F give 0x1F40 = 8000.
        // minValue and maxValue were taken before this overwrite.
        result.values[381] = (short) (((source.data[763] & 0xFF)) | ((source.data[764] & 0xFF) << 8));
        result.values[382] = (short) (((source.data[765] & 0xFF)) | ((source.data[766] & 0xFF) << 8));
        result.values[383] = (short) (((source.data[767] & 0xFF)) | ((source.data[768] & 0xFF) << 8));
        this.range = this.maxValue - this.minValue;
        // Kept at least 1, so a flat frame with equal min and max never gives zero.
        if (this.range == 0) {
            this.range = 1;
        }
        return result;
    }

    public ImageFrame renderTemperatures(TemperatureFrame frame) {
        if (frame == null) {
            return null;
        }
        if (this.paletteLoader == null) {
            return null;
        }
        ImageFrame image = new ImageFrame(frame.width, frame.height);
        for (int i = 0; i < frame.width * frame.height; i++) {
            // Only the low byte picks the palette entry, so values 256 and 0 get the same color.
            int index = frame.values[i] & 0xFF;
            image.pixels[i] = this.paletteLoader.palettes.get(1)[index];
        }
        return image;
    }

    public RawBuffer toSingleChannel(RawBuffer source) {
        // The same instance is returned, not a copy.
        if (source.channels == 1) {
            return source;
        }
        RawBuffer result = new RawBuffer(source.width, source.height, 1);
        for (int i = 0; i < source.width * source.height; i++) {
            int value = ((source.data[2 * i] & 0xFF) << 8) | (source.data[2 * i + 1] & 0xFF);
            result.data[i] = (byte) value;
        }
        return result;
    }

    public RawBuffer toRawBuffer(TemperatureFrame source) {
        if (source == null) {
            return null;
        }
        RawBuffer result = new RawBuffer(source.width, source.height, 1);
        for (int i = 0; i < source.width * source.height; i++) {
            // Narrowing keeps the low 8 bits: 0x1234 becomes 0x34.
            result.data[i] = (byte) source.values[i];
        }
        return result;
    }

    public TemperatureFrame filterSpatial(TemperatureFrame source) {
        return null;
    }

    public TemperatureFrame filterTemporal(TemperatureFrame source) {
        return null;
    }

}

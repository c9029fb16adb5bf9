package app.thermal;

/**
 * Interface definition for thermal camera devices.
 *
 * <p>Implemented by ThermalCamera to define the complete public API
 * for thermal image acquisition, control, and data retrieval.</p>
 */
public interface ThermalDevice {

    // --- Device Control ---
    int open();
    int resume();
    int pause();
    int close();
    int getHeight();
    int getWidth();

    // --- Configuration ---
    void setDevicePath(String host);
    /**
     * The index selects one of the loaded palettes. ThermalCamera clamps it to the range 0 to 6.
     */
    void setPalette(byte paletteIndex);
    void setFrameSize(int width, int height);

    // --- Data Access ---
    byte[] getRawFrame();
    short[] getTemperatureData();
    int getPointTemperature(int x, int y);
}

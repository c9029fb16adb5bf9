package app.thermal;

import app.thermal.image.FrameDecoder;
import app.thermal.image.ImageFrame;
import app.thermal.image.RawBuffer;
import net.valroza.UdpSession;

/**
 * High-level facade for thermal camera operations.
 *
 * <p>Orchestrates the image pipeline:</p>
 * <ol>
 *   <li>UdpSession acquires raw frames from the camera</li>
 *   <li>FrameDecoder converts raw data into color images and temperature arrays</li>
 * </ol>
 */
public class ThermalCamera implements ThermalDevice {

    /**
     * Frame dimensions reported by getWidth and getHeight.
     */
    private static final int WIDTH = 384;
    private static final int HEIGHT = 288;
    /**
     * Passed to UdpSession.open as the packet size and the timeout in milliseconds.
     */
    private static final int TIMEOUT_MS = 4000;
    private static final int PACKET_SIZE = 1030;

    private UdpSession stream;
    private String devicePath;
    private byte palette;
    private Thread worker;
    private ImageFrame latestImage;
    private int frameIndex = 0;
    private int errorCount = 0;
    private int flags = 0;

    /**
     * Created once per camera. Its constructor reads the palette file from external storage.
     */
    FrameDecoder decoder;

    public ThermalCamera() {
        this.decoder = new FrameDecoder();
    }

    @Override
    public void setDevicePath(String path) {
        devicePath = path;
    }

    @Override
    public byte[] getRawFrame() {
        RawBuffer rawBuffer = stream.takeFrame();
        if (rawBuffer == null) {
            return null;
        }
        // decode returns non-zero only for a null buffer.
        int result = decoder.decode(rawBuffer);
        if (result != 0) {
            return null;
        }
        latestImage = decoder.getImage();
        if (latestImage == null) {
            return null;
        }
        // The decoded image as RGBA bytes, row by row, getWidth() x getHeight(): what SGLRenderer draws.
        byte[] rgba = new byte[latestImage.pixels.length * 4];
        for (int i = 0; i < latestImage.pixels.length; i++) {
            int color = latestImage.pixels[i];
            rgba[i * 4] = (byte) (color >> 16);
            rgba[i * 4 + 1] = (byte) (color >> 8);
            rgba[i * 4 + 2] = (byte) color;
            rgba[i * 4 + 3] = (byte) (color >>> 24);
        }
        return rgba;
    }

    @Override
    public int pause() {
        // Returns -1 only before open has been called. A failed open still leaves the session
        // assigned.
        if (stream == null) {
            return -1;
        }
        stream.sendStop();
        return 0;
    }

    @Override
    public int close() {
        // Ends the session's threads and frees its local port. Returns -1 before open.
        if (stream == null) {
            return -1;
        }
        return stream.close();
    }

    @Override
    public int open() {
        // Returns 0 on success. Returns -1 if the session does not open or any step throws. The
        // worker thread's run() binds the socket and starts the receive and send threads itself; a
        // second startThreads here would bind the local port twice.
        try {
            stream = new UdpSession();
            int result = stream.open(devicePath, PACKET_SIZE, TIMEOUT_MS);
            if (result != 0) {
                return -1;
            }
            FrameDecoder frameDecoder = new FrameDecoder();
            worker = new Thread(stream);
            worker.start();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int resume() {
        if (stream == null) {
            return -1;
        }
        stream.sendStart();
        return 0;
    }

    @Override
    public void setPalette(byte paletteIndex) {
        // Clamped to 0-6 to stay within the seven palettes the loader builds: grayscale plus six
        // from file.
        if (paletteIndex < 0) {
            paletteIndex = 0;
        }
        if (paletteIndex > 6) {
            paletteIndex = 6;
        }
        palette = paletteIndex;
        decoder.setPalette(palette);
    }

    @Override
    public short[] getTemperatureData() {
        // Throws NullPointerException until a 0x55 frame has been decoded, because temperatures is
        // only set on that path.
        return decoder.getTemperatures().values;
    }

    @Override
    public int getPointTemperature(int x, int y) {
        return decoder.getTemperatureAt(x, y);
    }

    @Override
    public void setFrameSize(int width, int height) {
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }
}

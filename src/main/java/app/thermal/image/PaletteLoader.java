/*
 * Builds the color tables that FrameConverter looks up by palette number and pixel byte.
 * loadPalettes reads a binary file from external storage into a 10000-byte buffer, clears both
 * lists, then fills palettes with a computed grayscale ramp followed by six 256-entry tables taken
 * from consecutive 768-byte blocks of RGB triplets. Only after a successful read does it also
 * compute ironPalette and rainbowPalette from piecewise linear formulas over the index. If the
 * file is missing or the read throws, it returns -1 before touching any field.
 */
package app.thermal.image;

import android.graphics.Color;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads and caches color palettes for rendering thermal data.
 *
 * <p>Reads palettes from disk (/TestImage/ColorData.dat). After a successful
 * load, iron and rainbow palettes are also generated programmatically.</p>
 */
public class PaletteLoader {

    /** Palettes: index 0 is grayscale, indices 1-6 come from disk */
    public List<int[]> palettes = new ArrayList<>();

    /** Secondary palette list, cleared on every load */
    public List<int[]> extraPalettes = new ArrayList<>();

    /** Generated iron palette (256 colors) */
    public int[] ironPalette;

    /** Generated rainbow palette (256 colors) */
    public int[] rainbowPalette;

    /**
     * Generate a 256-entry iron color palette in 20-entry segments.
     */
    private int[] buildIronPalette() {
        // One opaque color per possible pixel byte, so callers can index with any value from 0 to
        // 255.
        int[] palette = new int[256];
        for (int i = 0; i < 256; i++) {
            byte r, g, b;
            if (i < 20) {
                // -1 as a byte becomes 255 after the mask at the end, so red is at full strength
                // in this first segment. Example: i = 10 gives g = 850 / 20 = 42 and b = 2550 / 60
                // = 42.
                r = -1;
                g = (byte) (i * 85 / 20);
                b = (byte) (i * 255 / 60);
            } else if (i < 40) {
                // Integer division truncates within each segment. At i = 20 red is 20 * 85 / 20 +
                // 170 = 255, and at i = 39 it is 1 * 85 / 20 + 170 = 174.
                r = (byte) ((40 - i) * 85 / 20 + 170);
                g = (byte) ((40 - i) * 85 / 20);
                b = (byte) (i * 255 / 60);
            } else if (i < 60) {
                r = (byte) ((i - 40) * 85 / 20 + 170);
                g = (byte) ((i - 40) * 85 / 20);
                b = (byte) (i * 255 / 60);
            } else if (i < 80) {
                r = (byte) ((80 - i) * 85 / 20 + 170);
                g = (byte) 85;
                b = (byte) ((80 - i) * 255 / 20);
            } else if (i < 100) {
                r = (byte) ((i - 80) * 85 / 20 + 170);
                g = (byte) ((i - 80) * 170 / 20 + 85);
                b = (byte) ((i - 80) * 85 / 20);
            } else if (i < 120) {
                // Red falls across the 40 entries from 100 to 139. At i = 100 it is 40 * 255 / 40
                // = 255, and at i = 120 it is 20 * 255 / 40 = 127.
                r = (byte) ((140 - i) * 255 / 40);
                g = -1;
                b = (byte) 85;
            } else if (i < 140) {
                r = (byte) ((140 - i) * 255 / 40);
                g = (byte) ((140 - i) * 85 / 20 + 170);
                b = (byte) ((140 - i) * 85 / 20);
            } else if (i < 160) {
                r = (byte) 0;
                g = (byte) ((i - 140) * 85 / 20 + 170);
                b = (byte) ((i - 140) * 255 / 20);
            } else if (i < 180) {
                r = (byte) 0;
                g = (byte) ((220 - i) * 255 / 60);
                b = (byte) ((180 - i) * 85 / 20 + 170);
            } else if (i < 200) {
                r = (byte) ((i - 180) * 85 / 20);
                g = (byte) ((220 - i) * 255 / 60);
                b = (byte) ((i - 180) * 85 / 20 + 170);
            } else if (i < 220) {
                r = (byte) ((220 - i) * 85 / 20);
                g = (byte) ((220 - i) * 255 / 60);
                b = (byte) ((255 - i) * 255 / 55);
            } else if (i < 240) {
                r = (byte) ((i - 220) * 85 / 20);
                // Setting green equal to red keeps those two channels identical through the last
                // two segments.
                g = r;
                b = (byte) ((255 - i) * 255 / 55);
            } else if (i <= 255) {
                g = (byte) ((255 - i) * 85 / 15);
                r = g;
                b = (byte) ((255 - i) * 255 / 55);
            } else {
                r = 0;
                g = 0;
                b = 0;
            }
            // Color.rgb takes ints from 0 to 255, so each signed byte is masked first. A byte of
            // -1 becomes 255, and a value such as 200 that was cast to -56 becomes 200 again.
            palette[i] = Color.rgb(r & 0xFF, g & 0xFF, b & 0xFF);
        }
        return palette;
    }

    /**
     * Generate a 256-entry rainbow color palette in 12- and 24-entry segments.
     */
    private int[] buildRainbowPalette() {
        int[] palette = new int[256];
        for (int i = 0; i < 256; i++) {
            byte r, g, b;
            if (i == 0) {
                // Entry 0 is white, unlike the iron table, whose entry 0 is (255, 0, 0).
                r = -1;
                g = -1;
                b = -1;
            } else if (i < 12) {
                // The rainbow table uses 12-entry segments where the iron table uses 20. At i = 6,
                // g = 510 / 12 = 42 and b = 1530 / 36 = 42.
                r = -1;
                g = (byte) (i * 85 / 12);
                b = (byte) (i * 255 / 36);
            } else if (i < 24) {
                r = (byte) ((24 - i) * 85 / 12 + 170);
                g = (byte) ((24 - i) * 85 / 12);
                b = (byte) (i * 255 / 36);
            } else if (i < 36) {
                r = (byte) ((i - 24) * 85 / 12 + 170);
                g = (byte) ((i - 24) * 85 / 12);
                b = (byte) (i * 255 / 36);
            } else if (i < 48) {
                r = (byte) ((48 - i) * 85 / 12 + 170);
                g = (byte) 85;
                b = (byte) ((48 - i) * 255 / 12);
            } else if (i < 60) {
                r = (byte) ((i - 48) * 85 / 12 + 170);
                g = (byte) ((i - 48) * 170 / 12 + 85);
                b = (byte) ((i - 48) * 85 / 12);
            } else if (i < 72) {
                r = (byte) ((84 - i) * 255 / 24);
                g = -1;
                b = (byte) 85;
            } else if (i < 84) {
                r = (byte) ((84 - i) * 255 / 24);
                g = (byte) ((84 - i) * 85 / 12 + 170);
                b = (byte) ((84 - i) * 85 / 12);
            } else if (i < 96) {
                r = (byte) 0;
                g = (byte) ((i - 84) * 85 / 12 + 170);
                b = (byte) ((i - 84) * 255 / 12);
            } else if (i < 108) {
                r = (byte) 0;
                g = (byte) ((132 - i) * 255 / 36);
                b = (byte) ((108 - i) * 85 / 12 + 170);
            } else if (i < 120) {
                r = (byte) ((i - 108) * 85 / 12);
                g = (byte) ((132 - i) * 255 / 36);
                b = (byte) ((i - 108) * 85 / 12 + 170);
            } else if (i < 144) {
                // From 120 to 191 the segments are 24 entries wide, and blue falls steadily over
                // all 72 of them. At i = 120, b = 72 * 255 / 72 = 255, and at i = 168, b = 24 *
                // 255 / 72 = 85.
                r = (byte) ((144 - i) * 85 / 24);
                g = r;
                b = (byte) ((192 - i) * 255 / 72);
            } else if (i < 168) {
                r = (byte) ((i - 144) * 85 / 24);
                g = r;
                b = (byte) ((192 - i) * 255 / 72);
            } else if (i < 192) {
                r = (byte) ((192 - i) * 85 / 24);
                g = r;
                b = (byte) ((192 - i) * 255 / 72);
            } else {
                // Indices 192 to 255 all map to black.
                r = 0;
                g = 0;
                b = 0;
            }
            palette[i] = Color.rgb(r & 0xFF, g & 0xFF, b & 0xFF);
        }
        return palette;
    }

    /**
     * Load color palettes from the device's external storage.
     *
     * <p>Reads a binary file from /TestImage/ColorData.dat containing
     * 6 palettes of 256 RGB triplets each. A grayscale palette is placed
     * first, followed by the palettes from the file.</p>
     *
     * @return 0 on success, -1 if the file is missing or could not be read
     */
    public int loadPalettes() {
        // The path is built under the platform's external storage root, so the result depends on
        // what that directory holds on the device.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/TestImage/ColorData.dat";

        File file = new File(filePath);
        // A missing file returns -1 while palettes and extraPalettes still hold whatever they held
        // before.
        if (!file.exists()) {
            long fileSize = file.length();
            return -1;
        }

        // The loop reads bytes 0 through 4607: six blocks of 768 bytes, the last starting at 3840.
        // A buffer of 10000 bytes leaves room for that.
        int bufferSize = 10000;
        byte[] fileBuffer = new byte[bufferSize];

        try {
            InputStream inputStream = new BufferedInputStream(
                    new FileInputStream(filePath));
            // A single read call is made. Any buffer bytes it does not fill keep their default of
            // 0.
            inputStream.read(fileBuffer);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here also happens before the lists are cleared, so a failed reload leaves
            // the earlier tables in place.
            return -1;
        }

        // Clearing first makes a second successful call replace the tables rather than append to
        // them, so the indices stay 0 to 6. extraPalettes is cleared here but never added to.
        palettes.clear();
        extraPalettes.clear();

        int[] paletteGray = new int[256];
        int[] paletteRainbow = new int[256];
        int[] paletteIron = new int[256];
        int[] paletteExtra1 = new int[256];
        int[] paletteExtra2 = new int[256];
        int[] paletteExtra3 = new int[256];
        int[] paletteExtra4 = new int[256];

        // Entry i of every table is read in the same pass, at byteIndex = i * 3 + block * 768.
        // Example: for i = 2 in the block at 1536, bytes 1542, 1543 and 1544 give red, green and
        // blue.
        for (int i = 0; i < 256; i++) {
            byte r, g, b;
            int byteIndex = i * 3 + 0;
            r = fileBuffer[byteIndex + 0];
            g = fileBuffer[byteIndex + 1];
            b = fileBuffer[byteIndex + 2];

            byteIndex = i * 3 + 768 + 0;
            byte r1 = fileBuffer[byteIndex + 0];
            byte g1 = fileBuffer[byteIndex + 1];
            byte b1 = fileBuffer[byteIndex + 2];

            byteIndex = i * 3 + 1536 + 0;
            byte r2 = fileBuffer[byteIndex + 0];
            byte g2 = fileBuffer[byteIndex + 1];
            byte b2 = fileBuffer[byteIndex + 2];

            byteIndex = i * 3 + 2304 + 0;
            byte r3 = fileBuffer[byteIndex + 0];
            byte g3 = fileBuffer[byteIndex + 1];
            byte b3 = fileBuffer[byteIndex + 2];

            byteIndex = i * 3 + 3072 + 0;
            byte r4 = fileBuffer[byteIndex + 0];
            byte g4 = fileBuffer[byteIndex + 1];
            byte b4 = fileBuffer[byteIndex + 2];

            byteIndex = i * 3 + 3840 + 0;
            byte r5 = fileBuffer[byteIndex + 0];
            byte g5 = fileBuffer[byteIndex + 1];
            byte b5 = fileBuffer[byteIndex + 2];

            // The grayscale entry is computed from the index, not read from the file. Entry 128
            // becomes rgb(128, 128, 128).
            paletteGray[i] = Color.rgb(i, i, i);
            // The mask turns the signed file byte into 0 to 255. A stored 0xC8 is read as -56 and
            // passed as 200.
            paletteRainbow[i] = Color.rgb(r & 0xFF, g & 0xFF, b & 0xFF);
            paletteIron[i] = Color.rgb(r1 & 0xFF, g1 & 0xFF, b1 & 0xFF);
            paletteExtra1[i] = Color.rgb(r2 & 0xFF, g2 & 0xFF, b2 & 0xFF);
            paletteExtra2[i] = Color.rgb(r3 & 0xFF, g3 & 0xFF, b3 & 0xFF);
            paletteExtra3[i] = Color.rgb(r4 & 0xFF, g4 & 0xFF, b4 & 0xFF);
            paletteExtra4[i] = Color.rgb(r5 & 0xFF, g5 & 0xFF, b5 & 0xFF);
        }

        // Add order fixes the indices: 0 is grayscale and 1-6 are the file's palettes in file
        // order. FrameConverter reads index 1 and the selected one (6 unless set), and setPalette
        // clamps to 0-6.
        palettes.add(paletteGray);
        palettes.add(paletteRainbow);

        palettes.add(paletteIron);
        palettes.add(paletteExtra1);

        palettes.add(paletteExtra2);
        palettes.add(paletteExtra3);
        palettes.add(paletteExtra4);

        // These two tables are rebuilt on every successful load. The lookups shown in
        // FrameConverter read only palettes, never these fields.
        ironPalette = buildIronPalette();
        rainbowPalette = buildRainbowPalette();

        return 0;
    }

}

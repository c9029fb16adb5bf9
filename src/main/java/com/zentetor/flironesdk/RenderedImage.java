package com.zentetor.flironesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A rendered image, as specified by {@link RenderedImage.ImageType}.
 */

public class RenderedImage {

    private final int width;
    private final int height;
    byte[] pixelData;
    private ImageType imageType;
    private float emissivity = 0.0f;
    private Frame rawFrame;
    private final Palette palette;

    /**
     * The kind of pixel data held by a rendered image
     */
    public enum ImageType {
        /**
         * Image is 14-bit linear flux thermal data
         */
        ThermalLinearFlux14BitImage((byte) 1),
        /**
         * Image is a colorized 8888 RGBA rendering of the thermal data
         */
        ThermalRGBA8888Image((byte) 2),
        /**
         * Image is an 8888 rendered image produced from the thermal data, blended with MSX
         */
        BlendedMSXRGBA8888Image((byte) 4),
        /**
         * Image is an 8888 rendered image from the visual image of the scene.
         * The image is aligned with the thermal image.
         */
        VisibleAlignedRGBA8888Image((byte) (1 << 4)),
        /**
         * Image contains per-pixel radiometric temperatures in Kelvin
         */
        ThermalRadiometricKelvinImage((byte) (1 << 5)),
        /**
         * Image is an 888 YUV image from the visual image of the scene.
         * The image is not aligned with the thermal image.
         */
        VisibleUnalignedYUV888Image((byte) (1 << 6)),
        /**
         * Image is a JPEG of the visual scene
         */
        @Deprecated
        VisualJPEGImage((byte) (1 << 3)),

        /**
         * Image is 888 YCbCr visual data
         */
        @Deprecated
        VisualYCbCr888Image((byte) (1 << 7 | 1 << 4));

        private final byte value;
        /**
         * The capacity of 6 is only a hint; the array grows to hold all eight types.
         */
        private static final SparseArray<ImageType> lookup = new SparseArray<>(6);

        ImageType(final byte value) {
            this.value = value;
        }

        static {
            // Keys are the byte codes widened to int, so VisualYCbCr888Image (1<<7 | 1<<4 = 0x90)
            // is stored under -112. get(byte) widens the same way, so native codes still match.
            for (final ImageType s : EnumSet.allOf(ImageType.class))
                lookup.put(s.getValue(), s);
        }

        /**
         * An unknown code is logged and returns null, which the native constructor stores as the
         * image type.
         */
        static ImageType get(byte value) {
            ImageType imageType = lookup.get(value);
            if (imageType == null) {
                Log.w("g", "looking up unknown: " + value);
            }
            return imageType;
        }

        byte getValue() {
            return value;
        }

        /**
         * Visible aligned RGBA is not counted here, so callers test it separately.
         */
        public boolean isColorized() {
            return EnumSet.of(ThermalRGBA8888Image, ThermalRGBA8888Image, BlendedMSXRGBA8888Image).contains(this);
        }
    }

    /**
     * Created on first YUV conversion, sized to the processor count at that moment, and shared by
     * all images.
     */
    static ExecutorService executorService;
    /**
     * The color palette associated with an image
     */
    public static enum Palette {
        /**
         * The first argument is the file name and the second is the display name used as the
         * lookup key. "Gray" resolves to Coldest, while Gray's key is "bw". Ordinals are passed to
         * native code as palette indices and mapped back in the constructor, so constant order
         * must not change.
         */
        Iron("iron", "iron"),
        Gray("bw", "bw"),
        Rainbow("rainbow", "rainbow"),
        Contrast("rainhc", "Rainbow HC"),
        Arctic("arctic", "Arctic"),
        Lava("lava", "lava"),
        Wheel("colorwheel6", "colorwheel6"),
        Coldest("coldest", "Gray"),
        Hottest("hottest", "hottest");
        private String fileName;

        private String name;

        private static final Map<String, Palette> lookup = new HashMap<>(Palette.values().length);

        static {
            for (final Palette s : EnumSet.allOf(Palette.class)) {
                lookup.put(s.name, s);
            }
        }

        Palette(String fileName, String name) {
            this.fileName = fileName;
            this.name = name;
        }

        static Palette get(String name) {
            Palette palette = lookup.get(name);
            if (palette == null) {
                Log.w("g", "looking up unknown: " + name);
            }
            return palette;
        }

        protected String getFileName() {
            return this.fileName;
        }
    }

    /**
     * Four bytes per pixel: R, G and B get the same grey value, and alpha is 0xFF. In the 14-bit
     * branch, min..max is stretched to 0..255. Example: min 1000, max 3000, pixel 2000 gives
     * 255*1000/2000 = 127.
     */
    private byte[] convertThermalToRgba() {
        int[] thermalPixelValues = thermalPixelValues();
        byte[] pixels = new byte[width * height * 4];
        if (imageType() == RenderedImage.ImageType.ThermalLinearFlux14BitImage) {

            int min = 65535;
            int max = 0;
            int range;
            for(int c : thermalPixelValues){
                min=Math.min(min,c);
                max=Math.max(max,c);
            }
            range = Math.max(1, max-min);
            for (int x = 0; x < thermalPixelValues.length; x++) {

                int i = x * 4;
                byte value = (byte) (255*(thermalPixelValues[x]-min)/range);

                pixels[i + 3] = (byte) 0xFF;
                pixels[i + 2] = value;
                pixels[i + 1] = value;
                pixels[i] = value;
            }

        } else {

            for (int x = 0; x < thermalPixelValues.length; x++) {

                int i = x * 4;
                byte value = (byte) (thermalPixelValues[x] * 255 / 65535);

                pixels[i + 3] = (byte) 0xFF;
                pixels[i + 2] = value;
                pixels[i + 1] = value;
                pixels[i] = value;
            }

        }
        return pixels;

    }

    /**
     * Input is 3 bytes per pixel: Y, then U and V centred by subtracting 0x80. Coefficients are
     * scaled by 1000 for integer math and clamped to 0..255. Example: Y=128, U=V=0x80 gives
     * 1164*128/1000 = 148 on every channel. Blocks until every slice finishes.
     */
    private int[] convertYuvToRgb() {
        // Each worker converts one contiguous slice of pixels
        final int[] pixels = new int[width * height];
        final int processors = Runtime.getRuntime().availableProcessors();
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(processors);
        }
        List<Future> futures = new ArrayList<>(processors);
        final int range = pixels.length / processors;
        for (int proc = 0; proc < processors; proc++) {
            final int start = proc * range;
            final int end = start + range;
            futures.add(executorService.submit(new Runnable() {
                @Override
                public void run() {

                    int pos, y, u, v, r, g, b;
                    byte levels;
                    for (int xy = start; xy < end; xy++) {
                        pos = xy * 3;
                        levels = (pixelData[pos]);
                        y = levels & 0xFF;
                        u = (pixelData[pos + 1] & 0xFF) - 0x80;
                        v = (pixelData[pos + 2] & 0xFF) - 0x80;
                        b = Math.max(0, Math.min(255, ((1164 * y + 2018 * u) / 1000)));
                        g = Math.max(0, Math.min(255, ((1164 * y - 813 * v - 391 * u) / 1000)));
                        r = Math.max(0, Math.min(255, ((1164 * y + 1596 * v) / 1000)));
                        pixels[xy] = Color.rgb(r, g, b);
                    }
                }
            }));
        }
        for (Future future : futures) {
            try {
                future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }


        return pixels;
    }

    /**
     * Copies the raw pixel data to the Bitmap object. The supplied bitmap must be ARGB_8888 and the same size as
     * the underlying pixel data; from API 19 on a larger bitmap is shrunk to fit.
     *
     * @throws IllegalArgumentException if the bitmap is not of a usable size
     */
    public void copyToBitmap(Bitmap ret) throws IllegalArgumentException {
        // From API 19, a larger bitmap is reconfigured in place to the image size. If the width
        // was already shrunk when the height check throws, the bitmap stays resized.
        if (ret.getWidth() != width) {
            if (width < ret.getWidth() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ret.setWidth(width);
            } else {
                throw new IllegalArgumentException("Bitmap not of correct size");
            }
        }
        if (ret.getHeight() != height) {
            if (height < ret.getHeight() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ret.setHeight(height);
            } else {
                throw new IllegalArgumentException("Bitmap not of correct size");
            }
        }
        // RGBA types are copied as-is and YUV is converted. Anything else is treated as 16-bit
        // thermal data and rendered grey.
        if (imageType() == ImageType.VisibleAlignedRGBA8888Image || imageType().isColorized()) {
            ret.copyPixelsFromBuffer(ByteBuffer.wrap(pixelData));
        } else if (imageType() == ImageType.VisibleUnalignedYUV888Image) {
            ret.setPixels(convertYuvToRgb(), 0, width, 0, 0, width, height);
        } else {
            ret.copyPixelsFromBuffer(ByteBuffer.wrap(convertThermalToRgba()));
        }
    }

    /**
     * @return Estimated emissivity of the captured image
     */
    public float emissivity() {
        return emissivity;
    }

    /**
     * Get a Bitmap from the raw pixel data. A new Bitmap is generated each time this method
     * is called.
     *
     * @return a Bitmap representation of the pixel data
     */
    public Bitmap getBitmap() {
        Bitmap returnValue;
        // The JPEG is decoded and rotated 90 degrees clockwise; the stored width and height are
        // not used for it.
        if (imageType() == ImageType.VisualJPEGImage) {

            Bitmap visibleImage = BitmapFactory.decodeByteArray(pixelData, 0, pixelData.length);
            Matrix m = new Matrix();
            m.postRotate(90);
            returnValue = Bitmap.createBitmap(visibleImage,0,0,visibleImage.getWidth(),visibleImage.getHeight(),m,true);

        } else if (imageType() == ImageType.VisibleAlignedRGBA8888Image || imageType() == ImageType.VisualYCbCr888Image || imageType().isColorized()) {
            returnValue = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            returnValue.copyPixelsFromBuffer(ByteBuffer.wrap(pixelData));
        } else if (imageType() == ImageType.VisibleUnalignedYUV888Image) {
            returnValue = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            returnValue.setPixels(convertYuvToRgb(), 0, width, 0, 0, width, height);
        } else {
            returnValue = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            returnValue.copyPixelsFromBuffer(ByteBuffer.wrap(convertThermalToRgba()));
        }
        return returnValue;
    }


    /**
     * @return the raw frame this image was rendered from
     */
    public Frame getFrame() {
        return rawFrame;
    }

    /**
     * @return the image height in pixels
     */
    public int height() {
        return height;
    }


    /**
     * @return the type of pixel data represented in this RenderedImage, as passed in with the ImageType.
     */
    public ImageType imageType() {
        return imageType;
    }

    /**
     * @return the palette associated with the pixels
     */
    public Palette palette() {
        return palette;
    }

    /**
     * @return the pixel data as a byte array.
     */
    public byte[] pixelData() {
        return pixelData;
    }

    /**
     * @return the pixel data as an array of 16-bit shorts.
     */
    public short[] thermalPixelData() {
        // Two bytes per pixel, little-endian: bytes 0x34, 0x12 give 0x1234. An odd trailing byte
        // is ignored.
        short[] dst = new short[pixelData.length / 2];
        ByteBuffer x = ByteBuffer.wrap(pixelData);
        ShortBuffer x2 = x.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        x2.get(dst);
        return dst;
    }

    /**
     * Convenience method for iterating over thermal pixels
     *
     * @return the thermal pixel data as ints.
     */
    public int[] thermalPixelValues() {
        short[] s = thermalPixelData();
        int[] ret = new int[s.length];
        for (int i = s.length - 1; i >= 0; i--) {
            // The mask keeps values above 32767 positive: a short of -1 becomes 65535.
            ret[i] = s[i] & 0xFFFF;
        }
        return ret;
    }

    /**
     * @return the image width in pixels
     */
    public int width() {
        return width;
    }


// package internal
    RenderedImage(int width, int height, byte[] pixelData, ImageType imageType,float emissivity, int paletteOrdinal, Frame rawFrame) {
        this.width = width;
        this.height = height;
        this.pixelData = pixelData;
        this.imageType = imageType;
        this.emissivity=emissivity;

        // An out-of-range ordinal gives a null palette rather than an exception.
        if (paletteOrdinal<0 || paletteOrdinal>=Palette.values().length) {
            this.palette = null;
        } else {
            this.palette = Palette.values()[paletteOrdinal];
        }

        this.rawFrame = rawFrame;

    }

    // called from native code
    private RenderedImage(int width, int height, byte[] pixelData, byte imageType,float emissivity, int paletteOrdinal, Frame rawFrame) {
        // Takes the raw byte code; an unknown code leaves imageType null.
        this(width, height, pixelData, ImageType.get(imageType),emissivity,paletteOrdinal,rawFrame);
    }

    /**
     * Leaves the size at zero and pixelData, imageType and palette null.
     */
    private RenderedImage() {
        this.width = 0;
        this.height = 0;
        this.palette = null;
    }

}

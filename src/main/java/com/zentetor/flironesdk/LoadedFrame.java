/*
 * Wraps a stored thermal image file in a Frame, backed by the nested FlirImage class and its
 * native library. Loading, the fusion-mode query, rendering, saving and cleanup are sent to one
 * shared single-thread executor, and each call blocks until its task ends, so those native calls
 * never overlap. Other native getters and setters run on whatever thread calls them. Two private
 * methods convert between the native integer fusion modes and RenderedImage.ImageType, both ways.
 * save applies a FrameProcessor's palette and image type to the native image before writing it
 * out.
 */
package com.zentetor.flironesdk;

import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A frame loaded from a previously stored thermal image file.
 */
public class LoadedFrame extends Frame {

    /**
     * Native-backed image created once by the constructor; every preview query and save goes
     * through it.
     */
    final FlirImage flirImage;

    /**
     * Existence is checked first, so a missing file gives a RuntimeException with the absolute
     * path. A file that exists but is not thermal fails later, with IllegalStateException from
     * FlirImage.
     */
    public LoadedFrame(File file) {
        super();
        if (file.exists() == false) {
            throw new RuntimeException("File " + file.getAbsolutePath() + " does not exist.");
        }
        Log.d("LoadedFrame", "preparing to make FlirImage");
        flirImage = new FlirImage(file.getPath());
        Log.d("LoadedFrame", "made FlirImage");
    }

    /**
     * Fusion modes 4 (MSX) and 6 (CNV), and any unlisted value, map to the blended type. Example:
     * 1 (DC) maps to VisibleAlignedRGBA8888Image.
     */
    private RenderedImage.ImageType toRenderedImage(int spartacusImageType) {
        switch (spartacusImageType) {
            case FlirImage.FUSION_MODE_THERMAL:
                return RenderedImage.ImageType.ThermalRGBA8888Image;
            case FlirImage.FUSION_MODE_DC:
                return RenderedImage.ImageType.VisibleAlignedRGBA8888Image;
            case FlirImage.FUSION_MODE_MSX:
            case FlirImage.FUSION_MODE_CNV:
                return RenderedImage.ImageType.BlendedMSXRGBA8888Image;
            default:
                return RenderedImage.ImageType.BlendedMSXRGBA8888Image;
        }
    }

    /**
     * Not an exact inverse of toRenderedImage: types with no fusion mode, such as
     * ThermalLinearFlux14BitImage, become MSX (4). A CNV image read back as blended is therefore
     * saved as MSX.
     */
    private int toSpartacusImageType(RenderedImage.ImageType imageType) {
        switch (imageType) {
            case BlendedMSXRGBA8888Image:
                return FlirImage.FUSION_MODE_MSX;
            case VisibleAlignedRGBA8888Image:
                return FlirImage.FUSION_MODE_DC;
            case ThermalRGBA8888Image:
                return FlirImage.FUSION_MODE_THERMAL;
            default:
                return FlirImage.FUSION_MODE_MSX;
        }
    }

    /**
     * Blocks until the executor runs getFusionMode. If the wait is interrupted or the native call
     * throws, only a stack trace is printed and null is returned.
     */
    public RenderedImage.ImageType getPreviewImageType() {
        try {
            int spartacusImageType = FlirImage.executorService.submit(new Callable<Integer>() {

                @Override
                public Integer call() throws Exception {
                    return flirImage.getFusionMode();
                }
            }).get();
            return toRenderedImage(spartacusImageType);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The palette name is read on the caller's thread, not the executor; an unrecognised name
     * becomes Iron.
     */
    public RenderedImage.Palette getPreviewPalette() {
        return flirImage.getPalette();
    }

    /**
     * Palette, fusion mode and the write run as one task on the native thread, so no other queued
     * native call lands between them. Blocks until written; failures throw RuntimeException.
     */
    @Override
    public void save(final File file, final FrameProcessor frameProcessor) {
        try {
            FlirImage.executorService.submit(new Runnable() {
                @Override
                public void run() {
                    flirImage.setPalette(frameProcessor.activePalettePath);
                    // Blended wins if it is among the requested types, or if none are requested.
                    // Otherwise the set's first element by iteration order decides the mode; for
                    // example, {ThermalRGBA8888Image} gives mode 0.
                    if (frameProcessor.getImageTypes().contains(RenderedImage.ImageType.BlendedMSXRGBA8888Image) || frameProcessor.getImageTypes().size() == 0) {
                        flirImage.setFusionMode(FlirImage.FUSION_MODE_MSX);
                    } else {
                        flirImage.setFusionMode(toSpartacusImageType(frameProcessor.getImageTypes().iterator().next()));
                    }
                    flirImage.save(file.getPath());
                }
            }).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new RuntimeException("Interrupted while saving " + file.getAbsolutePath(), e);
        } catch (ExecutionException e) {
            // Unwraps the cause so the thrown exception carries the real native or processor
            // failure, not the executor's wrapper.
            throw new RuntimeException("Failed to save " + file.getAbsolutePath(), e.getCause());
        }
    }

    static final class FlirImage {

        /**
         * Static, so tasks from every FlirImage instance share one thread and run in submission
         * order.
         */
        static ExecutorService executorService = Executors.newSingleThreadExecutor();
        /**
         * Native fusion-mode codes; values not listed here fall through to blended in
         * toRenderedImage.
         */
        public static final int FUSION_MODE_THERMAL = 0;
        public static final int FUSION_MODE_DC = 1;
        public static final int FUSION_MODE_MSX = 4;
        public static final int FUSION_MODE_CNV = 6;

        private String mLoadedPath;
        private int mDisplayWidth;
        private int mDisplayHeight;
        private int displayDpi;
        private int originalPanX;
        private int originalPanY;
        private boolean panningActive;
        private boolean mOverlayEnabled = true;
        /**
         * Set to true by movePanning and rotate.
         */
        private boolean mHasUnsavedChanges = false;

        static {
            // Runs on first use of the class, before any native method is called; if the library
            // is missing, this throws UnsatisfiedLinkError.
            System.loadLibrary("systemimage");
        }

        /**
         * 8888 selects ARGB_8888, and 565 or any other value selects RGB_565.
         */
        private static final Bitmap jCreateBitmap(int width, int height, int argb) {
            if (argb == 8888) {
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            if (argb == 565) {
                return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }

            Bitmap errorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            return errorBitmap;

        }

        /**
         * The static native check runs on the caller's thread before anything is loaded, so a
         * non-thermal path leaves no state behind.
         */
        public FlirImage(String path) throws IllegalStateException {
            if (!isImageIR(path)) {
                throw new IllegalStateException("File is not thermal image: " + path);
            }
            load(path);
        }

        /**
         * The path is stored before the native load, so the path-based getters work even if
         * loading fails. Load failures are only printed, and the constructor still returns
         * normally.
         */
        private void load(final String path) {
            mLoadedPath = path;
            try {
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        loadImage(path);
                    }
                }).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        private long nativePointer = 0;


        /**
         * Waits for native cleanup on the executor, then zeroes the pointer so that finalize does
         * not clean up a second time.
         */
        public void close() {
            try {
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        cleanupNative(nativePointer);
                    }
                }).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            nativePointer = 0;
        }


        /**
         * Calls close only while the pointer is non-zero.
         */
        @Override
        public void finalize() throws Throwable {
            super.finalize();
            if (nativePointer != 0) {
                close();
            }
        }

        protected native void loadImage(String mLoadedPath);

        private native void cleanupNative(long nativePointer);

        public native static synchronized boolean isImageIR(String path);

        public native void setPalette(String path);

        public native String getPaletteName();

        public native int getFusionMode();

        public native void setFusionMode(int fusionMode);

        protected native int getImageCreationDateInfo();


        /**
         * The native value is seconds since the epoch, and 0 means the file has no stored date. In
         * that case the file's modification time in milliseconds is truncated to seconds:
         * 1,500,000,000,123 ms becomes 1,500,000,000 s, then a Date at 1,500,000,000,000 ms.
         */
        public Date getImageCreationDate() {
            long seconds = getImageCreationDateInfo();
            if (seconds == 0) {
                seconds = new File(mLoadedPath).lastModified() / 1000;
            }

            return new Date(seconds * 1000);
        }

        public String getLoadedFile() {
            return mLoadedPath;
        }

        public String getLoadedFilename() {
            // Only the first character of the separator property is used, with "/" as the default.
            // Example: for "/sdcard/a.jpg" the last separator is at index 7, so the result is
            // "a.jpg".
            String separator = String.valueOf(System.getProperty("file.separator", "/").charAt(0));
            int index = mLoadedPath.lastIndexOf(separator);
            if (index < 0) {
                return mLoadedPath;
            } else {
                return mLoadedPath.substring(index + 1, mLoadedPath.length());
            }
        }

        /**
         * Always returns a Location. Latitude and longitude stay at 0 when the EXIF data has no
         * GPS position or cannot be read.
         */
        public Location getLocation() {
            Location ret = new Location("FLIR");
            ExifInterface exif;
            try {
                exif = new ExifInterface(getLoadedFile());
                float[] latlong = new float[2];
                if (exif.getLatLong(latlong)) {
                    ret.setLatitude(latlong[0]);
                    ret.setLongitude(latlong[1]);
                }
            } catch (IOException e) {
                System.err.println("Failed to load exif data, " + e.getMessage());
            }

            return ret;
        }

        /**
         * Any palette name that is unknown falls back to Iron.
         */
        public RenderedImage.Palette getPalette() {
            String paletteName = getPaletteName();
            RenderedImage.Palette paletteFromName = RenderedImage.Palette.get(paletteName);
            return paletteFromName == null ? RenderedImage.Palette.Iron : paletteFromName;
        }

        public RenderedImage getThermalLinearFlux14BitImage(Frame frame) {
            // The palette's enum ordinal is passed to native code as the palette index.
            return getThermalLinearFlux14BitImage(frame, getPalette().ordinal());
        }

        public RenderedImage getThermalRadiometricKelvinImage(Frame frame) {
            return getThermalRadiometricKelvinImage(frame, getPalette().ordinal());
        }

        public boolean hasUnsavedChanges() {
            return mHasUnsavedChanges;
        }

        /**
         * Returns false for a null path and whenever the native check throws.
         */
        public boolean isImageIR() {
            boolean ret = false;
            try {
                ret = mLoadedPath != null && isImageIR(mLoadedPath);
            } catch (Exception e) {
                ret = false;
            }
            return ret;
        }

        /**
         * True only when the raw IR width is at least 480 and the serial number starts with F07 or
         * F09.
         */
        public boolean isProfessional() {
            String serialNumber = getCameraSerialNumber();
            if (getRawIRWidth() >= 480 && (serialNumber.startsWith("F07") || serialNumber.startsWith("F09"))) {
                return true;
            }
            return false;
        }

        /**
         * The first call records the current pan as the origin, and each later call offsets from
         * that origin instead of adding up moves. The axis is the one with the larger original
         * offset, and a tie goes vertical. Example: origin (10,-3), d=5 gives (15,-3); a later d=8
         * gives (18,-3).
         */
        public void movePanning(int d) {
            if (!panningActive) {
                panningActive = true;
                originalPanX = this.getPanX();
                originalPanY = this.getPanY();
            }

            boolean horizontal = Math.abs(originalPanX) > Math.abs(originalPanY);
            int newX = originalPanX;
            int newY = originalPanY;

            if (horizontal) {
                newX += d;
            } else {
                newY += d;
            }

            setPanning(newX, newY);
            mHasUnsavedChanges = true;
        }

        /**
         * Blocks until native rendering on the executor finishes, using the current palette's
         * ordinal. Returns null if the wait is interrupted or rendering throws.
         */
        public RenderedImage render(final Frame frame, final RenderedImage.ImageType imageType) {
            try {
                return executorService.submit(new Callable<RenderedImage>() {
                    @Override
                    public RenderedImage call() throws Exception {
                        return renderNative(frame, imageType.getValue(), getPalette().ordinal());
                    }
                }).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected native RenderedImage renderNative(Frame frame, int imageType, int paletteIndex);

        /**
         * Accepts any multiple of 90, including 0 and negatives; for example, -90 passes and 45
         * throws. The unsaved flag is set before the native rotation runs.
         */
        public void rotate(int degrees) {
            if (degrees % 90 != 0) {
                throw new IllegalArgumentException("Can only rotate in 90 degree steps");
            }
            mHasUnsavedChanges = true;
            rotateImage(degrees);
        }

        public void setOverlayEnabled(boolean enabled) {
            mOverlayEnabled = enabled;
        }

        public native int getRawIRWidth();

        public native int getRawIRHeight();

        public native int getVisualWidth();

        public native int getVisualHeight();

        public native int getRenderedWidth();

        public native int getRenderedHeight();

        public native double getEmissivity();

        public native String getCameraSerialNumber();

        public native RenderedImage getThermalLinearFlux14BitImage(Frame frame, int paletteIndex);

        public native RenderedImage getThermalRadiometricKelvinImage(Frame frame, int paletteIndex);

        public native boolean isImageUnstable();

        protected native byte[] nativeGetSpanColor();

        protected native void rotateImage(int degrees);

        /**
         * LoadedFrame.save calls this inside its executor task, after the palette and fusion mode
         * are set.
         */
        public native void save(String outputPath);

        public native void setPanning(int x, int y);

        public native int getPanX();

        public native int getPanY();
    }
}

/*
 * Connects an embedded thermal sensor, driven through a native library, to the phone's back-facing
 * visible camera. Construction loads the library and sets up native state. Native code then writes
 * a calibration zip to app storage, FrameProcessor reads it, the file is deleted, and the visible
 * camera module is built. startFrameStream starts the camera and then the native thermal stream on
 * a background thread, guarded by a shared pending flag and a generation counter. Each camera YUV
 * frame's three plane buffers and a wall-clock millisecond timestamp go to native code through the
 * delegate; stopFrameStream and close stop both sides.
 */
package com.zentetor.flironesdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipInputStream;

public class EmbeddedDevice extends Device {

    final static String LOG_TAG = EmbeddedDevice.class.getSimpleName();

    /**
     * Target passed to the camera module; initCam picks the supported auto-exposure range closest
     * to it.
     */
    final static int PREVIEW_TARGET_FPS = 9;


    /**
     * The device counts as present exactly when "mbwrapper" loads; loading it here is also what
     * lets the native methods below resolve.
     */
    static boolean deviceExists() {
        try {
            System.loadLibrary("mbwrapper");
        } catch (UnsatisfiedLinkError e) {
            Log.i(LOG_TAG, "Embedded Device does not exist.");
            return false;
        }
        return true;
    }

    private native void initNative();

    /**
     * Native-reported visible frame size, used as the ImageReader's width and height.
     */
    static native int nativeVisualWidth();
    static native int nativeVisualHeight();

    /**
     * Receives planes 0, 1 and 2 of a YUV_420_888 camera frame in that order, with a timestamp in
     * wall-clock milliseconds.
     */
    native void nativeReceivedVisualFrame(ByteBuffer visToneMapImage,
                                          ByteBuffer radToneMapImage,
                                          ByteBuffer contrastToneMapImage,
                         long timestamp);


    private VisibleCameraModule visibleCameraModule;

    /**
     * Runs inside the ImageReader listener, which is registered on a main-looper handler, so
     * native code receives frames on the main thread.
     */
    private VisibleCameraDelegate visibleCameraDelegate = new VisibleCameraDelegate() {

        @Override
        public void receivedVisualFrameWithTimestamp(ByteBuffer visToneMapImage,
                                                     ByteBuffer radToneMapImage,
                                                     ByteBuffer contrastToneMapImage,
                                     long timestamp) {
            nativeReceivedVisualFrame( visToneMapImage, radToneMapImage, contrastToneMapImage, timestamp);
        }
    };

    /**
     * Static, so it is shared by every instance. It is true from an accepted start until that
     * start's thread finishes or stopFrameStream clears it.
     */
    private static volatile boolean frameStreamPending = false;

    /**
     * Advanced by each start, so a start thread only acts while it is still the latest one.
     */
    private static final AtomicInteger frameStreamGeneration = new AtomicInteger();

    public static boolean isExternal () {
        return false;
    }

    /**
     * The protected constructor runs first, doing the native, calibration and camera setup; the
     * delegate stored afterwards is the one open() notifies.
     */
    public EmbeddedDevice(Delegate delegate) throws Exception {
        this();
        this.delegate = delegate;
    }

    @Override
    int getThermalFrameHeight() {
        return 80;
    }

    @Override
    int getThermalFrameWidth() {
        return 60;
    }

    @Override
    public float getLowerAccuracyBound() {
        return 273.15f;
    }

    @Override
    public float getUpperAccuracyBound() {
        // Both bounds are in kelvin: 273.15 is 0 °C, so the accuracy range spans 0 to 120 °C.
        return 273.15f + 120f;
    }

    @Override
    public boolean hasBattery() {
        return false;
    }

    @Override
    public boolean hasTorch() {
        // TODO: does this device have an LED Torch?
        return true;
    }

    /**
     * Stops and closes the camera, then stopFrameStream clears the pending flag, so a start thread
     * still running skips its remaining steps, and the native stream is stopped.
     */
    @Override
    public void close() {
        visibleCameraModule.close();

        stopFrameStream();
    }

    /**
     * Order matters: the library check precedes initNative, native code writes the zip before it
     * is opened, and FrameProcessor reads it before deletion. Device.cachedContext must already be
     * set.
     */
    protected EmbeddedDevice() throws Exception {
        super();

        if (!deviceExists()) {
            throw new RuntimeException(EmbeddedDevice.class.getName() + " not supported on this platform");
        }

        initNative();

        // The zip path is the app's external files directory plus "cf.zip".
        String localParamsFilename = Device.cachedContext.getExternalFilesDir(null).getAbsolutePath() +
                File.separator + "cf.zip";

        copyCalibrationZip(localParamsFilename);

        {
            File paramsFile = new File(localParamsFilename);
            InputStream paramsFileInputStream = new FileInputStream(paramsFile);
            FrameProcessor.updateCameraFiles(new ZipInputStream(new BufferedInputStream(paramsFileInputStream)));
            // Only records size and frame rate; the camera is not opened until startStreaming.
            visibleCameraModule = new VisibleCameraModule(visibleCameraDelegate, Device.cachedContext,
                    nativeVisualWidth(),
                    nativeVisualHeight(),
                    PREVIEW_TARGET_FPS);
            // Reached only if the calls above don't throw; on an exception the zip stays on disk.
            paramsFile.delete();
        }
    }

    private native void copyCalibrationZip(String paramsFilename);

    @Override
    public void setPowerUpdateDelegate(PowerUpdateDelegate powerUpdateDelegate) {
        // There is no battery, so the delegate is ignored and only a log line is written.
        Log.i(LOG_TAG, "NOTICE: internal device, no battery");
    }

    @Override
    public void setTorchMode(boolean on) {
        setTorchModeNative(on);
    }

    private native void setTorchModeNative(boolean on);


    @Override
    void open() {
        // Captured because "this" inside the anonymous Runnable would refer to the Runnable.
        final Device self = this;

        // The connected callback runs on a new thread, so open() returns before the delegate runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                delegate.onDeviceConnected(self);
            }
        }).start();


    }

    @Override
    public native void performTuning();

    @Override
    public native void setAutomaticTuning(boolean automatic);

    @Override
    public synchronized void startFrameStream(final StreamDelegate delegate) {
        Log.d("SFS", "startFrameStream called, frameStreamPending = " + frameStreamPending);
        // A start that arrives while another is still pending is dropped.
        if (frameStreamPending) {
            return;
        }

        frameStreamPending = true;
        // Each accepted start takes a new generation, and its thread acts only while that
        // generation is still the latest.
        final int generation = frameStreamGeneration.incrementAndGet();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Rechecked before each step so that a stop, or a newer start, between the steps
                // skips what remains. For example, start 1, a stop, then start 2 sets the
                // generation to 2, so thread 1 does nothing further.
                if (frameStreamPending && generation == frameStreamGeneration.get()) {
                    visibleCameraModule.startStreaming();
                }
                if (frameStreamPending && generation == frameStreamGeneration.get()) {
                    startFrameStreamNative(delegate);
                }

                // Only the latest thread may clear the flag. If thread 1 finishes after start 2
                // began, it leaves the flag true for start 2.
                if (generation == frameStreamGeneration.get()) {
                    frameStreamPending = false;
                }
            }
        } ).start();
    }

    private native synchronized void startFrameStreamNative(StreamDelegate delegate);

    @Override
    public synchronized void stopFrameStream() {
        // Cleared first, so a start thread that is mid-way skips any step it has not yet begun.
        frameStreamPending = false;

        visibleCameraModule.stopStreaming();
        visibleCameraModule.close();
        stopFrameStreamNative();
    }

    private native synchronized void stopFrameStreamNative();

    @TargetApi(Build.VERSION_CODES.M)
    private class VisibleCameraModule implements AutoCloseable {
        static final String LOG_TAG = "vis_cam";
        CameraDevice mOpenCamera;
        CameraCaptureSession mCameraCaptureSession;
        ImageReader mCameraImageReader;
        private Handler mHandler;
        private VisibleCameraDelegate mDelegate;

        /**
         * Difference in milliseconds between currentTimeMillis and the camera's nanosecond
         * timestamp, refreshed at each capture start and added to image timestamps.
         */
        private long mSystemTimeOffsetMillis;

        /**
         * Volatile because the image listener and the retry threads read it without taking the
         * lock.
         */
        private volatile boolean mStreaming;
        private Context mContext;

        private CaptureRequest.Builder mRequestBuilder;

        private int mVisWidth;
        private int mVisHeight;
        private int mTargetFPS;
        /**
         * Chosen by initCam from the camera's supported ranges.
         */
        private int mMinFPS;
        private int mMaxFPS;

        public VisibleCameraModule(VisibleCameraDelegate delegate, Context context, int width, int height, int targetFPS) {
            mDelegate = delegate;
            mContext = context;
            Log.v(LOG_TAG, "camera module created for " + width + "x" + height + " at " +
                    targetFPS + " fps");

            mVisWidth = width;
            mVisHeight = height;
            mTargetFPS = targetFPS;
        }

        CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                Log.v(LOG_TAG, "found camera, opened it for streaming");

                synchronized (VisibleCameraModule.class) {
                    mOpenCamera = camera;

                    // A stop that arrives between the open request and this callback leaves the
                    // camera open but with no session.
                    if (mStreaming) {
                        setupCapture();
                    }
                }
            }

            // Shared by onDisconnected and onError, and reset only in onError once streaming is
            // given up.
            private int mCameraRetryCount = 0;

            @Override
            public void onDisconnected(CameraDevice camera) {
                Log.e(LOG_TAG, "cam device disconnected");
                synchronized (VisibleCameraModule.class) {
                    mOpenCamera = null;

                    // The post-increment lets counts 0 through 8 pass, so there are at most 9
                    // disconnect retries, each on a new thread after a 600 ms sleep.
                    if (mStreaming && mCameraRetryCount++ < CAMERA_MAX_RETRIES) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(CAMERA_RETRY_DELAY);
                                    initCam(mContext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }

            static final int CAMERA_MAX_RETRIES = 9;
            // Milliseconds, used with Thread.sleep.
            static final int CAMERA_RETRY_DELAY = 600;


            @Override
            public void onError(CameraDevice camera, final int error) {
                Log.e(LOG_TAG, "error opening cam device, " + error);
                synchronized (VisibleCameraModule.class) {

                    // Streaming is abandoned on error code 3, or once the pre-incremented count
                    // exceeds 9, and the count then returns to 0.
                    if (3 == error ||          // camera disabled
                            (++mCameraRetryCount > CAMERA_MAX_RETRIES)) {
                        mStreaming = false;
                        mCameraRetryCount = 0;
                    }
                    mOpenCamera = null;
                    // A retried error advances the count by two, once here and once above.
                    // Starting from 0, errors move it to 2, 4, 6 and 8; a fifth error makes it 9,
                    // which fails this test, so no retry is made.
                    if (mStreaming && mCameraRetryCount++ < CAMERA_MAX_RETRIES) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (1 == error) {       // cam in use
                                        Thread.sleep(CAMERA_RETRY_DELAY);       // HACK: just retry and see if the cam picks up
                                    }
                                    // Rechecked because stopStreaming may have run during the
                                    // sleep.
                                    if (mStreaming) {
                                        initCam(mContext);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        };

        /**
         * Builds a preview request that targets only the ImageReader surface, with continuous
         * autofocus and the frame-rate range chosen in initCam. Exceptions are only printed, so a
         * failure here leaves no repeating request and no frames.
         */
        private void createCaptureRequest() {
            try {
                synchronized (VisibleCameraModule.class) {
                    mRequestBuilder = mOpenCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    mRequestBuilder.addTarget(mCameraImageReader.getSurface());

                    // TODO: handle more advanced configuration requests
                    mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    mRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<Integer>(mMinFPS, mMaxFPS));
                    mRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, 0);

                    Log.v(LOG_TAG, "starting repeated frame capture");
                    mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private final CameraCaptureSession.CaptureCallback mCaptureCallback
                = new CameraCaptureSession.CaptureCallback() {

            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request,
                                         long timestamp, long frameNumber) {
                super.onCaptureStarted(session, request, timestamp, frameNumber);

                // The timestamp is in nanoseconds and dividing by 1,000,000 gives milliseconds. A
                // clock reading of 1,000,000 ms with a timestamp of 400,000,000,000 ns gives an
                // offset of 600,000 ms.
                mSystemTimeOffsetMillis = System.currentTimeMillis() - timestamp / 1000000;
            }

        };

        /**
         * Holds images between callbacks. Its capacity of 3 matches the ImageReader's maximum of 3
         * open images.
         */
        private final Queue<Image> imageQueue = new ArrayDeque<Image>(3);
        private final ImageReader.OnImageAvailableListener mOnImageAvailableListener
                = new ImageReader.OnImageAvailableListener() {

            @Override
            public void onImageAvailable(ImageReader reader) {
                if (!mStreaming || mDelegate == null) {
                    Log.i(LOG_TAG, "frame captured but not streaming to delegate");
                    return;
                }

                Image cameraImage;

                // Returns the newest pending image, releasing any older ones, or null when none is
                // pending.
                cameraImage = mCameraImageReader.acquireLatestImage();

                if (cameraImage == null) return;

                imageQueue.add(cameraImage);

                Image imageToSend;
                // Below three queued images, the oldest is sent and kept. At three, it is removed,
                // sent and closed. Trace: A sends A; then A,B sends A again; then A,B,C sends and
                // closes A, leaving B,C; the next image D sends B. Frames therefore reach the
                // delegate two captures late.
                if (imageQueue.size() == 3) {
                    imageToSend = imageQueue.poll();
                } else {
                    imageToSend = imageQueue.peek();
                }

                Image.Plane[] planes = imageToSend.getPlanes();

                // The timestamp is converted from nanoseconds to milliseconds and shifted by the
                // offset into wall-clock time.
                mDelegate.receivedVisualFrameWithTimestamp(
                        planes[0].getBuffer(),
                        planes[1].getBuffer(),
                        planes[2].getBuffer(),
                        mSystemTimeOffsetMillis + imageToSend.getTimestamp()/1000000);

                // close the Image, either immediately or when it is popped off the queue
                if (imageQueue.peek() != imageToSend)
                    imageToSend.close();
            }
        };


        /**
         * Creates a new ImageReader on each call, including retries, then opens the first
         * back-facing camera. The frame-rate range chosen is the one that minimises |min−target| +
         * |max−target|. With a target of 9, [7,15] scores 8 and [5,10] scores 5, so [5,10] wins,
         * while [9,9] scores 0 and ends the search.
         */
        private void initCam(Context context) {
            try {
                mHandler = new Handler(context.getMainLooper());

                mCameraImageReader = ImageReader.newInstance(mVisWidth, mVisHeight, ImageFormat.YUV_420_888, 3);
                mCameraImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mHandler);

                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

                String[] camIDs = manager.getCameraIdList();

                for (String id : camIDs) {
                    Log.i(LOG_TAG, "found vis cam: " + id);

                    CameraCharacteristics camCharacteristics = manager.getCameraCharacteristics(id);

                    int facing = camCharacteristics.get(CameraCharacteristics.LENS_FACING);

                    if (facing != CameraCharacteristics.LENS_FACING_BACK) {
                        continue;
                    }

                    Range<Integer> [] supportedFPSRanges
                            = camCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

                    int minFPS = 0, maxFPS = 0;
                    // Starting at 0 does no harm, because the first range is always taken through
                    // the both-zero test.
                    int minDistance = 0;

                    for (Range<Integer> fpsRange : supportedFPSRanges) {
                        Log.i(LOG_TAG, "found fps range: " + fpsRange.getLower() + "," + fpsRange.getUpper());

                        int min = fpsRange.getLower();
                        int max = fpsRange.getUpper();

                        int distance = Math.abs(min - mTargetFPS) + Math.abs(max - mTargetFPS);

                        if ((minFPS == 0 && maxFPS == 0) || distance < minDistance) {
                            Log.i(LOG_TAG, fpsRange.getLower() + "," + fpsRange.getUpper() + " is best so far");

                            minFPS = min;
                            maxFPS = max;
                            minDistance = distance;
                        }

                        if (distance == 0) {
                            Log.i(LOG_TAG, fpsRange.getLower() + "," + fpsRange.getUpper() + " is perfect");
                            // can't beat a perfect match
                            break;
                        }
                    }

                    mMinFPS = minFPS;
                    mMaxFPS = maxFPS;

                    // Without permission, a request is posted to the main thread and the loop ends
                    // without opening a camera, so this call yields no frames.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context instanceof Activity) {
                                    ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.CAMERA}, 0);
                                } else {
                                    Log.e(LOG_TAG, "Camera permission requires Activity context!");
                                }
                            }
                        });

                        break;
                    }

                    // Results arrive at mStateCallback on mHandler, where onOpened continues the
                    // chain.
                    manager.openCamera(id, mStateCallback, mHandler);

                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates a session whose only output is the reader's surface. On success the session is
         * stored and the repeating request is built; on failure the camera is closed and cleared,
         * so the next start reopens it.
         */
        private void setupCapture() {
            List<Surface> outputSurfaces = new LinkedList<Surface>();
            outputSurfaces.add(mCameraImageReader.getSurface());

            try {
                mOpenCamera.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {

                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        mCameraCaptureSession = session;

                        Log.v(LOG_TAG, "creating capture request");

                        createCaptureRequest();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        Log.e(LOG_TAG, "failed to create capture session");
                        synchronized (VisibleCameraModule.class) {
                            if (mOpenCamera != null) {
                                mOpenCamera.close();
                                mOpenCamera = null;
                            }
                        }
                    }

                }, mHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void close() {
            // Streaming is stopped before the camera closes. A cleared mOpenCamera makes the next
            // startStreaming go through initCam again.
            stopStreaming();
            synchronized (VisibleCameraModule.class) {
                if (mOpenCamera != null) {
                    Log.v(LOG_TAG, "closing camera object");
                    mOpenCamera.close();
                    mOpenCamera = null;

                }
            }
        }

        /**
         * With a camera already open only a new session is made; otherwise the full open path
         * runs. A repeated start just logs a warning.
         */
        public void startStreaming() {
            synchronized (VisibleCameraModule.class) {
                if (!mStreaming) {
                    mStreaming = true;
                    if (mOpenCamera == null) {
                        initCam(mContext);
                    } else {
                        setupCapture();
                    }
                } else {
                    Log.w(LOG_TAG, "camera module already started");
                }
            }
        }

        /**
         * Closes only the capture session; the camera device and the reader stay open until
         * close().
         */
        public void stopStreaming() {
            synchronized (VisibleCameraModule.class) {
                if (mStreaming) {
                    mStreaming = false;

                    if (mCameraCaptureSession != null) {
                        try {
                            mCameraCaptureSession.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.w(LOG_TAG, "camera module already stopped");
                }
            }
        }
    }

    /**
     * Receives the three plane buffers of each visible frame and its wall-clock millisecond
     * timestamp.
     */
    interface VisibleCameraDelegate {
        void receivedVisualFrameWithTimestamp(ByteBuffer visToneMapImage,
                                              ByteBuffer radToneMapImage,
                                              ByteBuffer contrastToneMapImage,
                                     long timestamp);
    }
}

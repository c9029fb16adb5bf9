/*
 * Turns camera frames into rendered images by passing them, with the settings in force at the
 * time, to native code from the systemimage library. Raw device frames (RBPFrame) enter a
 * per-instance frame queue, and settings work enters a runnable queue. A dedicated worker thread
 * drains both queues or, in GL mode, each onDrawFrame call on the caller's GL thread does. Results
 * are posted to the delegate on the main looper, while loaded frames are rendered at once through
 * their flirImage, once for each requested type in typesBitMask. Calibration and LCF bytes taken
 * from a zip sit in static arrays that every instance shares, and a weak set of live instances
 * lets static methods reach all of them.
 */
package com.zentetor.flironesdk;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.calratro.iot.maintenance.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.jetbrains.annotations.Contract;

/**
 * This class extracts thermal information from a frame and provides a {@link RenderedImage}
 * for the user of this SDK to render in an android View.
 *
 * <p>It is recommended that you:
 * <ul>
 *  <li>Call {@link #setImageTypes(Set)} to specify which {@link RenderedImage.ImageType}s you need.
 *  <li>Not create or destroy {@link FrameProcessor}s frequently
 * </ul>
 *
 * <p>The delegate method {@link FrameProcessor.Delegate#onFrameProcessed(RenderedImage)} will be called for every
 * processed image.
 */
public final class FrameProcessor implements GLSurfaceView.Renderer{

    /**
     * Links each colorized image type to the colorization mode whose ordinal is handed to
     * flirImage.setFusionMode; only these three types go through palette rendering, and
     * getProcessedFrames(LoadedFrame) handles the raw types separately.
     */
    static Map<RenderedImage.ImageType,COLORIZATION_TYPE> imageTypeMap = new EnumMap<>(RenderedImage.ImageType.class);

    static{
        imageTypeMap.put(RenderedImage.ImageType.ThermalRGBA8888Image, COLORIZATION_TYPE.IR_COLORIZATION);
        imageTypeMap.put(RenderedImage.ImageType.BlendedMSXRGBA8888Image, COLORIZATION_TYPE.FUSION_MSX_COLORIZATION);
        imageTypeMap.put(RenderedImage.ImageType.VisibleAlignedRGBA8888Image, COLORIZATION_TYPE.VISUAL_COLORIZATION);
        // Loads the native library behind every native method here; this first static block runs
        // before the later one that builds processors and cameraFiles, and both finish before any
        // constructor can run.
        System.loadLibrary("systemimage");
    }

    /**
     * Common emissivity settings
     */
    public static final float EMISSIVITY_MATTE = 0.95f;
    public static final float EMISSIVITY_SEMI_MATTE = 0.8f;
    public static final float EMISSIVITY_SEMI_GLOSSY = 0.6f;
    public static final float EMISSIVITY_GLOSSY = 0.3f;

    /**
     * This interface provides a single callback method
     *
     */
    public interface Delegate {
        /**
         * Used to pass a processed Frame
         * @param frame the result of processing {@link Frame}
         */
        void onFrameProcessed(RenderedImage frame);
    }

    /**
     * Used only to name worker threads; because it is pre-incremented, the first non-GL instance
     * starts FrameProcessorThread-1 and the second starts FrameProcessorThread-2.
     */
    static int threadNumber;

    /**
     * This weak collection holds the live instances so that static methods can enqueue
     * work on each of them. An instance removes itself when it is finalized.
     */
    private static Set<FrameProcessor> processors;
    /**
     * Returns the live-instance set itself, not a copy, so callers iterate the weak set directly.
     */
    private static Iterable<FrameProcessor> all(){
        return processors;
    }
    /**
     * Fixed at construction; when true no worker thread is started and queued work runs only
     * inside onDrawFrame, and when false the GLSurfaceView.Renderer methods throw.
     */
    private final boolean isConfiguredToBeAGLSurfaceRenderer;
    private boolean downgradePipeline1;
    private boolean downgradePipeline2;

    /**
     * Called first by each renderer callback, so a non-GL instance fails with
     * NotAGLRendererException instead of draining its queues alongside its own worker thread.
     */
    private void confirmGLMode() {
        if(!isConfiguredToBeAGLSurfaceRenderer){
            throw new NotAGLRendererException();
        }
    }
    /**
     * This exception is thrown as a warning to indicate that the
     * user has called a method of GLSurfaceView.Renderer
     * when they have not configured this instance as a GLSurfaceView.Renderer
     * by calling the FrameProcessor constructor with generateGL=true
     */
    public class NotAGLRendererException extends java.lang.RuntimeException{}

    private long pipelinePointer;
    private void initPipeline(){
        // Setting the palette before native init in the same runnable means the pipeline starts
        // with activePalettePath set; queueing keeps native init on the thread that later
        // processes frames, ahead of any frame queued after it.
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                setImagePalette(framePalette);
                nativeInitPipeline();
            }
        });

    }

    private native void nativeInitPipeline();

    public void destroyPipeline(boolean kill) {
    }

    /**
     * Slot indices into cameraFiles; they are also the values stored in cameraFilesPaths.
     */
    static final int CALIB_DATA_INDEX = 0;
    static final int LCF_DATA_INDEX = 1;
    /**
     * Enumerates whether {@link FrameProcessor} should wait for previously queued
     * tasks to complete before processing the current task
     */
    public enum QueuingOption {
        /** Queue this {@link Frame} behind any already queued frames. **/
        SERIAL,
        /** If the frame queue is not empty this frame will not be queued **/
        SKIP_FRAME,
        /** If the frame queue holds more than one item it will be cleared before queueing this item **/
        CLEAR_QUEUED
    }

    private enum COLORIZATION_TYPE{
        IR_COLORIZATION,
        VISUAL_COLORIZATION,
        FUSION_PIP_COLORIZATION,
        FUSION_THERMAL_COLORIZATION,
        FUSION_MSX_COLORIZATION,
        FUSION_BLENDING_COLORIZATION,
        FUSION_COLOR_NIGHT_VISION_COLORIZATION,
        CUSTOM_COLORIZATION
    }

    /**
     * Maps the archive path of each required camera file to its slot in cameraFiles;
     * updateCameraFiles ignores entries with any other name.
     */
    static Map<String,Integer> cameraFilesPaths;
    /**
     * Note: THIS STATIC VALUE LASTS FOR THE LIFETIME OF THE APPLICATION SESSION.
     * Indexed by {@link #CALIB_DATA_INDEX} and {@link #LCF_DATA_INDEX}.
     */
    static byte[][] cameraFiles;

    private static final int DEFAULT_THERMAL_FRAME_WIDTH = 120;
    private static final int DEFAULT_THERMAL_FRAME_HEIGHT = 160;

    static final float EMISSIVITY_DEFAULT = 0.95f;
    private float emissivity;
    private boolean vividIR = true;
    private boolean useGLIRColorization;
    private boolean calibrationOverride = false;
    private float msxDistance = 1.0f;
    private boolean isSpanLocked = false;
    private RenderedImage.Palette framePalette = RenderedImage.Palette.Iron;
    private int activePaletteOrdinal;
    String activePalettePath;

    /**
     * Source of resources, the cache directory and the main looper for delegate callbacks.
     */
    private Context cachedContext;

    /**
     * Instantiates a {@link FrameProcessor} object
     * @param context a standard Android {@link Context}, can be the main application context or the
     *                current activity
     * @param delegate a {@link FrameProcessor.Delegate} that will receive the processed frames
     * @param imageTypes optional, can be used to specify {@link RenderedImage.ImageType}s.
     */
    public  FrameProcessor(Context context, Delegate delegate, Set<RenderedImage.ImageType> imageTypes){
        this(context, delegate, imageTypes, false);
    }
    /**
     * Shared setup for both public constructors: default settings, a palette copy, one-time
     * loading of bundled camera files, a queued pipeline init and, outside GL mode, the worker
     * thread; registering in processors comes last.
     */
    private FrameProcessor(Context context, boolean generateGL) {
        Log.d("FP", "FrameProcessor constructor");
        cachedContext = context;
        emissivity = EMISSIVITY_DEFAULT;
        isConfiguredToBeAGLSurfaceRenderer = generateGL;
        useGLIRColorization = isConfiguredToBeAGLSurfaceRenderer;
        setImagePalette(RenderedImage.Palette.Iron);

        if(cameraFiles[CALIB_DATA_INDEX] == null){
            InputStream inputStream = context.getApplicationContext().getResources().openRawResource(R.raw.default_camera_files);
            FrameProcessor.updateCameraFiles(new ZipInputStream(new BufferedInputStream(inputStream)));
        }
        initPipeline();

        if(!isConfiguredToBeAGLSurfaceRenderer){
            // Each pass drains every pending runnable and then handles at most one frame, so
            // settings changes and saves queued between frames run before the next frame; the loop
            // exits only once both queues are empty and keepThreadRunning is false.
            new Thread(null,null,"FrameProcessorThread-" + ++threadNumber){
                @Override
                public void run() {
                    while(!runnableQueue.isEmpty() || !frameQueue.isEmpty() || keepThreadRunning){
                        Runnable runnable;
                        while((runnable = runnableQueue.poll()) != null){
                            runnable.run();
                        }
                        FrameQueueEntry entry;
                        if((entry = frameQueue.poll()) != null){
                            processFrame(entry);
                        }
                        // The emptiness check and the wait share the runnableQueue monitor with
                        // queueFrame and queueRunnable, which add and notify under it, so an item
                        // added just before the wait still wakes the thread; an interrupt simply
                        // restarts the loop.
                        synchronized (runnableQueue){
                            try {
                                if(runnableQueue.isEmpty() && frameQueue.isEmpty() && keepThreadRunning){
                                    runnableQueue.wait();
                                }
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
            }.start();
        }
        processors.add(this);
    }

    private double meanTime = 200.0;

    private native void nativeFinalize();
    /**
     * Unregisters the instance, queues native cleanup behind any pending work, and clears
     * keepThreadRunning so the worker exits once both queues drain.
     */
    @Override protected void finalize() throws Throwable {
        super.finalize();

        processors.remove(this);

        queueRunnable(new Runnable() {
            @Override
            public void run() {
                nativeFinalize();
            }
        });
        keepThreadRunning = false;

    }
    public float getEmissivity(){
        return emissivity;
    }
    public synchronized RenderedImage.ImageType getGLOutputMode(){
        return RenderedImage.ImageType.get(desiredSinkType);
    }
    public RenderedImage.Palette getImagePalette(){
        return framePalette;
    }
    /**
     * The view wraps the very set given to setImageTypes, so later changes the caller makes to
     * that set show here but do not update typesBitMask.
     */
    public synchronized Set<RenderedImage.ImageType> getImageTypes(){
        return Collections.unmodifiableSet(imageTypes);
    }
    public double getMSXDistance(){
        return msxDistance;
    }
    /**
     * Copies the palette's raw resource, found by its file name, to <cacheDir>/<name>.pal and
     * returns that path; when the file already exists the copy is skipped and the existing file is
     * used as is.
     */
    String getPalettePath(RenderedImage.Palette palette) throws IOException {
        final String fileName = palette.getFileName();
        final InputStream is = cachedContext.getResources().openRawResource(
                cachedContext.getResources().getIdentifier(palette.getFileName(),
                        "raw", cachedContext.getPackageName()));
        final String palettePath = cachedContext.getCacheDir() + "/" + fileName + ".pal";
        if(!new File(palettePath).exists()){
            Log.d("SIP", "saving palette: " + palettePath);

            final FileOutputStream fos = new FileOutputStream(palettePath);
            try{
                // The nested finally blocks close the buffered output and the resource stream even
                // when a read or write throws.
                final BufferedOutputStream bos = new BufferedOutputStream(fos);
                try{
                    byte[] buffer = new byte[0x1000];
                    int n;
                    while((n = is.read(buffer)) != -1){
                        bos.write(buffer, 0, n);
                    }
                    bos.flush();
                }finally {
                    bos.close();
                }
            }finally {
                is.close();
            }
        }
        return palettePath;
    }
    /**
     *  @deprecated use {@link #setPaletteLocked(boolean)} instead
     */
    @Deprecated
    public static void lockPalettes(){
        // Locks every instance alive now; instances created later start unlocked, as isSpanLocked
        // defaults to false.
        for(FrameProcessor fp: all()) {
            fp.setPaletteLocked(true);
        }
    }
    /**
     *  @deprecated use {@link #setPaletteLocked(boolean)} instead
     */
    @Deprecated
    public static void unlockPalettes(){
        for(FrameProcessor fp: all()) {
            fp.setPaletteLocked(false);
        }
    }
    /**
     * Utility method to extract processed image from a frame
     * @param frame
     * @return a processed image
     */
    @SuppressWarnings("unchecked")
    public Map<RenderedImage.ImageType, RenderedImage> getProcessedFrames(Frame frame) {
        // Dispatches on runtime type: an RBPFrame is processed on the worker or GL thread while
        // this call blocks for the result, and a LoadedFrame is rendered on the calling thread.
        if(frame instanceof RBPFrame) return getProcessedFrames((RBPFrame)frame);
        if(frame instanceof LoadedFrame) return getProcessedFrames((LoadedFrame)frame);
        throw new IllegalArgumentException("Invalid Frame type");
    }
    /**
     *  @deprecated use {@link #isPaletteLocked()} instead
     */
    @Deprecated
    @Contract(" -> fail")
    public static boolean palettesLocked(){
        // Always throws, as the Contract annotation declares, so callers must use the instance
        // method.
        throw new RuntimeException("Deprecation error: use the instance method isPaletteLocked");
    }
    public boolean isPaletteLocked(){
        return isSpanLocked;
    }
    public boolean isVividIrEnabled(){
        return vividIR;
    }

    /**
     * Used to include rendering commands from the OpenGLES thread
     * @param gl is automatically provided by Android OS
     */
    public void onDrawFrame(GL10 gl) {
        // Performs one step of the worker loop on the GL thread: all queued runnables, then at
        // most one frame, so a backlog of three frames needs three draw calls to clear.
        confirmGLMode();
        Log.w("onDrawFrame","called");
        Runnable runnable;
        while((runnable = runnableQueue.poll()) != null){
            Log.d("onDrawFrame","runnableQueue");
            runnable.run();
        }
        FrameQueueEntry entry;
        if((entry = frameQueue.poll()) != null){
            processFrame(entry);
        }
        Log.w("odf","finishing onDrawFrame with " + frameQueue.size() + " elements left in queue");
    }
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        confirmGLMode();
        Log.w("onSurfaceChanged", "called java");
    }
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        confirmGLMode();
        Log.w("onSurfaceCreated", "called java");
    }
    /**
     * Processes a frame using {@link QueuingOption#SERIAL}.
     * @param frame the frame to process
     */
    public synchronized void processFrame(Frame frame) {
        processFrame(frame, QueuingOption.SERIAL);
    }
    /**
     * Saves a frame image to a file
     * @param file

     */
    void save(final File file, final RBPFrame frame) {
        // Blocks the caller until the processing thread has run the native save, so it must not be
        // called from that thread; the type is chosen there, preferring MSX, then thermal, then
        // visible, with MSX as the fallback when none is requested.
        Log.d("FrameProcessor_save", "queueing");
        // A one-element array lets the anonymous runnable set the flag, and it also serves as the
        // monitor for the wait below.
        final boolean saved[] = {false};
        queueRunnable(new Runnable() {
            @Override
            public void run()
            {
                Log.d("FrameProcessor_save", "saving");
                RenderedImage.ImageType type;
                if(getImageTypes().contains(RenderedImage.ImageType.BlendedMSXRGBA8888Image))
                    type = RenderedImage.ImageType.BlendedMSXRGBA8888Image;
                else if(getImageTypes().contains(RenderedImage.ImageType.ThermalRGBA8888Image))
                    type = RenderedImage.ImageType.ThermalRGBA8888Image;
                else if(getImageTypes().contains(RenderedImage.ImageType.VisibleAlignedRGBA8888Image))
                    type = RenderedImage.ImageType.VisibleAlignedRGBA8888Image;
                else
                    type = RenderedImage.ImageType.BlendedMSXRGBA8888Image;


                // Only the chosen type's value is passed as the mask, along with the settings
                // current when the runnable runs rather than when save was called.
                save(frame, file.getAbsolutePath(),
                        type.getValue(), getEmissivity(), isPaletteLocked(), getMSXDistance()
                );
                synchronized(saved){
                    saved[0] = true;
                    saved.notify();
                }
            }
        });
        boolean interrupted = false;
        synchronized(saved){
            // Interrupts are noted and the wait goes on; the thread's interrupt status is restored once
            // saved. The loop also guards against spurious wakeups.
            while(saved[0] == false){
                try {
                    saved.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        if(interrupted){
            Thread.currentThread().interrupt();
        }
    }
    private native void save(RBPFrame frame, String rawPath, int typesBitMask, float emissivity, boolean isSpanLocked,double msxDistance);
    public void setEmissivity(float emissivity){
        this.emissivity = emissivity;
    }
    /**
     * Only the three RGBA types are accepted for GL output; any other type throws and leaves
     * desiredSinkType unchanged.
     */
    public synchronized void setGLOutputMode(RenderedImage.ImageType imageType){
        switch(imageType){
            case BlendedMSXRGBA8888Image:
            case VisibleAlignedRGBA8888Image:
            case ThermalRGBA8888Image:
                desiredSinkType = imageType.getValue();
                break;
            default:
                throw new IllegalArgumentException("Unsupported image type");
        }
    }
    /**
     * Sets the palette used for colorized images.
     * @param palette
     * @return true for success false for failure
     */
    public synchronized boolean setImagePalette(RenderedImage.Palette palette){

        // framePalette changes even when the copy fails, while activePalettePath and
        // activePaletteOrdinal change only on success, so after a false return getImagePalette can
        // report a palette that is not the one in use.
        framePalette = palette;

        String palettePath;
        try{
            palettePath = getPalettePath(palette);
        }catch(IOException e){
            return false;
        }
        if(palettePath != null){
            activePalettePath = palettePath;
            activePaletteOrdinal = palette.ordinal();
            return true;
        }
        return false;
    }
    public synchronized void setImageTypes(Set<RenderedImage.ImageType> imageTypes){
        // ORs each type's value into a byte, so types with values 0x01 and 0x04 give 0x05; an
        // empty set gives 0, and then getProcessedFrames(LoadedFrame) renders nothing.
        byte bitMask = 0;
        for(RenderedImage.ImageType type : imageTypes){
            bitMask |= type.getValue();
        }
        typesBitMask = bitMask;
        // Processing reads only the mask; the set is kept for getImageTypes and for the type
        // choice in save.
        this.imageTypes = imageTypes;
    }
    public void setMSXDistance(float msxDistance){
        this.msxDistance = msxDistance;
    }
    public void setPaletteLocked(boolean locked){
        // Takes effect only for frames queued after the call, because queueFrame copies the flag
        // into each entry.
        isSpanLocked = locked;
    }
    public void setVividIrEnabled(boolean vividIrEnabled){
        vividIR = vividIrEnabled;
    }



    /**
     * Renders each colorized type whose bit is set in typesBitMask by switching the shared
     * flirImage to the mapped colorization ordinal before each render, so its mode is left at the
     * last type rendered.
     */
    private Map<RenderedImage.ImageType,RenderedImage> getProcessedFrames(LoadedFrame frame) {
        Map<RenderedImage.ImageType, RenderedImage> renderedImages = new EnumMap<>(RenderedImage.ImageType.class);
        Log.d("gPF",String.format("0x%x",typesBitMask));
        // Every colorized render in this call uses the palette last copied successfully by
        // setImagePalette.
        frame.flirImage.setPalette(activePalettePath);
        for (Map.Entry<RenderedImage.ImageType, COLORIZATION_TYPE> entry : imageTypeMap.entrySet()) {
            if ((entry.getKey().getValue() & (int) typesBitMask) != 0) {
                Log.d("getProcessedFrames", entry.getKey() + ": " + entry.getValue());
                frame.flirImage.setFusionMode(entry.getValue().ordinal());
                renderedImages.put(entry.getKey(), frame.flirImage.render(frame, entry.getKey()));

            }
        }

        // raw data images are taken directly instead of being rendered
        if((RenderedImage.ImageType.ThermalLinearFlux14BitImage.getValue() & typesBitMask) != 0){
            renderedImages.put(RenderedImage.ImageType.ThermalLinearFlux14BitImage,frame.flirImage.getThermalLinearFlux14BitImage(frame));
        }
        if((RenderedImage.ImageType.ThermalRadiometricKelvinImage.getValue() & typesBitMask) != 0){
            renderedImages.put(RenderedImage.ImageType.ThermalRadiometricKelvinImage,frame.flirImage.getThermalRadiometricKelvinImage(frame));
        }
        return renderedImages;
    }
    /**
     * Returns 1 when SKIP_FRAME drops the frame because some frame is pending; CLEAR_QUEUED clears
     * only when more than one frame waits, so with 3 queued it drops all 3 and returns 3, and with
     * 1 queued it keeps it and returns 0.
     */
    private int queueFrame(RBPFrame frame, QueuingOption option){
        synchronized(runnableQueue){
            if(option == QueuingOption.SKIP_FRAME && !frameQueue.isEmpty()){
                return 1;
            }
            int itemsRemoved = 0;
            if(option == QueuingOption.CLEAR_QUEUED){
                int queued = frameQueue.size();
                if(queued > 1){
                    frameQueue.clear();
                    itemsRemoved = queued;
                }
            }
            // Settings are copied into the entry now, so later setter calls do not alter frames
            // already queued.
            frameQueue.add(new FrameQueueEntry(frame, typesBitMask, (byte) desiredSinkType, getEmissivity(),
                    isPaletteLocked(), (float)getMSXDistance(), msxWidth, msxHeight));
            // Notifies under the same monitor the worker waits on, so a sleeping worker wakes for
            // this frame.
            runnableQueue.notify();
            return itemsRemoved;
        }
    }
    /**
     * Adds under the runnableQueue monitor and wakes a waiting worker; in GL mode nothing waits,
     * and the runnable runs at the next onDrawFrame.
     */
    private void queueRunnable(Runnable runnable){
        synchronized(runnableQueue){
            runnableQueue.add(runnable);
            runnableQueue.notify();
        }
    }
    /**
     * Queues a native filter reset on each live instance, so each reset runs on that instance's
     * processing thread in order with its other work.
     */
    private static void resetFilters(){
        for(final FrameProcessor fp : all()){
            fp.queueRunnable(new Runnable() {
                @Override
                public void run() {
                    fp.nativeResetFilters();
                }
            });
        }
    }
    private native void nativeResetFilters();
    /**
     * Snapshot of one frame and the settings in force when it was queued; the two timestamps feed
     * only the timing log in processFrame(FrameQueueEntry).
     */
    private class FrameQueueEntry{

        RBPFrame frame;
        byte typesBitMask;
        byte desiredSinkType;
        float emissivity = EMISSIVITY_DEFAULT;
        float msxDistance;
        int msxWidth;
        int msxHeight;
        boolean isSpanLocked;

        public FrameQueueEntry(RBPFrame frame, byte typesBitMask, byte desiredSinkType, float emissivity,
                               boolean isSpanLocked, float msxDistance, int msxWidth, int msxHeight){
            this.frame = frame;
            this.typesBitMask = typesBitMask;
            this.desiredSinkType = desiredSinkType;
            this.emissivity = emissivity;
            this.msxDistance = msxDistance;
            this.msxWidth=msxWidth;
            this.msxHeight=msxHeight;
            this.isSpanLocked = isSpanLocked;
            this.createdTime = System.nanoTime();

        }

        long createdTime=0, dequeueTime=0;
    }
    /**
     * Besides holding runnables, this is the monitor for all handoff: both enqueue methods and the
     * worker's wait synchronize on it.
     */
    private final Queue<Runnable> runnableQueue = new ConcurrentLinkedQueue<Runnable>();

    private boolean keepThreadRunning = true;
    /**
     * Frames are added only by queueFrame and removed by the worker loop, by onDrawFrame or by a
     * CLEAR_QUEUED clear.
     */
    private Queue<FrameQueueEntry> frameQueue = new ConcurrentLinkedQueue<FrameQueueEntry>();
    /**
     * Runs on the worker or GL thread; the native call gets the entry's snapshot, not the current
     * fields.
     */
    private void processFrame(FrameQueueEntry entry){
        entry.dequeueTime = System.nanoTime();
        final RenderedImage[] images = getProcessedFrames(
                entry.frame,
                entry.typesBitMask,
                entry.desiredSinkType,
                entry.emissivity,
                entry.isSpanLocked,
                entry.msxDistance,
                entry.msxWidth,
                entry.msxHeight
        );

        // Both figures are nanoseconds divided by 1e9, so 250,000,000 ns prints 0.250s; the second
        // figure is measured from createdTime and therefore includes the time spent in the queue.
        Log.w("TIME",String.format("time in queue: %.3fs time to process: %.3fs",(entry.dequeueTime-entry.createdTime)/1000.0/1000.0/1000.0,(System.nanoTime()-entry.createdTime)/1000.0/1000.0/1000.0));
        // If any returned image is null, the whole batch is dropped and the delegate gets nothing
        // for this frame.
        for(RenderedImage i : images){
            if(i == null) {
                Log.e("PF","null image received");
                return;
            }
        }
        for(final RenderedImage i : images){
            // Each image is posted separately to the main looper, so the delegate runs on the main
            // thread once per image, after this method has returned.
            new Handler(cachedContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    renderDelegate.onFrameProcessed(i);
                }
            });

        }
        return;
    }
    /**
     * Passed unchanged to native processing with every frame; both stay 0 unless setMSXOutputSize
     * is called.
     */
    private int msxWidth = 0;
    private int msxHeight = 0;
    private void setMSXOutputSize(final int w, final int h) {
        this.msxWidth = w;
        this.msxHeight = h;
    }
    /**
     * Processes a frame
     * @param frame
     * @return the number of frames dropped from the queue, 1 if the frame was skipped
     */
    public synchronized int processFrame(Frame frame, QueuingOption queuingOption) {
        // RBPFrames are only queued, and their images arrive later on the main thread;
        // LoadedFrames are rendered here, and the delegate is called on the caller's thread before
        // this returns 0.
        if(frame instanceof RBPFrame){
            return queueFrame((RBPFrame) frame, queuingOption);
        }
        else if(frame instanceof LoadedFrame){
            RenderedImage[] images = getProcessedFrames((LoadedFrame) frame).values().toArray(new RenderedImage[0]);
            for(RenderedImage i:images){
                renderDelegate.onFrameProcessed(i);
            }
            return 0;
        }
        else throw new IllegalArgumentException("Unknown frame type");
    }
    private Delegate renderDelegate;
    /**
     * This is the FrameProcessor API for native code
     * @param frame the raw frame data which will be encapsulated by a {@link RenderedImage}
     * @return the processed {@link RenderedImage}s
     */
    private native RenderedImage[] getProcessedFrames(Frame frame, byte typesBitMask, byte desiredSinkType,
                                                      float emissivity, boolean isSpanLocked, float msxDistance, int msxWidth, int msxHeight);
    /**
     * Waits for the processing thread to run the native call with the current fields, not a
     * snapshot, and fill the map, so it must not be called from that thread, which would wait on
     * itself; interrupts are logged and the wait goes on.
     */
    private Map<RenderedImage.ImageType,RenderedImage> getProcessedFrames(final RBPFrame frame){
        final Map<RenderedImage.ImageType,RenderedImage> map = new EnumMap<RenderedImage.ImageType, RenderedImage>(RenderedImage.ImageType.class);
        final boolean[] isReady = {false};
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                RenderedImage[] images = getProcessedFrames(
                        frame,
                        typesBitMask,
                        desiredSinkType,
                        emissivity,
                        isPaletteLocked(),
                        msxDistance,
                        msxWidth,
                        msxHeight);

                // Keys come from each image's own imageType, so if two images share a type only
                // the last one is kept.
                for (RenderedImage image : images){
                    map.put(image.imageType(), image);
                }
                // The puts happen before the flag is set under the map's monitor, so once the
                // waiter sees isReady the entries are visible to it.
                synchronized(map){
                    isReady[0] = true;
                    map.notify();
                }

            }
        });
        synchronized(map){
            while (isReady[0] == false){
                try {
                    map.wait();
                } catch (InterruptedException e) {
                    Log.d("getProcessedFrames","was interrupted");
                }

            }
        }
        return map;
    }

    static {
        FrameProcessor.threadNumber = 0;

        // Built on weak keys, so membership alone does not keep an instance reachable.
        processors = java.util.Collections.newSetFromMap(new WeakHashMap<FrameProcessor, Boolean>());

        FrameProcessor.cameraFilesPaths = new TreeMap<String,Integer>();
        FrameProcessor.cameraFilesPaths.put("CameraFiles/system/calib.rsc", CALIB_DATA_INDEX);
        FrameProcessor.cameraFilesPaths.put("CameraFiles/system/maps/ds_we_ap_fi_le_LCFMap.fff", LCF_DATA_INDEX);
        // Sized from the path map, so each index must stay below its size; slots remain null until
        // updateCameraFiles stores an entry.
        FrameProcessor.cameraFiles = new byte[FrameProcessor.cameraFilesPaths.size()][];
    }
    /**
     * Reads the zip to its end and keeps the bytes of each entry whose name matches a
     * cameraFilesPaths key, where a later entry with the same name overwrites the slot; every live
     * instance then re-queues initPipeline to pick up the new files.
     */
    static void updateCameraFiles(ZipInputStream zipInputStream){
        Log.d("FPCF", "FrameProcessor updateCameraFiles called");
        try{
            ZipEntry ze;
            while((ze = zipInputStream.getNextEntry()) != null){
                String entryName = ze.getName();
                // Strips one leading slash, so /CameraFiles/system/calib.rsc becomes
                // CameraFiles/system/calib.rsc and fills slot 0.
                if(entryName.charAt(0) == '/'){
                    entryName = entryName.substring(1);
                }


                Log.d("FPCF",entryName);
                if(FrameProcessor.cameraFilesPaths.keySet().contains(entryName)){
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024 * 4];
                    int n;
                    while ((n = zipInputStream.read(buffer)) != -1)
                    {
                        baos.write(buffer, 0, n);
                    }
                    zipInputStream.closeEntry();
                    baos.close();
                    Log.d("FPCF", "storing " + entryName + " in cameraFiles");

                    FrameProcessor.cameraFiles[FrameProcessor.cameraFilesPaths.get(entryName)] = baos.toByteArray();
                }
            }
            zipInputStream.close();
        }catch(IOException e){
            // An IOException stops reading further entries and is only printed; slots already
            // filled are kept, and pipelines are still re-initialized below.
            e.printStackTrace();
        }
        for(FrameProcessor processor : all()){
            processor.initPipeline();
        }
    }
    private Set<RenderedImage.ImageType> imageTypes;

    /**
     * Declared volatile because setImageTypes and setGLOutputMode write them under the instance
     * lock, while queued runnables on the worker read them without it.
     */
    private volatile byte typesBitMask;
    private volatile byte desiredSinkType;
    /**
     * <strong>Important</strong>: when passing your own OpenGL context
     * FrameProcessor does not create a thread but you must call FrameProcessor's onDrawFrame
     * inside your own GLSurfaceView.Renderer for FrameProcessor to generate images
     * @param context
     * @param delegate
     * @param imageTypes
     * @param generateGL set to true if you intend to use this object as a GLSurfaceView.Renderer
     * @throws IllegalArgumentException
     */
    public FrameProcessor(Context context, Delegate delegate, Set<RenderedImage.ImageType> imageTypes, boolean generateGL)  throws IllegalArgumentException {
        this(context, generateGL);

        // A null set defaults to MSX only.
        if(imageTypes == null){
            imageTypes = EnumSet.of(RenderedImage.ImageType.BlendedMSXRGBA8888Image);
        }
        setImageTypes(imageTypes);

        renderDelegate = delegate;

    }
    private volatile Frame currentFrame;
}

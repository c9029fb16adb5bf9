/*
 * Shows one image full screen and lets the user drag it with one finger and pinch-zoom it with
 * two. loadImage reads the ThumbVo extra and has Glide load it from a local file or a URL.
 * DrawableLoadListener turns the result into a Bitmap, computes the fit scale and centers it. Each
 * touch event rebuilds imageMatrix from savedMatrix, the snapshot taken when the gesture started.
 * checkScale then clamps the zoom, and constrainImage recenters the image or pins its edges. Until
 * a bitmap arrives, touches are swallowed and constraining does nothing.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.vo.ThumbVo;

import java.io.File;

/**
 * 显示孤立的图片
 */
public class PicMultiTouchActivity extends BaseCompatActivity implements View.OnTouchListener {
    /**
     * Hidden by DrawableLoadListener whether the load succeeds or fails.
     */
    private ProgressBar progressBar;

    ImageView imageView;
    /**
     * Set only by DrawableLoadListener. While it is null, onTouch and constrainImage return early.
     */
    private Bitmap bitmap;
    /**
     * Live transform handed to imageView. savedMatrix is the snapshot taken at ACTION_DOWN or at
     * pinch start, and every MOVE restarts from that snapshot, so offsets and scale factors are
     * measured from the gesture's start rather than accumulated.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * One of the MODE_ constants. onTouch sets it and it decides how ACTION_MOVE is read.
     */
    int mode = MODE_NONE;
    // Remember some things for zooming
    PointF startPoint = new PointF();

    /**
     * Pinch pivot, fixed when the second finger lands and not updated while the fingers move.
     */
    PointF midPoint = new PointF();

    /**
     * Finger spacing at pinch start. A move to spacing newDist scales by newDist / oldDist, so
     * 100px growing to 150px gives 1.5.
     */
    float oldDist = 1;

    static final int MODE_NONE = 0;

    static final int MODE_DRAG = 1;

    static final int MODE_ZOOM = 2;

    static final float MAX_SCALE = 4.0f;
    // Needs to be recomputed for each new image view is loading
    float minScale;

    /**
     * Filled in loadImage. Its pixel sizes are the screen bounds used by computeFitScale and
     * constrainImage.
     */
    DisplayMetrics displayMetrics;

    /**
     * values[0] is the matrix's x scale. Clamping applies only during a pinch. Below minScale, the
     * matrix is replaced by a pure minScale scale: with minScale 0.5, a pinch down to 0.3 snaps to
     * 0.5. Above MAX_SCALE, the matrix reverts to the pinch-start snapshot. Centering runs on
     * every call, because the reset drops any translation.
     */
    private void checkScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // when zooming, keep the scale between the minimum scale and MAX_SCALE
        if (mode == MODE_ZOOM) {
            if (values[0] < minScale) {
                imageMatrix.setScale(minScale, minScale);
            }
            if (values[0] > MAX_SCALE) {
                imageMatrix.set(savedMatrix);
            }
        }
        centerImage();
    }

    /**
     * Constrains both axes at once.
     */
    private void centerImage() {
        constrainImage(true, true);
    }

    /**
     * displayMetrics is filled before the extra is checked, so it is already set when the load
     * callback needs it. A missing or null extra closes the activity. The two Glide chains differ
     * only in their source: a file URI for local resources, the URL string otherwise.
     */
    private void loadImage() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (!getIntent().hasExtra("extra_data")) {
            finish();
            return;
        }
        ThumbVo vo = (ThumbVo) getIntent().getSerializableExtra("extra_data");
        if (vo == null) {
            finish();
            return;
        }
        if(vo.isLocalResource()){
            Glide.with(getApplicationContext())
                    .as(Drawable.class)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(Uri.fromFile(new File(vo.getLocalUrl())))
                    .listener(new DrawableLoadListener())
                    .into(imageView);
        }else{
            Glide.with(getApplicationContext())
                    .as(Drawable.class)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(vo.getUrl())
                    .listener(new DrawableLoadListener())
                    .into(imageView);
        }
    }

    /**
     * Must run before loadImage, because the load targets imageView and its listener hides
     * progressBar.
     */
    private void initViews() {
        progressBar = findViewById(R.id.progressBarWaiting);
        imageView = findViewById(R.id.imageView);
        imageView.setOnTouchListener(this);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 计算适配屏幕的最小缩放比例，图片大于屏幕时缩小显示
     */
    private void computeFitScale() {
        // Before a bitmap exists there is nothing to measure, and minScale keeps its default of 0.
        if (bitmap == null) {
            return;
        }
        float scalex = displayMetrics.widthPixels / (float) (bitmap.getWidth());
        float scaley = displayMetrics.heightPixels / (float) (bitmap.getHeight());
        // minScale is the smaller of the two screen-to-bitmap ratios. On a 1080x1920 screen, a
        // 2160x1920 bitmap gives 0.5 and 1.0, so minScale is 0.5 and the image is shrunk once. A
        // 540x960 bitmap gives minScale 2.0 and stays at native size, but a pinch then snaps its
        // scale up to 2.0 in checkScale.
        minScale = Math.min(scalex, scaley);
        if (minScale < 1.0) {
            imageMatrix.postScale(minScale, minScale);
        }
    }

    @Override
    public void onBackPressed() {
        // The Handler posts to the main thread. finish runs 200 ms later with a fade transition,
        // and super.onBackPressed is not called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        // Hide Status Bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initSystemUiListener();
        // initViews has to run before loadImage, because the load targets imageView and its
        // listener uses progressBar.
        setContentView(R.layout.activity_comm_pic_multitouch);
        initViews();
        loadImage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Glide requests are paused while the activity is not in front and resumed in onResume.
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    /**
     * Always returns true, so the view consumes the whole gesture stream even before the image has
     * loaded.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(bitmap == null){
            return true;
        }
        // Masking strips the pointer index so that ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger moved.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Zoom starts only if the fingers are more than 10px apart. Otherwise mode stays
                // MODE_DRAG.
                if (spacing(event) > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    imageMatrix.set(savedMatrix);
                    // The offset is measured from the first finger's down position, applied on top
                    // of the snapshot.
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
                            - startPoint.y);
                } else if (mode == MODE_ZOOM) {
                    float newDist = spacing(event);
                    // A spacing of 10px or less is skipped, leaving the matrix from the previous
                    // move.
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        float tScale = (newDist / oldDist);
                        imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. The finger still down does nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE_NONE;
                break;
        }
        // Perform the transformation
        imageView.setImageMatrix(imageMatrix);
        checkScale();
        return true;
    }

    /**
     * Distance between pointers 0 and 1. The event must carry at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Center the image or keep it within the screen edges
     */
    protected void constrainImage(boolean horizontal, boolean vertical) {
        if(bitmap == null){
            return;
        }
        Matrix m = new Matrix();
        m.set(imageMatrix);
        // Get the size of the rectangle containing the bitmap
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            // Check if the height is less than the screen's height
            if (height < displayMetrics.heightPixels) {
                deltaY = (displayMetrics.heightPixels - height) / 2
                        - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < displayMetrics.heightPixels) {
                deltaY = imageView.getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            // Check if the width is less than the screen's width
            if (width < displayMetrics.widthPixels) {
                deltaX = (displayMetrics.widthPixels - width)
                        / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < displayMetrics.widthPixels) {
                deltaX = displayMetrics.widthPixels - rect.right;
            }
        }
        // Post-translation adds the shift after the existing scale, so the zoom is kept.
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Both callbacks return false, so Glide still handles its target as usual.
     */
    class DrawableLoadListener implements RequestListener<Drawable> {

        public DrawableLoadListener() {
        }

        /**
         * Hides the spinner and shows one of two toasts, depending on whether the network is
         * available, then closes the viewer.
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showToast("\u6ca1\u6709\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u5f00\u542f\uff01");
            } else {
                showToast("\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25\uff01");
            }
            finish();
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            if(resource != null) {
                if(resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    PicMultiTouchActivity.this.bitmap = bitmap;
                    if(PicMultiTouchActivity.this.bitmap != null){
                        imageView.setImageBitmap(PicMultiTouchActivity.this.bitmap);
                    }
                    computeFitScale();
                    centerImage();
                    imageView.setImageMatrix(imageMatrix);
                }else if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    bitmap = gifDrawable.getFirstFrame();
                    if(bitmap == null){
                        bitmap = drawableToBitmap(resource);
                    }
                    if(PicMultiTouchActivity.this.bitmap != null){
                        imageView.setImageBitmap(PicMultiTouchActivity.this.bitmap);
                    }
                    computeFitScale();
                    centerImage();
                    imageView.setImageMatrix(imageMatrix);
                }else{
                    bitmap = drawableToBitmap(resource);
                    if(PicMultiTouchActivity.this.bitmap != null){
                        imageView.setImageBitmap(PicMultiTouchActivity.this.bitmap);
                    }
                    computeFitScale();
                    centerImage();
                    imageView.setImageMatrix(imageMatrix);
                }
            }else{
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast("\u6ca1\u6709\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u5f00\u542f\uff01");
                } else {
                    showToast("\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25\uff01");
                }
                finish();
            }
            return false;
        }

        /**
         * Draws the drawable into a new bitmap at its intrinsic size. Opaque drawables use
         * RGB_565, 2 bytes per pixel, and others use ARGB_8888, 4 bytes. Bitmap.createBitmap
         * throws if either intrinsic size is not positive.
         */
        public Bitmap drawableToBitmap(Drawable drawable) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
    }

}

/*
 * Draws the scanner overlay and decides whether decoded results are accepted. The scanning flag
 * ties the two together: while it is true, the laser keeps animating and handleDecode accepts one
 * result, clears the flag, beeps and calls the listener. startScan, stopScan and setScanDelay all
 * first remove any pending resumeScan, so only the last of them decides whether and when scanning
 * resumes. The frame rectangle is recomputed from the view size and the stored settings on every
 * draw, so the setters only store a value and invalidate.
 */
package com.calratro.iot.maintenance.widget.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * 扫码界面：取景框、上下移动的激光线和提示文字，外面一圈半透明遮罩。
 * <p>
 * 相机预览和逐帧识别属于设备，这里不做；设备（或测试）识别出结果后调用 {@link #handleDecode}，
 * 扫描处于开启状态时播放提示音并把结果交给 ScanCompletionListener。每次开启只交出一个结果，
 * 之后要再次 startScan 或 setScanDelay 才会接收下一个。
 */
public class ScannerView extends View {

    private static final String TAG = "ScannerView";
    private static final int MASK_COLOR = Color.parseColor("#60000000");
    private static final int FRAME_CORNER_COLOR = Color.WHITE;
    /**
     * Delay between laser steps in milliseconds, about 60 steps per second.
     */
    private static final long LASER_FRAME_DELAY = 16;

    private ScanCompletionListener completionListener;
    private boolean scanning;
    /**
     * Posted by setScanDelay and removed by every scan-state change and on detach, so stopScan
     * always cancels a restart that is still pending.
     */
    private final Runnable resumeScan = new Runnable() {
        @Override
        public void run() {
            startScan();
        }
    };

    private int mediaResId;
    private int laserColor = Color.GREEN;
    /**
     * 0 means the frame is centered vertically.
     */
    private int laserFrameTopMarginDp = 0;
    /**
     * 0 for either size means computeFrame uses its default.
     */
    private int frameWidth;
    private int frameHeight;
    private int laserLineHeightDp = 2;
    private String hintText;
    private int hintTextSizeSp = 14;
    private int hintTextColor = Color.WHITE;
    private boolean hintAboveFrame;
    private int hintMarginDp = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frameRect = new Rect();
    /** 激光线相对取景框顶部的位置 */
    private int laserOffset;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnScannerCompletionListener(ScanCompletionListener listener) {
        this.completionListener = listener;
    }

    /** 开始接收识别结果 */
    public void startScan() {
        removeCallbacks(resumeScan);
        scanning = true;
        invalidate();
    }

    /** 停止接收识别结果 */
    public void stopScan() {
        removeCallbacks(resumeScan);
        scanning = false;
        invalidate();
    }

    /** 暂停 delayMs 毫秒后重新开始接收识别结果 */
    public void setScanDelay(long delayMs) {
        removeCallbacks(resumeScan);
        scanning = false;
        // A zero or negative delay restarts scanning at once instead of posting.
        if (delayMs <= 0) {
            startScan();
        } else {
            postDelayed(resumeScan, delayMs);
        }
    }

    /** 识别成功时播放的提示音（raw 资源 id），0 表示不播放 */
    public void setMediaResId(int mediaResId) {
        this.mediaResId = mediaResId;
    }

    public void setLaserColor(int laserColor) {
        this.laserColor = laserColor;
        invalidate();
    }

    /** 取景框顶部到控件顶部的距离（dp） */
    public void setLaserFrameTopMargin(int topMarginDp) {
        this.laserFrameTopMarginDp = topMarginDp;
        invalidate();
    }

    /** 取景框宽高（px） */
    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
        invalidate();
    }

    /** 激光线粗细（dp） */
    public void setLaserLineHeight(int lineHeightDp) {
        this.laserLineHeightDp = lineHeightDp;
        invalidate();
    }

    /**
     * 取景框旁的提示文字。
     *
     * @param text        文字
     * @param textSizeSp  字号（sp）
     * @param textColor   颜色，0 表示保持默认的白色
     * @param aboveFrame  true 画在取景框上方，false 画在下方
     * @param marginDp    文字与取景框的距离（dp）
     */
    public void setHintText(String text, int textSizeSp, int textColor, boolean aboveFrame, int marginDp) {
        this.hintText = text;
        this.hintTextSizeSp = textSizeSp;
        // 0 leaves the previous color, which is white unless an earlier call changed it.
        if (textColor != 0) {
            this.hintTextColor = textColor;
        }
        this.hintAboveFrame = aboveFrame;
        this.hintMarginDp = marginDp;
        invalidate();
    }

    /**
     * 交给本控件一个已识别的结果。扫描开启时播放提示音、交给监听器并停止接收，返回 true；
     * 扫描未开启（已停止、暂停中或已交出过结果）时丢弃，返回 false。
     *
     * @param rawResult 识别结果，不能为 null
     * @param barcode   识别时的图像，可以为 null
     */
    public boolean handleDecode(Result rawResult, Bitmap barcode) {
        if (!scanning || rawResult == null) {
            return false;
        }
        // The flag is cleared before the listener runs, so a second result from the same scan is
        // refused. A listener that calls startScan or setScanDelay from inside the callback is
        // also not undone afterwards.
        scanning = false;
        playBeep();
        ParsedResult parsedResult = ResultParser.parseResult(rawResult);
        if (completionListener != null) {
            completionListener.onScanCompleted(rawResult, parsedResult, barcode);
        }
        // Redraws so the laser stops once scanning is off.
        invalidate();
        return true;
    }

    private void playBeep() {
        if (mediaResId == 0) {
            return;
        }
        try {
            // A new player is made for each beep. create returns null when the resource cannot be
            // prepared, and that case is skipped quietly.
            MediaPlayer player = MediaPlayer.create(getContext(), mediaResId);
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each player frees itself when the sound ends, since no reference to it is
                    // kept.
                    mp.release();
                }
            });
            player.start();
        } catch (Resources.NotFoundException | IllegalStateException e) {
            Log.w(TAG, "beep failed", e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending restart so it cannot run after the view has left the window.
        removeCallbacks(resumeScan);
        super.onDetachedFromWindow();
    }

    private void computeFrame() {
        int width = getWidth();
        int height = getHeight();
        // With no frame size set, the frame is square and two thirds of the width; a 900 px wide
        // view gets a 600×600 frame, centered horizontally. A set size larger than the view is cut
        // down to the view.
        int fw = frameWidth > 0 ? Math.min(frameWidth, width) : width * 2 / 3;
        int fh = frameHeight > 0 ? Math.min(frameHeight, height) : fw;
        int left = (width - fw) / 2;
        // A positive top margin in dp replaces vertical centering.
        int top = laserFrameTopMarginDp > 0 ? dp(laserFrameTopMarginDp) : (height - fh) / 2;
        frameRect.set(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeFrame();
        int width = getWidth();
        int height = getHeight();

        // 取景框外的遮罩
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands cover everything outside the frame without overlapping: full-width bands
        // above and below it, and left and right strips level with it.
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, paint);
        canvas.drawRect(0, frameRect.bottom, width, height, paint);

        // 四个角
        int cornerLength = Math.min(dp(16), Math.min(frameRect.width(), frameRect.height()) / 4);
        // Corner arms are at most 16dp long and at most a quarter of the frame's shorter side, so
        // a 40 px frame gets 10 px arms. Each arm is 3dp thick.
        int cornerWidth = dp(3);
        paint.setColor(FRAME_CORNER_COLOR);
        Rect f = frameRect;
        canvas.drawRect(f.left, f.top, f.left + cornerLength, f.top + cornerWidth, paint);
        canvas.drawRect(f.left, f.top, f.left + cornerWidth, f.top + cornerLength, paint);
        canvas.drawRect(f.right - cornerLength, f.top, f.right, f.top + cornerWidth, paint);
        canvas.drawRect(f.right - cornerWidth, f.top, f.right, f.top + cornerLength, paint);
        canvas.drawRect(f.left, f.bottom - cornerWidth, f.left + cornerLength, f.bottom, paint);
        canvas.drawRect(f.left, f.bottom - cornerLength, f.left + cornerWidth, f.bottom, paint);
        canvas.drawRect(f.right - cornerLength, f.bottom - cornerWidth, f.right, f.bottom, paint);
        canvas.drawRect(f.right - cornerWidth, f.bottom - cornerLength, f.right, f.bottom, paint);

        // 提示文字
        if (!TextUtils.isEmpty(hintText)) {
            paint.setColor(hintTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, hintTextSizeSp,
                    getResources().getDisplayMetrics()));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // A margin of 0 or less falls back to 16dp.
            int margin = dp(hintMarginDp > 0 ? hintMarginDp : 16);
            // Sets the baseline for the hint text. Above the frame, the text's descent ends margin
            // above the top edge. Below it, ascent is negative, so subtracting it puts the top of
            // the text margin below the bottom edge.
            float y = hintAboveFrame ? f.top - margin - fm.descent : f.bottom + margin - fm.ascent;
            canvas.drawText(hintText, width / 2f, y, paint);
        }

        // 扫描中时激光线在框内上下往复
        if (scanning) {
            int lineHeight = Math.max(1, dp(laserLineHeightDp));
            paint.setColor(laserColor);
            // laserOffset counts from 0 to 2·travel − 1 and is folded into a back-and-forth
            // offset. With a 600 px frame and a 6 px line, travel is 594 and each step moves 6 px,
            // so a round trip takes 198 steps, about 3.2 s.
            int travel = Math.max(1, f.height() - lineHeight);
            laserOffset = (laserOffset + Math.max(1, travel / 90)) % (travel * 2);
            int offset = laserOffset < travel ? laserOffset : travel * 2 - laserOffset;
            int lineTop = f.top + offset;
            canvas.drawRect(f.left + cornerWidth, lineTop, f.right - cornerWidth, lineTop + lineHeight, paint);
            // Only the frame area is redrawn. The loop re-arms itself only while scanning, so it
            // stops on its own once scanning is cleared.
            postInvalidateDelayed(LASER_FRAME_DELAY, f.left, f.top, f.right, f.bottom);
        }
    }
}

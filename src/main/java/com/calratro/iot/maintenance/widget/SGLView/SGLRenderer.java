/*
 * Passes frames from a producing thread to the GL thread through one lock-guarded slot.
 * updateFrame stores the newest frame and its size. onDrawFrame takes and clears that slot,
 * uploads the frame into a single texture and draws a full-screen textured quad. onSurfaceCreated
 * must run first on the GL thread to compile the shaders and create the texture, and GLSurfaceView
 * calls it before any draw. Frames arriving faster than draws replace each other.
 */
package com.calratro.iot.maintenance.widget.SGLView;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2.0 渲染器：把最近一帧画面作为纹理铺满 GLSurfaceView。
 * <p>
 * 取帧线程调用 {@link #updateFrame(byte[], int, int)} 交来一帧解码后的图像（RGBA 字节，逐行，
 * 即 ThermalDevice.getRawFrame() 的结果），留作“最新一帧”；GL 线程在下次 onDrawFrame 时上传并绘制。
 * 还没有帧时画面是黑色。
 */
public class SGLRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "SGLRenderer";

    /**
     * Positions pass through untransformed, so the quad always fills the viewport and the frame is
     * stretched to the view's aspect ratio.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";

    /** 铺满视口的两个三角形（三角带），x, y */
    private static final float[] VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    /** 纹理坐标，图像第一行在上方 */
    private static final float[] TEX_COORDS = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    /**
     * Direct buffers in native byte order, because GL reads vertex data from native memory outside
     * the Java heap.
     */
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    /**
     * Guards pendingFrame, frameWidth and frameHeight together, so a draw never pairs one frame's
     * bytes with another frame's size.
     */
    private final Object frameLock = new Object();
    /** 尚未上传的最新一帧，由取帧线程写、GL 线程取走 */
    private byte[] pendingFrame;
    private int frameWidth;
    private int frameHeight;

    /**
     * The fields from here down are touched only on the GL thread, so they need no lock.
     */
    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private int textureHandle;
    private int textureId;
    private boolean hasTexture;

    /**
     * @param context 调用方的上下文；绘制不读取资源，所以没有保存
     */
    public SGLRenderer(Context context) {
        vertexBuffer = createBuffer(VERTICES);
        texCoordBuffer = createBuffer(TEX_COORDS);
    }

    private static FloatBuffer createBuffer(float[] data) {
        // Four bytes per float, so the 8 vertex floats need 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * 交来一帧 width x height 的 RGBA 图像，可在任意线程调用。长度不够的数据被丢弃，仍显示上一帧。
     * 调用方随后 requestRender() 让 GLSurfaceView 重画。
     */
    public void updateFrame(byte[] frame, int width, int height) {
        // A 320 x 240 frame needs 320 * 240 * 4 = 307200 bytes; anything shorter cannot fill the
        // texture and is refused here.
        if (frame == null || frame.length < width * height * 4) {
            Log.w(TAG, "short frame, " + (frame == null ? 0 : frame.length) + " bytes");
            return;
        }
        synchronized (frameLock) {
            // The array is kept by reference, not copied, so the caller must not write into it
            // until it has been drawn; an undrawn older frame is dropped.
            pendingFrame = frame;
            frameWidth = width;
            frameHeight = height;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // 0 when compiling or linking fails, which onDrawFrame checks before drawing.
        program = createProgram();
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // OpenGL ES 2.0 can only sample a texture whose sides are not powers of two with linear
        // filters, no mipmaps and clamp-to-edge wrapping; other settings would show black.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 新的 GL 上下文里没有旧纹理
        hasTexture = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad covers the whole surface, whatever the frame size.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        byte[] frame;
        int width;
        int height;
        // Only the hand-off happens under the lock; the slow upload below runs after the lock is
        // released.
        synchronized (frameLock) {
            frame = pendingFrame;
            width = frameWidth;
            height = frameHeight;
            // Cleared so that a redraw without a new frame does not upload the same bytes again.
            pendingFrame = null;
        }
        if (frame != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Reallocates the texture each time, so a change of frame size needs no extra
            // handling; RGBA rows are 4 * width bytes, always a multiple of the default unpack
            // alignment of 4.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame));
            // Stays true, so later redraws keep showing the last uploaded frame.
            hasTexture = true;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (!hasTexture || program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler at texture unit 0, the unit activated above.
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        // The four strip vertices make two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int createProgram() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}

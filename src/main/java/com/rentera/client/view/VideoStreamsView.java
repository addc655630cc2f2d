package com.rentera.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.rentera.client.XLog;
import com.rentera.client.activity.ScreenShareActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view of the shared screen. Frames (RGB565) are queued from any thread: each is copied into a
 * pooled frame and only the newest one waiting is drawn, on the render thread, through the pan
 * and zoom of the FullScreenViewController. Touches go to the controller.
 */
@SuppressLint("ViewConstructor")
public class VideoStreamsView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "VideoStreamsView";

    public enum Endpoint { REMOTE }

    private static final String VERTEX_SHADER =
            "attribute vec4 pos; attribute vec2 tc; varying vec2 vtc;"
                    + "void main() { gl_Position = pos; vtc = tc; }";
    private static final String FRAGMENT_SHADER =
            "precision mediump float; uniform sampler2D tex; varying vec2 vtc;"
                    + "void main() { gl_FragColor = texture2D(tex, vtc); }";
    /** A full-view quad as a triangle strip, in the corner order of the controller's coordinates. */
    private static final float[] VERTICES = {-1, 1, -1, -1, 1, 1, 1, -1};

    private final Context context;
    private final FullScreenViewController controller;
    private final FramePool framePool = new FramePool();
    private final FramePool.Frame[] pendingFrames = new FramePool.Frame[Endpoint.values().length];
    private final Point[] sizes = new Point[Endpoint.values().length];
    private final int[] textures = new int[Endpoint.values().length];
    private final FloatBuffer vertices = floatBuffer(VERTICES);
    private int program;
    private int viewWidth;
    private int viewHeight;

    public VideoStreamsView(Context context, Point screenSize, FullScreenViewController controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        viewWidth = screenSize.x;
        viewHeight = screenSize.y;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** The size of the stream's frames; run it on the render thread (queueEvent). */
    public void setSize(Endpoint endpoint, int width, int height) {
        sizes[endpoint.ordinal()] = new Point(width, height);
    }

    /** Copies the frame, so the caller may reuse its buffer, and asks for a redraw. */
    public void queueFrame(Endpoint endpoint, FramePool.Frame frame) {
        if (!FramePool.validateDimensions(frame) || frame.buffer.capacity() < frame.width * frame.height * 2) {
            XLog.w(TAG, "Dropping frame of " + frame.width + "x" + frame.height);
            return;
        }
        FramePool.Frame copy = framePool.takeFrame(frame).copyFrom(frame);
        FramePool.Frame replaced;
        synchronized (pendingFrames) {
            replaced = pendingFrames[endpoint.ordinal()];
            pendingFrames[endpoint.ordinal()] = copy;
        }
        if (replaced != null) framePool.returnFrame(replaced);
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return controller.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glClearColor(0, 0, 0, 1);
        if (context instanceof ScreenShareActivity) {
            ((ScreenShareActivity) context).onViewSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        for (Endpoint endpoint : Endpoint.values()) {
            int i = endpoint.ordinal();
            FramePool.Frame frame;
            synchronized (pendingFrames) {
                frame = pendingFrames[i];
                pendingFrames[i] = null;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            if (frame != null) {
                ((Buffer) frame.buffer).position(0);
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, frame.width, frame.height, 0,
                        GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, frame.buffer);
                if (sizes[i] == null) sizes[i] = new Point(frame.width, frame.height);
                framePool.returnFrame(frame);
            }
            if (sizes[i] != null) draw(sizes[i]);
        }
    }

    /** Draws the bound texture fitted into the view with its aspect kept. */
    private void draw(Point size) {
        float scale = Math.min((float) viewWidth / size.x, (float) viewHeight / size.y);
        int w = Math.round(size.x * scale);
        int h = Math.round(size.y * scale);
        GLES20.glViewport((viewWidth - w) / 2, (viewHeight - h) / 2, w, h);
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "pos");
        int tc = GLES20.glGetAttribLocation(program, "tc");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 0,
                floatBuffer(controller.getNormalizedCoordinatesAsFloatArray()));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}

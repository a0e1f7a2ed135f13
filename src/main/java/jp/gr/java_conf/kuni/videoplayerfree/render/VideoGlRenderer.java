package jp.gr.java_conf.kuni.videoplayerfree.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.EventListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the video as a quad through GlShaders and turns drags on the picture into seeks. While a
 * seek animation runs, the picture zooms out and turns, and the frames before and after the
 * current position are drawn beside it, like the demo's row of tiles. Touch, startSeek and endSeek
 * run on the UI thread, updateAnimation on the fragment's thread, and drawing on the GL thread.
 */
public class VideoGlRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {

    /** Vertical field of view in degrees, as in the demo. */
    private static final float FOVY = 20;
    /** A drag seeks 100 ms per pixel of horizontal distance. */
    private static final int MSEC_PER_PIXEL = 100;
    /** The frames beside the picture lie 10 s before and after the current position. */
    private static final int SIDE_FRAME_INTERVAL = 10000;
    private static final float SIDE_FRAME_GAP = 0.2f;
    private static final float SEEK_ZOOM = 0.5f;
    private static final float SEEK_ANGLE = 30;
    private static final float ZOOM_STEP = 0.022f;
    private static final float ROTATION_STEP = 2.0f;

    private final GLSurfaceView glView;
    private final MediaPlayer mediaPlayer;
    private final String videoPath;
    private final int touchSlop;
    private PlaybackListener listener;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int videoTexture;
    private final int[] frameTextures = new int[2];
    private final boolean[] frameLoaded = new boolean[2];
    private volatile boolean framesWanted;
    private int quadBuffer;
    private int uvBuffer;
    private float quadWidth;
    private float cameraDistance;

    /** 1 and 0 are the picture at rest. */
    private float zoom = 1.0f;
    private float rotationAngle = 0.0f;
    /** Set while a seek holds the picture turned; cleared by endSeek. */
    private boolean seekHeld;
    private boolean busy;

    private float downX;
    private float downY;
    private int downPosition;
    private boolean dragging;

    public VideoGlRenderer(Context context, GLSurfaceView glView, MediaPlayer mediaPlayer,
                           String videoPath) {
        this.glView = glView;
        this.mediaPlayer = mediaPlayer;
        this.videoPath = videoPath;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GlShaders.initPrograms();
        GLES20.glEnableVertexAttribArray(GlShaders.positionHandle);
        GLES20.glEnableVertexAttribArray(GlShaders.uvHandle);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        int[] textures = new int[3];
        GLES20.glGenTextures(3, textures, 0);
        videoTexture = textures[0];
        frameTextures[0] = textures[1];
        frameTextures[1] = textures[2];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture);
        setLinearFilter(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        // Texture coordinates of top left, bottom left, top right and bottom right: the first row
        // of a video frame or bitmap is its top.
        uvBuffer = createVertexBuffer(new float[]{0, 0, 0, 1, 1, 0, 1, 1});

        synchronized (this) {
            surfaceTexture = new SurfaceTexture(videoTexture);
            surface = new Surface(surfaceTexture);
            // A new context has lost the frames beside the picture.
            frameLoaded[0] = false;
            frameLoaded[1] = false;
            framesWanted = busy;
        }
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
        float aspect = (float) w / h;
        // A picture of height 2 at z = 0 just fills the view, as the demo's tiles do.
        cameraDistance = (float) (1 / Math.tan(Math.toRadians(FOVY / 2)));
        Matrix.setIdentityM(GlShaders.projMatrix, 0);
        GlShaders.applyPerspective(GlShaders.projMatrix, FOVY, aspect, 1, 200);
        GlShaders.applyLookAt(GlShaders.projMatrix, 0, 0, cameraDistance, 0, 0, 0, 0, 1, 0);

        // The picture keeps the video's aspect and is shrunk when it is wider than the view.
        float videoAspect = aspect;
        if (mediaPlayer.getVideoHeight() > 0) {
            videoAspect = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        }
        float scale = Math.min(1, aspect / videoAspect);
        quadWidth = videoAspect * scale;
        quadBuffer = createVertexBuffer(new float[]{
                -quadWidth, scale, 0,
                -quadWidth, -scale, 0,
                quadWidth, scale, 0,
                quadWidth, -scale, 0});
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        float frameZoom;
        float frameAngle;
        boolean frameBusy;
        synchronized (this) {
            // Released in onPause; the GL thread pauses right after.
            if (surfaceTexture == null) {
                return;
            }
            surfaceTexture.updateTexImage();
            frameZoom = zoom;
            frameAngle = rotationAngle;
            frameBusy = busy;
        }
        if (frameBusy && framesWanted) {
            loadSideFrames();
        }

        GLES20.glClearColor(0f, 0f, 0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GlShaders.useVideoProgram();
        setModelMatrix(frameZoom, frameAngle, 0);
        GlShaders.uploadMatrices();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture);
        GLES20.glUniform1i(GlShaders.videoTexHandle, 0);
        drawQuad(1.0f);

        if (frameBusy) {
            GlShaders.usePictureProgram();
            GLES20.glUniform1i(GlShaders.pictureTexHandle, 0);
            for (int i = 0; i < 2; i++) {
                if (frameLoaded[i]) {
                    // The earlier frame lies to the left, the later one to the right.
                    setModelMatrix(frameZoom, frameAngle, (i * 2 - 1) * (quadWidth * 2 + SIDE_FRAME_GAP));
                    GlShaders.uploadMatrices();
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
                    drawQuad(0.6f);
                }
            }
        }
    }

    /**
     * Zoom pushes the picture back as in the demo: zoom 0.5 moves it one camera distance away. The
     * turn is about the picture's vertical axis; offsetX places a frame beside it in the row.
     */
    private void setModelMatrix(float frameZoom, float frameAngle, float offsetX) {
        Matrix.setIdentityM(GlShaders.modelMatrix, 0);
        Matrix.translateM(GlShaders.modelMatrix, 0, 0, 0, cameraDistance - cameraDistance / frameZoom);
        Matrix.rotateM(GlShaders.modelMatrix, 0, frameAngle, 0, 1, 0);
        Matrix.translateM(GlShaders.modelMatrix, 0, offsetX, 0, 0);
    }

    private void drawQuad(float alpha) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffer);
        GLES20.glVertexAttribPointer(GlShaders.positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBuffer);
        GLES20.glVertexAttribPointer(GlShaders.uvHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // a_Alpha has no array, so every vertex takes this value.
        GLES20.glVertexAttrib4f(GlShaders.alphaHandle, alpha, alpha, alpha, alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Runs on the GL thread once per seek animation. A frame outside the video is left out.
     */
    private void loadSideFrames() {
        framesWanted = false;
        int position = mediaPlayer.getCurrentPosition();
        for (int i = 0; i < 2; i++) {
            int time = position + (i * 2 - 1) * SIDE_FRAME_INTERVAL;
            Bitmap frame = null;
            if (time >= 0 && time <= mediaPlayer.getDuration()) {
                // Any kind but MICRO_KIND (3) gives the frame at full size.
                frame = FrameThumbnails.extractFrame(videoPath, 1, time * 1000L);
            }
            frameLoaded[i] = frame != null;
            if (frame != null) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
                setLinearFilter(GLES20.GL_TEXTURE_2D);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
                frame.recycle();
            }
        }
    }

    private void setLinearFilter(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * As in the demo: GL reads from native memory, so the buffer is direct and in native order.
     */
    private int createVertexBuffer(float[] vertexData) {
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexData)).position(0);

        int[] bufferId = new int[1];
        GLES20.glGenBuffers(1, bufferId, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return bufferId[0];
    }

    /**
     * Down reports the touch point. A move past the touch slop starts a drag, which seeks by the
     * horizontal distance from the down point and turns the picture toward it. Up without a drag
     * is a tap; up and cancel both release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                downPosition = mediaPlayer.getCurrentPosition();
                dragging = false;
                listener.onDown((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = e.getX() - downX;
                if (!dragging && Math.hypot(distance, e.getY() - downY) > touchSlop) {
                    dragging = true;
                    listener.onDrag();
                }
                if (dragging) {
                    int position = Math.max(0, Math.min(
                            downPosition + (int) distance * MSEC_PER_PIXEL, mediaPlayer.getDuration()));
                    mediaPlayer.seekTo(position);
                    startSeek(distance > 0);
                    listener.onSeek(position);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    listener.onTap();
                }
                // Falls through: a gesture taken away by the system ends the same way, untapped.
            case MotionEvent.ACTION_CANCEL:
                listener.onRelease();
                endSeek();
                break;
        }
        return true;
    }

    /**
     * Zooms the picture out at once and turns it toward the seek's direction. It stays so until
     * endSeek.
     */
    public synchronized void startSeek(boolean forward) {
        seekHeld = true;
        zoom = SEEK_ZOOM;
        rotationAngle = forward ? SEEK_ANGLE : -SEEK_ANGLE;
        updateBusy();
    }

    public synchronized void endSeek() {
        seekHeld = false;
    }

    /**
     * One easing step, as in the demo's idle frames: the angle returns 2° and the zoom 0.022 per
     * step, so a seek animation settles in about 25 steps.
     */
    public synchronized void updateAnimation() {
        if (!seekHeld) {
            if (rotationAngle >= 1) {
                rotationAngle = rotationAngle - ROTATION_STEP;
            } else if (rotationAngle <= -1) {
                rotationAngle = rotationAngle + ROTATION_STEP;
            } else {
                rotationAngle = 0;
            }
            zoom = Math.min(1.0f, zoom + ZOOM_STEP);
        }
        updateBusy();
    }

    /**
     * Busy while the picture is away from rest. Each change is reported once, on the UI thread.
     */
    private void updateBusy() {
        final boolean active = zoom < 1.0f || rotationAngle != 0;
        if (active != busy) {
            busy = active;
            if (active) {
                framesWanted = true;
            }
            glView.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBusyChanged(active);
                    }
                }
            });
        }
    }

    /**
     * Frees the SurfaceTexture and its Surface; the next onSurfaceCreated makes them again.
     */
    public synchronized void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Receives the picture's touches, the seeks they make and the animation's busy state.
     */
    public interface PlaybackListener extends EventListener {
        void onSeek(int position);
        void onTap();
        void onBusyChanged(boolean active);
        void onDown(int distanceX, int distanceY);
        void onDrag();
        void onRelease();
    }
}

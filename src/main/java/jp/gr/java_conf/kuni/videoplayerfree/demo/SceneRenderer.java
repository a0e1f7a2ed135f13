/*
 * Draws a horizontal strip of tileCount colored tiles, a second strip of fading tiles below it and
 * a dark floor quad, and turns swipes into scrolling, zoom and Y-axis rotation. onSurfaceCreated
 * sets up shader state, onSurfaceChanged sizes the tiles to the screen and rebuilds every buffer,
 * and onDrawFrame draws with a view matrix built from scrollX, zoom and rotationAngle. Those three
 * are changed by updateFrame, which runs on another thread and is synchronized with onDrawFrame.
 * updateFrame reads swipeOffset and touching, written by onTouch on the UI thread or by the
 * animateSwipe thread.
 */
package jp.gr.java_conf.kuni.videoplayerfree.demo;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {

    /**
     * Half-extents of one tile: vertices sit at ±width and ±height, so a tile is 2·width wide.
     * onSurfaceChanged sets height to 1 and width to the surface aspect ratio.
     */
    private class Dimensions {
        public float width;
        public float height;
    }

    /** タイル数 */
    private final int tileCount = 50;

    /** 視点の角度(Y軸回転) */
    private float rotationAngle = 0.0f;

    /** ズーム */
    private float zoom = 1.0f;

    /** ズームアウト/イン用カウンタ */
    private float zoomStep = 0.022f;

    /** ビューポートの幅 */
    private int viewportWidth;

    /** ビューポートの高さ */
    private int viewportHeight;

    /**
     * Created in onSurfaceCreated and filled in onSurfaceChanged; both must happen before any
     * build method reads it.
     */
    private Dimensions bounds;

    /**
     * GL buffer names, one per tile, indexed from the leftmost tile; each tile's color buffer
     * shares its index.
     */
    private int[] lowerTileBuffers;
    private int[] upperTileBuffers;
    private int[] lowerColorBuffers;
    private int[] upperColorBuffers;
    private int floorBuffer;
    private int shadowBuffer;
    /**
     * The x of the tile center the view is centered on, kept within 0..maxScroll by updateFrame;
     * tile i is centered at 2·width·i.
     */
    private float scrollX;

    private float touchStartX;
    private float touchX;
    /**
     * Written by onTouch on the UI thread and by the animation thread, read by the update thread;
     * true while a swipe, real or animated, is in progress.
     */
    private volatile boolean touching;
    private float maxScroll;

    /**
     * In updateFrame, swipeThreshold is a dead zone for |swipeOffset|, swipeLimit is its clamp,
     * and swipeFactor and swipeDamping shape the zoom and scroll speed.
     */
    private float swipeFactor = 0.1f;
    private volatile float swipeOffset;
    private float swipeThreshold = 40;
    private float swipeLimit = 220;
    private float swipeDamping = 0.4f;

    private Thread animationThread;
    /**
     * Degrees per updateFrame call by which rotationAngle is moved toward zero once swipeOffset is
     * 0.
     */
    private float rotationStep = 2.0f;
    /**
     * Distance along z from which the camera looks at the tile plane; onSurfaceChanged chooses it
     * so that one tile exactly fills the view at zoom 1.
     */
    private float cameraDistance;

    /*
     * (非 Javadoc)
     *
     * @see
     * android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos
     * .opengles.GL10)
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        // Only color is cleared because depth testing is never enabled. With blending on, overlap
        // is settled by draw order: floor first, then for each tile its upper-array quad and then
        // its lower-array quad.
        GLES20.glClearColor(0.16f, 0.16f, 0.16f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Matrix.setIdentityM(ShaderProgram.viewMatrix, 0);

        ShaderProgram.setLookAt(ShaderProgram.viewMatrix, 0, 0, cameraDistance, 0, 0, 0, 0, 1, 0);

        // Read right to left on a vertex: shift by -scrollX, rotate about Y, shift back, then move
        // by -scrollX in x and by d - d/zoom in z. This rotates the scene about the vertical line
        // x = scrollX and brings that line to screen center. With d ≈ 5.67 and zoom 0.5 the z
        // shift is -5.67, doubling the viewing distance so twice as much fits.
        Matrix.translateM(ShaderProgram.viewMatrix,0, -scrollX, 0, -cameraDistance * (1/zoom) + cameraDistance);
        Matrix.translateM(ShaderProgram.viewMatrix,0, scrollX, 0, 0);
        Matrix.rotateM(ShaderProgram.viewMatrix, 0, rotationAngle, 0, 1, 0);
        Matrix.translateM(ShaderProgram.viewMatrix,0, -scrollX, 0, 0);

        ShaderProgram.uploadMatrices();

        // glVertexAttribPointer records the buffer bound at the time of the call, so each buffer
        // is bound just before its pointer is set; the floor takes its colors from the black
        // shadowBuffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, shadowBuffer);
        GLES20.glVertexAttribPointer(ShaderProgram.aColorLocation, 4, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, floorBuffer);
        GLES20.glVertexAttribPointer(ShaderProgram.aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinding here does not detach the pointers already set; they keep the buffers they
        // recorded.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        for(int i = 0; i < tileCount; i++) {

            // upper tile
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, upperColorBuffers[i]);
            GLES20.glVertexAttribPointer(ShaderProgram.aColorLocation, 4, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, upperTileBuffers[i]);

            GLES20.glVertexAttribPointer(ShaderProgram.aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            // lower tile
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lowerColorBuffers[i]);
            GLES20.glVertexAttribPointer(ShaderProgram.aColorLocation, 4, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lowerTileBuffers[i]);

            GLES20.glVertexAttribPointer(ShaderProgram.aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    /**
     * Copies the floats into a direct buffer in native order, uploads them to a new STATIC_DRAW GL
     * buffer of float count × 4 bytes, and returns its name with no array buffer left bound.
     */
    private int createVertexBuffer(float vertexData[]) {
        FloatBuffer vertexBuffer;
        // バッファ作成
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer)vertexBuffer.put(vertexData)).position(0);

        int[] bufferId = new int[1];
        GLES20.glGenBuffers(1, bufferId, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return bufferId[0];
    }

    /**
     * Tile i spans x from -width + 2·width·i to width + 2·width·i and y from -height to height at
     * z = 0, so neighboring tiles touch edge to edge. With width 1.7778 (1920×1080), tile 1 spans
     * 1.7778 to 5.3333. The vertex order top-left, bottom-left, top-right, bottom-right winds
     * counterclockwise toward +z, so back-face culling keeps the tile visible.
     */
    private void buildLowerTiles() {
        lowerTileBuffers = new int[tileCount];
        GLES20.glGenBuffers(tileCount, lowerTileBuffers, 0);
        float currentOffset = 0;
        for(int i = 0; i < tileCount; i++) {
            float[] vertexData = new float[12];

            // top left
            vertexData[0] = -bounds.width + currentOffset;
            vertexData[1] = bounds.height;
            vertexData[2] = 0;

            // bottom left
            vertexData[3] = -bounds.width + currentOffset;
            vertexData[4] = -bounds.height;
            vertexData[5] = 0;

            // top right
            vertexData[6] = bounds.width + currentOffset;
            vertexData[7] = bounds.height;
            vertexData[8] = 0;

            // bottom right
            vertexData[9] = bounds.width + currentOffset;
            vertexData[10] = -bounds.height;
            vertexData[11] = 0;

            FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

            ((Buffer)vertexBuffer.put(vertexData)).position(0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lowerTileBuffers[i]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
            currentOffset = currentOffset + bounds.width*2;
        }

        // 割当解除
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Gives each tile one color from a fresh GradientIterator of tileCount, in tile order, so
     * colors blend along the strip. Alphas follow the vertex order: 0.8 top-left, 0.5 bottom-left,
     * 0.8 top-right, 1.0 bottom-right.
     */
    private void buildLowerColors() {

        lowerColorBuffers = new int[tileCount];
        GLES20.glGenBuffers(tileCount, lowerColorBuffers, 0);

        GradientIterator gi = new GradientIterator(tileCount);
        for(int i = 0; i < tileCount; i++) {
            float[] rgb = gi.nextColor();

            float[] vertexColor = new float[16];

            vertexColor[0] = rgb[0]; // R
            vertexColor[1] = rgb[1]; // G
            vertexColor[2] = rgb[2]; // B
            vertexColor[3] = 0.8f; // A

            vertexColor[4] = rgb[0]; // R
            vertexColor[5] = rgb[1]; // G
            vertexColor[6] = rgb[2]; // B
            vertexColor[7] = 0.5f; // A

            vertexColor[8] = rgb[0]; // R
            vertexColor[9] = rgb[1]; // G
            vertexColor[10] = rgb[2]; // B
            vertexColor[11] = 0.8f; // A

            vertexColor[12] = rgb[0]; // R
            vertexColor[13] = rgb[1]; // G
            vertexColor[14] = rgb[2]; // B
            vertexColor[15] = 1.0f; // A

            FloatBuffer colorsBuffer = ByteBuffer.allocateDirect(vertexColor.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

            ((Buffer)colorsBuffer.put(vertexColor)).position(0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lowerColorBuffers[i]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, colorsBuffer.capacity() * 4, colorsBuffer, GLES20.GL_STATIC_DRAW);
        }

        // 割当解除
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Same x layout as the lower tiles, placed below them from y = -(height + 0.5) to -(3·height +
     * 0.5). With height 1 that is -1.5 to -3.5, leaving a gap of 0.5 under the lower row's edge at
     * -1.
     */
    private void buildUpperTiles() {
        upperTileBuffers = new int[tileCount];
        GLES20.glGenBuffers(tileCount, upperTileBuffers, 0);
        float currentOffset = 0;
        for(int i = 0; i < tileCount; i++) {
            float[] vertexData = new float[12];

            // top left
            vertexData[0] = -bounds.width + currentOffset;
            vertexData[1] = -(bounds.height+0.5f);
            vertexData[2] = 0;

            // bottom left
            vertexData[3] = -bounds.width + currentOffset;
            vertexData[4] = -(bounds.height*3+0.5f);
            vertexData[5] = 0;

            // top right
            vertexData[6] = bounds.width + currentOffset;
            vertexData[7] = -(bounds.height+0.5f);
            vertexData[8] = 0;

            // bottom right
            vertexData[9] = bounds.width + currentOffset;
            vertexData[10] = -(bounds.height*3+0.5f);
            vertexData[11] = 0;

            FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

            ((Buffer)vertexBuffer.put(vertexData)).position(0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, upperTileBuffers[i]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
            currentOffset = currentOffset + bounds.width*2;
        }

        // 割当解除
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Same colors as buildLowerColors, but with alphas 0.2 top-left, 0 bottom-left, 0.5 top-right
     * and 0 bottom-right, so these quads fade out toward their lower edge.
     */
    private void buildUpperColors() {

        upperColorBuffers = new int[tileCount];
        GLES20.glGenBuffers(tileCount, upperColorBuffers, 0);

        GradientIterator gi = new GradientIterator(tileCount);
        for(int i = 0; i < tileCount; i++) {
            float[] rgb = gi.nextColor();

            float[] vertexColor = new float[16];

            vertexColor[0] = rgb[0]; // R
            vertexColor[1] = rgb[1]; // G
            vertexColor[2] = rgb[2]; // B
            vertexColor[3] = 0.2f; // A

            vertexColor[4] = rgb[0]; // R
            vertexColor[5] = rgb[1]; // G
            vertexColor[6] = rgb[2]; // B
            vertexColor[7] = 0f; // A

            vertexColor[8] = rgb[0]; // R
            vertexColor[9] = rgb[1]; // G
            vertexColor[10] = rgb[2]; // B
            vertexColor[11] = 0.5f; // A

            vertexColor[12] = rgb[0]; // R
            vertexColor[13] = rgb[1]; // G
            vertexColor[14] = rgb[2]; // B
            vertexColor[15] = 0f; // A

            FloatBuffer colorsBuffer = ByteBuffer.allocateDirect(vertexColor.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

            ((Buffer)colorsBuffer.put(vertexColor)).position(0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, upperColorBuffers[i]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, colorsBuffer.capacity() * 4, colorsBuffer, GLES20.GL_STATIC_DRAW);
        }

        // 割当解除
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * A large horizontal quad at y = -(height + 0.25), that is -1.25, inside the gap between the
     * two rows, reaching from z = -100 to 100. Its winding faces +y, so culling keeps it visible
     * from the camera above it.
     */
    private void buildFloor() {

        float[] vertexData = new float[12];

        vertexData[0] = 200f;
        vertexData[1] = -(bounds.height+0.25f);
        vertexData[2] = -100f;

        vertexData[3] = -200f;
        vertexData[4] = -(bounds.height+0.25f);
        vertexData[5] = -100f;

        vertexData[6] = 300f;
        vertexData[7] = -(bounds.height+0.25f);
        vertexData[8] = 100f;

        vertexData[9] = -300f;
        vertexData[10] = -(bounds.height+0.25f);
        vertexData[11] = 100f;

        floorBuffer = createVertexBuffer(vertexData);
    }

    private void buildShadow() {
        // opaque black for each of the four floor vertices (RGBA)
        float[] vertexColor = {
                0f, 0f, 0f, 1f,
                0f, 0f, 0f, 1f,
                0f, 0f, 0f, 1f,
                0f, 0f, 0f, 1f
        };

        shadowBuffer = createVertexBuffer(vertexColor);
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition.khronos
     * .opengles.GL10, int, int)
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // パラメータを覚えておく
        GLES20.glViewport(0, 0, w, h);
        viewportWidth = w;
        viewportHeight = h;
        bounds.height = 1;
        // For a 1920×1080 surface, width = 1.7778 and maxScroll = 2·1.7778·49 ≈ 174.2.
        bounds.width = (float)viewportWidth/(float)viewportHeight*bounds.height;
        // The x of the last tile's center.
        maxScroll = bounds.width*2*(tileCount - 1);

        double fovInDegree = 20;

        // atan(1) is π/4, so this is π/180.
        double degToRad = Math.atan(1.0) / 45.0;
        double aspect = (float) viewportWidth / viewportHeight;

        // 1 / tan(10°) ≈ 5.671. The frustum below has a half-height of tan(10°) per unit of
        // distance, so from here it shows y from -1 to 1 and x from -aspect to aspect: exactly one
        // tile.
        cameraDistance = (float)(bounds.height / Math.tan(degToRad * (fovInDegree/2)));

        // Frees the buffers made for an earlier size. A new context knows none of their names,
        // and GL ignores names it does not know.
        if (lowerTileBuffers != null) {
            GLES20.glDeleteBuffers(tileCount, lowerTileBuffers, 0);
            GLES20.glDeleteBuffers(tileCount, lowerColorBuffers, 0);
            GLES20.glDeleteBuffers(tileCount, upperTileBuffers, 0);
            GLES20.glDeleteBuffers(tileCount, upperColorBuffers, 0);
            GLES20.glDeleteBuffers(2, new int[]{floorBuffer, shadowBuffer}, 0);
        }

        // 射影変換行列を設定する.
        Matrix.setIdentityM(ShaderProgram.projectionMatrix, 0);
        // Reset to identity first because setFrustum multiplies into the matrix it is given;
        // geometry closer than 1 or farther than 200 from the eye is clipped.
        ShaderProgram.setFrustum(ShaderProgram.projectionMatrix, (float)fovInDegree, (float)aspect,  1, 200);

        // Built after bounds holds the new size, since every vertex position is derived from it.
        buildLowerTiles();
        buildLowerColors();
        buildUpperTiles();
        buildUpperColors();
        buildFloor();
        buildShadow();
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition
     * .khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Compiles, links and binds the program and fills the static locations that the enable
        // calls below use. Both attribute arrays stay enabled for every draw, and each draw sets
        // both pointers.
        ShaderProgram.createProgram();
        GLES20.glEnableVertexAttribArray(ShaderProgram.aPositionLocation);
        GLES20.glEnableVertexAttribArray(ShaderProgram.aColorLocation);

        // Created here because this callback comes before onSurfaceChanged, which fills it in.
        bounds = new Dimensions();

        // Standard alpha blending, so each tile's per-vertex alpha mixes it with what was drawn
        // before it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Only down, move, up and cancel change state. swipeOffset is the horizontal distance from
        // the down point, clamped to ±swipeLimit. Lifting the finger, or a parent taking the
        // gesture, also ends a running animateSwipe, which polls touching.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = e.getX();
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = e.getX();
                swipeOffset = Math.max(-swipeLimit, Math.min((touchX-touchStartX), swipeLimit));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipeOffset = 0;
                touching = false;
                break;
        }
        // Returning true consumes the event, so the view keeps delivering the rest of the gesture
        // to this listener.
        return true;
    }

    /**
     * Runs on its own thread as a demo swipe, posing as a held touch. swipeOffset ramps from 1 to
     * swipeLimit while the step delay drops 1 ms per step from 50 to 5 ms, about 1.26 s plus 0.87
     * s. It holds 4 s, resets to 0 and ramps to -swipeLimit at 5 ms per step (1.1 s), holds 4.5 s,
     * then clears touching. touching is checked after every sleep, so a lift, a cancel or
     * stopAnimation ends it within one sleep, with swipeOffset set to 0.
     */
    private void animateSwipe() throws InterruptedException {
        touching = true;
        int stepDelay = 50;
        int shortestStepDelay = 5;
        swipeOffset = 1;
        while(swipeOffset < swipeLimit) {
            Thread.sleep(stepDelay);
            if (stepDelay > shortestStepDelay) {
                stepDelay = stepDelay - 1;
            }
            if (touching == false) {
                swipeOffset = 0;
                return;
            }
            swipeOffset++;
        }
        //hold
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            if (touching == false) {
                swipeOffset = 0;
                return;
            }
        }
        //slide left
        swipeOffset = 0;
        while(swipeOffset > -swipeLimit) {
            try {
                Thread.sleep(stepDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (touching == false) {
                swipeOffset = 0;
                return;
            }
            swipeOffset--;
        }
        //hold
        for (int i = 0; i < 45; i++) {
            Thread.sleep(100);
            if (touching == false) {
                swipeOffset = 0;
                return;
            }
        }
        touching = false;
    }

    /**
     * Each call starts a new thread; DemoFragment calls this from onResume and stopAnimation from
     * onPause.
     */
    public void startAnimation() {
        animationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    animateSwipe();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        animationThread.start();
    }

    /**
     * Clearing touching is what makes animateSwipe return; join then waits at most one 100 ms
     * sleep for it.
     */
    public void stopAnimation() {
        if (animationThread != null) {
            try {
                touching = false;
                animationThread.join();
                animationThread = null;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called about every 16 ms by DemoFragment's worker. While touching, |swipeOffset| up to 40
     * changes nothing. Beyond that, with e = (|off| - 40)/180: targetZoom = 0.2^e, the angle is 90
     * - 90·targetZoom with the offset's sign, and scrollX moves by 0.4/0.1^e/10 per call. At |off|
     * = 130 that gives zoom ≈ 0.447, ≈ 49.8° and ≈ 0.126; at 220 it gives 0.2, 72° and 0.4.
     */
    public synchronized void updateFrame() {
        float targetAngle = 0;
        float targetZoom = 1.0f;
        if (touching) {
            targetZoom = (float)Math.pow(swipeFactor*2, ((Math.abs(swipeOffset)-swipeThreshold)/(swipeLimit-swipeThreshold)));
            if (targetZoom >= 1.0f) {
                targetZoom = 1.0f;
                targetAngle = 0;
            } else {
                float exponent =  (Math.abs(swipeOffset)-swipeThreshold);
                float denominator = (swipeLimit-swipeThreshold);
                float divisor = (float)Math.pow(swipeFactor, (exponent/denominator));
                float offsetDivisor = swipeDamping/divisor;
                targetAngle = 90 - 90*targetZoom;
                if (swipeOffset < 0) {
                    scrollX = scrollX - offsetDivisor/10;
                } else if (swipeOffset > 0) {
                    scrollX = scrollX + offsetDivisor/10;
                }
                // Keeps the view between the first tile's center (0) and the last tile's center
                // (maxScroll).
                scrollX = Math.max(0, Math.min(scrollX, maxScroll));
            }
        }
        // With no offset, rotationAngle is moved by rotationStep toward 0 while at least 1 degree
        // away and is set to 0 when strictly within 1 degree. zoom climbs by 0.022 per call, so
        // recovering from 0.2 takes about 37 calls, roughly 0.6 s.
        if (swipeOffset == 0) {
            if (rotationAngle >= 1) {
                rotationAngle = rotationAngle - rotationStep;
            } else if (rotationAngle <= -1) {
                rotationAngle = rotationAngle + rotationStep;
            } else if (Math.abs(rotationAngle) < 2) {
                rotationAngle = 0;
            }
            if (zoom < 1.0f) {
                zoom = zoom + zoomStep;
            } else if (zoom > 1.0f) {
                zoom = 1;
            }
        } else {
            if (swipeOffset < 0) {
                rotationAngle = -targetAngle;
            } else if (swipeOffset > 0) {
                rotationAngle = targetAngle;
            }
            // During a swipe the angle jumps to its target. zoom is set straight to targetZoom
            // whenever zoom + zoomStep reaches it, so zooming out is immediate, while a higher
            // target is approached by zoomStep per call.
            if (zoom + zoomStep >= targetZoom) {
                zoom = targetZoom;
            } else if (zoom < 1.0f) {
                zoom = zoom + zoomStep;
            } else if (zoom > 1.0f) {
                zoom = 1;
            }
        }
    }

}

/*
 * Shows an animated OpenGL ES 2.0 scene in a GLSurfaceView whose SceneRenderer both draws and
 * receives touches. A worker thread owned here calls renderer.updateFrame about every 16 ms.
 * onResume starts the GL view, the worker and the renderer's own animation. onPause stops all
 * three, waiting for each thread to end.
 */
package jp.gr.java_conf.kuni.videoplayerfree.demo;

import android.app.Fragment;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.gr.java_conf.kuni.videoplayerfree.R;

public class DemoFragment extends Fragment implements Runnable {

    /** GLSurfaceView */
    private GLSurfaceView glView;

    /** SceneRenderer */
    private SceneRenderer renderer;

    private Thread thread;
    /**
     * Volatile so the worker sees a stop request made on the UI thread; run checks it once per
     * frame.
     */
    private volatile boolean stopRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.demo_fragment, container, false);

        renderer = new SceneRenderer();
        glView = ret.findViewById(R.id.demoGLView);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        glView.setOnTouchListener(renderer);

        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
        startRendering();
        renderer.startAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        glView.onPause();
        stopRendering();
        renderer.stopAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startRendering() {
        stopRequested = false;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * join waits at most for one updateFrame plus one 16 ms sleep, because the loop checks the
     * flag again after each sleep.
     */
    private void stopRendering() {
        if (thread != null) {
            try {
                stopRequested = true;
                thread.join(); // スレッドの終了を待つ
                thread = null;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void run() {

        // updateFrame is synchronized with the renderer's onDrawFrame, so state changes made here
        // never interleave with drawing on the GL thread.
        while (!stopRequested) {
            renderer.updateFrame();
            try {
                Thread.sleep(16); // 1/60 sec
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

}

/*
 * Feeds synthetic touches to a SceneRenderer sized for a 1920x1080 surface and steps its animation
 * with updateFrame. It then reads the result back out of the static ShaderProgram.viewMatrix that
 * onDrawFrame fills. drawn inverts that matrix into angle, zoom and scroll. The gradient test
 * walks a GradientIterator to its end.
 */
package jp.gr.java_conf.kuni.videoplayerfree.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The demo scene's swipe: zoom, turn and scroll read back from the view matrix that onDrawFrame
 * builds, and the gradient of the tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneRendererTest {
    /** 1 / tan(10°): where the camera stands for a 20° view of a tile of height 2. */
    private static final float CAMERA_DISTANCE = (float) (1 / Math.tan(Math.toRadians(10)));

    private SceneRenderer renderer;

    @Before
    public void setUp() {
        renderer = new SceneRenderer();
        // Every renderer callback here gets null for its GL and view arguments.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1920, 1080);
    }

    private void touch(int action, float x) {
        // Down and event time are 0 and y stays 100, so the events differ only in action and x.
        renderer.onTouch(null, MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    /** Returns {angle in degrees, zoom, scrollX} as drawn. */
    private float[] drawn() {
        renderer.onDrawFrame(null);
        float[] m = ShaderProgram.viewMatrix;
        // Treats the matrix as a turn plus a translation: atan2 of -m[2] and m[0] gives the angle,
        // and scroll and zoom are solved from m[12] and m[14]. With m[0]=1, m[2]=0, m[12]=0 and
        // m[14]=-CAMERA_DISTANCE it reads back as {0, 1, 0}.
        double angle = Math.atan2(-m[2], m[0]);
        double scroll = -m[12] / Math.cos(angle);
        double zoom = -CAMERA_DISTANCE / (m[14] - scroll * Math.sin(angle));
        return new float[]{(float) Math.toDegrees(angle), (float) zoom, (float) scroll};
    }

    @Test
    public void swipeZoomsOutTurnsAndScrollsThenIdleEasesBack() {
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 400);
        renderer.updateFrame();
        // Clamped to 220 px: zoom 0.2, angle 90 - 90 * 0.2, scroll 0.4 / 0.1 / 10.
        assertArrayEquals(new float[]{72, 0.2f, 0.4f}, drawn(), 1e-3f);

        touch(MotionEvent.ACTION_UP, 400);
        // Forty steps bring angle and zoom back to rest, while scroll stays where the swipe left
        // it.
        for (int i = 0; i < 40; i++) {
            renderer.updateFrame();
        }
        assertArrayEquals(new float[]{0, 1, 0.4f}, drawn(), 1e-3f);
    }

    @Test
    public void swipeBelowThresholdChangesNothing() {
        touch(MotionEvent.ACTION_DOWN, 100);
        // A 30 px move to the left leaves angle, zoom and scroll at rest.
        touch(MotionEvent.ACTION_MOVE, 70);
        renderer.updateFrame();
        assertArrayEquals(new float[]{0, 1, 0}, drawn(), 1e-3f);
    }

    @Test
    public void leftSwipeTurnsTheOtherWayAndStopsAtTheFirstTile() {
        touch(MotionEvent.ACTION_DOWN, 300);
        // 300 to 80 is 220 px to the left, the clamp amount, so the turn is -72 with zoom 0.2.
        // Scroll still stays 0 at the first tile.
        touch(MotionEvent.ACTION_MOVE, 80);
        renderer.updateFrame();
        assertArrayEquals(new float[]{-72, 0.2f, 0}, drawn(), 1e-3f);
    }

    @Test
    public void gradientRunsFromVioletThroughAmberTowardCrimson() {
        // Fifty colours are expected, and the fifty-first call returns null.
        GradientIterator colors = new GradientIterator(50);
        float[][] seen = new float[50][];
        for (int i = 0; i < 50; i++) {
            seen[i] = colors.nextColor();
        }
        assertArrayEquals(new float[]{0.6549f, 0.3411f, 0.6588f}, seen[0], 1e-4f);
        assertArrayEquals(new float[]{0.1372f, 0.2784f, 0.5803f}, seen[8], 1e-4f);
        assertArrayEquals(new float[]{1.0f, 0.7176f, 0.298f}, seen[40], 1e-4f);
        // 0.9 of the way from amber to crimson.
        assertArrayEquals(new float[]{0.9365f, 0.1635f, 0.2451f}, seen[49], 1e-4f);
        assertNull(colors.nextColor());
    }
}

/*
 * Drives MainActivityLand on a 720dp landscape configuration. The first test registers a playable
 * 10 s clip, opens it, switches to fullscreen with the toggle and leaves with back, checking the
 * container's width, its layout weight and the window's fullscreen flag at each step. The second
 * opens a path with no media info and expects an alert dialog with the DemoFragment back in the
 * player container.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import jp.gr.java_conf.kuni.videoplayerfree.demo.DemoFragment;

/**
 * The tablet screen: fullscreen collapses the grid and banner container beside the player, and
 * back restores it; a file that can't be played brings the demo back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class MainActivityLandTest {

    @Test
    public void fullscreenCollapsesContainerAndBackRestoresIt() {
        String path = "/sdcard/Movies/clip.mp4";
        // Registers the path with Robolectric's media player: 10000 ms long, prepared with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<MainActivityLand> controller =
                Robolectric.buildActivity(MainActivityLand.class).setup();
        MainActivityLand activity = controller.get();
        activity.showPlayer(path);
        // Runs posted work and lets 100 ms of looper time pass, so the views are laid out before
        // their widths are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LinearLayout container = activity.findViewById(R.id.FragmentAndAdViewContainer);
        assertTrue(container.getWidth() > 0);

        activity.findViewById(R.id.fullscreenToggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Zero width means the container beside the player is collapsed while the same view stays
        // in place, so it can be checked again after back.
        assertEquals(0, container.getWidth());
        assertTrue(activity.findViewById(R.id.videoplayerFragment_container).getWidth() > 0);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The up event returning true shows that the activity consumed back to leave fullscreen.
        assertTrue(activity.dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(container.getWidth() > 0);
        // Weight 1 is the container's share of the row once restored.
        assertEquals(1.0f, ((LinearLayout.LayoutParams) container.getLayoutParams()).weight, 0);
        assertEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controller.pause().stop().destroy();
    }

    @Test
    public void unplayableFileShowsErrorAndBringsDemoBack() {
        ActivityController<MainActivityLand> controller =
                Robolectric.buildActivity(MainActivityLand.class).setup();
        // No media info is registered for this path, unlike the clip in the first test.
        controller.get().showPlayer("/sdcard/Movies/broken.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(controller.get().getFragmentManager()
                .findFragmentById(R.id.videoplayerFragment_container) instanceof DemoFragment);
        controller.pause().stop().destroy();
    }
}

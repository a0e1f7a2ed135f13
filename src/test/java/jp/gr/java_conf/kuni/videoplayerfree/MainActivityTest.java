/*
 * Drives MainActivity on the default phone configuration, with a registered 10 s clip already
 * opened by setUp. Three ways out of the normal layout are checked: the fullscreen toggle followed
 * by back, a turn to landscape, and back with nothing to pop. assertFullscreen ties four signs to
 * one expected value (grid height, banner height, fullscreen flag and keep-screen-on flag), so
 * each test checks that all of them switch together.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The phone screen: fullscreen by the toggle or by turning to landscape, back out of it, and the
 * interstitial on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PATH = "/sdcard/Movies/clip.mp4";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.showPlayer(PATH);
        // Lets the player's posted work and the layout finish, so every test starts from the
        // laid-out normal screen.
        layout();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Runs pending posts and the next frames, so that views are laid out again. */
    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Back is sent as down then up; the up event's result tells whether the activity consumed it.
     */
    private boolean back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void assertFullscreen(boolean fullscreen) {
        LinearLayout grid = activity.findViewById(R.id.videoGridViewFragment_container);
        assertEquals(fullscreen, grid.getHeight() == 0);
        // The banner is checked through its requested layout height, not its measured one.
        assertEquals(fullscreen, activity.findViewById(R.id.adView).getLayoutParams().height == 0);
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(fullscreen, (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(fullscreen, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void fullscreenToggleCollapsesGridAndBackRestoresIt() {
        assertFullscreen(false);
        ToggleButton toggle = activity.findViewById(R.id.fullscreenToggle);
        toggle.performClick();
        layout();
        assertFullscreen(true);

        assertTrue(back());
        layout();
        assertFullscreen(false);
        // Weight 2 is the grid's share once restored, and the unchecked toggle shows that the
        // button follows back too.
        assertEquals(2.0f, ((LinearLayout.LayoutParams) activity.findViewById(
                R.id.videoGridViewFragment_container).getLayoutParams()).weight, 0);
        assertFalse(toggle.isChecked());
        // Back left fullscreen instead of closing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void turningToLandscapeEntersFullscreen() {
        // A copy of the current configuration with only the orientation changed, so the screen
        // size and other fields stay as set up.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        layout();
        assertFullscreen(true);
        // Landscape must also hide the navigation bar and leave the toggle checked, matching the
        // state a toggle press gives.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                activity.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue(((ToggleButton) activity.findViewById(R.id.fullscreenToggle)).isChecked());
    }

    @Test
    public void backWithEmptyBackStackShowsInterstitial() {
        // Clears the log so that only entries written by this back press count; exactly one must
        // come under the InterstitialAd tag.
        ShadowLog.clear();
        back();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(activity.isFinishing());
    }
}

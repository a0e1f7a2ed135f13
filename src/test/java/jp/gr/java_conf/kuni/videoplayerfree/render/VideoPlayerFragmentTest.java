/*
 * Opens the player inside MainActivity and checks it through the fragment's own fields. These
 * cover the title and duration text, play and pause, seeking from the seek bar and by dragging on
 * the GL view, hiding the controls, and release on recreate. Only PATH has media info, so any
 * other path cannot be played. The touch and animation tests put a recorder between the renderer
 * and the fragment. events then lists each callback in arrival order, while the fragment still
 * acts on each one.
 */
package jp.gr.java_conf.kuni.videoplayerfree.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.gr.java_conf.kuni.videoplayerfree.MainActivity;
import jp.gr.java_conf.kuni.videoplayerfree.R;
import jp.gr.java_conf.kuni.videoplayerfree.demo.DemoFragment;

/**
 * The play job through MainActivity.showPlayer, then the renderer's touch and animation rules and
 * the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {
    /**
     * The name has two dots, and the title keeps "holiday.trip", dropping only ".mp4".
     */
    private static final String PATH = "/sdcard/Movies/holiday.trip.mp4";
    /**
     * 3725000 ms is 3725 s, which is one hour, two minutes and five seconds, shown as "01:02:05".
     */
    private static final int DURATION = 3725000;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Synchronized so that each add and each read lock the same list, whichever thread the
     * renderer reports on.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        // No preparation delay for this clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private VideoPlayerFragment showPlayer(String path) {
        activity.showPlayer(path);
        idle();
        // The looper is idled first so the fragment transaction has run before the container is
        // read.
        return (VideoPlayerFragment) activity.getFragmentManager()
                .findFragmentById(R.id.videoplayerFragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y is always 40, which is why every recorded down reads "x,40".
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 40, 0));
    }

    /** Records what the renderer reports, and hands it on to the fragment as the app does. */
    private VideoPlayerFragment playerWithRecorder() {
        final VideoPlayerFragment player = showPlayer(PATH);
        player.renderer.setListener(new VideoGlRenderer.PlaybackListener() {
            // Each callback is recorded and then passed on to the fragment, so playback reacts as
            // it would without the recorder.
            public void onSeek(int position) { events.add("seek " + position); player.onSeek(position); }
            public void onTap() { events.add("tap"); player.onTap(); }
            public void onBusyChanged(boolean active) { events.add("busy " + active); player.onBusyChanged(active); }
            public void onDown(int x, int y) { events.add("down " + x + "," + y); player.onDown(x, y); }
            public void onDrag() { events.add("drag"); player.onDrag(); }
            public void onRelease() { events.add("release"); player.onRelease(); }
        });
        return player;
    }

    @Test
    public void playsPausesSeeksAndHidesControls() throws InterruptedException {
        VideoPlayerFragment player = showPlayer(PATH);
        assertEquals("holiday.trip", player.titleView.getText().toString());
        assertEquals("01:02:05", player.durationView.getText().toString());

        player.playbackToggle.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
        player.playbackToggle.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.mediaPlayer).getState());

        SeekBar.OnSeekBarChangeListener seekListener =
                shadowOf(player.seekBar).getOnSeekBarChangeListener();
        seekListener.onStartTrackingTouch(player.seekBar);
        // Progress 60000 with fromUser true, between the start and stop of tracking, as a drag of
        // the bar delivers it. The position is checked only after the looper idles.
        seekListener.onProgressChanged(player.seekBar, 60000, true);
        seekListener.onStopTrackingTouch(player.seekBar);
        idle();
        assertEquals(60000, player.mediaPlayer.getCurrentPosition());

        // The controls start hidden, and a tap on the GL view shows both bars.
        assertEquals(View.INVISIBLE, player.playbackBar.getVisibility());
        touch(player.glView, MotionEvent.ACTION_DOWN, 50);
        touch(player.glView, MotionEvent.ACTION_UP, 50);
        assertEquals(View.VISIBLE, player.playbackBar.getVisibility());
        assertEquals(View.VISIBLE, player.titleBar.getVisibility());
        long shown = System.currentTimeMillis();
        // Polls in real time, sleeping 50 ms and idling each round, until the bar hides or 8000 ms
        // pass. The hide must take at least 3000 ms of wall-clock time.
        while (player.playbackBar.getVisibility() == View.VISIBLE
                && System.currentTimeMillis() - shown < 8000) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.INVISIBLE, player.playbackBar.getVisibility());
        assertTrue(System.currentTimeMillis() - shown >= 3000);

        player.playbackToggle.performClick();
        // Completion after playing turns the toggle back off.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertFalse(player.playbackToggle.isChecked());
    }

    @Test
    public void recreatedActivityReleasesTheRetainedPlayer() {
        MediaPlayer first = showPlayer(PATH).mediaPlayer;
        // recreate builds a new activity, and the first MediaPlayer must end in state END.
        controller.recreate();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void tapReportsTapAndSeeksNothing() {
        VideoPlayerFragment player = playerWithRecorder();
        touch(player.glView, MotionEvent.ACTION_DOWN, 50);
        // A 2 px move still counts as a tap: there is no drag and no seek, and the position stays
        // 0.
        touch(player.glView, MotionEvent.ACTION_UP, 52);
        idle();
        assertEquals(List.of("down 50,40", "tap", "release"), events);
        assertEquals(0, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void dragSeeksByDistanceClampedToTheVideo() {
        VideoPlayerFragment player = playerWithRecorder();
        touch(player.glView, MotionEvent.ACTION_DOWN, 100);
        // After a down at 100, x 150 then 160 give seek 5000 then 6000, which is 100 ms per pixel
        // of travel. drag is reported once, before the first seek.
        touch(player.glView, MotionEvent.ACTION_MOVE, 150);
        touch(player.glView, MotionEvent.ACTION_MOVE, 160);
        idle();
        assertEquals(6000, player.mediaPlayer.getCurrentPosition());
        // A drag moves the seek bar as well as the player.
        assertEquals(6000, player.seekBar.getProgress());
        // Far past both ends: -1000 seeks to 0 and 100000 to DURATION, and busy true arrives after
        // the second seek.
        touch(player.glView, MotionEvent.ACTION_MOVE, -1000);
        touch(player.glView, MotionEvent.ACTION_MOVE, 100000);
        touch(player.glView, MotionEvent.ACTION_UP, 100000);
        idle();
        assertEquals(List.of("down 100,40", "drag", "seek 5000", "seek 6000", "busy true",
                "seek 0", "seek " + DURATION, "release"), events);
        assertEquals(DURATION, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void seekAnimationIsBusyUntilItEasesBack() {
        VideoPlayerFragment player = playerWithRecorder();
        // The seek animation is stepped by hand. Forty steps after startSeek report busy true
        // once, and forty after endSeek report busy false once.
        player.renderer.startSeek(true);
        for (int i = 0; i < 40; i++) {
            player.renderer.updateAnimation();
        }
        // Idled so that any callback posted to the main looper has been delivered before events is
        // read.
        idle();
        assertEquals(List.of("busy true"), events);
        player.renderer.endSeek();
        for (int i = 0; i < 40; i++) {
            player.renderer.updateAnimation();
        }
        idle();
        assertEquals(List.of("busy true", "busy false"), events);
    }

    @Test
    public void unplayableFileShowsErrorAndBringsDemoBack() throws InterruptedException {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
        // Replaced to collect exceptions thrown on any thread, then restored before the asserts
        // run.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        activity.showPlayer("/sdcard/Movies/broken.mp4");
        idle();
        // A short real-time wait and a second idle, for work that completes off the main looper.
        Thread.sleep(100);
        idle();
        Thread.setDefaultUncaughtExceptionHandler(original);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.alert_title),
                shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.alert_message),
                shadowOf(dialog).getMessage().toString());
        // The container falls back to the demo.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.videoplayerFragment_container)
                instanceof DemoFragment);
        // No thread died while the failure was handled.
        assertEquals(List.of(), uncaught);
    }
}

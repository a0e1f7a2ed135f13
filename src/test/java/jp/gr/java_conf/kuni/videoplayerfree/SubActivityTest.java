/*
 * Each test opens the activity through open, which then reads whatever fragment sits in the
 * sub_activity_linearlayout container. PATH is the only path given media info, so broken.mp4 is a
 * file the shadow media player cannot play. Each test ends the activity itself through pause, stop
 * and destroy.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.gr.java_conf.kuni.videoplayerfree.demo.DemoFragment;
import jp.gr.java_conf.kuni.videoplayerfree.render.VideoPlayerFragment;

/**
 * The player that other apps open: a file or MediaStore Uri plays fullscreen, a file that can't
 * be played brings the demo back, and back asks for the interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {
    private static final String PATH = "/sdcard/Movies/clip.mp4";

    private ActivityController<SubActivity> controller;

    /**
     * Marks PATH as a 10000 ms clip with no preparation delay. setup then runs the activity up to
     * resumed, and idling the main looper lets posted fragment work run before the container is
     * read.
     */
    private Fragment open(String uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        controller = Robolectric.buildActivity(SubActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getFragmentManager()
                .findFragmentById(R.id.sub_activity_linearlayout);
    }

    @Test
    public void fileUriPlaysFullscreenAndBackShowsInterstitial() {
        Fragment player = open("file://" + PATH);
        assertTrue(player instanceof VideoPlayerFragment);
        assertEquals(PATH, player.getArguments().getString("path"));
        // The window flags are read after setup; both fullscreen and keep-screen-on must be set.
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        ShadowLog.clear();
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void contentUriIsResolvedThroughMediaStore() {
        // The provider must be registered under "media" before the activity starts. Its row 8364
        // is the one the Uri's last segment selects, and that row's path is PATH.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media")
                .addVideo(8364, PATH, 1, "Movies");
        Fragment player = open("content://media/external/video/media/8364");
        assertTrue(player instanceof VideoPlayerFragment);
        assertEquals(PATH, player.getArguments().getString("path"));
        controller.pause().stop().destroy();
    }

    @Test
    public void unplayableFileShowsErrorAndDemo() {
        // broken.mp4 has no media info, so playing it fails.
        Fragment shown = open("file:///sdcard/Movies/broken.mp4");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(controller.get().getString(R.string.alert_close),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(shown instanceof DemoFragment);
        controller.pause().stop().destroy();
    }
}

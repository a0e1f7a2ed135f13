package jp.gr.java_conf.kuni.videoplayerfree.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import jp.gr.java_conf.kuni.videoplayerfree.MainActivity;
import jp.gr.java_conf.kuni.videoplayerfree.MediaStoreProvider;
import jp.gr.java_conf.kuni.videoplayerfree.R;
import jp.gr.java_conf.kuni.videoplayerfree.render.VideoPlayerFragment;

/**
 * Browsing through MainActivity: the folders, a folder's videos with thumbnails, a video into the
 * player, and back to the folders.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowseTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Registered under "media" before any activity exists, so the activity's media store
        // queries are answered by this provider.
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.addVideo(1, "/sdcard/DCIM/beach.mp4", 11, "Camera");
        provider.addVideo(2, "/sdcard/DCIM/party.mp4", 11, "Camera");
        provider.addVideo(3, "/sdcard/Movies/film.mp4", 22, "Movies");
        for (String path : new String[]{"/sdcard/DCIM/beach.mp4", "/sdcard/DCIM/party.mp4"}) {
            // A frame at time 0 for each Camera video; film.mp4 gets none.
            ShadowMediaMetadataRetriever.addFrame(path, 0,
                    Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        }
        // Only party.mp4, the video the first test opens, is playable.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/DCIM/party.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        // controller is set by start, so every test must call start before it finishes.
        controller.pause().stop().destroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private GridView grid() {
        // Long enough for a frame, so that the screen is laid out as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.findViewById(R.id.videoGrid);
    }

    private static String name(GridView grid, int position) {
        // Asks the adapter for the cell at position, passing no view to reuse, and reads that
        // cell's cellName text.
        return ((TextView) grid.getAdapter().getView(position, null, grid)
                .findViewById(R.id.cellName)).getText().toString();
    }

    private static void tap(GridView grid, int position) {
        // Clicks with a cell made by the adapter and passes the position as the row id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void browsesFoldersAndOpensVideo() {
        // Granted before start; the second test shows that without the grant a folder tap opens
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        GridView folders = grid();
        // Three rows but only bucket ids 11 and 22, so there are two folders.
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Camera", name(folders, 0));
        assertEquals("Movies", name(folders, 1));

        tap(folders, 0);
        GridView videos = grid();
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals("beach.mp4", name(videos, 0));
        assertEquals("party.mp4", name(videos, 1));
        // The cell for party.mp4, which has a frame registered in setUp.
        ImageView thumbnail = videos.getAdapter().getView(1, null, videos)
                .findViewById(R.id.cellThumbnail);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // The 320x180 frame comes back as a 96x96 thumbnail.
        assertEquals(96, bitmap.getWidth());
        assertEquals(96, bitmap.getHeight());

        tap(videos, 1);
        // Called only so that the fragment change runs and the screen lays out.
        grid();
        Fragment player = activity.getFragmentManager()
                .findFragmentById(R.id.videoplayerFragment_container);
        assertTrue(player instanceof VideoPlayerFragment);
        assertEquals("/sdcard/DCIM/party.mp4", player.getArguments().getString("path"));

        // With a folder open, back leaves the interstitial out. Activity.onBackPressed then pops
        // the folder on a device; Robolectric's shadow of it only finishes, so the pop is done here.
        ShadowLog.clear();
        // Down then up, as a real back press sends them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        activity.getFragmentManager().popBackStackImmediate();
        GridView back = grid();
        // Back on the folder grid: still two folders, with Movies second.
        assertEquals(2, back.getAdapter().getCount());
        assertEquals("Movies", name(back, 1));
    }

    @Test
    public void folderTapWithoutStorageAccessOnlyAsksForIt() {
        start();
        // No permission was granted, so tapping the first folder only requests it.
        tap(grid(), 0);
        grid();
        // The grid fragment still has no arguments, so no folder was handed to it.
        assertNull(activity.getFragmentManager().findFragmentByTag("videoGridViewFragment")
                .getArguments());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }
}

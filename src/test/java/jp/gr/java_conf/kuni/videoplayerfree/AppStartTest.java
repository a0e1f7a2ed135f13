/*
 * Launches ActivitySwicther as the launcher would, then starts the activity named by the intent it
 * sent, under the default screen and under a 720dp-wide landscape screen. start() checks that the
 * switcher is finishing and that the next activity holds a DemoFragment and a VideoGridFragment
 * under their tags. It shuts that activity down before returning it for the class check.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.gr.java_conf.kuni.videoplayerfree.demo.DemoFragment;
import jp.gr.java_conf.kuni.videoplayerfree.grid.VideoGridFragment;

/**
 * The start: ActivitySwicther as the launcher runs it, then the activity that it names. Prints
 * which activity opened and which fragments it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Activity start() throws ClassNotFoundException {
        ActivitySwicther switcher = Robolectric.setupActivity(ActivitySwicther.class);
        assertTrue(switcher.isFinishing());
        // The shadow records the intent given to startActivity; its component names the class to
        // build, and setup drives create, start and resume with that intent.
        Intent next = shadowOf(switcher).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup();
        Activity activity = controller.get();
        Fragment player = activity.getFragmentManager().findFragmentByTag("videoplayerFragment");
        Fragment grid = activity.getFragmentManager().findFragmentByTag("videoGridViewFragment");
        System.out.println("Opened " + activity.getClass().getSimpleName() + " showing "
                + player.getClass().getSimpleName() + " and " + grid.getClass().getSimpleName());
        assertTrue(player instanceof DemoFragment);
        assertTrue(grid instanceof VideoGridFragment);
        controller.pause().stop().destroy();
        return activity;
    }

    @Test
    public void opensMainActivityBelow720dp() throws Exception {
        assertEquals(MainActivity.class, start().getClass());
    }

    /**
     * The qualifiers give a smallest width of 720dp in landscape, the case in which the start is
     * expected to pick MainActivityLand.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void opensMainActivityLandFrom720dp() throws Exception {
        assertEquals(MainActivityLand.class, start().getClass());
    }
}

/*
 * Runs the wide-screen variant of MainActivity, with the same fragment swaps in the player and
 * grid containers and the same banner and interstitial ads. Fullscreen here collapses
 * containerLayout to width 0 through a zero weight and sets the fullscreen and keep-screen-on
 * window flags. A containerLayout width of 0 is how the back key tells that fullscreen is on.
 * Outside fullscreen, sensor landscape is requested; in fullscreen, any sensor orientation is
 * allowed. No storage permission is requested, and showFolder opens folders without checking one.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.gr.java_conf.kuni.videoplayerfree.demo.DemoFragment;
import jp.gr.java_conf.kuni.videoplayerfree.render.VideoPlayerFragment;
import jp.gr.java_conf.kuni.videoplayerfree.grid.VideoFolderFragment;
import jp.gr.java_conf.kuni.videoplayerfree.grid.VideoGridFragment;
import jp.gr.java_conf.kuni.videoplayerfree.grid.VideoGridListener;

/**
 * Main activity for screens at least 720dp wide: the player and the video grid side by side.
 */

public class MainActivityLand extends Activity implements VideoPlayerFragment.ControlsListener,VideoGridListener {

    private DemoFragment placeholderFragment;
    private VideoPlayerFragment playerFragment;
    private VideoFolderFragment folderFragment;
    private VideoGridFragment gridFragment;
    /**
     * Its measured width of 0 marks fullscreen.
     */
    private LinearLayout containerLayout;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        placeholderFragment = new DemoFragment();
        gridFragment = new VideoGridFragment();
        gridFragment.setVideoGridListener(this);

        setContentView(R.layout.main_activity);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace, not add: a player restored from saved state gives way to the placeholder.
        ft.replace(R.id.videoplayerFragment_container, placeholderFragment, "videoplayerFragment");
        ft.replace(R.id.videoGridViewFragment_container, gridFragment,"videoGridViewFragment");
        ft.commit();
        // Looked up after setContentView inflates the layout.
        containerLayout=findViewById(R.id.FragmentAndAdViewContainer);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
        // The landscape request is skipped while the fullscreen flag is set, so the free rotation
        // chosen by onFullscreenChanged(true) survives a pause.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    //ランドスケープ⇔ポートレートで呼ばれる
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
            } else
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back in fullscreen gives containerLayout weight 1 again, clears both
                        // window flags and shows the navigation bar. It then requests sensor
                        // landscape, unchecks the player's fullscreen control and consumes the key
                        // by returning true.
                        if (containerLayout.getWidth() == 0){
                            LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                            containerParam.weight= 1.0f;
                            containerLayout.setLayoutParams(containerParam);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            if (playerFragment != null) playerFragment.setFullscreenChecked(false);
                            return true;
                        }else{
                            // Outside fullscreen, back with no folder on the back stack shows the
                            // interstitial before the default back handling runs.
                            if (getFragmentManager().getBackStackEntryCount() == 0) interstitialAd.show();
                            break;
                        }
                }
        return  super.dispatchKeyEvent(event);
    }

    @Override
    public void showFolder(int bucketId){
        // The folder view goes on the back stack, so back returns to the previous grid.
        folderFragment = VideoFolderFragment.newInstance(bucketId);
        folderFragment.setVideoGridListener(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.videoGridViewFragment_container, folderFragment, "videoGridViewFragment");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void showPlayer(String sourcePath) {
        // Replaces the player container's content without a back stack entry, as
        // MainActivity.showPlayer does.
        playerFragment = VideoPlayerFragment.newInstance(sourcePath);
        playerFragment.setControlsListener(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.videoplayerFragment_container,playerFragment,"videoplayerFragment");
        ft.commit();
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        // Applies the hidden-navigation flag again when the controls hide while the fullscreen
        // flag is set.
        if(!visible &&
                (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void showError(int errorMsgResId) {
        // The dialog closes only through its button, and the player container then gets a new
        // placeholder.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title)
                .setMessage(errorMsgResId)
                .setPositiveButton(R.string.alert_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false).show();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A new instance: the old one may still be on its way out of the transaction that
        // showed the player, which would reset its container id.
        placeholderFragment = new DemoFragment();
        ft.replace(R.id.videoplayerFragment_container, placeholderFragment, "videoplayerFragment");
        ft.commit();
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // Width 0 lets the weight decide containerLayout's width: 0 collapses it, and 1 restores
        // it. Entering fullscreen requests any sensor orientation, and leaving it requests sensor
        // landscape; the navigation bar is not changed here.
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        if (isFullscreen) {
            containerParam.weight= 0.0f;
            containerLayout.setLayoutParams(containerParam);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            containerParam.weight = 1.0f;
            containerLayout.setLayoutParams(containerParam);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}

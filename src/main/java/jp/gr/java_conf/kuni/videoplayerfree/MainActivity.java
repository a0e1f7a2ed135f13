/*
 * Runs the narrow-screen layout, with a player container, a grid container and a banner ad. It
 * swaps fragments in those containers as the grid and the player call back through
 * VideoGridListener and ControlsListener. Fullscreen is a layout state, not a separate screen: the
 * grid container gets weight 0 and height 0, the ad gets height 0, and the window gains the
 * fullscreen and keep-screen-on flags. A grid height of 0 is how the back key and
 * onConfigurationChanged tell that this state is on, and back is the way out of it. Leaving
 * fullscreen in landscape requests sensor portrait, and turning to landscape while the grid is
 * showing enters fullscreen.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
 * Main activity for screens narrower than 720dp: the player above the video grid.
 */

public class MainActivity extends Activity implements VideoPlayerFragment.ControlsListener,VideoGridListener {

    /**
     * Created on the main thread in onCreate, so runnables posted to it from the worker thread in
     * onConfigurationChanged run on the main thread.
     */
    private Handler uiHandler;
    /**
     * Fills the player container at start and again after showError.
     */
    private DemoFragment placeholderFragment;
    /**
     * Null until showPlayer runs, hence the null checks before setFullscreenChecked.
     */
    private VideoPlayerFragment playerFragment;
    /**
     * Its measured height of 0 is the fullscreen marker.
     */
    private LinearLayout gridContainer;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        placeholderFragment = new DemoFragment();
        VideoGridFragment gridFragment = new VideoGridFragment();
        gridFragment.setVideoGridListener(this);

        setContentView(R.layout.main_activity);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace, not add: a player restored from saved state gives way to the placeholder.
        ft.replace(R.id.videoplayerFragment_container, placeholderFragment, "videoplayerFragment");
        ft.replace(R.id.videoGridViewFragment_container,gridFragment,"videoGridViewFragment");
        ft.commit();
        // Looked up after setContentView, since the view exists only once the layout is inflated.
        gridContainer=findViewById(R.id.videoGridViewFragment_container);
        uiHandler = new Handler();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The same request object serves the banner and the interstitial. The interstitial is only
        // loaded here and is shown later from dispatchKeyEvent.
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(adRequest);
        // Asks at launch so the permission dialog appears then. The returned value is not used
        // here, and showFolder checks again before opening a folder.
        checkStoragePermission();
    }

    // Requests read access to external storage on API 23+; returns true if it is already granted.
    private boolean checkStoragePermission(){
        boolean result=false;
        // Below API 23 the permission is granted at install, so true is returned without a check.
        // On 23 and up, a denied permission starts an asynchronous request, and the method returns
        // false at once, before the user answers.
        if (Build.VERSION.SDK_INT >= 23) {
            int grant = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (grant == PackageManager.PERMISSION_DENIED){
                Log.d("permission", "DENYED");
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 92);
            }
            else result=true;
        }
        else result=true;

        return result;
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
        // A resume in landscape requests sensor portrait, so the screen returns to a portrait
        // orientation.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Releases the banner before the base class tears down the activity.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Runs in place of recreation for the configuration changes the activity handles itself; only
     * the orientation is inspected.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if(gridContainer != null) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    // Portrait with the grid showing: a worker thread waits 3000 ms and then posts
                    // a request for full sensor rotation, so the portrait request stays in force
                    // for about 3 seconds before landscape is allowed again.
                    if (gridContainer.getHeight() != 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // setRequestedOrientation is posted to uiHandler so it runs on the
                                // main thread, not on the worker.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    }
                                });
                            }
                        }).start();
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    // Landscape with the grid showing enters fullscreen. It makes the same layout
                    // and flag changes as onFullscreenChanged(true), and it also hides the
                    // navigation bar and sets the player's fullscreen control to checked. If the
                    // grid height is already 0, nothing changes.
                    if (gridContainer.getHeight() != 0) {
                        LinearLayout.LayoutParams gridContainerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        gridContainerParam.weight = 0.0f;
                        gridContainer.setLayoutParams(gridContainerParam);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        LinearLayout.LayoutParams adViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        adView.setLayoutParams(adViewParam);
                        if (playerFragment != null) playerFragment.setFullscreenChecked(true);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only the release of a key is handled; presses and other keys fall through to the default
        // dispatch.
        if (event.getAction() != KeyEvent.ACTION_UP) {
        } else
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back in fullscreen restores the normal layout, giving the grid weight 2 and
                    // the ad its wrapped height. It clears both window flags and shows the
                    // navigation bar. Returning true consumes the key, so back does not also pop a
                    // folder or close the activity.
                    if (gridContainer.getHeight() == 0) {
                        LinearLayout.LayoutParams gridContainerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        gridContainerParam.weight = 2.0f;
                        gridContainer.setLayoutParams(gridContainerParam);
                        LinearLayout.LayoutParams adViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        adView.setLayoutParams(adViewParam);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        if (playerFragment != null) playerFragment.setFullscreenChecked(false);
                        return true;
                    } else {
                        // Back outside fullscreen with no folder on the back stack shows the
                        // interstitial, and then the default handling of back runs through super.
                        if (getFragmentManager().getBackStackEntryCount() == 0) interstitialAd.show();
                        break;
                    }
            }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showFolder(int bucketId){
        // Opens nothing when permission is missing; the call has then sent a permission request,
        // and the user must pick the folder again.
        if(checkStoragePermission()) {
            VideoFolderFragment folderFragment = VideoFolderFragment.newInstance(bucketId);
            folderFragment.setVideoGridListener(this);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.videoGridViewFragment_container, folderFragment, "videoGridViewFragment");
            // Only folder views go on the back stack, so back returns to the grid shown before,
            // and a back stack count of 0 means the base grid is showing.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void showPlayer(String sourcePath) {
        // Each call builds a new player for the path and replaces whatever the player container
        // holds. It adds no back stack entry, so back never brings an earlier player back.
        playerFragment = VideoPlayerFragment.newInstance(sourcePath);
        playerFragment.setControlsListener(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.videoplayerFragment_container,playerFragment, "videoplayerFragment");
        ft.commit();
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        // When the controls hide while the fullscreen flag is set, the hidden-navigation flag is
        // applied again.
        if(!visible &&
                (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void showError(int errorMsgResId) {
        // The dialog can be closed only through its button, whose listener adds nothing to the
        // default dismissal.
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
        // Height 0 lets the weight alone decide the grid height: 0 collapses it, and 2 gives it
        // its normal share.
        LinearLayout.LayoutParams gridContainerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Unlike the landscape path in onConfigurationChanged, entering fullscreen here leaves the
        // navigation bar as it is.
        if (isFullscreen) {
            gridContainerParam.weight= 0.0f;
            gridContainer.setLayoutParams(gridContainerParam);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            LinearLayout.LayoutParams adViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
            adView.setLayoutParams(adViewParam);
        } else {
            gridContainerParam.weight = 2.0f;
            gridContainer.setLayoutParams(gridContainerParam);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            LinearLayout.LayoutParams adViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(adViewParam);
            // Leaving fullscreen in landscape requests sensor portrait, the same as the back-key
            // exit.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }
}

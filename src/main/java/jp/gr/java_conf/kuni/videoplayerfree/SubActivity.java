/*
 * Plays one video full screen. onCreate turns the Uri from the launching Intent into a file path
 * with resolvePath and hands that path to a new VideoPlayerFragment placed in the layout's
 * container. It also hides the system bars, keeps the screen on and starts loading an interstitial
 * ad. The activity listens to the player fragment: a reported error shows a dialog and swaps the
 * player for a DemoFragment, and hidden controls make it hide the navigation bar again. Releasing
 * the back key shows the ad before normal back handling runs.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import jp.gr.java_conf.kuni.videoplayerfree.demo.DemoFragment;
import jp.gr.java_conf.kuni.videoplayerfree.render.VideoPlayerFragment;

public class SubActivity extends Activity implements VideoPlayerFragment.ControlsListener{

    private VideoPlayerFragment playerFragment;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 動画リストから動画のリソースを受け取る
        Intent intent = getIntent();
        Uri video = intent.getData();
        String videoPath = resolvePath(this, video);

        // VideoPlayerFragmentの作成と設定
        playerFragment = VideoPlayerFragment.newInstance(videoPath);
        // Set before the fragment is committed, so callbacks from the fragment reach this activity
        // once it runs.
        playerFragment.setControlsListener(this);

        // レイアウトセット
        setContentView(R.layout.sub_activity);

        // VideoPlayerFragmentをActivityに配置する
        FragmentManager fragmentMgr = getFragmentManager();
        FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
        // showError reuses the tag "videoplayerFragment" for the DemoFragment, so whichever
        // fragment fills the container is registered under the same tag.
        fragmentTrans.replace(R.id.sub_activity_linearlayout, playerFragment, "videoplayerFragment");
        fragmentTrans.commit();

        // ステータスバーを消す
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 再生中スクリーンロックさせない
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // ナビゲーションバーを消す
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        // AdMob
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");//ad unit id for sub activity

        // request ad
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reapplies the same window flags and the hidden navigation bar as onCreate, so the
     * full-screen state holds after a configuration change handled by the activity itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // ステータスバーを消す
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 再生中スクリーンロックさせない
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // ナビゲーションバーを消す
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * The scheme is the text before the first colon. For "file" the Uri's own path is returned.
     * For any other scheme the content resolver is queried for the MediaStore DATA column, and the
     * first row's value is returned. For the sample below the scheme is "content", so the query
     * branch runs.
     */
    public static String resolvePath(Context context, Uri target_uri) {

    	// sample uri is below.
    	// content://media/external/video/media/8364

    	String scheme = target_uri.toString().split(":")[0];

    	String file_path = null;


    	if(scheme.equals("file")){

    		// when Uri contains path
    		file_path = target_uri.getPath();

    	} else {

    		// when Uri dose NOT contain path
    		String[] queries = { MediaStore.Images.Media.DATA };
    		// Only one column is requested, so it is at index 0, which getString(0) reads after
    		// the cursor is moved to the first row.
    		Cursor cursor = context.getContentResolver().query(target_uri, queries, null, null, null);
    		cursor.moveToFirst();
    		// get correct path
    		file_path = cursor.getString(0);
    		cursor.close();
    	}

    	return file_path;
    }

	/**
	 * show() does not block, so the player is replaced by the DemoFragment right away, not when
	 * the close button (which only dismisses) is pressed.
	 */
	@Override
	public void showError(int aMessageId) {

        // show alert dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.alert_title)
                .setMessage(aMessageId)
                .setPositiveButton(R.string.alert_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing to do.
                    }
                })
                .setCancelable(false)
                .show();

        // レイアウトをデモのレイアウトにする
        FragmentManager fragmentMgr = getFragmentManager();
        FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
        DemoFragment fragment = new DemoFragment();
        fragmentTrans.replace(R.id.sub_activity_linearlayout, fragment, "videoplayerFragment");
        fragmentTrans.commit();
	}



	/**
	 * The system clears the hidden-navigation flag once the user touches the screen, so it is set
	 * again each time the player's controls become hidden; showing controls leaves the bars as
	 * they are.
	 */
	@Override
	public void onControlsVisibilityChanged(boolean visible) {

        if(!visible) {
        	// ナビゲーションバーを消す
        	int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
	}

	@Override
	public void onFullscreenChanged(boolean enable) {
	    // do nothing
	    // IN SUBACTIVITY,
	    // THE SCREEN IS ALREADY SET FULLSCREEN
	}


    /**
     * Only the release of the back key shows the ad, so it fires once per press rather than on
     * both down and up. The event is then passed to the default dispatch either way, so back keeps
     * its normal handling.
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {

    	if(event.getAction() == KeyEvent.ACTION_UP){
    		switch(event.getKeyCode()){
    		case KeyEvent.KEYCODE_BACK:
    			// show interstitial ad
                interstitialAd.show();
    			break;
    		default:
    			// nothing to do.
    		}
    	}

		return super.dispatchKeyEvent(event);
	}

}

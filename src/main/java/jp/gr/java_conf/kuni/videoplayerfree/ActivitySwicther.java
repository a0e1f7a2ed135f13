/*
 * Starts MainActivity when the smallest screen width is under 720dp and MainActivityLand
 * otherwise, then finishes so the switcher does not stay on the back stack.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivitySwicther extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        int smallestWidthDp = config.smallestScreenWidthDp;
        if(smallestWidthDp < 720) startActivity(new Intent(this, MainActivity.class));
        else startActivity(new Intent(this, MainActivityLand.class));
        finish();
    }
}

/*
 * Shows one video inside a fragment. The MediaPlayer decodes the file, and VideoGlRenderer draws
 * it on a GLSurfaceView and reports taps, drags and seeks back through the PlaybackListener
 * methods. Overlaid title and playback bars let the user play, pause, seek and toggle fullscreen.
 * Three kinds of thread meet here: the UI thread, a loop thread that calls
 * renderer.updateAnimation until renderStopping is set, and Timer threads whose tasks post UI work
 * through the Handler. onCreateView builds the player and renderer, onResume starts the loop and
 * progress timer, onPause stops them, and onDestroy releases the player.
 */
package jp.gr.java_conf.kuni.videoplayerfree.render;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.util.EventListener;
import java.util.Timer;
import java.util.TimerTask;

import jp.gr.java_conf.kuni.videoplayerfree.R;

public class VideoPlayerFragment extends Fragment implements
        View.OnSystemUiVisibilityChangeListener,
        Runnable,
        VideoGlRenderer.PlaybackListener {
    protected GLSurfaceView glView;
    /**
     * volatile because the UI thread sets it while the loop thread polls it.
     */
    protected volatile boolean renderStopping;
    protected Thread renderThread;
    protected VideoGlRenderer renderer;

    protected MediaPlayer mediaPlayer;

    protected LinearLayout titleBar;
    protected LinearLayout playbackBar;
    protected RelativeLayout affordView;

    protected ToggleButton fullscreenToggle;
    protected ToggleButton playbackToggle;
    protected SeekBar seekBar;
    protected TextView titleView;
    protected TextView positionView;
    protected TextView durationView;
    protected ImageView rightAffordView;
    protected ImageView leftAffordView;
    protected Animation affordRightAnim;
    protected Animation affordLeftAnim;
    protected Animation affordHideAnim;
    protected Animation affordInstantHideAnim;
    protected TranslateAnimation translateAnim;

    protected String videoPath;

    protected Handler handler;
    protected Timer hideTimer;
    protected Timer progressTimer;

    /**
     * May stay null; every call through it is guarded.
     */
    protected ControlsListener controlsListener = null;
    /**
     * True while the seek bar or the video surface is being dragged; ProgressTask skips its update
     * then.
     */
    protected boolean seeking;
    /**
     * Holds the last value from onBusyChanged; when true, onDrag leaves the arrow views alone.
     */
    protected boolean affordsActive = false;

    /**
     * The path goes into the arguments Bundle, which the system keeps when it recreates the
     * fragment, and onCreateView reads it back from there.
     */
    public static VideoPlayerFragment newInstance(String videoPath) {
        Log.d("VideoplayerFragment", "newInstance: ");

        VideoPlayerFragment fragment = new VideoPlayerFragment();

        Bundle arguments = new Bundle();
        arguments.putString("path", videoPath);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate and initialize the view
        Log.d("VideoplayerFragment", "onCreateView:");
        View fragmentView = inflater.inflate(R.layout.videoplayer_fragment_for_mainactivity,
                container,
                false);
        fragmentView.setOnSystemUiVisibilityChangeListener(this);
        titleBar = fragmentView.findViewById(R.id.videoTitleBar);
        playbackBar = fragmentView.findViewById(R.id.videoPlaybackBar);
        playbackToggle = fragmentView.findViewById(R.id.playbackToggle);
        affordView = fragmentView.findViewById(R.id.affordView);
        affordRightAnim = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.afford_right);
        affordLeftAnim = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.afford_left);
        affordHideAnim = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.afford_invisible);
        affordInstantHideAnim = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.afford_instantly_invisible);

        // set listeners
        fullscreenToggle = fragmentView.findViewById(R.id.fullscreenToggle);
        // Each control change restarts the 3-second hide countdown.
        fullscreenToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (controlsListener != null) {
                    controlsListener.onFullscreenChanged(isChecked);
                }
                scheduleHideControls();
            }
        });
        playbackToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state mirrors playback; onResume reads it to decide whether to
                // restart the player.
                if (isChecked) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
                scheduleHideControls();
            }
        });
        seekBar = fragmentView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Zero means there has been no user progress yet in this touch, so the first change
            // only seeks. Later changes also pass the direction to the renderer: 1000 then 2500
            // passes true.
            private int lastProgress = 0;
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                renderer.endSeek();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                lastProgress = 0;
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null && fromUser) {
                    // Progress is in milliseconds because the bar's max is the duration, so it
                    // goes to seekTo unchanged.
                    mediaPlayer.seekTo(progress);
                    if (lastProgress != 0) {
                        renderer.startSeek(lastProgress < progress);
                    }
                    lastProgress = seekBar.getProgress();
                    scheduleHideControls();
                }
                // Runs for every change, including setProgress from onSeek and ProgressTask, so
                // the position text follows the bar.
                positionView.setText(formatTime(progress));
            }
        });
        titleView = fragmentView.findViewById(R.id.videoTitle);
        positionView = fragmentView.findViewById(R.id.currentPos);
        durationView = fragmentView.findViewById(R.id.videoDuration);
        glView = fragmentView.findViewById(R.id.glView);
        rightAffordView = fragmentView.findViewById(R.id.afford_right);
        leftAffordView = fragmentView.findViewById(R.id.afford_left);

        // initialize MediaPlayer and OpenGL renderer
        videoPath = getArguments().getString("path");
        Log.d("VideoplayerFragment", "path=" + videoPath);
        try {
            // A retained fragment makes its view again when the activity is recreated, so the
            // player made for the earlier view is released first.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            // The GLES 2 context must be requested before setRenderer starts the GL thread.
            glView.setEGLContextClientVersion(2);
            renderer = new VideoGlRenderer(getActivity().getApplicationContext(), glView, mediaPlayer, videoPath);
            renderer.setListener(this);
            glView.setRenderer(renderer);
            glView.setOnTouchListener(renderer);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Unchecking the toggle runs its listener, which pauses the player and
                    // restarts the hide countdown.
                    playbackToggle.setChecked(false);
                }
            });

            // update(initialize) the controls
            File file = new File(videoPath);
            // The title drops the text from the last dot, so "clip.v2.mp4" shows "clip.v2"; a name
            // without a dot is shown whole.
            int extSeparatorPos = file.getName().lastIndexOf(".");
            if (extSeparatorPos != -1) {
                titleView.setText(file.getName().substring(0, extSeparatorPos));
            } else {
                titleView.setText(file.getName());
            }
            // The bar's range is the duration in milliseconds, and the same value is formatted for
            // the duration label.
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(0);
            durationView.setText(formatTime(mediaPlayer.getDuration()));
        } catch (IllegalArgumentException|IOException e) {
            e.printStackTrace();
            if (controlsListener != null) {
                controlsListener.showError(R.string.alert_message);
            }
        } catch (SecurityException|IllegalStateException e) {
            e.printStackTrace();
            if (controlsListener != null) {
                controlsListener.showError(R.string.alert_message);
            }
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining keeps the fragment and its path across configuration changes. The Handler is
        // created on the UI thread, so the timer tasks post to it.
        setRetainInstance(true);
        handler = new Handler();
        // The controls start hidden until a tap, and the arrow views are hidden by an instant
        // animation.
        titleBar.setVisibility(View.INVISIBLE);
        playbackBar.setVisibility(View.INVISIBLE);
        rightAffordView.startAnimation(affordInstantHideAnim);
        leftAffordView.startAnimation(affordInstantHideAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playbackToggle.isChecked()) {
            mediaPlayer.start();
        }
        // Without a renderer (the file could not be opened) there is no GL thread and nothing to
        // animate.
        if (renderer != null) {
            glView.onResume();
            startRenderThread();
        }
        startProgressTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without a renderer there is no GL thread to pause.
        if (renderer != null) {
            renderer.release();
            glView.onPause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        // Blocks until the loop sees the flag, which takes at most about one 16 ms sleep plus one
        // update.
        stopRenderThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (renderer != null) {
            renderer.clearListener();
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss, with hours given at least two digits. Example: 3725000
     * gives 3725 s, hours 1, minutes 62 reduced to 2 and seconds 5, so "01:02:05"; 65000 gives
     * "00:01:05".
     */
    protected String formatTime(int msec) {
        StringBuilder sb = new StringBuilder();
        msec /= 1000;
        int hours = msec / 3600;
        int minutes = msec / 60;
        if (hours > 0) {
            // minutes holds total minutes, which is below (hours + 1) * 60, so taking it modulo
            // hours * 60 leaves the minutes within the hour.
            minutes = minutes % (hours * 60);
            if (hours < 10) {
                sb.append("0");
            }
            sb.append(hours);
            sb.append(":");
        } else {
            sb.append("00:");
        }
        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");
        msec = msec % 60;
        if (msec < 10) {
            sb.append("0");
        }
        sb.append(msec);
        return sb.toString();
    }

    protected void startRenderThread() {
        // Cleared before the thread starts so the new loop does not exit at once after an earlier
        // stop.
        renderStopping = false;
        renderThread = new Thread(this);
        renderThread.start();
    }

    protected void stopRenderThread() {
        if (renderThread != null) {
            try {
                renderStopping = true;
                // renderThread is cleared only after a successful join; if the wait is
                // interrupted, the reference stays.
                renderThread.join();
                renderThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected void startProgressTimer() {
        progressTimer = new Timer();
        // The first run is at once, then every 500 ms. onPause cancels this Timer, and a cancelled
        // Timer can't schedule again, so each resume makes a new one.
        progressTimer.schedule(new ProgressTask(), 0, 500);
    }

    @Override
    public void run() {
        // Gives about 60 animation steps a second, and the flag is checked once per step.
        while (!renderStopping) {
            renderer.updateAnimation();

            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSeek(int position) {
        // setProgress runs onProgressChanged with fromUser false, so only the position text
        // changes and no seek is issued.
        seekBar.setProgress(position);
    }

    @Override
    public void onTap() {
        // A tap hides visible controls, or shows hidden ones and starts the hide countdown.
        if (playbackBar.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            titleBar.setVisibility(View.VISIBLE);
            playbackBar.setVisibility(View.VISIBLE);
            scheduleHideControls();
        }
    }

    @Override
    public void onBusyChanged(boolean active) {
        // If the arrows were shown for an earlier busy period, they are hidden at once before the
        // new state is stored.
        if (affordsActive) {
            rightAffordView.startAnimation(affordInstantHideAnim);
            leftAffordView.startAnimation(affordInstantHideAnim);
        }
        this.affordsActive = active;
    }

    @Override
    public void onDown(int distanceX, int distanceY) {
        // The start and end values match, so the translation only offsets the arrows to the touch
        // point. It is kept in translateAnim for onDrag's fade-out.
        translateAnim = new TranslateAnimation(
                distanceX - rightAffordView.getRight() / 2,
                distanceX - rightAffordView.getRight() / 2,
                distanceY - leftAffordView.getHeight(),
                distanceY - leftAffordView.getHeight());
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1.0f);
        // AnimationSet(false) lets each child keep its own interpolator, and fill-after leaves the
        // arrows at the end state.
        AnimationSet rightAnimationSet = new AnimationSet(false);
        rightAnimationSet.setFillAfter(true);
        rightAnimationSet.addAnimation(translateAnim);
        rightAnimationSet.addAnimation(alphaAnim);
        rightAnimationSet.addAnimation(affordRightAnim);
        AnimationSet leftAnimationSet = new AnimationSet(false);
        leftAnimationSet.setFillAfter(true);
        leftAnimationSet.addAnimation(translateAnim);
        leftAnimationSet.addAnimation(alphaAnim);
        leftAnimationSet.addAnimation(affordLeftAnim);
        rightAffordView.startAnimation(rightAnimationSet);
        leftAffordView.startAnimation(leftAnimationSet);
    }

    @Override
    public void onDrag() {
        // Cancelling the countdown keeps the controls up while dragging; onRelease starts it
        // again.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        seeking = true;
        // The same offset is reused so the arrows fade out where they appeared, and one
        // AnimationSet drives both views.
        if (!affordsActive) {
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1.0f);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnim);
            animationSet.addAnimation(alphaAnim);
            animationSet.addAnimation(affordHideAnim);
            rightAffordView.startAnimation(animationSet);
            leftAffordView.startAnimation(animationSet);
        }
    }

    @Override
    public void onRelease() {
        // Lets progress updates run again and restarts the countdown, then hides the arrows
        // instantly.
        seeking = false;
        scheduleHideControls();
        rightAffordView.startAnimation(affordInstantHideAnim);
        leftAffordView.startAnimation(affordInstantHideAnim);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        switch (visibility) {

            // SYSTEM_UI_FLAG_VISIBLE is zero, so only the state with no hide flags restarts the
            // countdown; other values are ignored.
            case View.SYSTEM_UI_FLAG_VISIBLE:
                scheduleHideControls();
                break;
        }
    }

    public void setControlsListener(ControlsListener controlsListener) {
        this.controlsListener = controlsListener;
    }

    public void setFullscreenChecked(boolean checked) {
        // setChecked runs the toggle's listener when the state changes, which notifies
        // controlsListener and restarts the countdown. The view must already be created.
        fullscreenToggle.setChecked(checked);
    }

    protected void hideControls() {
        if (controlsListener != null) {
            // This is the only place visibility is reported to the listener, and it always reports
            // false.
            controlsListener.onControlsVisibilityChanged(false);
        }
        titleBar.setVisibility(View.INVISIBLE);
        playbackBar.setVisibility(View.INVISIBLE);
    }

    protected void scheduleHideControls() {
        // Each call replaces the countdown, so the controls hide 3000 ms after the latest call. A
        // cancelled Timer can't be reused, which is why a new one is made.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new HideControlsTask(), 3000);
    }

    protected class HideControlsTask extends TimerTask {
        /** The timer this task runs on; hideTimer may already hold a newer countdown. */
        private final Timer timer = hideTimer;

        @Override
        public void run() {
            // This runs on the Timer's thread, so the hiding is posted to the UI thread through
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideControls();
                }
            });
            // Ends this one-shot timer's thread after its single run.
            timer.cancel();
        }
    }

    /**
     * Receives events from the player controls.
     */
    public interface ControlsListener extends EventListener {
        /**
         * stringId is a string resource id for the message.
         */
        void showError(int stringId);
        void onControlsVisibilityChanged(boolean visible);
        void onFullscreenChanged(boolean fullscreen);
    }

    protected class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // Checked on the Timer thread before posting, so no update is queued while seeking or
            // while the bar is hidden.
            if (!seeking && playbackBar.getVisibility() == View.VISIBLE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy may have released and cleared the player before this posted
                        // update runs.
                        if (mediaPlayer != null) {
                            positionView.setText(formatTime(mediaPlayer.getCurrentPosition()));
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                });
            }
        }
    }
}

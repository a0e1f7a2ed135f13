package jp.gr.java_conf.kuni.videoplayerfree.grid;

import java.util.EventListener;

/**
 * Receives taps from the video grids: a folder in VideoGridFragment, a video in
 * VideoFolderFragment.
 */
public interface VideoGridListener extends EventListener {
    void showFolder(int bucketId);
    void showPlayer(String sourcePath);
}

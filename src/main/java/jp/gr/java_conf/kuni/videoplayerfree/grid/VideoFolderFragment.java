/*
 * Lists the videos of one MediaStore bucket in a grid and reports a tapped video's path to a
 * VideoGridListener. newInstance stores the bucket id in the arguments, and onCreateView queries
 * that bucket's videos sorted by display name. The same loop fills two lists in the same order:
 * videoPaths for taps and the cells the adapter shows. A grid position therefore indexes both, so
 * a tap looks up its path directly.
 */
package jp.gr.java_conf.kuni.videoplayerfree.grid;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gr.java_conf.kuni.videoplayerfree.R;
import jp.gr.java_conf.kuni.videoplayerfree.render.FrameThumbnails;

/**
 * Shows the videos of one folder (MediaStore bucket) with a thumbnail each. A tap hands the
 * video's file path to the listener.
 */
public class VideoFolderFragment extends Fragment {
    private VideoGridListener gridListener;
    /**
     * Kept in step with the adapter's cells: entry n is the file path shown at grid position n.
     */
    private final List<String> videoPaths = new ArrayList<>();

    /**
     * The bucket id travels in the arguments so it survives fragment recreation.
     */
    public static VideoFolderFragment newInstance(int bucketId) {
        VideoFolderFragment fragment = new VideoFolderFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("bucketId", bucketId);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * May be set after the view exists, because the click handler reads the field at tap time; a
     * tap with no listener set is dropped.
     */
    public void setVideoGridListener(VideoGridListener gridListener) {
        this.gridListener = gridListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.video_grid, container, false);
        // onCreateView can run again for the same fragment; without the clear, paths would pile up
        // and stop matching grid positions.
        videoPaths.clear();
        List<Map<String, Object>> cells = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        // Column 0 is the file path and column 1 the display name, in projection order; the bucket
        // id is bound as a string selection argument.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.BUCKET_ID + "=?",
                new String[]{String.valueOf(getArguments().getInt("bucketId"))},
                MediaStore.Video.Media.DISPLAY_NAME);
        // A null cursor leaves both lists empty, so the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videoPaths.add(cursor.getString(0));
                Map<String, Object> cell = new HashMap<>();
                // 3 is MICRO_KIND: a 96x96 thumbnail of the first frame.
                cell.put("thumbnail", FrameThumbnails.extractFrame(cursor.getString(0), 3, 0));
                cell.put("name", cursor.getString(1));
                cells.add(cell);
            }
            cursor.close();
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), cells, R.layout.video_grid_cell,
                new String[]{"thumbnail", "name"}, new int[]{R.id.cellThumbnail, R.id.cellName});
        // Hands the Bitmap straight to the ImageView; returning false for other views lets
        // SimpleAdapter bind the name text itself.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridListener != null) {
                    gridListener.showPlayer(videoPaths.get(position));
                }
            }
        });
        return gridView;
    }
}

package jp.gr.java_conf.kuni.videoplayerfree.grid;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gr.java_conf.kuni.videoplayerfree.R;

/**
 * Shows the device's video folders (MediaStore buckets), one cell each. A tap hands the bucket id
 * to the listener.
 */
public class VideoGridFragment extends Fragment {
    private GridView gridView;
    private VideoGridListener gridListener;
    private final List<Integer> bucketIds = new ArrayList<>();

    public void setVideoGridListener(VideoGridListener gridListener) {
        this.gridListener = gridListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        gridView = (GridView) inflater.inflate(R.layout.video_grid, container, false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridListener != null) {
                    gridListener.showFolder(bucketIds.get(position));
                }
            }
        });
        return gridView;
    }

    /**
     * Loads on every resume, so that access granted in the permission dialog shows the folders
     * when the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        bucketIds.clear();
        List<Map<String, Object>> cells = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        } catch (SecurityException e) {
            // No storage access yet: the grid stays empty until the next resume.
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // One row per video: each bucket is listed once.
                if (!bucketIds.contains(cursor.getInt(0))) {
                    bucketIds.add(cursor.getInt(0));
                    Map<String, Object> cell = new HashMap<>();
                    cell.put("name", cursor.getString(1));
                    cells.add(cell);
                }
            }
            cursor.close();
        }
        gridView.setAdapter(new SimpleAdapter(getActivity(), cells, R.layout.video_grid_cell,
                new String[]{"name"}, new int[]{R.id.cellName}));
    }
}

/*
 * Rows live in memory in the order addVideo receives them, each an array laid out in COLUMNS
 * order. query walks every row and drops one that fails the id test or the bucket test. For each
 * row it keeps, it looks every requested column name up in COLUMNS to pick the value. The write
 * methods change nothing.
 */
package jp.gr.java_conf.kuni.videoplayerfree;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves video rows in place of the device's media store, for tests that register it for
 * authority "media". It answers a query for one row by id and one filtered by "bucket_id=?".
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * This order is the layout of every row array, so addVideo and the lookup in query must both
     * agree with it.
     */
    private static final List<String> COLUMNS = Arrays.asList(MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
    private final List<Object[]> rows = new ArrayList<>();

    public void addVideo(long id, String path, int bucketId, String bucketName) {
        // The display name is the text after the last slash: "/sdcard/Movies/clip.mp4" gives
        // "clip.mp4". A path with no slash gives lastIndexOf -1, so the name is the whole path.
        rows.add(new Object[]{id, path, path.substring(path.lastIndexOf('/') + 1), bucketId,
                bucketName});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String id = uri.getLastPathSegment();
        for (Object[] row : rows) {
            // A last segment that isn't all digits, such as "media", never excludes a row. "8364"
            // keeps only the row whose id prints as "8364".
            boolean byId = id.matches("\\d+") && !id.equals(String.valueOf(row[0]));
            // Any non-null selection is taken as the bucket filter, whatever its text.
            // selectionArgs[0] is compared with the bucket id as a string, so "11" matches 11.
            boolean byBucket = selection != null && !selectionArgs[0].equals(String.valueOf(row[3]));
            if (byId || byBucket) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Each projected name must be one of COLUMNS; any other name gives indexOf -1 and
                // the array read throws.
                values[i] = row[COLUMNS.indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * insert returns null, and delete and update report 0 rows; rows are added only through
     * addVideo.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

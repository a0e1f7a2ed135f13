/*
 * Grabs a still frame from a video file and can shrink it to a square thumbnail. extractFrame
 * reads the frame with MediaMetadataRetriever and, for the micro kind, hands it to
 * createThumbnail. createThumbnail builds a scale matrix and passes it to scaleAndCrop.
 * scaleAndCrop scales and center-crops to the exact size, or pads a small source onto a blank
 * canvas, and recycles the inputs it does not return when the recycle flag is set.
 */
package jp.gr.java_conf.kuni.videoplayerfree.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class FrameThumbnails {
    /**
     * Bit flags combined in the options argument; MICRO_KIND is compared with thumbType and is not
     * a flag.
     */
    private static final int OPTIONS_SCALE_UP = 1;
    private static final int OPTIONS_RECYCLE_INPUT = 2;
    private static final int MICRO_KIND = 3;

    /**
     * timeUs is in microseconds, and the sync frame at or before it is taken. Returns null when
     * the source can't be opened or no frame comes back; for any other thumbType the full-size
     * frame is returned.
     */
    public static Bitmap extractFrame(String videoPath, int thumbType, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap bitmap = null;
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (IllegalArgumentException e) {
            // No frame could be read; the bitmap stays null.
        } catch (RuntimeException e) {
            // No frame could be read; the bitmap stays null.
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException e) {
                // Ignore failures while cleaning up.
            }
        }

        if (thumbType == MICRO_KIND && bitmap != null) {
            // The full frame is recycled once the 96x96 copy exists, unless the thumbnail is that
            // same bitmap, so only the returned bitmap stays usable.
            bitmap = createThumbnail(bitmap, 96, 96, OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    public static Bitmap createThumbnail(Bitmap source, int width, int height, int options) {
        if (source == null) {
            return null;
        }

        float scale;
        if (source.getWidth() < source.getHeight()) {
            // Scales by the shorter side. scaleAndCrop always gets OPTIONS_SCALE_UP from here, so
            // it takes its scaling branch, which recomputes the scale from the aspect ratios and
            // either overwrites this matrix or discards it.
            scale = width / (float) source.getWidth();
        } else {
            scale = height / (float) source.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return scaleAndCrop(matrix, source, width, height,
                options | OPTIONS_SCALE_UP);
    }

    private static Bitmap scaleAndCrop(Matrix matrix, Bitmap source, int width, int height,
                                       int options) {
        final boolean scaleUp = (options & OPTIONS_SCALE_UP) != 0;
        final boolean recycle = (options & OPTIONS_RECYCLE_INPUT) != 0;
        int dx = source.getWidth() - width;
        int dy = source.getHeight() - height;
        Bitmap result;

        // A source smaller than the target, with scale-up off, is drawn unscaled and centered on a
        // blank bitmap. Example: 64x120 into 96x96 gives dx -32 and dy 24, so src is (0,12,64,108)
        // and dst is (16,0,80,96).
        if (!scaleUp && (dx < 0 || dy < 0)) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            int left = Math.max(0, dx / 2);
            int top = Math.max(0, dy / 2);
            int right = left + Math.min(width, source.getWidth());
            int bottom = top + Math.min(height, source.getHeight());
            int dstLeft = (width - (right - left)) / 2;
            int dstTop = (height - (bottom - top)) / 2;
            Rect src = new Rect(left, top, right, bottom);
            Rect dst = new Rect(dstLeft, dstTop, width - dstLeft, height - dstTop);
            canvas.drawBitmap(source, src, dst, null);

            if (recycle) {
                source.recycle();
            }
        } else {
            float scale;
            float srcAspect = source.getWidth() / (float) source.getHeight();
            float dstAspect = width / (float) height;
            // A wider source is fitted to the target height and a taller one to the width, so the
            // scaled copy covers the target and the excess is cropped. Scales from 0.9 to 1 are
            // skipped, and the source is cropped as it is.
            if (srcAspect > dstAspect) {
                scale = height / (float) source.getHeight();
                if (scale < .9F || scale > 1F) {
                    matrix.setScale(scale, scale);
                } else {
                    matrix = null;
                }
            } else {
                scale = width / (float) source.getWidth();
                if (scale < .9F || scale > 1F) {
                    matrix.setScale(scale, scale);
                } else {
                    matrix = null;
                }
            }

            Bitmap scaled;
            if (matrix != null) {
                scaled = Bitmap.createBitmap(source, 0, 0,
                        source.getWidth(), source.getHeight(), matrix, true);
            } else {
                scaled = source;
            }

            if (recycle && scaled != source) {
                source.recycle();
            }

            dx = Math.max(0, scaled.getWidth() - width);
            dy = Math.max(0, scaled.getHeight() - height);
            // Crops the centered window. Example: a 1280x720 frame into 96x96 scales by 96/720 to
            // about 171x96, so dx is about 75 and the crop starts near x 37.
            result = Bitmap.createBitmap(scaled, dx / 2, dy / 2, width, height);

            // scaled is recycled when it is a copy made here, or when it is the source and the
            // recycle flag is set. It is never recycled when it is the result itself.
            if (result != scaled && (recycle || scaled != source)) {
                scaled.recycle();
            }
        }

        return result;
    }
}

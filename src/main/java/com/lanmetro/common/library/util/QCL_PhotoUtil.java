/*
 * Decodes image files into bitmaps sized for a target box, and picks grid column counts for the
 * screen. A decode has three stages: decodeImageBounds reads only the pixel size,
 * computeSampleSize turns that size and a box 1.2 times the target into an inSampleSize, and
 * decodeBitmap reopens the file, decodes with getDefaultOptions and shrinks the result with
 * resizeBitmap. Each stage opens and closes its own stream through openFileInputStream and
 * closeFileInputStream. getGridNumber is independent of the decoding path.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lanmetro.debugtools.DebugLog;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class QCL_PhotoUtil {

    /**
     * Column counts per screen size class and orientation, returned by getGridNumber; small
     * screens share the normal values.
     */
    public static final int GRID_NUMBER_NORMAL_PORTRAIT = 3;
    public static final int GRID_NUMBER_NORMAL_LANDSCAPE = 5;
    public static final int GRID_NUMBER_LARGE_PORTRAIT = 4;
    public static final int GRID_NUMBER_LARGE_LANDSCAPE = 6;
    public static final int GRID_NUMBER_XLARGE_PORTRAIT = 5;
    public static final int GRID_NUMBER_XLARGE_LANDSCAPE = 7;

    private static final String TAG = "PhotoUtil";

    /**
     * Returns null when the file cannot be opened, its size cannot be read or an exception is
     * thrown. Example: a 4000x3000 file with a 500x400 target is compared with a 600x480 box,
     * giving ratios 6.67 and 6.25 and a sample size of 7; the sampled bitmap then goes through
     * resizeBitmap.
     */
    public static Bitmap decodeImageBitmap(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = openFileInputStream(imagePath);
            if (in == null) return null;
            int sizes[] = new int[2];
            boolean decode_ok = decodeImageBounds(in,sizes);
            // The bounds pass consumes the stream, so it is closed here and decodeBitmap opens a
            // new one for the pixel decode.
            closeFileInputStream(in);
            if(decode_ok) {
                // Sampling against a box 1.2 times the target leaves some room above the target
                // size; resizeBitmap does the rest of the reduction.
                int sampleSize = computeSampleSize(sizes[0], sizes[1], (int)(width * 1.2), (int)(height * 1.2));    // calculate ratio
                BitmapFactory.Options options = getDefaultOptions();
                options.inSampleSize = sampleSize;
                bitmap = decodeBitmap(imagePath, options, width, height);
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
        return bitmap;
    }

    /**
     * Writes the width to sizes[0] and the height to sizes[1], so the array needs two slots. With
     * inJustDecodeBounds set, decodeStream reads only the header and allocates no pixels. Returns
     * false and leaves sizes untouched when either dimension is not positive, as for data the
     * decoder cannot read.
     */
    public static boolean decodeImageBounds(InputStream in, int sizes[]) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        if(options.outHeight > 0 && options.outWidth > 0) {
            sizes[0] = options.outWidth;
            sizes[1] = options.outHeight;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the ceiling of the larger shrink ratio so both sides fit. Example: 1000x800 into
     * 600x480 gives 1.67 on each side, so 2; an image already smaller, such as 300x200, gives 0.5
     * and thus 1.
     */
    public static int computeSampleSize(int width, int height, int maxWidth, int maxHeight) {
        return (int)Math.ceil(Math.max((double)width / maxWidth, (double)height / maxHeight));
    }

    /**
     * Uses integer division, so minWidth and minHeight must be positive. Starts from the larger
     * whole ratio and lowers it by one per side when sampling would drop that side below its
     * minimum. Example: 1000x700 with minimum 300x300 gives max(3, 2) = 3; 1000/3 = 333 is enough
     * but 700/3 = 233 is not, so the result is 2. An image below the minimum on both sides gives
     * ratio 0 and returns 1.
     */
    public static int computeSampleSize(final BitmapFactory.Options options, int minWidth, int minHeight) {
        final int originalWidth = options.outWidth;
        final int originalHeight = options.outHeight;
        int ratio = Math.max(originalWidth / minWidth, originalHeight / minHeight);
        if (ratio == 0)
            return 1;
        if (ratio > 1 && originalWidth > minWidth) {
            if (originalWidth / ratio < minWidth) {
                ratio--;
            }
        }
        if (ratio > 1 && originalHeight > minHeight) {
            if (originalHeight / ratio < minHeight) {
                ratio--;
            }
        }

        Log.v(TAG, "for w/h " + originalWidth + "/" + originalHeight + " returning " + ratio + "(" + (originalWidth / ratio) + " / " + (originalHeight / ratio));
        return ratio;

    }

    /**
     * Builds a new object per call, so callers can set inSampleSize without affecting others.
     * inScaled false stops density rescaling, ARGB_8888 uses four bytes per pixel, and each object
     * carries its own 16 KB decode buffer.
     */
    public static BitmapFactory.Options getDefaultOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        return options;
    }

    /**
     * Returns null when the file cannot be opened or the decoder returns null. On OutOfMemoryError
     * it closes the stream, frees any decoded bitmap, raises options.inSampleSize by one and calls
     * itself again, so the caller's options object is changed and each retry decodes a smaller
     * bitmap.
     */
    static Bitmap decodeBitmap(String path, BitmapFactory.Options options, int width, int height) {
        InputStream in = openFileInputStream(path);
        if (in == null) return null;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
            closeFileInputStream(in);

            if (bitmap != null) {
                Bitmap resizeBitmap = resizeBitmap(bitmap, width, height);
                // Recycling only when resizeBitmap produced a new bitmap; when it returned the
                // same object, recycling would destroy the result.
                if (bitmap != resizeBitmap) bitmap.recycle();
                bitmap = resizeBitmap;
            }
        } catch (OutOfMemoryError error) {
            // Out of memory: increase the sample size and decode again
            closeFileInputStream(in);
            // Non-null only when the error came from resizeBitmap after decoding succeeded.
            if (bitmap != null) bitmap.recycle();
            ++options.inSampleSize;
            bitmap = decodeBitmap(path, options, width, height);
        }

        return bitmap;
    }

    /**
     * Returns the same bitmap when it already fits within maxWidth by maxHeight; otherwise scales
     * keeping the aspect ratio. A landscape image wider than maxWidth is pinned to maxWidth; every
     * other case is pinned to maxHeight. Example: 800x600 into 500x400 gives 500x375; 600x900
     * gives 266x400.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight)
            throws OutOfMemoryError {
        Bitmap resizedBitmap = null;
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int newWidth = originalWidth;
        int newHeight = originalHeight;
        boolean resized = false;
        if (originalWidth > maxWidth || originalHeight > maxHeight) {
            resized = true;
            if (originalWidth > originalHeight && originalWidth > maxWidth) {
                newWidth = maxWidth;
                newHeight = (int) (newHeight * ((float) maxWidth / originalWidth));
            } else {
                newHeight = maxHeight;
                newWidth = (int) (newWidth * ((float) maxHeight / originalHeight));
            }
        }

        if (resized) {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        } else {
            resizedBitmap = bitmap;
        }
        return resizedBitmap;
    }

    /**
     * Logs and returns null instead of throwing when the file cannot be opened, so callers test
     * for null.
     */
    public static InputStream openFileInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Accepts null and swallows any failure from close, so it can run on every exit path, even
     * twice for one stream.
     */
    public static void closeFileInputStream(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Same stages as decodeImageBitmap without the catch block. Returns null only when the file
     * cannot be opened; when the size cannot be read, the drawable wraps a null bitmap.
     */
    public static Drawable decodeImageDrawable(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        InputStream in = null;
        in = openFileInputStream(imagePath);
        if (in == null) return null;
        int sizes[] = new int[2];
        boolean decode_ok = decodeImageBounds(in,sizes);
        closeFileInputStream(in);
        if(decode_ok) {
            int sampleSize = computeSampleSize(sizes[0], sizes[1], (int)(width * 1.2), (int)(height * 1.2));    // calculate ratio
            BitmapFactory.Options options = getDefaultOptions();
            options.inSampleSize = sampleSize;
            bitmap = decodeBitmap(imagePath, options, width, height);
        }
        return new BitmapDrawable(bitmap);
    }


    /**
     * Masks screenLayout to its size class. Small and normal share one count, large has its own,
     * and xlarge or an undefined class falls to the widest count. Example: a large screen in
     * landscape gives 6.
     */
    public static int getGridNumber(Context context, boolean isLandscape) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        int grid_number = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if(isLandscape) {
            switch (grid_number) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    grid_number = GRID_NUMBER_NORMAL_LANDSCAPE;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    grid_number = GRID_NUMBER_LARGE_LANDSCAPE;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                default:
                    grid_number = GRID_NUMBER_XLARGE_LANDSCAPE;
                    break;
            }
        } else {
            switch (grid_number) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    grid_number = GRID_NUMBER_NORMAL_PORTRAIT;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    grid_number = GRID_NUMBER_LARGE_PORTRAIT;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                default:
                    grid_number = GRID_NUMBER_XLARGE_PORTRAIT;
                    break;
            }
        }
         return grid_number;
    }

}

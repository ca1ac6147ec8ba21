package eu.ralvara.app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks camera photos in place.
 */
public class PhotoCompressHelper {
    private static final String TAG = "PhotoCompressHelper";
    static final int MAX_SIDE_PX = 1600;
    static final int JPEG_QUALITY = 80;

    /**
     * Scales the JPEG down by powers of two until its longer side is at most MAX_SIDE_PX and
     * writes it back to the same file.
     *
     * @return the file's path; the file stays as it was when it cannot be read or written
     */
    public static String executePhotoScalingTask(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= MAX_SIDE_PX) {
            return file.getAbsolutePath();
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > MAX_SIDE_PX) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap != null) {
            File tmp = new File(file.getAbsolutePath() + ".tmp");
            boolean written = false;
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } catch (IOException e) {
                written = false;
                Log.e(TAG, "cannot write " + file, e);
            } finally {
                bitmap.recycle();
            }
            if (!written || !tmp.renameTo(file)) {
                tmp.delete();
            }
        }
        return file.getAbsolutePath();
    }
}

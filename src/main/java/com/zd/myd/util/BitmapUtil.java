package com.zd.myd.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, rotating and saving of photos taken or picked for upload.
 */
public final class BitmapUtil {

    private static final int JPEG_QUALITY = 90;

    private BitmapUtil() {
    }

    /**
     * Decodes the image at {@code path} sampled down to about the requested size (a size of 0
     * does not limit that side). Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapNoSave(String path, int reqWidth, int reqHeight) {
        if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Like {@link #decodeSampledBitmapNoSave}, and when the image was sampled down the smaller
     * version is written back to {@code path} as JPEG, so a later upload of the file is small.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        boolean sampled = calculateInSampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight) > 1;
        Bitmap bitmap = decodeSampledBitmapNoSave(path, reqWidth, reqHeight);
        if (bitmap != null && sampled) {
            writeJpeg(bitmap, new File(path));
        }
        return bitmap;
    }

    /** The rotation (0, 90, 180 or 270) recorded in the image file's EXIF orientation. */
    public static int getImageDegree(String path) {
        if (StringUtils.isEmpty(path)) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Turns the bitmap clockwise by {@code degree}. When it turns, the upright image is also
     * written to {@code path} (without EXIF rotation), so the file uploaded matches what is shown.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap, String path) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        if (!StringUtils.isEmpty(path)) {
            writeJpeg(rotated, new File(path));
        }
        return rotated;
    }

    /**
     * Copies the image behind a picked Uri (content: or file:) into the app's files and returns
     * the copy's path, or "" when it cannot be read (e.g. storage permission missing).
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return "";
        }
        File dir = new File(context.getFilesDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        File copy = new File(dir, "pick_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            copy.delete();
            return "";
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Saves the bitmap as a JPEG to the phone's pictures (the gallery); when that is not
     * possible, to the app's own pictures folder. Returns whether it was written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return false;
        }
        String name = "myd_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= 29) {
            OutputStream out = null;
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = uri == null ? null : context.getContentResolver().openOutputStream(uri);
                if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    return true;
                }
            } catch (IOException | RuntimeException e) {
                // fall back to the app's folder below
            } finally {
                closeQuietly(out);
            }
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        return writeJpeg(bitmap, new File(dir, name));
    }

    /** The largest power of two that keeps both sides at or above the requested size. */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (width <= 0 || height <= 0) {
            return sampleSize;
        }
        while ((reqWidth <= 0 || width / (sampleSize * 2) >= reqWidth)
                && (reqHeight <= 0 || height / (sampleSize * 2) >= reqHeight)
                && (reqWidth > 0 || reqHeight > 0)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException e) {
                // nothing to do
            }
        }
    }
}

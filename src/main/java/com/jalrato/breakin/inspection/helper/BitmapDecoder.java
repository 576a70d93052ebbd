/*
 * Reads the same bytes twice: the first pass gets only the dimensions, the second decodes pixels
 * at the chosen sample size, and a rotated copy is made only when rotation is non-zero.
 */
package com.jalrato.breakin.inspection.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Decodes camera JPEG bytes scaled down by a power of two while both sides stay at least the
 * requested size, then turns the picture by the given degrees.
 */
public class BitmapDecoder {

    public Bitmap decodeRotatedBytes(byte[] data, int length, int reqWidth, int reqHeight, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, options);
        int sampleSize = 1;
        // Doubles while one more halving still meets both minimums. For 4000x3000 with 1000x1000
        // requested it reaches 2 (2000x1500); at 4 the height would be 750, so it stops at 2.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        // A null bitmap means the bytes could not be decoded, and it is returned as is.
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // filter true smooths the rotated pixels; for 90 or 270 degrees the result swaps width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

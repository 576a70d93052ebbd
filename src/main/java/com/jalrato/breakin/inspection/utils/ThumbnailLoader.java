/*
 * Builds a small preview bitmap for a media file, choosing video or image decoding from the
 * extension in its path. It returns null for other files or when decoding fails.
 */
package com.jalrato.breakin.inspection.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class ThumbnailLoader {

    public static Bitmap loadThumbnail(String filePath){

        Bitmap thumbnail = null;
        // The check is case-sensitive and matches the extension anywhere in the path, so a name
        // ending in .JPG gets no thumbnail.
        if (filePath.contains(".3gp") || filePath.contains(".mp4")) {
            // MICRO_KIND requests the smallest video thumbnail size, and the result may be null.
            thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
        } else  if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png")) {
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder keeps about one pixel in 16 along each side, so a 4000 by 3000 photo
                // decodes to roughly 250 by 188.
                options.inSampleSize = 16;
                thumbnail = BitmapFactory.decodeFile(filePath, options);
            } catch (Exception e) {
                e.printStackTrace();
            }



        }

        return thumbnail;
    }
}

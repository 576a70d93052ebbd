/*
 * Reports whether the device's data partition has more free space than a given number of
 * megabytes. A failure to read the partition is treated as enough space.
 */
package com.jalrato.breakin.inspection.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.jalrato.breakin.inspection.logging.ErrorLogger;

public class StorageUtils {
    /**
     * Get available storage in megabyte
     *
     * @return available megabytes, or -1 if they could not be read
     */
    private static long getAvailableMegabytes() {
        long blockSize;
        long availableBlocks;
        try {
            final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // The long getters exist only from API 18; older releases use the int versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBlocks = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
            } else {
                availableBlocks = stat.getAvailableBlocks();
                blockSize = stat.getBlockSize();
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, StorageUtils.class.getSimpleName());
            return -1;
        }

        // Bytes are divided by 1024 * 1024, so 2,000,000 free blocks of 4096 bytes give 7812 MB
        // after truncation.
        return availableBlocks * blockSize / (1024 * 1024);
    }

    public static boolean hasEnoughSpace(int megabyte) {

        long available = getAvailableMegabytes();
        // A free space equal to the request returns false, because the comparison is strict; -1
        // means the size could not be read.
        return (available == -1 || available > megabyte);
    }
}

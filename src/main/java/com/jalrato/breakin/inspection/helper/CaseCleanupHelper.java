/*
 * Purges aged entries from a case folder and from its matching signature folder under the app
 * folder in the cache. isDeletable is the entry point: it sets baseDir, runs deleteOldFiles on the
 * case folder and then on the signature folder. deleteOldFiles ages entries with daysBetween and
 * removes whole subtrees with deleteRecursive. Only the direct children of each folder are aged;
 * anything inside a deleted child goes with it, whatever its own date.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.util.Log;

import com.jalrato.breakin.inspection.R;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class CaseCleanupHelper {
    Context context;
    /**
     * Set by isDeletable on every call and read by deleteOldFiles; it is null before the first
     * isDeletable call.
     */
    String baseDir;
    public CaseCleanupHelper(Context context){
        this.context=context;
    }

    // Function to get difference
    // of two dates in days
    private long daysBetween(long dateBeforeInMs, long dateAfterInMs) {
        // The absolute value makes argument order irrelevant. toDays truncates, so 47 hours counts
        // as 1 day.
        long timeDiff = Math.abs(dateAfterInMs - dateBeforeInMs);
        return TimeUnit.MILLISECONDS.toDays(timeDiff);
    }

    /**
     * Accepts dir with or without the baseDir prefix, because baseDir is stripped and then
     * prepended again. An entry is deleted only when its age is strictly greater than days. A
     * non-zero lastChecked replaces every entry's modification time, so all entries get the same
     * age. Returns true if at least one entry was deleted.
     */
    private Boolean deleteOldFiles(String dir,  int days, long lastChecked){
        Boolean isDirectory = false;
        dir=dir.replace(baseDir,"");
        File fileDir=new File(baseDir+dir);
        if(fileDir.isDirectory()){
            String[] fileFolders = fileDir.list();
            for (String folder : fileFolders){
                File fileObj = new File(fileDir, folder);
                long creationTime;
                if(lastChecked!=0){
                    creationTime=lastChecked;
                }else{
                    creationTime = fileObj.lastModified();
                }
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // For example, with days 7 an entry 7 days and 23 hours old truncates to 7 and is
                // kept, while at 8 days it is deleted.
                Integer old = (int) daysBetween(currentTime, creationTime);
                if(old>days){
                    // A failed delete leaves the flag unchanged, and the loop still goes on to the
                    // remaining entries.
                    if(deleteRecursive(fileObj.getAbsolutePath())){
                        isDirectory = true;
                    }
                }
            }
        }
        return isDirectory;
    }

    private boolean deleteRecursive(String pathToDelete) {
        File file = new File(pathToDelete);

        // Children go first because File.delete fails on a non-empty directory. The return value
        // reflects only the top path.
        if (file.isDirectory()) {
            String[] children = file.list();
            // Subdirectories recurse, so their contents are emptied before their own delete;
            // failed child deletes are only logged.
            for (String child : children) {
                File childFile = new File(file, child);
                if (childFile.isDirectory()) {
                    deleteRecursive(childFile.getAbsolutePath());
                } else {
                    boolean b = childFile.delete();
                    Log.d("deleteRecursive", !b ? "Failed to Delete File" : "File Deleted");
                }
            }
        }

        boolean b = file.delete();
        if (b) {
            Log.d("deleteRecursive", "Directory Deleted");
            return true;
        } else {
            Log.d("deleteRecursive", "Failed to Delete Directory");
            return false;
        }
    }

    public Boolean isDeletable(String dirName,int deleteDays, long lastChecked){
        // baseDir must be set here before deleteOldFiles runs, because that method builds its
        // paths from it.
        baseDir = FileCacheHelper.getCacheDirPath() + context.getString(R.string.appfolder);
        Boolean purged = deleteOldFiles(dirName,deleteDays, lastChecked);
        // For example, dirName "case1" becomes the signature folder string + "case1" + separator,
        // and deleteOldFiles then puts baseDir in front of it.
        dirName=context.getString(R.string.signaturefolder)+dirName+ File.separator;
        // The signature folder is checked only when the first pass deleted something, since &&
        // short-circuits. The result is true only when both passes deleted something.
        purged = purged  && deleteOldFiles( dirName, deleteDays, lastChecked);
        return purged;
    }
}

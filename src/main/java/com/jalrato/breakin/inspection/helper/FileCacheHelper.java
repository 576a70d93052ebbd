/*
 * Central file utility for the app's cache area. Most methods build a path by taking the stored
 * cacheDir string, stripping it from the caller's path if present and putting it in front again,
 * so callers may pass either absolute or cache-relative paths. getInstance must run first, because
 * it fills the static context and cacheDir fields that every other method reads, including the
 * static getCacheDirPath. Writes go through writeBytes or output streams that truncate, reads go
 * through input streams, and moves are copy-then-delete. Failures are rethrown as IOException,
 * logged to ErrorLogger and the app config log and swallowed, or only printed, depending on the
 * method.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.List;

public class FileCacheHelper {

    /**
     * Shared by every caller; getInstance only ever creates one object, but each later call still
     * replaces the stored context and cache path.
     */
    public static FileCacheHelper instance = null;
    /**
     * Text form of the context's cache directory, recomputed by every getInstance call. It is
     * added in front of relative paths and removed from absolute ones with replace, which removes
     * every occurrence, not just a leading one.
     */
    private static String cacheDir;
    /**
     * Static, so it is shared by all callers and replaced by each getInstance call; used for
     * resource strings and for getCacheDir directly.
     */
    private static Context context;

    /**
     * private constructor to make sure this is a
     * singleton class.
     */
    private FileCacheHelper() {

    }

    /**
     * A static method that returns an object reference to this singleton
     * oF.
     *
     * @param con
     *            An android context
     * @return object reference to singleton object
     */
    public static FileCacheHelper getInstance(Context con) {
        // The object has no fields of its own; all of its state lives in the static fields above.
        if (instance == null) {
            instance = new FileCacheHelper();
        }
        // Reassigned on every call, even when the instance already exists, so the most recent
        // caller's context is the one used by all methods.
        context = con;
        // cacheDir follows the latest context, so paths built after this call use that context's
        // cache directory.
        cacheDir = context.getCacheDir().toString();
        return instance;
    }

    /**
     * Get the absolute path to the cache directory of the applications sandbox.
     * Note that this is the root of all files and folders managed by this
     * FileCacheHelper class.
     *
     * @return String - absolute path of cache directory
     */
    public static String getCacheDirPath() {
        // Null until getInstance has been called at least once.
        return cacheDir;
    }


    /**
     * Simple File writing operation.
     *
     * @param bytes Bytes to write to the file
     * @param file  An file
     * @throws IOException
     */
    public void writeBytes(byte[] bytes, File file) throws IOException {
        // FileOutputStream truncates an existing file, so any previous content is replaced rather
        // than appended.
        BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(file));
        fout.write(bytes);
        fout.flush();
        fout.close();
    }

    public void copyFolder(File sourceLocation, File targetLocation) {
        try {
            // Exceptions are printed and swallowed; the caller gets no indication that the copy
            // failed.
            org.apache.commons.io.FileUtils.copyDirectory(sourceLocation, targetLocation, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Converts android bitmap to jpeg byte array
     *
     * @param bitmap
     * @return Byte array of JPEG image or null if no any bitmap.
     * @throws Exception
     */
    public byte[] bitmapToJpegBytes(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return null;
        }

        // compress writes into this in-memory stream, and toByteArray returns a copy of everything
        // written.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, trading size for fidelity.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        return byteArray;
    }

    /**
     * Convert android bitmap to PNG byte array
     *
     * @param bitmap
     * @return Byte array of PNG image or null if no any bitmap.
     * @throws Exception
     */
    public byte[] bitmapToPngBytes(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Copy a file.
     *
     * @param sourceFile      Source File
     * @param destinationFile Destination File
     * @throws IOException
     */

    public void copyFile(File sourceFile, File destinationFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            // Opening the destination stream creates or truncates the file, even if the transfer
            // below later fails.
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destinationFile).getChannel();

            ErrorLogger.reportMessage(" : copyFile" + source.size(), getClass().getSimpleName());
            // The byte count is logged before the transfer starts, at level "Error".
            EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : copyFile", source.size() + "", "Error");

            // Copies the whole source in one call; the destination was already truncated when its
            // stream was opened.
            source.transferTo(0, source.size(), destination);
        } catch (Exception e) {
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": readFile", null, "Error");
            // IOExceptions are rethrown unchanged and anything else is wrapped, so callers only
            // handle IOException; both kinds are logged first.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        } finally {
            // A failure opening the destination still leaves source set, so each channel is closed
            // only if it was opened.
            if (source != null)
                source.close();
            if (destination != null)
                destination.close();
        }
    }

    public void copyFileToFolder(String backupDBPath1, String backupDBPath, String locationInternal) {
        InputStream input;
        try {
            // The target folder and any missing parents are created before the output stream
            // opens, because FileOutputStream needs an existing parent.
            File internal = new File(locationInternal);
            if (!internal.exists()) {
                internal.mkdirs();
            }
            // Source and target paths are plain concatenations, so the separator must already be
            // on the end of the first part or the start of backupDBPath.
            input = new FileInputStream(backupDBPath1 + backupDBPath);
            // For example, backupDBPath1 "/a/", backupDBPath "x.db" and locationInternal "/b/"
            // copy /a/x.db to /b/x.db, overwriting any file already there.
            OutputStream output = new FileOutputStream(locationInternal + backupDBPath);
            // Copies in 1 KB chunks; read returns -1 at end of file and may fill fewer than 1024
            // bytes on the last chunk, so only len bytes are written.
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            input.close();
            output.flush();
            output.close();
        } catch (FileNotFoundException ex) {
            String s = ex.getMessage();
            Log.e("tag", s);
        } catch (Exception e) {
            String s = e.getMessage();
            Log.e("tag", s);
        }


    }

    /**
     * Create an file and write the bytes to the new file
     *
     * @param filename  A filename
     * @param filePath  The location where the file will be created
     * @param fileBytes The bytes that will be written to the file
     * @return The file the bytes were written to
     * @throws Exception
     */
    public File createFileWithBytes(String filename, String filePath, byte[] fileBytes) throws Exception {
        // Stripping the cache prefix and adding it back lets filePath be either absolute under the
        // cache or relative to it; for example, "<cache>/img" and "/img" both become
        // "<cache>/img/<filename>".
        File file = new File(cacheDir + filePath.replace(cacheDir, "") + "/" + filename);
        if (!file.exists()) {

            // The parent folder must already exist, otherwise createNewFile throws an IOException.
            file.createNewFile();
        }
        // Existing content is replaced, so two calls with the same name keep only the second byte
        // array.
        writeBytes(fileBytes, file);

        return file;
    }

    /**
     * Gets a File reference to the file specified by both the Filename and
     * filepath parameters. If the file does not exist then a new file is created
     * and a File reference to this new file is returned.
     *
     * @param filename An filename
     * @param filePath The location where the file will be created
     * @return The File
     * @throws IOException
     */
    public File getOrCreateFile(String filename, String filePath) throws IOException {

        // A relative filePath must start with a separator, because none is inserted between it and
        // the cache path.
        File file = new File(cacheDir + filePath.replace(cacheDir, "") + File.separator +
                filename);

        // getInstance sets cacheDir from this same context, so this branch rebuilds the same path
        // as the line above.
        if (filePath.contains(context.getCacheDir().toString())) {
            file = new File(context.getCacheDir().toString() + filePath.replace(context.getCacheDir().toString(), "") + File.separator +
                    filename);
        }

        // Log files get their folder created first. filePath must end with a separator here,
        // because the filename is appended to it directly.
        if (filename.startsWith("log_") && filename.endsWith(".txt")) {
            // For example, filePath "/logs/" and filename "log_1.txt" create "<cache>/logs" if
            // needed and point at "<cache>/logs/log_1.txt".
            File file2 = new File(context.getCacheDir() + filePath);
            if (!file2.exists()) {
                file2.mkdirs();
            }
            file = new File(context.getCacheDir() + filePath + filename);
            if (file.exists()) {
                // An existing log file is handed back untouched so later writes can append to it.
                return file;
            }

        }


        // Does nothing if the file already exists and returns false, which is ignored; existing
        // content is kept.
        file.createNewFile();

        // Returned whether it was just created or already existed; for names outside the log
        // branch no folder is created, so a missing parent makes createNewFile throw.
        return file;
    }

    /**
     * Puts a separator on each side of path; File collapses repeated separators, so path "img" or
     * "/img/" with fileName "a.jpg" both open "<cache>/img/a.jpg".
     */
    public FileOutputStream openOutputStream(String fileName, String path, String internalOrExternal) throws IOException {
        File img = null;
        // "internal" is tested first, so a value containing both words selects it; a value
        // containing neither makes the method return null.
        if (internalOrExternal.contains("internal")) {
            img = new File(cacheDir + File.separator + path + File.separator + fileName);
        } else if (internalOrExternal.contains("external")) {
            img = new File(context.getCacheDir() + File.separator + path + File.separator + fileName);
        }
        // The stream creates or truncates the file, the parent folder must already exist, and the
        // caller is responsible for closing it.
        return img != null ? new FileOutputStream(img) : null;

    }

    public FileOutputStream openRelativeOutputStream(String fileName, String path, String internalOrExternal) throws IOException {
        File img = null;
        if (internalOrExternal.contains("internal")) {
            // The internal case uses path exactly as given, with no cache prefix.
            img = new File(path + File.separator + fileName);
        } else if (internalOrExternal.contains("external")) {
            img = new File(context.getCacheDir() + File.separator + path + File.separator + fileName);
        }
        return img != null ? new FileOutputStream(img) : null;

    }

    /**
     * Creates a new directory with the desired path if it does not exist
     *
     * @param filepath
     * @param storagePath
     * @return The created directory
     */
    public File createFolder(String filepath, String storagePath) throws Exception {
        File folder;
        // The database backup path and any "external" storage path are resolved directly under the
        // context's cache directory; everything else goes under storagePath.
        if (filepath.contains(context.getString(R.string.dbbackuppath)) || storagePath.contains("external")) {
            // For example, filepath "backup" with a storagePath containing "external" becomes
            // "<cache>/backup", whatever else storagePath holds.
            folder = new File(context.getCacheDir() + File.separator + filepath);
        } else {
            // For example, storagePath "<cache>/cases" or "/cases" with filepath "c1" gives
            // "<cache>/cases/c1"; a relative storagePath should begin with a separator.
            folder = new File(cacheDir + storagePath.replace(cacheDir, "") + File.separator + filepath);
        }
        // isDirectory is false both for a missing path and for a plain file; for a plain file
        // mkdirs fails, so only the unsuccessful message is logged.
        if (!folder.isDirectory()) {

            // A mkdirs failure is only logged, so callers receive the folder even when it was not
            // created.
            if (folder.mkdirs()) {
                ErrorLogger.reportMessage(": createFolder" + context.getString(R.string.folder_created_successful), FileCacheHelper.class.getSimpleName());
                EvidensApplication.appConfig.log(null, FileCacheHelper.class.getSimpleName() + ": createFolder", context.getString(R.string.folder_created_successful), "Debug");
            } else {
                ErrorLogger.reportMessage(": createFolder" + context.getString(R.string.folder_created_unsuccessful), FileCacheHelper.class.getSimpleName());
                EvidensApplication.appConfig.log(null, FileCacheHelper.class.getSimpleName() + ": createFolder", context.getString(R.string.folder_created_unsuccessful), "Debug");
            }
        } else {
            ErrorLogger.reportMessage(": createFolder" + context.getString(R.string.folder_already_exists), FileCacheHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(null, FileCacheHelper.class.getSimpleName() + ": createFolder", context.getString(R.string.folder_already_exists), "Debug");
        }

        return folder;
    }

    /**
     * Creates a new empty file at the location specified by the the dir parameter.
     * This method will not delete the file if it already exists.
     *
     * @param filename The filename
     * @param dir      The parent directory
     * @return String confirming the file was created or the file already exists
     * @throws IOException
     */

    public String createNewFile(String filename, String dir) throws IOException {
        String resp;
        // No separators are added, so dir has to start and end with one; for example, "/docs/"
        // joined with "a.txt" gives "<cache>/docs/a.txt".
        File file = new File(cacheDir + dir + filename);
        if (!file.exists()) {
            // Returns "true" or "false" as text, while an existing file yields "alreadyExists".
            resp = String.valueOf(file.createNewFile());
            ErrorLogger.reportMessage(": createNewFile" + context.getString(R.string.filecreation_success), FileCacheHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(null, FileCacheHelper.class.getSimpleName() + ": createNewFile", context.getString(R.string.filecreation_success), "Debug");
        } else {
            ErrorLogger.reportMessage(": createNewFile" + context.getString(R.string.file_already_exist), FileCacheHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(null, FileCacheHelper.class.getSimpleName() + ": createNewFile", context.getString(R.string.file_already_exist), "Debug");
            resp = "alreadyExists";
        }
        return resp;
    }

    /**
     * This method deletes a number of files that all exists at the same location.
     * This method does not throw exceptions. Missing files are logged and skipped.
     *
     * @param dir       The directory in which these files exists at
     * @param filenames A List if filename-strings
     * @return true if all filenames were processed, false if an exception occurred.
     */

    public boolean deleteFiles(String dir, List<String> filenames) {
        // Stays false when anything in the loop throws, for example a null filenames list failing
        // at size().
        boolean result = false;


        try {
            for (int i = 0; i < filenames.size(); i++) {
                File file;
                // An absolute dir under the cache is used unchanged; otherwise it is treated as
                // relative. In both cases dir must end with a separator.
                if (dir.startsWith(context.getCacheDir().toString())) {
                    // For example, dir "<cache>/docs/" or "/docs/" with "a.txt" both give
                    // "<cache>/docs/a.txt".
                    file = new File(dir + filenames.get(i));
                } else {
                    file = new File(cacheDir + dir.replace(cacheDir, "") + filenames.get(i));
                }

                if (file.exists()) {
                    // The result of the delete is not checked, so a file that cannot be deleted
                    // still counts as processed.
                    file.delete();
                } else {
                    ErrorLogger.reportMessage(" : deleteFile" + context.getString(R.string.file_not_exist), getClass().getSimpleName());
                    EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : deleteFile", context.getString(R.string.file_not_exist), "Error");
                }
            }
            // Reached for an empty list too, so an empty list returns true.
            result = true;
        } catch (Exception e) {
            ErrorLogger.reportException(e, FileCacheHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), FileCacheHelper.class.getSimpleName() + ": deleteFile", null, "Error");
        }
        return result;
    }

    /**
     * dir is used as a full path; no cache prefix is added.
     */
    public boolean deleteFile(String dir) {
        File file = new File(dir);
        if (file.exists()) {
            // False covers both a missing file and a failed delete.
            return file.delete();
        }

        return false;
    }

    /**
     * Deletes files and folders recursively.
     *
     * @param folderPath The path to the delete-location.
     * @throws Exception
     */
    public void deleteRecursive(String folderPath) throws Exception {
        // folderPath is relative to the cache directory; the recursive call strips the prefix so
        // that it is not doubled.
        File top = new File(cacheDir + folderPath);
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + top.getPath());

        // A plain file skips the loop and is removed by the final delete.
        if (top.isDirectory()) {
            String[] children = top.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(top, children[i]);
                if (file.isDirectory()) {
                    Log.d("DeleteRecursive", "Recursive Call" + file.getPath());
                    // the cache directory is prefixed again by the recursive call
                    deleteRecursive(file.getAbsolutePath().replace(cacheDir, ""));
                } else {
                    Log.d("DeleteRecursive", "Delete File" + file.getPath());

                    boolean b = file.delete();
                    if (!b) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }
        }
        // A directory can only be deleted once it is empty, so the children are removed first; if
        // any child fails to delete, this call fails as well without reporting it.
        top.delete();
    }

    /**
     * Determines if a file exists at the specified location
     *
     * @param filePath A filepath to a file
     * @return true if the file at the respective filepath exists, otherwise false
     */
    public boolean fileExists(String filePath) {
        // The cache prefix is tested with contains, not startsWith, so such a path is used exactly
        // as given.
        File file = filePath.contains(context.getCacheDir().toString()) ? new File(filePath) : new File(cacheDir + filePath.replace(cacheDir, ""));
        return file.exists();
    }

    public boolean folderExists(String folderPath) {
        // Only an existing directory counts; a plain file at this path returns false.
        File dir = new File(cacheDir + folderPath.replace(cacheDir, ""));

        if (dir.exists() && dir.isDirectory()) {
            return true;
        }

        return false;
    }


    /**
     * In the given directory path lists all files with a given extension. Example: (mp3, png)
     *
     * @param category The folder path
     * @param filter,  A filename string filter, example ( ".mp3" , ".jpeg" )
     * @return A File[] with matching files, or null if the folder does not exist
     */
    public File[] listFiles(String category, FilenameFilter filter) {
        // Same prefix handling as the other methods, so "/photos" and "<cache>/photos" both
        // resolve to "<cache>/photos".
        File file = new File(cacheDir + category.replace(cacheDir, ""));
        File[] files = null;
        // A null filter lists every entry; in both branches a missing folder is logged and files
        // stays null.
        if (filter != null) {
            if (file.exists()) {
                // listFiles also returns null when the path exists but is not a directory.
                files = file.listFiles(filter);

            } else {
                ErrorLogger.reportMessage(": listFiles" + context.getString(R.string.file_not_exist), FileCacheHelper.class.getSimpleName());
                EvidensApplication.appConfig.log(null, FileCacheHelper.class.getSimpleName() + ": listFiles", context.getString(R.string.file_not_exist), "Error");
            }
        } else {
            if (file.exists()) {
                files = file.listFiles();

            } else {
                ErrorLogger.reportMessage(": listFiles" + context.getString(R.string.file_not_exist), FileCacheHelper.class.getSimpleName());
                EvidensApplication.appConfig.log(null, FileCacheHelper.class.getSimpleName() + ": listFiles", context.getString(R.string.file_not_exist), "Error");
            }
        }


        // Null both when the folder is missing and when it cannot be listed.
        return files;
    }

    /**
     * Moves one or more files to a new location.
     *
     * @param from      Directory for the source-file/files.
     * @param filenames A list of filename-strings
     * @param to        Directory for the moved files
     * @return true if at least one file was moved and no error occurred
     */
    public boolean moveFiles(String from, List<String> filenames, String to) {

        boolean result = false;
        try {
            // Paths are concatenated directly, so from and to must start and end with a separator.
            File folder = new File(cacheDir + to);

            // Only the target folder is created up front; a missing source file throws on open and
            // ends the loop.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            boolean moved = false;
            for (int i = 0; i < filenames.size(); i++) {


                InputStream input;
                // For example, from "/in/", to "/out/" and "a.jpg" copy "<cache>/in/a.jpg" to
                // "<cache>/out/a.jpg".
                input = new FileInputStream(cacheDir + from + filenames.get(i));
                // An existing file of the same name in the target is overwritten.
                OutputStream output = new FileOutputStream(cacheDir + to + filenames.get(i));
                byte[] buf = new byte[1024];
                int len;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                input.close();
                output.flush();
                output.close();
                // The source is deleted only after its copy has been fully written and closed.
                new File(cacheDir + from + filenames.get(i)).delete();
                moved = true;
            }
            // An empty list leaves this false; an exception part-way through leaves the earlier
            // files moved but returns false.
            result = moved;


        } catch (FileNotFoundException ex) {
            ErrorLogger.reportException(ex, FileCacheHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), FileCacheHelper.class.getSimpleName() + ": checkbox", null, "Error");

        } catch (Exception e) {
            String s = e.getMessage();
            Log.e("tag", s);
        }

        return result;
    }

    /**
     * Open a {@link FileInputStream} from an internal file.
     *
     * @param filename Filename
     * @param path     Where the file is located
     * @return A FileInputStream
     * @throws FileNotFoundException , in case of internal file is not found
     */
    public InputStream openInputStream(String filename, String path) throws FileNotFoundException {
        // Unlike readInputStream, path is not stripped of the cache prefix, so it must be
        // relative; the returned stream keeps the file open until the caller closes it.
        File img = new File(cacheDir + path + "/" + filename);
        return new FileInputStream(img);
    }

    /**
     * Reads an File into a input stream
     *
     * @param filename A filename
     * @param path     Where the file is located
     * @return An InputStream
     * @throws Exception
     */
    public InputStream readInputStream(String filename, String path, String internalOrExternal) throws Exception {
        // Same prefix handling as createFileWithBytes, with "/" inserted before filename.
        File img = new File(cacheDir + path.replace(cacheDir, "") + "/" + filename);
        FileInputStream in = new FileInputStream(img);

        // The whole file is buffered in memory so the returned stream does not keep the file open;
        // the int cast limits this to files under 2 GB.
        byte[] bytes = new byte[(int) img.length()];
        in.read(bytes);

        InputStream inputStream = new ByteArrayInputStream(bytes);
        in.close();

        return inputStream;
    }

    /**
     * Renames a file
     *
     * @param oldFullPath A full path to a file ending with a filename
     * @param newFullPath A full path to a file ending with a filename
     */
    public void renameFile(String oldFullPath, String newFullPath) {
        // Both paths are used exactly as given, with no cache prefix added.
        File oldFile = new File(oldFullPath);
        File newFile = new File(newFullPath);
        oldFile.renameTo(newFile);
    }

    /**
     * Method for writing Logs.
     *
     * @param file
     * @param tag
     * @param msg
     */
    public void writeLog(File file, String msg, String tag, String deviceKey) {

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. HOUR is the 12-hour field, and no values are
        // zero-padded, so five past two reads "2:5:0".
        String timeStamp = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR)
                + "  " +
                c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);

        BufferedWriter buf = null;

        // A null file, or one that cannot be opened for appending, leaves buf null, so the method
        // returns without writing.
        if (file != null)
            try {
                // new BufferedWriter with an file for FileWriter, and true for append.
                buf = new BufferedWriter(new FileWriter(file, true), 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }

        if (buf == null) {
            return;
        }
        try {
            // A missing key or tag, or an empty message, writes an untimed "Other" block instead;
            // msg itself must not be null.
            if (deviceKey == null || tag == null || msg.contentEquals("")) {
                buf.write("\n<" + "Other" + ">\n");
                buf.write("\n" + msg + ":\n" + tag + "\n");
                buf.write("\n" + "</" + "Other" + ">\n");
            } else {
                // Appends a block of the device key in angle brackets, the timestamp, then msg
                // followed by a colon and tag, and the closing key tag, separated by blank lines,
                // after any earlier entries.
                buf.write("\n<" + deviceKey + ">\n");
                buf.write("\n" + timeStamp + "\n");
                buf.write("\n" + msg + ":\n" + tag + "\n");
                buf.write("\n" + "</" + deviceKey + ">\n");
            }
            // Closing flushes the buffered text to the file.
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}

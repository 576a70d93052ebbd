/*
 * Downloads a case's media archives on a background executor, unpacks them into the case's local
 * folders and records the outcome on the case row. startDownload hands a DownloadTask to
 * EvidensApplication.secondaryExecutor, whose run() reads the case's web reference description
 * and, when online, picks cloudDownload() or ftpDownload(). Both walk mediaFolders in order, fetch
 * at most one zip per folder into a cache path, and stop after the first folder flagged as an
 * error. Only a "success" result leads to unzipAndMoveMedia(), which extracts each zip with
 * unZip() and splits marked from unmarked images with moveImages(), followed by recordStatus(1).
 * Other results that don't throw end in recordStatus(0).
 */
package com.jalrato.breakin.inspection.helper;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.CaseListAdapter;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.FieldDetail;
import app.model.ImageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MediaDownloader {
    /**
     * The order here drives both download loops and the unzip loop. The entries are also local
     * folder names and parts of the remote zip names. The download loops compare them
     * case-insensitively, while unzipAndMoveMedia matches the exact spellings "images", "audio"
     * and "video" when renaming. "Signatures" must stay last, because unzipAndMoveMedia reassigns
     * casesLocalPath for it and never resets it.
     */
    String[] mediaFolders = {"images", "audio", "video", "Signatures"};

    /**
     * Only the anonymous listeners in ftpDownload implement this. Each one just sets that loop's
     * shared encounteredError flag and ignores the message text.
     */
    interface DownloadListener {
        void onSuccess(String message);

        void onFailure(String message);
    }

    // Caller part
    public void startDownload(Context context, String caseTypeName, String caseId, String caseNumber, String appName, CaseListAdapter caseListAdapter) {
        DownloadTask downloadTask = new DownloadTask(context, caseTypeName, caseId, caseNumber, appName, caseListAdapter);
        // startDownload returns at once. The caller sees the outcome only through the case row and
        // the adapter's delegateItem call in recordStatus, both made from the executor's thread.
        EvidensApplication.secondaryExecutor.execute(downloadTask);
    }

    // Download task part
    private class DownloadTask implements Runnable {
        /**
         * type is filled in by run() from the first field detail's description and decides between
         * the cloud and FTP paths.
         */
        String caseTypeName, caseId, appName, type;
        Context context;
        List<FieldDetail> fieldDetails = new ArrayList<>();
        CaseListAdapter caseListAdapter;

        /**
         * Only stores its arguments; no database, network or file work happens until run() is
         * executed.
         */
        public DownloadTask(Context context, String caseTypeName, String caseId, String caseNumber, String appName, CaseListAdapter caseListAdapter) {
            this.context = context;
            this.caseTypeName = caseTypeName;
            this.caseId = caseId;
            this.caseListAdapter = caseListAdapter;
            this.appName = appName;
        }

        /**
         * downloadListener receives onSuccess only from completed(), and onFailure from failed() with "failure"
         * and from aborted() with "abort". transferred(int) and started() report nothing. Exceptions thrown by the
         * client propagate to the caller, which counts them as failures.
         */
        private void downloadFile(File file, String filePath, it.sauronsoftware.ftp4j.FTPClient ftpClient, DownloadListener downloadListener) throws IOException, it.sauronsoftware.ftp4j.FTPIllegalReplyException, it.sauronsoftware.ftp4j.FTPException, it.sauronsoftware.ftp4j.FTPDataTransferException, it.sauronsoftware.ftp4j.FTPAbortedException {
            // Download the remote file into the local file
            ftpClient.download(filePath, file, new it.sauronsoftware.ftp4j.FTPDataTransferListener() {
                @Override
                public void transferred(int i) {
                }

                @Override
                public void failed() {
                    downloadListener.onFailure("failure");
                }

                @Override
                public void completed() {
                    downloadListener.onSuccess("success");
                }

                @Override
                public void aborted() {
                    downloadListener.onFailure("abort");
                }

                @Override
                public void started() {

                }
            });
        }

        /**
         * entryName is a path relative to the cache directory. Work happens only when that path
         * contains "Images" (case-sensitive), which the renamed images target from
         * unzipAndMoveMedia supplies. Its files are then moved in two passes into the marked and
         * unmarked subfolders under the case's Images folder.
         */
        private void moveImages(String entryName) {
            File mediaFolder = new File(FileCacheHelper.getCacheDirPath() + entryName);
            if (entryName.contains("Images")) {
                String basePath = context.getString(R.string.appfolder) + caseId + File.separator + "Images";
                // File.list returns null for a path that isn't a directory, so without this guard
                // Arrays.asList would throw.
                if (mediaFolder.exists() && mediaFolder.isDirectory()) {
                    List<String> listOfFileNames = new ArrayList<>();
                    listOfFileNames = Arrays.asList(mediaFolder.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // "unmarkedImage_" contains "markedImage_" as a substring. So
                            // "unmarkedImage_3.jpg" would pass the first test alone, and the
                            // second test keeps it out of the marked group.
                            return name.contains("markedImage_") && !name.contains("unmarkedImage_");
                        }
                    }));
                    if (listOfFileNames.size() > 0) {
                        // moveFiles gets the source folder with a trailing separator, the bare
                        // file names, and the destination built from the R.string.markedfolder
                        // resource.
                        EvidensApplication.folderHelper.moveFiles(entryName + File.separator, listOfFileNames, basePath + context.getString(R.string.markedfolder) + File.separator);
                    }
                    // Lists the folder again, so only names containing "unmarkedImage_" go to the
                    // folder named by R.string.unmarkedfolder. Files matching neither pattern stay
                    // where they were extracted.
                    listOfFileNames = Arrays.asList(mediaFolder.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.contains("unmarkedImage_");
                        }
                    }));
                    if (listOfFileNames.size() > 0) {
                        EvidensApplication.folderHelper.moveFiles(entryName + File.separator, listOfFileNames, basePath + context.getString(R.string.unmarkedfolder) + File.separator);
                    }
                }
            }
        }

        /**
         * For each media folder, looks for the zip the download left in the cache and skips
         * folders without one. For example, with caseId "42" and caseTypeName "Motor", the images
         * zip is read from the cache path <appfolder>42/Motor/images/Motor.zip. It is extracted to
         * <appfolder>42/Images, and the cache prefix is added again inside unZip.
         */
        private void unzipAndMoveMedia() {
            String caseFolderPath = context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName;
            // Declared outside the loop and overwritten for Signatures. Any folder listed after
            // "Signatures" in mediaFolders would therefore be extracted under the Signatures root.
            String casesLocalPath = context.getString(R.string.appfolder) + caseId;
            for (int index = 0; index < mediaFolders.length; index++) {
                String mediaFolderPath = caseFolderPath + File.separator + mediaFolders[index];
                String zipPath = FileCacheHelper.getCacheDirPath() + mediaFolderPath + File.separator + caseTypeName + ".zip";
                File zipFile = new File(zipPath);
                boolean unZipSp = false;
                if (zipFile.exists()) {
                    String name = mediaFolders[index];
                    // Maps the download folder name to its local target name: "images" to
                    // "Images", "audio" to "Audio", "video" to "Videos". "Signatures" is left
                    // unchanged here.
                    name = name.equals("images") ? name.replace("images", "Images") : name.equals("audio") ? name.replace("audio", "Audio") : name.equals("video") ? name.replace("video", "Videos") : name;
                    // Signatures are not kept in the case folder. They go to
                    // <appfolder>Signatures/<caseId>, so each case gets its own folder named by
                    // its id.
                    if (name.equals("Signatures")) {
                        casesLocalPath = context.getString(R.string.appfolder) + "Signatures";
                        name = caseId;
                    }
                    // unZip returns false for a zero-length zip or after an IOException. In that
                    // case moveImages is skipped below.
                    unZipSp = unZip(zipPath, casesLocalPath, name);
                    try {
                        // Now, after unzip delete the .zip files
                        EvidensApplication.folderHelper.deleteRecursive(caseFolderPath + File.separator + mediaFolders[index]);
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": unZipAndMoveMedia", null, "Error");
                    }
                    if (unZipSp) {
                        // Now move marked and unmarked images in one zip to different folder
                        moveImages(casesLocalPath + File.separator + name);
                    }
                }
            }
        }

        /**
         * result goes into the media-downloaded column (1 after a successful download and unzip, 0
         * otherwise). The status column is set to 6 in both cases, and the timestamp is
         * milliseconds since the epoch. A failed update is only printed, and the adapter is still
         * told about caseId afterwards.
         */
        private void recordStatus(int result) {
            long currentTimestamp = Calendar.getInstance().getTimeInMillis();
            ContentValues cv = new ContentValues();
            cv.put(DatabaseSchema.caseMasterIsMediaDownloaded, result);
            cv.put(DatabaseSchema.caseMasterStatus, 6);
            cv.put(DatabaseSchema.caseMasterSecLastUpdatedOn, currentTimestamp);
            try {
                InspectionDao.getInstance().updateCaseMaster(caseId, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            caseListAdapter.delegateItem(caseId);
        }

        /**
         * Returns "success" or "failed" from the folder loop, "download Failed" if the loop
         * throws, and one of three server messages if connecting or logging in fails. run() treats
         * every value except "success" as a failure.
         */
        public String ftpDownload() {
            // Comma-separated field id lists, passed as is to getMediaAssociatedToFieldIds. When
            // appName is "BreakIn" (case-insensitive), a different images list is used.
            String fieldIdsImages = "174782,174782,174783,174784,174785,174786,174787,174788,174789,174790,174792,174793,174794,174795,174796,162734,162739,162740,162741,162742,162743,162744,162745,162746,162747,162748,162749";
            String fieldIdsVideos = "162754";
            String fieldIdsSignatures = "162757,162758";

            if (appName.equalsIgnoreCase("BreakIn"))
                fieldIdsImages = "162739,162740,162741,162742,162734,162743,162744,162746,162748,162749,162750,162751,162752,162753";

            // Only the first record's URL per category is used. It names the remote directory
            // holding that category's zip.
            List<ImageData> imagesDetails = InspectionDao.getInstance().getMediaAssociatedToFieldIds(fieldIdsImages, caseId);
            List<ImageData> videosDetails = InspectionDao.getInstance().getMediaAssociatedToFieldIds(fieldIdsVideos, caseId);
            List<ImageData> signaturesDetails = InspectionDao.getInstance().getMediaAssociatedToFieldIds(fieldIdsSignatures, caseId);

            String result = "";
            it.sauronsoftware.ftp4j.FTPClient ftpClient = new it.sauronsoftware.ftp4j.FTPClient();
            try {
                ftpClient.setSecurity(1);
                // Host, user name and password all come from string resources.
                ftpClient.connect(context.getString(R.string.ftp_hostname));
                if (ftpClient.isConnected()) {
                    ftpClient.login(context.getString(R.string.ftp_username), context.getString(R.string.ftp_password));
                    if (ftpClient.isAuthenticated()) {
                        // Passive mode makes the client open the data connections for transfers.
                        ftpClient.setPassive(true);
                        ftpClient.setType(2);
                        int index = 0;
                        File cachePath;
                        try {
                            final boolean[] encounteredError = {false};

                            // The loop stops before the next folder once a folder sets the flag.
                            // If images fails at index 0, index ends at 1 and the result is
                            // "failed". If Signatures fails, index still reaches
                            // mediaFolders.length, which is why the result check also tests the
                            // flag.
                            for (index = 0; index < mediaFolders.length && !encounteredError[0]; index++) {
                                encounteredError[0] = false;
                                // Create folder straight away, even if it remains empty.
                                if (!EvidensApplication.folderHelper.folderExists(context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName + File.separator + mediaFolders[index])) {
                                    EvidensApplication.folderHelper.createFolder(mediaFolders[index], context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName);
                                }
                                // Each folder gets its own local zip named after caseTypeName, for
                                // example
                                // <cache dir><appfolder><caseId>/<caseTypeName>/images/<caseTypeName>.zip.
                                cachePath = new File(FileCacheHelper.getCacheDirPath() + context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName + File.separator + mediaFolders[index] + File.separator + caseTypeName + ".zip");
                                // A new zip is created only when none exists. A file left over
                                // from an earlier run at this path is reused as the download
                                // target.
                                if (!cachePath.isFile()) {
                                    // Create the local zip file the download is written into
                                    cachePath.createNewFile();
                                    EvidensApplication.folderHelper.createNewFile(caseTypeName + ".zip", context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName + File.separator + mediaFolders[index] + File.separator);
                                }

                                // A category with no media record or a null URL counts as success,
                                // so a case without videos or signatures can still finish as
                                // "success".
                                if (mediaFolders[index].equalsIgnoreCase("images")) {
                                    if (imagesDetails != null && imagesDetails.size() > 0 && imagesDetails.get(0).getUrl() != null) {
                                        try {
                                            // The remote path is ftp_remote_path + URL + separator
                                            // + "evidens_images.zip". For example, a URL of "abc"
                                            // gives <remote path>abc/evidens_images.zip.
                                            downloadFile(cachePath, context.getString(R.string.ftp_remote_path) + imagesDetails.get(0).getUrl() + File.separator + "evidens_" + mediaFolders[index] + ".zip", ftpClient, new DownloadListener() {
                                                @Override
                                                public void onSuccess(String message) {
                                                    encounteredError[0] = false;
                                                }

                                                @Override
                                                public void onFailure(String message) {
                                                    encounteredError[0] = true;
                                                }
                                            });
                                        } catch (Exception e) {
                                            // A client exception, including failed or aborted
                                            // transfers reported by ftp4j, flags this folder and
                                            // ends the loop after it.
                                            ErrorLogger.reportException(e, getClass().getSimpleName());
                                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": downloadMedia", null, "Error");
                                            encounteredError[0] = true;
                                        }
                                    } else {
                                        encounteredError[0] = false;
                                    }
                                } else if (mediaFolders[index].equalsIgnoreCase("audio")) {
                                    // Audio is not downloaded
                                    encounteredError[0] = false;
                                } else if (mediaFolders[index].equalsIgnoreCase("video")) {
                                    if (videosDetails != null && videosDetails.size() > 0 && videosDetails.get(0).getUrl() != null) {
                                        try {
                                            // Same pattern as images, with the remote name
                                            // "evidens_video.zip".
                                            downloadFile(cachePath, context.getString(R.string.ftp_remote_path) + videosDetails.get(0).getUrl() + File.separator + "evidens_" + mediaFolders[index] + ".zip", ftpClient, new DownloadListener() {
                                                @Override
                                                public void onSuccess(String message) {
                                                    encounteredError[0] = false;
                                                }

                                                @Override
                                                public void onFailure(String message) {
                                                    encounteredError[0] = true;
                                                }
                                            });
                                        } catch (Exception e) {
                                            ErrorLogger.reportException(e, getClass().getSimpleName());
                                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": downloadMedia", null, "Error");
                                            encounteredError[0] = true;
                                        }
                                    } else {
                                        encounteredError[0] = false;
                                    }
                                } else if (mediaFolders[index].equalsIgnoreCase("Signatures")) {
                                    if (signaturesDetails != null && signaturesDetails.size() > 0 && signaturesDetails.get(0).getUrl() != null) {
                                        try {
                                            // Same pattern, with the remote name
                                            // "evidens_Signatures.zip".
                                            downloadFile(cachePath, context.getString(R.string.ftp_remote_path) + signaturesDetails.get(0).getUrl() + File.separator + "evidens_" + mediaFolders[index] + ".zip", ftpClient, new DownloadListener() {
                                                @Override
                                                public void onSuccess(String message) {
                                                    encounteredError[0] = false;
                                                }

                                                @Override
                                                public void onFailure(String message) {
                                                    encounteredError[0] = true;
                                                }
                                            });
                                        } catch (Exception e) {
                                            ErrorLogger.reportException(e, getClass().getSimpleName());
                                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": downloadMedia", null, "Error");
                                            encounteredError[0] = true;
                                        }
                                    } else {
                                        encounteredError[0] = false;
                                    }
                                }
                            }

                            String responseString = "";
                            // Success needs every folder visited and the last one not flagged.
                            // Earlier folders can't be flagged here, since a flag ends the loop.
                            if (index == mediaFolders.length && !encounteredError[0]) {
                                responseString = "success";
                            } else {
                                responseString = "failed";
                            }
                            return responseString;
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": downloadMedia", null, "Error");
                            // This return and the ones above still pass through the finally below,
                            // so logout() runs for them too.
                            return "download Failed";
                        }
                    } else {
                        result = "Failed to authenticate Server";
                    }
                } else {
                    result = "Failed to connect Server";
                }
            } catch (Exception e) {
                // Reached when connect or login throws. The returned message then reports the
                // server as unreachable.
                ErrorLogger.logException(e, "DownloadMediaZipThread : ftpDownload");
                result = "Unable to connect Server";
            } finally {
                try {
                    // logout() is only attempted when isConnected() reports true; errors raised there are logged
                    // and do not change the returned result.
                    if (ftpClient.isConnected()) {
                        ftpClient.logout();
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, "DownloadMediaZipThread : ftpDownload completed");
                }
            }
            return result;
        }

        /**
         * Follows the same folder loop and result rules as ftpDownload, but reads blobs with the
         * Azure storage client. Blob names have no "evidens_" prefix; for example, a URL of "abc"
         * gives "abc/images.zip". It returns "success", "failed" or "download Failed".
         */
        public String cloudDownload() {
            try {
                String fieldIdsImages = "174782,174782,174783,174784,174785,174786,174787,174788,174789,174790,174792,174793,174794,174795,174796,162734,162739,162740,162741,162742,162743,162744,162745,162746,162747,162748,162749";
                String fieldIdsVideos = "162754";
                String fieldIdsSignatures = "162757,162758";
                if (appName.equalsIgnoreCase("BreakIn"))
                    fieldIdsImages = "162739,162740,162741,162742,162734,162743,162744,162746,162748,162749,162750,162751,162752,162753";

                List<ImageData> imagesDetails = InspectionDao.getInstance().getMediaAssociatedToFieldIds(fieldIdsImages, caseId);
                List<ImageData> videosDetails = InspectionDao.getInstance().getMediaAssociatedToFieldIds(fieldIdsVideos, caseId);
                List<ImageData> signaturesDetails = InspectionDao.getInstance().getMediaAssociatedToFieldIds(fieldIdsSignatures, caseId);

                final boolean[] encounteredError = {false};
                int index = 0;
                com.microsoft.azure.storage.blob.CloudBlob property;
                File cachePath;
                for (index = 0; index < mediaFolders.length && !encounteredError[0]; index++) {
                    encounteredError[0] = false;
                    // Create folder straight away, even if it remains empty.
                    if (!EvidensApplication.folderHelper.folderExists(context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName + File.separator + mediaFolders[index])) {
                        EvidensApplication.folderHelper.createFolder(mediaFolders[index], context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName);
                    }
                    cachePath = new File(FileCacheHelper.getCacheDirPath() + context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName + File.separator + mediaFolders[index] + File.separator + caseTypeName + ".zip");
                    if (!cachePath.isFile()) {
                        // Create the local zip file the download is written into
                        cachePath.createNewFile();
                        EvidensApplication.folderHelper.createNewFile(caseTypeName + ".zip", context.getString(R.string.appfolder) + caseId + File.separator + caseTypeName + File.separator + mediaFolders[index] + File.separator);
                    }

                    if (mediaFolders[index].equalsIgnoreCase("images")) {
                        if (imagesDetails != null && imagesDetails.size() > 0 && imagesDetails.get(0).getUrl() != null) {
                            try {
                                String blobName = imagesDetails.get(0).getUrl() + File.separator + mediaFolders[index] + ".zip";
                                // The account, blob client and container reference are rebuilt for
                                // each folder. They use the connection string and container name
                                // resources read through EvidensApplication.getContext(), not the
                                // task's context.
                                property = com.microsoft.azure.storage.CloudStorageAccount.parse(EvidensApplication.getContext().getString(R.string.storageConnectionStringCloud)).createCloudBlobClient().getContainerReference(EvidensApplication.getContext().getString(R.string.containerReference)).getBlockBlobReference(blobName);
                                // If exists() is false for the blob, the folder is marked as an error
                                // and the loop stops after it.
                                if (property.exists()) {
                                    // The stream targets the cache zip's name and parent directory
                                    // through folderHelper with the "internal" option. The chunks
                                    // below are written to it in order.
                                    FileOutputStream fileOutputStream = EvidensApplication.folderHelper.openRelativeOutputStream(cachePath.getName(), cachePath.getParent(), "internal");
                                    // downloadAttributes fills in the blob's properties, so
                                    // getLength returns its real size in bytes.
                                    property.downloadAttributes();
                                    long fileSize = property.getProperties().getLength();
                                    // The blob is read in ranges of 256 KiB. For a 600,000-byte
                                    // blob, totalChunk is (int)(600000 / 262144.0) + 1 = 3, and
                                    // the reads are 262,144, 262,144 and 75,712 bytes at offsets
                                    // 0, 262,144 and 524,288.
                                    int chunkSize = 256 * 1024; // 256k
                                    long outstandingBits = fileSize;
                                    long chunkRead = 0;
                                    int chunkNumber = 0;
                                    long totalChunk = (int) (fileSize / (float) chunkSize) + 1;
                                    // A zero-length blob skips this loop and leaves the zip empty.
                                    // unZip then returns false for it because of its length check.
                                    while (outstandingBits > 0) {
                                        // Determine chunk size.
                                        chunkNumber++;
                                        // Shrinking the chunk only happens on the last pass,
                                        // because outstandingBits reaches 0 right after it.
                                        if (outstandingBits < chunkSize) {
                                            chunkSize = (int) outstandingBits;
                                        }

                                        // totalChunk only feeds this debug log. It has no effect
                                        // on how many ranges are read.
                                        float percentage = (((float) chunkNumber / (float) totalChunk)) * 100;
                                        Log.d(" Download Status", " :" + (int) percentage);

                                        // downloadRange writes length bytes starting at offset
                                        // chunkRead. Advancing chunkRead by the same chunkSize
                                        // keeps the ranges contiguous and non-overlapping.
                                        property.downloadRange(chunkRead, (long) chunkSize, fileOutputStream);

                                        // Increase counter.
                                        chunkRead += chunkSize;
                                        outstandingBits -= chunkSize;
                                    }
                                } else {
                                    // A missing blob is raised here so that the catch below flags
                                    // this folder like any other download error.
                                    throw new Exception("Cloud Blob not exists");
                                }
                            } catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": downloadMedia", null, "Error");
                                encounteredError[0] = true;
                            }
                        } else {
                            encounteredError[0] = false;
                        }
                    } else if (mediaFolders[index].equalsIgnoreCase("audio")) {
                        // Audio is not downloaded
                        encounteredError[0] = false;
                    } else if (mediaFolders[index].equalsIgnoreCase("video")) {
                        if (videosDetails != null && videosDetails.size() > 0 && videosDetails.get(0).getUrl() != null) {
                            try {
                                String blobName = videosDetails.get(0).getUrl() + File.separator + mediaFolders[index] + ".zip";
                                // Same ranged download as images, for blob "<URL>/video.zip".
                                property = com.microsoft.azure.storage.CloudStorageAccount.parse(EvidensApplication.getContext().getString(R.string.storageConnectionStringCloud)).createCloudBlobClient().getContainerReference(EvidensApplication.getContext().getString(R.string.containerReference)).getBlockBlobReference(blobName);
                                if (property.exists()) {
                                    FileOutputStream fileOutputStream = EvidensApplication.folderHelper.openRelativeOutputStream(cachePath.getName(), cachePath.getParent(), "internal");
                                    property.downloadAttributes();
                                    long fileSize = property.getProperties().getLength();
                                    int chunkSize = 256 * 1024; // 256k
                                    long outstandingBits = fileSize;
                                    long chunkRead = 0;
                                    int chunkNumber = 0;
                                    long totalChunk = (int) (fileSize / (float) chunkSize) + 1;
                                    while (outstandingBits > 0) {
                                        // Determine chunk size.
                                        chunkNumber++;
                                        if (outstandingBits < chunkSize) {
                                            chunkSize = (int) outstandingBits;
                                        }

                                        float percentage = (((float) chunkNumber / (float) totalChunk)) * 100;
                                        Log.d(" Download Status", " :" + (int) percentage);

                                        property.downloadRange(chunkRead, (long) chunkSize, fileOutputStream);

                                        // Increase counter.
                                        chunkRead += chunkSize;
                                        outstandingBits -= chunkSize;
                                    }
                                } else {
                                    throw new Exception("Cloud Blob not exists");
                                }
                            } catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": downloadMedia", null, "Error");
                                encounteredError[0] = true;
                            }
                        } else {
                            encounteredError[0] = false;
                        }
                    } else if (mediaFolders[index].equalsIgnoreCase("Signatures")) {
                        if (signaturesDetails != null && signaturesDetails.size() > 0 && signaturesDetails.get(0).getUrl() != null) {
                            try {
                                String blobName = signaturesDetails.get(0).getUrl() + File.separator + mediaFolders[index] + ".zip";
                                // Same ranged download, for blob "<URL>/Signatures.zip".
                                property = com.microsoft.azure.storage.CloudStorageAccount.parse(EvidensApplication.getContext().getString(R.string.storageConnectionStringCloud)).createCloudBlobClient().getContainerReference(EvidensApplication.getContext().getString(R.string.containerReference)).getBlockBlobReference(blobName);
                                if (property.exists()) {
                                    FileOutputStream fileOutputStream = EvidensApplication.folderHelper.openRelativeOutputStream(cachePath.getName(), cachePath.getParent(), "internal");
                                    property.downloadAttributes();
                                    long fileSize = property.getProperties().getLength();
                                    int chunkSize = 256 * 1024; // 256k
                                    long outstandingBits = fileSize;
                                    long chunkRead = 0;
                                    int chunkNumber = 0;
                                    long totalChunk = (int) (fileSize / (float) chunkSize) + 1;
                                    while (outstandingBits > 0) {
                                        // Determine chunk size.
                                        chunkNumber++;
                                        if (outstandingBits < chunkSize) {
                                            chunkSize = (int) outstandingBits;
                                        }

                                        float percentage = (((float) chunkNumber / (float) totalChunk)) * 100;
                                        Log.d(" Download Status", " :" + (int) percentage);

                                        property.downloadRange(chunkRead, (long) chunkSize, fileOutputStream);

                                        // Increase counter.
                                        chunkRead += chunkSize;
                                        outstandingBits -= chunkSize;
                                    }
                                } else {
                                    throw new Exception("Cloud Blob not exists");
                                }
                            } catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": downloadMedia", null, "Error");
                                encounteredError[0] = true;
                            }
                        } else {
                            encounteredError[0] = false;
                        }
                    }
                }

                String responseString = "";
                if (index == mediaFolders.length && !encounteredError[0]) {
                    responseString = "success";
                } else {
                    responseString = "failed";
                }
                return responseString;
            } catch (Exception e) {
                // Catches failures outside the per-folder try blocks, such as the DAO lookups or
                // folder and zip creation.
                ErrorLogger.reportException(e, getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": downloadMedia", null, "Error");
                return "download Failed";
            }
        }

        /**
         * Extracts zipFile into the cache directory plus casesLocalPath/folderName. Returns true
         * only when the zip has content and every entry was read without an IOException. A failure
         * to create the destination folder is logged, and extraction is still attempted.
         */
        public boolean unZip(String zipFile, String casesLocalPath, String folderName) {
            byte[] buffer = new byte[1024];
            boolean result = false;
            String basePath = casesLocalPath + File.separator + folderName;
            // create a folder if not exists.
            File destinationFolder = new File(basePath);
            if (!destinationFolder.exists()) {
                try {
                    EvidensApplication.folderHelper.createFolder(folderName, casesLocalPath);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": unZip", null, "Error");
                }
            }

            try {
                File zfile = new File(zipFile);
                // A zero-length file means nothing was downloaded for this folder. result stays
                // false, so the caller skips moveImages.
                if (zfile.length() > 0) {
                    ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
                    // The canonical destination ends with a separator so the prefix test below
                    // can't accept a sibling. For example, ".../Images2/x" does not start with
                    // ".../Images/".
                    String destinationPath = new File(FileCacheHelper.getCacheDirPath() + basePath).getCanonicalPath() + File.separator;
                    ZipEntry ze = zis.getNextEntry();

                    while (ze != null) {
                        String entryName = ze.getName();
                        File newFile = new File(FileCacheHelper.getCacheDirPath() + basePath + File.separator + entryName);
                        // Skip entries that would be written outside the destination folder
                        if (!newFile.getCanonicalPath().startsWith(destinationPath)) {
                            ze = zis.getNextEntry();
                            continue;
                        }
                        // Creates the parent folders for entries nested in subdirectories, such as
                        // "sub/a.jpg", before the file is opened.
                        new File(newFile.getParent()).mkdirs();

                        FileOutputStream fos = new FileOutputStream(newFile);
                        int len;
                        // Copies the current entry in 1 KiB pieces. ZipInputStream.read returns -1
                        // at the end of each entry, which ends the copy.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }

                        fos.close();
                        ze = zis.getNextEntry();
                    }

                    zis.closeEntry();
                    zis.close();
                    result = true;
                }
            } catch (IOException e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": unZip", null, "Error");
            }

            return result;
        }

        @Override
        public void run() {
            try {
                // An empty list makes get(0) throw. That is caught at the end of run(), and no
                // status is recorded for the case.
                fieldDetails = InspectionDao.getInstance().getWebReferenceByTabReference(DatabaseSchema.caseMasterTable, caseId);
                type = fieldDetails.get(0).getDescription();
                if (new NetworkChecker().isOnline()) {
                    String result = "";
                    // The cloud path is taken when the description is "Cloud" (any case), or
                    // whenever appName is "BreakIn", whatever the description.
                    if (type.equalsIgnoreCase("Cloud") || appName.equalsIgnoreCase("BreakIn"))
                        result = cloudDownload();
                    else
                        result = ftpDownload();
                    // On success the media is unpacked before the row is marked, and the return
                    // skips recordStatus(0). The empty "failed" branch falls through to
                    // recordStatus(0), like every other non-success string.
                    if (result.equals("success")) {
                        unzipAndMoveMedia();
                        recordStatus(1);
                        return;
                    } else if (result.equals("failed")) {

                    }
                } else {
                    ErrorLogger.reportMessage(" : downloadMediaNo Internet Connection", getClass().getSimpleName());
                    // The toast uses the context the task was created with.
                    ToastHelper.showToast(context, "No Internet Connection. Try again later!");
                    EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : downloadMedia", "No Internet Connection", "Error");
                }

                // Reached when offline or when the download returned anything other than
                // "success".
                recordStatus(0);
            } catch (Exception e) {
                // Catches exceptions from anywhere in run(), including the unzip and recordStatus
                // steps. They are logged and reported only; no further status update is attempted.
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": run()", null, "Error");
            }
        }
    }
}

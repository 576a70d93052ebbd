/*
 * Uploads a local file to an Azure Storage container as a block blob. uploadFile reads the
 * connection string and container name from string resources, sends the file in 262144-byte
 * blocks, then commits the block IDs, reporting progress, completion or an error to the optional
 * listener. The account, container and blob fields are overwritten on each call. errorMessageFor
 * turns a StorageException's HTTP status into the text passed to onError.
 */
package com.jalrato.breakin.inspection.helper;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUploader {
    private com.microsoft.azure.storage.CloudStorageAccount account;
    private com.microsoft.azure.storage.blob.CloudBlobContainer container;
    private com.microsoft.azure.storage.blob.CloudBlockBlob blockBlob;

    /**
     * For example, 404 with message "Not Found" gives "(404) Not Found"; 306 and 500 both give the
     * retry text, and an unlisted code such as 401 gives "401_" followed by the message.
     */
    private String errorMessageFor(int code, String msg) {
        switch (code) {
            case 306:
                return "Connection failed, Try again";
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_CONFLICT:
            case HttpURLConnection.HTTP_GONE:
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            case 505:
                return "(" + code + ") " + msg;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return "Connection failed, Try again";
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                return "Connection timeout, Retry";
            case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
                return "File size is too large";
            default:
                return code + "_" + msg;
        }
    }

    public void uploadFile(String filePath, String mediaName, UploadListener listener) {
        File source = new File(filePath);
        try {
            account = com.microsoft.azure.storage.CloudStorageAccount.parse(EvidensApplication.getContext().getString(R.string.storageConnectionStringCloud));
            container = account.createCloudBlobClient().getContainerReference(EvidensApplication.getContext().getString(R.string.containerReference));
            blockBlob = container.getBlockBlobReference(mediaName);
            FileInputStream reader = new FileInputStream(source);
            long originalFileSize = source.length();
            // 0x10000 * 4 is 262144 bytes. blockLoop estimates the block count for progress: a
            // 600000-byte file gives 600000 / 262144 = 2, plus 1, so 3, and the loop sends 262144,
            // 262144 and 75712 bytes, reporting 33, 66 and 100 percent before each block.
            float blockSize = 0x10000 * 4;
            int blockLoop = (int)((originalFileSize) / blockSize) + 1;
            List<com.microsoft.azure.storage.blob.BlockEntry> blockIds = new ArrayList<>();
            long diff = originalFileSize;

            int i=0;
            // upload in fixed-size blocks, then commit the block list
            while(diff > 0) {
                i++;
                int currentBlock = (int) blockSize;
                if (diff < blockSize) {
                    currentBlock = (int) diff;
                }

                float percent = (float) i / blockLoop * 100f;
                // Zero-padding to eight digits gives every block ID the same length, which Azure
                // requires for the blocks of one blob, before Base64 encoding.
                String blockId = com.microsoft.azure.storage.core.Base64.encode(String.format(Locale.getDefault(), "BlockId%08d", i).getBytes());
                if (listener != null) listener.onProgress((int) percent);
                blockIds.add(new com.microsoft.azure.storage.blob.BlockEntry(blockId));
                blockBlob.uploadBlock(blockId, reader, currentBlock);
                diff -= currentBlock;
            }
            reader.close();
            // Uploaded blocks stay uncommitted until this call; a zero-length file skips the loop
            // and commits an empty list.
            blockBlob.commitBlockList(blockIds);
            if (listener != null) listener.onComplete();
        } catch (InvalidKeyException | IllegalArgumentException e) {
            e.printStackTrace();
            if (listener != null) listener.onError(e.getMessage());
        } catch (com.microsoft.azure.storage.StorageException ex) {
            ex.printStackTrace();
            if (listener != null) listener.onError(errorMessageFor(ex.getHttpStatusCode(), ex.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onError("EXCEPTION_" + e.getMessage());
        }
    }

    public interface UploadListener {
        void onProgress(int percent);
        void onComplete();
        void onError(String message);
    }
}

/*
 * Copies a local file to, or from, a named block blob in Azure Blob Storage. Each method builds
 * the account from the connection string resource, takes the container named by container_ref and
 * a block blob reference for blobName, then transfers the data. Both methods report success as a
 * boolean and swallow every exception after printing its stack trace.
 */
package com.jalrato.breakin.inspection.helper;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

import java.io.File;
import java.io.FileInputStream;

/**
 * This class deals with uploading files to cloud and download files from cloud.
 * Authorization string is stored in the resource file in strings xml.
 * Call uploadFile and downloadFile methods to upload and download files.
 */

public class CloudStorageHelper {

    /**
     * The three fields are overwritten on every call, so they only hold the references made by the
     * latest upload or download.
     */
    private com.microsoft.azure.storage.CloudStorageAccount storageAccount;
    private com.microsoft.azure.storage.blob.CloudBlobContainer blobContainer;
    private com.microsoft.azure.storage.blob.CloudBlockBlob blob;


    public boolean uploadFile(String filePath,String blobName){

        File sourceFile=  new File(filePath);
        boolean isSuccess = false;
        try {
            storageAccount = com.microsoft.azure.storage.CloudStorageAccount.parse(EvidensApplication.getContext().getString(R.string.storageConnectionStringCloud));
            blobContainer = storageAccount.createCloudBlobClient().getContainerReference(EvidensApplication.getContext().getString(R.string.container_ref));
            blob =  blobContainer.getBlockBlobReference(blobName);
            // A missing path or a directory is skipped without an exception, so the method returns
            // false.
            if (sourceFile.isFile()) {
                // try-with-resources closes the stream even when the upload throws. The file
                // length is passed as the number of bytes to send.
                try (FileInputStream fis = new FileInputStream(sourceFile)) {
                    blob.upload(fis, sourceFile.length());
                    isSuccess =true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return isSuccess;
    }

    public boolean downloadFile(String filePath,String blobName){

        boolean isSuccess = false;
        try {
        storageAccount = com.microsoft.azure.storage.CloudStorageAccount.parse(EvidensApplication.getContext().getString(R.string.storageConnectionStringCloud));
        blobContainer = storageAccount.createCloudBlobClient().getContainerReference(EvidensApplication.getContext().getString(R.string.container_ref));
        blob = blobContainer.getBlockBlobReference(blobName);
        // Writes the blob's content to filePath; isSuccess becomes true only if this returns
        // without an exception.
        blob.downloadToFile(filePath);
        isSuccess = true;
        } catch (Exception e) {
        e.printStackTrace();
        }

        return isSuccess;
    }

}

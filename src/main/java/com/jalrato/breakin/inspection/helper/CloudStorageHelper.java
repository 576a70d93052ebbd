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

    private d.h.a.a.c_2 storageAccount;
    private d.h.a.a.f0.n blobContainer;
    private d.h.a.a.f0.o blob;


    /**
     * The connection string and container name come from string resources. The account, container
     * and blob handles are rebuilt on each call, so the fields only hold the last call's objects.
     */
    public boolean uploadFile(String filePath,String blobName){

        File sourceFile=  new File(filePath);
        boolean isSuccess = false;
        try {
            storageAccount = d.h.a.a.c_2.x(EvidensApplication.getContext().getString(R.string.storageConnectionStringCloud));
            blobContainer = storageAccount.c().c(EvidensApplication.getContext().getString(R.string.container_ref));
            blob =  blobContainer.a(blobName);
            // A path that is not a regular file returns false without an upload or an error.
            if (sourceFile.isFile()) {
                try (FileInputStream fis = new FileInputStream(sourceFile)) {
                    blob.C(fis, sourceFile.length());
                    isSuccess =true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return isSuccess;
    }

    /**
     * Returns true once the download call returns without throwing. Any exception gives false and
     * is only printed.
     */
    public boolean downloadFile(String filePath,String blobName){

        boolean isSuccess = false;
        try {
        storageAccount = d.h.a.a.c_2.x(EvidensApplication.getContext().getString(R.string.storageConnectionStringCloud));
        blobContainer = storageAccount.c().c(EvidensApplication.getContext().getString(R.string.container_ref));
        blob = blobContainer.a(blobName);
        blob.J(filePath);
        isSuccess = true;
        } catch (Exception e) {
        e.printStackTrace();
        }

        return isSuccess;
    }

}

/*
 * Downloads a file from blob storage with the Azure Storage client, extracts a zip archive and
 * imports the result through SurveyMasterImporter, all as an AsyncTask. onPreExecute shows a
 * non-cancelable progress dialog. doInBackground checks connectivity, writes the blob named
 * fileName into the app folder, unzips the archive at the excelzip resource path under the cache
 * directory, calls readNewExcel and returns a status string. onPostExecute dismisses the dialog
 * and acts on that string; on "success" it stores a survey value and the download and login flags
 * in prefs, then backs up the databases. isImported carries readNewExcel's outcome back into
 * doInBackground's result.
 */
package com.jalrato.breakin.inspection.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.DatabaseBackup;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.CellRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The result type is a status string that onPostExecute switches on, not a payload.
 */
public class DownloadExcelTask extends AsyncTask<String, String, String>
{
    /**
     * Created in onPreExecute and dismissed in every branch of onPostExecute, so onPreExecute must
     * have run first.
     */
    ProgressDialog progressDialog = null;
    Context context;
    private String fileName;
    /**
     * Starts false and is set only by readNewExcel after a complete import. It decides between
     * "success" and "importFailed".
     */
    private boolean isImported = false;

    /**
     * fileName is both the blob name fetched from the container and the local file name opened
     * later by readNewExcel.
     */
    public DownloadExcelTask(Context context, String fileName)
    {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * Imports fileName from the app folder through SurveyMasterImporter, and does nothing unless
     * forceReread is true. Open and import failures are logged and swallowed; isImported is set
     * only when the import completes.
     */
    private void readNewExcel(boolean forceReread)
    {
        if (forceReread)
        {
            InputStream xmlFileNew = null;

            try
            {
                xmlFileNew = EvidensApplication.folderHelper.openInputStream(fileName, context.getString(R.string.appfolder));
            } catch (FileNotFoundException e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": readNewExcel", null, "Error");
            }

            // A null stream means opening failed (already logged), so the import is skipped and
            // isImported stays false.
            if (xmlFileNew != null)
            {
                try
                {
                    SurveyMasterImporter excelReader = new SurveyMasterImporter(context);
                    excelReader.importData(xmlFileNew);
                    isImported = true;
                } catch (Exception e)
                {
                    ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": readNewExcel", null, "Error");
                }
            }
        }
    }

    /**
     * Returns "noInternet" when offline; the simple class name of the caught exception (for
     * example "StorageException") when the download fails; "importFailed" when extraction or
     * import did not complete; otherwise "success". Every non-success string other than
     * "noInternet" falls into the default branch of onPostExecute.
     */
    @Override
    protected String doInBackground(String... f_url)
    {
        com.microsoft.azure.storage.blob.CloudBlob blobClient;
        boolean isOnline = new NetworkChecker().isOnline();
        if (isOnline)
        {
            try
            {
                // The connection string and container name come from string resources. A malformed
                // connection string surfaces as one of the exceptions caught below and is mapped
                // to its class name.
                blobClient = com.microsoft.azure.storage.CloudStorageAccount.parse(context.getString(R.string.storageConnectionString)).createCloudBlobClient()
                        .getContainerReference(context.getString(R.string.containerref)).getBlockBlobReference(fileName);

                File file = new File(context.getString(R.string.appfolder));
                // Both branches open the same output stream and download into it. The only
                // difference is that a missing app-folder path is first created under the cache
                // directory.
                if (file.exists())
                {
                    FileOutputStream fileOutputStream = EvidensApplication.folderHelper.openOutputStream(fileName, context.getString(R.string.appfolder), "internal");

                    // This check only chooses which message is logged. The download on the next
                    // step is attempted either way.
                    if (fileOutputStream != null)
                    {
                        ErrorLogger.reportMessage(context.getString(R.string.excel_creation_success), getClass().getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.excel_creation_success), getClass().getSimpleName() + " :DownloadNewExcel Asynctask", null, "Debug");
                    } else
                    {
                        ErrorLogger.reportMessage(context.getString(R.string.excel_creation_fail), getClass().getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.excel_creation_fail), getClass().getSimpleName() + " :DownloadNewExcel Asynctask", null, "Debug");
                    }

                    blobClient.download(fileOutputStream);
                } else
                {
                    EvidensApplication.folderHelper.createFolder(context.getString(R.string.appfolder), FileCacheHelper.getCacheDirPath());

                    FileOutputStream fileOutputStream = EvidensApplication.folderHelper.openOutputStream(fileName, context.getString(R.string.appfolder), "internal");
                    if (fileOutputStream != null)
                    {
                        ErrorLogger.reportMessage(context.getString(R.string.excel_creation_success), getClass().getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.excel_creation_success), getClass().getSimpleName() + " :DownloadNewExcel Asynctask", null, "Debug");
                    } else
                    {
                        ErrorLogger.reportMessage(context.getString(R.string.excel_creation_fail), getClass().getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.excel_creation_fail), getClass().getSimpleName() + " :DownloadNewExcel Asynctask", null, "Debug");
                    }

                    blobClient.download(fileOutputStream);
                }

            } catch (InvalidKeyException e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "InvalidKeyException";
            } catch (IllegalArgumentException e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "IllegalArgumentException";
            } catch (URISyntaxException e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "URISyntaxException";
            } catch (org.apache.poi.ss.formula.eval.NotImplementedException e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "NotImplementedException";
            } catch (com.microsoft.azure.storage.StorageException e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "StorageException";
            } catch (UnsupportedEncodingException e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "UnsupportedEncodingException";
            } catch (IOException e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "IOException";
            } catch (Exception e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "Exception";
            }

            // The zip path is the cache directory, the app folder name and the excelzip name
            // joined with no separator added, and extraction targets the app folder. The import
            // runs only if extraction reports true.
            boolean isZipExtracted = unzip(FileCacheHelper.getCacheDirPath() + context.getString(R.string.appfolder) + context.getString(R.string.excelzip), context.getString(R.string.appfolder), context.getString(R.string.appfolder));
            if (isZipExtracted)
            {
                readNewExcel(true);
            }

            // "success" is returned only when the archive was extracted and imported. An absent,
            // empty or rejected zip skips the import, and import errors are logged inside
            // readNewExcel.
            if (!isImported)
            {
                return "importFailed";
            }
            return "success";
        }
        return "noInternet";
    }

    @Override
    protected void onPostExecute(String result)
    {
        try
        {
            // Each result string gets its own toast. The dialog is dismissed in all three branches
            // before anything else happens.
            switch (result)
            {
                case "success":

                    progressDialog.dismiss();
                    ToastHelper.showToast(context, context.getString(R.string.data_load_successful));
                    // The first row for the current survey id supplies the value stored under the
                    // app_name key. Both a null list and an empty list skip the store.
                    List<CellRecord> surveyLastAssetId = InspectionDao.getInstance().getSurveyOnSurveyId(InspectionDao.getInstance().getSurveyId());
                    if (surveyLastAssetId != null)
                    {
                        if (surveyLastAssetId.size() > 0)
                            EvidensApplication.prefs.put(context.getString(R.string.app_name), surveyLastAssetId.get(0).getValue(), 3);
                    }

                    // Each prefs write sits in its own try, so a failing write is logged and the
                    // later flags and the database backup still run.
                    try
                    {
                        EvidensApplication.prefs.put(context.getString(R.string.isdownloadcase), true, 2);
                        EvidensApplication.prefs.put(context.getString(R.string.isLoggedIn), true, 2);
                    } catch (Exception e)
                    {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + " : onPostExecute", null, "Error");
                    }

                    try
                    {
                        EvidensApplication.prefs.put(context.getString(R.string.excelDownloaded), true, 2);
                    } catch (Exception e)
                    {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + " : onPostExecute", null, "Error");
                    }

                    DatabaseBackup databaseBackup = new DatabaseBackup();
                    databaseBackup.backupDatabases();
                    databaseBackup.backupMarkInfoDatabase();
                    break;
                case "noInternet":

                    progressDialog.dismiss();
                    ToastHelper.showToast(context, context.getString(R.string.no_internet));
                    break;

                // Covers "importFailed" and every exception-name result from doInBackground.
                default:
                    //any exception
                    progressDialog.dismiss();
                    ToastHelper.showToast(context, context.getString(R.string.data_load_unsuccessful));
                    break;
            }
        } catch (Exception e)
        {
            ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": onPostExecute", null, "Error");
        }
    }

    /**
     * Extracts every entry of _zipFile into the cache directory plus _targetLocation. It returns
     * true only when the archive has non-zero length and every entry is written. A missing file
     * has length 0 and returns false without an exception. Any failure is logged and returns
     * false, and entries written before the failure stay on disk.
     */
    public boolean unzip(String _zipFile, String _targetLocation, String targetFolder)
    {
        // Entries are copied in chunks of up to 1024 bytes; a 2500-byte entry takes writes of
        // 1024, 1024 and 452.
        byte[] buffer = new byte[1024];

        String targetPath = _targetLocation + File.separator;

        File folderExists = new File(targetPath);

        // create target location folder if it does not exist
        if (!folderExists.exists())
        {
            // A failure to create the folder is only logged, and extraction is still attempted.
            try
            {
                EvidensApplication.folderHelper.createFolder(targetFolder, _targetLocation);
            } catch (Exception e)
            {
                ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": unZip", null, "Error");
            }
        }


        try
        {
            ZipInputStream zipInputStream = null;
            boolean isExtracted = false;
            File zipFile = new File(_zipFile);
            if (zipFile.length() > 0)
            {
                zipInputStream = new ZipInputStream(new FileInputStream(_zipFile));
                ZipEntry zipEntry;
                String baseDirPath = new File(FileCacheHelper.getCacheDirPath() + targetPath).getCanonicalPath();
                while ((zipEntry = zipInputStream.getNextEntry()) != null)
                {
                    String fileName = zipEntry.getName();

                    File newFile = new File(FileCacheHelper.getCacheDirPath() + targetPath + fileName);
                    // Rejects entry names that resolve outside the target, such as "../x".
                    // Appending the separator before the prefix test keeps a sibling folder like
                    // "base2" from passing as inside "base".
                    if (!newFile.getCanonicalPath().startsWith(baseDirPath + File.separator))
                    {
                        throw new IOException("Entry is outside of the target folder: " + fileName);
                    }
                    // Creates intermediate folders so that nested entry names such as "a/b.xlsx"
                    // can be written.
                    new File(newFile.getParent()).mkdirs();

                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);

                    int len;

                    while ((len = zipInputStream.read(buffer)) > 0)
                    {
                        fileOutputStream.write(buffer, 0, len);
                    }

                    fileOutputStream.close();
                }

                zipInputStream.closeEntry();
                zipInputStream.close();

                isExtracted = true;
            }

            return isExtracted;
        } catch (Exception e)
        {
            ErrorLogger.reportException(e, DownloadExcelTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadExcelTask.class.getSimpleName() + ": unZip", null, "Error");
        }
        return false;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        // setContentView is called after show(), and the title and text views are looked up only
        // after that, because they exist only in the custom layout.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        TextView title = progressDialog.findViewById(R.id.textView_Title);
        title.setText(context.getString(R.string.app_name));

        TextView text = progressDialog.findViewById(R.id.textView_Text);
        text.setText(context.getString(R.string.loading_records));
    }
}

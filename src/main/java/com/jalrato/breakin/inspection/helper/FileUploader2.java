/*
 * Packs a case's media into zip files and uploads each one as a block blob to the
 * evidensretailcases container in Azure Storage. uploadAll first builds the container from the
 * connection string resource. Then, for images, audio, video and signatures, it calls zipFolder
 * and passes the returned path to uploadFile under the blob name caseId/<folder>/caseId.zip. The
 * fields tie the steps together: uniqueId picks the local source folders, caseId names the blobs,
 * and blobContainer must be set by uploadAll before uploadFile can reach storage. Each media type
 * is wrapped in its own try block, so one failing type does not stop the others.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUploader2 {
	Context context;
	/**
	 * uniqueId selects the local folders to zip. caseId is used only in blob names and stays null
	 * when the single-argument constructor is used.
	 */
	String uniqueId, caseId;
	/**
	 * Assigned in uploadAll and dereferenced by uploadFile.
	 */
	com.microsoft.azure.storage.blob.CloudBlobContainer blobContainer;
	/**
	 * Chunk size in bytes, used both for the read buffer and for each BufferedInputStream that
	 * feeds the zip streams.
	 */
	int bufferSize = 2048;
	
	public FileUploader2(Context ctx) {
		this.context = ctx;
		try {
			// Reads the unique identifier from preferences with argument 3. On failure the
			// exception is logged and uniqueId stays null.
			uniqueId = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
		} catch (Exception e) {
			ErrorLogger.reportException(e, FileUploader2.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(e),FileUploader2.class.getSimpleName()+ ": FileUploader", null, "Error");
		}
	}
	
	/**
	 * Parameterised constructor
	 */
	public FileUploader2(Context ctx, String uniqueId, String caseId) {
		this.context = ctx;
		this.uniqueId = uniqueId;
		this.caseId = caseId;
	}
	
	/**
	 * Lists the direct children of a directory
	 */
	private Collection<? extends File> listFilesRecursive(File root) { 
	    List<File> files = new ArrayList<File>();
		// root.list() returns bare names, so each name is joined back onto the absolute root path.
		// Nested subdirectories are added as File entries without being opened.
		for (String path : root.list()) {
	        File f =  new File(root.getAbsoluteFile()+File.separator+path);
	        files.add(f);
	    }
		
		return files;
	}
	
	/**
	 * Uploads a single file to the blob container
	 */
	public void uploadFile(String filePath, String fileName){
		File source = new File(filePath);
		try{
			// The blob is named by fileName, so the caller chooses its full path, for example
			// caseId/audio/caseId.zip.
			com.microsoft.azure.storage.blob.CloudBlockBlob uploadFile = blobContainer.getBlockBlobReference(fileName);
			// When filePath is empty because zipFolder found nothing, or is not a regular file,
			// nothing is uploaded and nothing is logged.
			if(source.isFile()){
		        // The file length is passed as the blob size, so the whole file is sent in one
		        // upload call.
		        uploadFile.upload(new FileInputStream(source), source.length());
			}
		}catch(Exception exception){
			ErrorLogger.reportException(exception, FileUploader2.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(exception),FileUploader2.class.getSimpleName()+ ": fileUpload", null, "Error");
		}
	}
	
	/**
	 * Zips images, audio, video and signatures and calls uploadFile for each
	 */
	public void uploadAll(){
		// Reused across the four steps; each step overwrites both values before using them.
		String zipFolderPath="";
		String zipFileName="";
		try {
			// If parsing the connection string fails, the error is logged and the four steps still
			// run. Each upload then fails inside uploadFile, where that error is logged too.
			blobContainer = com.microsoft.azure.storage.CloudStorageAccount.parse(context.getString(R.string.storageConnectionString)).createCloudBlobClient().getContainerReference("evidensretailcases");
		} catch (Exception otherException) {
			ErrorLogger.reportException(otherException, FileUploader2.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(otherException),FileUploader2.class.getSimpleName()+ ": uploadLogs", null, "Error");
		}
		try{
			/*Zipping and uploading images**/
			zipFolderPath = zipFolder(".jpg", "images",false);
			zipFileName = caseId+ File.separator+"images" + File.separator +caseId+".zip";
			uploadFile(zipFolderPath, zipFileName);
		}catch(Exception exception){
			ErrorLogger.reportException(exception, FileUploader2.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(exception),FileUploader2.class.getSimpleName()+ ": uploadLogs", null, "Error");
		}
		try {
			/*Zipping and uploading audios**/
			zipFolderPath = zipFolder(".mp3", "audio",false);
			// The audio and video blob names differ from the image one only in the folder segment;
			// for example, a caseId of C1 gives C1/audio/C1.zip.
			zipFileName = caseId + File.separator+"audio" + File.separator +caseId+".zip";
	        /* Uploading the file to storage **/
			uploadFile(zipFolderPath, zipFileName);
		} catch (Exception otherException) {
			ErrorLogger.reportException(otherException, FileUploader2.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(otherException),FileUploader2.class.getSimpleName()+ ": uploadLogs", null, "Error");
		}
		try {
			/*Zipping and uploading videos**/
			zipFolderPath = zipFolder(".3gp", "video",false);
			zipFileName = caseId + File.separator+"video" + File.separator +caseId+".zip";
	        /* Uploading the file to storage **/
			uploadFile(zipFolderPath, zipFileName);
		} catch (Exception otherException) {
			ErrorLogger.reportException(otherException, FileUploader2.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(otherException),FileUploader2.class.getSimpleName()+ ": uploadLogs", null, "Error");
		}
		try{
			/*Uploading the signaturesz**/
			zipFolderPath = zipFolder(".jpg", "Signatures",false);
			zipFileName = caseId+ File.separator+"Signatures" + File.separator +caseId+".zip";
			uploadFile(zipFolderPath, zipFileName);
		}catch(Exception exception){
			ErrorLogger.reportException(exception, FileUploader2.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(exception),FileUploader2.class.getSimpleName()+ ": uploadLogs", null, "Error");
		}
	}
	/**
	 * zips the folders to upload the big chunk of data 
	 * @return the path of the zip file, or an empty string if nothing was zipped
	 */
	public String zipFolder(String suffix, String folderName,boolean isUnCompressed){
		String zipfile = "";
		try{
			// Base folder for this device's media: the appfolder resource followed by uniqueId.
			// Each branch below replaces path with its own source folder.
			String path = context.getString(R.string.appfolder) + uniqueId + File.separator;
			List<String> zipfileList = new ArrayList<>();
			// isUnCompressed changes only the archive name. Every branch writes entries with
			// ZipOutputStream's default compression.
			if(!isUnCompressed)
				zipfileList.add("evidens_"+folderName+".zip");
			else
				zipfileList.add("evidens_uncompressed_"+folderName+".zip");
			// An existing archive of the same name under path is deleted before a new one is
			// written.
			if (EvidensApplication.folderHelper.fileExists(path+zipfileList.get(0))) {
				EvidensApplication.folderHelper.deleteFiles(path, zipfileList);
			}
			File file = new File(FileCacheHelper.getCacheDirPath()+path+zipfileList.get(0));
			// Opening with append set to false truncates any earlier content, so each call starts
			// a fresh archive.
			FileOutputStream dest = new FileOutputStream(file, false);
			BufferedInputStream origin;
			byte[] data;
				// Each branch wraps dest in its own ZipOutputStream, lists the media folder for
				// its type, and sets zipfile only after the archive is closed. A folderName that
				// matches no branch returns an empty string.
				if(folderName.equalsIgnoreCase("video")){ /*Zipping videos**/
					ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
					SuffixFilter filter = new SuffixFilter(suffix);
					// Videos are read from <appfolder><uniqueId>/Videos and filtered by the suffix
					// passed in.
					path = context.getString(R.string.appfolder) + uniqueId + File.separator+"Videos";
					if (EvidensApplication.folderHelper.fileExists(path)) {
						File[] files = EvidensApplication.folderHelper.listFiles(path, filter);
						if (files != null && files.length > 0) {
							data = new byte[bufferSize];
							for (int i = 0; i < files.length; i++) {
								FileInputStream fi = new FileInputStream(files[i].getAbsoluteFile());
								origin = new BufferedInputStream(fi, bufferSize);
								ZipEntry entry = new ZipEntry(files[i].getName());
								out.putNextEntry(entry);
								int count;
								// read returns -1 at end of file, and each chunk of up to
								// bufferSize bytes is copied. For example, a 5000-byte file is
								// written as 2048, 2048 and 904 bytes.
								while ((count = origin.read(data, 0, bufferSize)) != -1) {
									out.write(data, 0, count);
								}
								origin.close();
							}
							// Closing the zip stream writes the archive's central directory and
							// also closes dest. The path is reported only after that.
							out.close();
							zipfile = file.getAbsolutePath();
						} else {
							// An empty or missing listing is logged, and the empty return value
							// makes uploadFile skip the upload.
							ErrorLogger.reportMessage(" : zip - videos"+context.getString(R.string.file_null_or_empty), getClass().getSimpleName());
							EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - videos", context.getString(R.string.file_null_or_empty), "Error");
						}
					}else{
						ErrorLogger.reportMessage(" : zip - videos"+ context.getString(R.string.videos_not_found), getClass().getSimpleName());
						EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - videos", context.getString(R.string.videos_not_found), "Error");
					}
				}
				else if(folderName.equalsIgnoreCase("audio")){ /*Zipping audios**/
					ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
					SuffixFilter filter = new SuffixFilter(suffix);
					// Audio is read from the Audio subfolder under the same base path, filtered by
					// the suffix.
					path = context.getString(R.string.appfolder) + uniqueId + File.separator+"Audio";
					if(EvidensApplication.folderHelper.fileExists(path)) {
						File[] files = EvidensApplication.folderHelper.listFiles(path, filter);
						if (files != null && files.length > 0) {
							for (int i = 0; i < files.length; i++) {
								FileInputStream fi = new FileInputStream(files[i].getAbsoluteFile());
								origin = new BufferedInputStream(fi, bufferSize);
								ZipEntry entry = new ZipEntry(files[i].getName());
								out.putNextEntry(entry);
								int count;
								data = new byte[bufferSize];
								while ((count = origin.read(data, 0, bufferSize)) != -1) {
									out.write(data, 0, count);
								}
								origin.close();
							}
							out.close();
							zipfile = file.getAbsolutePath();
						}else{
							ErrorLogger.reportMessage(" : zip - audios"+context.getString(R.string.file_null_or_empty), getClass().getSimpleName());
							EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - audios", context.getString(R.string.file_null_or_empty), "Error");
						}
					}else{
						ErrorLogger.reportMessage(" : zip - audioos"+ context.getString(R.string.audios_not_found), getClass().getSimpleName());
						EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - audioos", context.getString(R.string.audios_not_found), "Error");
					}
				}
				else if(folderName.equalsIgnoreCase("Signatures")){ /* Zipping signatures*/
					ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
					SuffixFilter filter = new SuffixFilter(suffix);
					// Signatures sit under appfolder/Signatures/uniqueId, with uniqueId as the
					// last segment rather than the first.
					path = context.getString(R.string.appfolder) + "Signatures" + File.separator +  uniqueId;
					if (EvidensApplication.folderHelper.fileExists(path)) {
						File[] files = EvidensApplication.folderHelper.listFiles(path, filter);
						if (files != null && files.length > 0) {
							data = new byte[bufferSize];
							for (int i = 0; i < files.length; i++) {
								FileInputStream fi = new FileInputStream(files[i].getAbsoluteFile());
								origin = new BufferedInputStream(fi, bufferSize);
								ZipEntry entry = new ZipEntry(files[i].getName());
								out.putNextEntry(entry);
								int count;
								while ((count = origin.read(data, 0, bufferSize)) != -1) {
									out.write(data, 0, count);
								}
								origin.close();
							}
							out.close();
							zipfile = file.getAbsolutePath();
						}else{
							ErrorLogger.reportMessage(" : zip - signatures"+context.getString(R.string.file_null_or_empty), getClass().getSimpleName());
							EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - signatures", context.getString(R.string.file_null_or_empty), "Error");
						}
					}else{
						ErrorLogger.reportMessage(" : zip - signatures"+ context.getString(R.string.signautres_not_found), getClass().getSimpleName());
						EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - signatures", context.getString(R.string.signautres_not_found), "Error");
					}
				}
				else if(folderName.equalsIgnoreCase("images")){ /* Zipping images*/
					ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
					SuffixFilter filter = new SuffixFilter(suffix);
					File[] files = null;
					// Collects the images to archive from three places: the filtered Images
					// folder, its marked folder and its unmarked folder.
					List<File> actualFiles = new ArrayList<File>();
					path = context.getString(R.string.appfolder) + uniqueId + File.separator+"Images";
					if (EvidensApplication.folderHelper.fileExists(path)) {
						files = EvidensApplication.folderHelper.listFiles(path, filter);
						if (files != null && files.length > 0) {
							for (File file2 : files) {
								// A directory that passes the filter contributes its direct
								// children without a suffix check here. The suffix is checked
								// again when the temporary copies are listed.
								if(file2.isDirectory()){
									actualFiles.addAll(listFilesRecursive(file2));
								}else{
									actualFiles.add(file2);
								}
							}
						}else{
							ErrorLogger.reportMessage(" : zip - images"+context.getString(R.string.file_null_or_empty), getClass().getSimpleName());
							EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - images", context.getString(R.string.file_null_or_empty), "Error");
						}
					}
					// The marked and unmarked folder names come from string resources appended to
					// the Images path.
					path = context.getString(R.string.appfolder) + uniqueId + File.separator+"Images"+context.getString(R.string.markedfolder);
					File[] markedfiles = null;
					if(EvidensApplication.folderHelper.fileExists(path)){
						markedfiles = EvidensApplication.folderHelper.listFiles(path, null);
					}
					path = context.getString(R.string.appfolder) + uniqueId + File.separator+"Images"+context.getString(R.string.unmarkedfolder);
					if(EvidensApplication.folderHelper.fileExists(path)){
						File[] unmarkedfiles = EvidensApplication.folderHelper.listFiles(path, null);
			            if (unmarkedfiles != null && unmarkedfiles.length > 0) {
			    			for (File unmarked : unmarkedfiles) {
			    				// Take the marked image instead when its name matches a marked file
			    				String uimage = unmarked.getName().replace("unmarkedImage_", "");
			    				if(markedfiles != null && markedfiles.length > 0){
			    					if(markedfiles.length > 0){
			    						File chosen = unmarked;
			    						for (File mfiles : markedfiles) {
			    						// Prefixes are stripped from both names before comparing.
			    						// For example, unmarkedImage_7.jpg and markedImages_7.jpg
			    						// both become 7.jpg, so the marked copy is chosen.
			    						String image = mfiles.getName().replace("markedImages_", "");
			    						if(uimage.contentEquals(image)){
			    							chosen = mfiles;
			    							break;
			    						}
			    						}
			    						// One file is added per unmarked image, so a marked image
			    						// with no unmarked counterpart is not taken from these
			    						// folders.
			    						actualFiles.add(chosen);
			    					}
			    						
			    				}else{
									// When there are no marked files, the unmarked images are
									// added and the absence is logged.
									actualFiles.add(unmarked);
									EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - unmarkedimages", context.getString(R.string.file_null_or_empty), "Error");
			    				}
			    				
			    			}
						}
					}else{
						ErrorLogger.reportMessage(" : zip - unmarkedimages"+ context.getString(R.string.file_null_or_empty), getClass().getSimpleName());
						EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - unmarkedimages", context.getString(R.string.file_null_or_empty), "Error");
					}
					// Each chosen image is copied into a TempFolder under Images, so one filtered
					// listing of that folder yields everything to zip.
					File temp = EvidensApplication.folderHelper.createFolder("TempFolder", context.getString(R.string.appfolder) + uniqueId + File.separator+"Images");
					if(actualFiles.size()>0){
						for (File originalimage : actualFiles) {
							// Android's .nomedia marker files are not copied, so they never reach
							// the archive.
							if(!originalimage.getName().equals(".nomedia"))
							EvidensApplication.folderHelper.copyFileToFolder(originalimage.getParent()
									+ File.separator, originalimage.getName(),
									temp.getAbsolutePath() + File.separator);
						}
						// Only copies whose names end with the suffix are zipped, and the entries
						// use bare file names without folders.
						File[] originals = EvidensApplication.folderHelper.listFiles(temp.getAbsolutePath()+"/", filter);
						if (originals != null && originals.length > 0) {
							data = new byte[bufferSize];
							for (int i = 0; i < originals.length; i++) {
								FileInputStream fi = new FileInputStream(originals[i].getAbsoluteFile());
								origin = new BufferedInputStream(fi, bufferSize);
								ZipEntry entry = new ZipEntry(originals[i].getName());
								out.putNextEntry(entry);
								int count;
								while ((count = origin.read(data, 0, bufferSize)) != -1) {
									out.write(data, 0, count);
								}
								origin.close();
							}
							out.close();
							zipfile = file.getAbsolutePath();
						} else {
							ErrorLogger.reportMessage(" : zip - signatures"+context.getString(R.string.file_null_or_empty), getClass().getSimpleName());
							EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - signatures", context.getString(R.string.file_null_or_empty), "Error");
						}
					}else{
						ErrorLogger.reportMessage(" : zip - images"+ context.getString(R.string.file_null_or_empty), getClass().getSimpleName());
						EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : zip - images", context.getString(R.string.file_null_or_empty), "Error");
					}
				}
		}catch(Exception e){
			ErrorLogger.reportException(e, FileUploader2.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(e),FileUploader2.class.getSimpleName()+ ": zip", null, "Error");
		}
		return zipfile;
	}

}

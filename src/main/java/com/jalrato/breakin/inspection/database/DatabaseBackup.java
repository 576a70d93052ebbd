/*
 * Copies database files from the device data directory into a backup folder. backupDatabases
 * copies the main and the marking database, both named by string resources; backupMarkInfoDatabase
 * copies markinfo.db. Each copy builds the source path under Environment.getDataDirectory(), skips
 * a file that does not exist, and uses EvidensApplication.folderHelper to get the backup folder,
 * get the destination file and copy. Exceptions are caught and sent both to ErrorLogger and to
 * appConfig.log at level "Error". Neither method returns a result, so callers cannot tell whether
 * a backup succeeded.
 */
package com.jalrato.breakin.inspection.database;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.File;

/**
 * Turns off Android lint's NewApi check for the whole class, so calls above the minimum API level
 * are not flagged here.
 */
@SuppressLint("NewApi")
public class DatabaseBackup {

	/**
	 * Tag given to ErrorLogger.reportException; it holds the simple class name, DatabaseBackup.
	 */
	private String					logTag	= DatabaseBackup.class.getSimpleName();

	/**
	 * Backs up the main and the marking database into the backup directory.
	 */
	public void backupDatabases() {
		try {

				File sd = Environment.getDataDirectory();

				String dbpath = EvidensApplication.getContext().getString(R.string.dbpath);
				String dbname = EvidensApplication.getContext().getString(R.string.dbname);
				// The path is joined by plain string concatenation with no separators added, so
				// the dbpath resource must begin and end with a separator for the file to be
				// found.
				File data = new File(sd.toString() + dbpath + dbname);
				// A missing main database is skipped without any log entry, and the marking
				// database is still tried.
				if (data.exists()) {
					File sourceFile = data;
					File backupFolder = EvidensApplication.folderHelper.createFolder(EvidensApplication
							.getContext().getString(R.string.dbbackuppath), "");
					File destinationFile = EvidensApplication.folderHelper.getOrCreateFile(
							EvidensApplication.getContext().getString(R.string.dbname),
							backupFolder.toString() + File.separator);
					// The copy is tried once, and tried a second time only when the destination
					// file is still absent afterwards.
					try {
						EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
						if (!destinationFile.exists()) {
							EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
						}
					} catch (Exception e) {
						ErrorLogger.reportException(e, logTag);
						EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass()
								.getSimpleName() + ": backupDatabaseFile", null, "Error");
						// This retry is outside any inner try: if it throws, the outer catch logs
						// it and the marking database below is not backed up.
						EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
					}

				}
				// The dbname variable is reused, while sd and dbpath stay the same, so the marking
				// file is looked for in the same directory as the main one.
				dbname = EvidensApplication.getContext().getString(R.string.marking_dbname);
				File data1 = new File(sd.toString() + dbpath + dbname);
				if (data1.exists()) {
					File sourceFile = data1;
					File backupFolder = EvidensApplication.folderHelper.createFolder(EvidensApplication
							.getContext().getString(R.string.dbbackuppath), "");
					File destinationFile = EvidensApplication.folderHelper.getOrCreateFile(
							EvidensApplication.getContext().getString(
									R.string.marking_dbname),
							backupFolder.toString());

					try {
						EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
						if (!destinationFile.exists()) {
							EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
						}
					} catch (Exception e) {
						ErrorLogger.reportException(e, logTag);
						EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass()
								.getSimpleName() + ": backupDatabase", null, "Error");
						EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
					}
				}
			

		} catch (Exception e) {
			ErrorLogger.reportException(e, logTag);
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatabaseBackup.class
					.getSimpleName() + ": backupDatabase", null, "Error");
		}
	}

	public void backupMarkInfoDatabase(){
		try {

			File sd = Environment.getDataDirectory();

			String dbpath = EvidensApplication.getContext().getString(R.string.dbpath);
			// The name is a literal rather than a resource, and the same literal names the backup
			// copy.
			String dbname = "markinfo.db";
			File data = new File(sd.toString() + dbpath + dbname);
			if (data.exists()) {
				File sourceFile = data;
				File backupFolder = EvidensApplication.folderHelper.createFolder(EvidensApplication
						.getContext().getString(R.string.dbbackuppath), "");
				File destinationFile = EvidensApplication.folderHelper.getOrCreateFile(
						"markinfo.db", backupFolder.toString());
				try {
					EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
					if (!destinationFile.exists()) {
						EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
					}
				} catch (Exception e) {
					ErrorLogger.reportException(e, logTag);
					EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass()
							.getSimpleName() + ": backupDatabase", null, "Error");
					// If this retry throws, the outer catch reports it with the same tag.
					EvidensApplication.folderHelper.copyFile(sourceFile, destinationFile);
				}
			}
		} catch (Exception e) {
			ErrorLogger.reportException(e, logTag);
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatabaseBackup.class
					.getSimpleName() + ": backupDatabase", null, "Error");
		}
	}

}

/*
 * Handles each incoming intent on the IntentService worker thread by archiving the version log
 * directory and then uploading the archive. startZipTask finds the log directory through the
 * bridge lookup and starts a ZipTask only when that directory holds a non-empty file. The task
 * reports back through onZipSuccess, which stores the archive and sets zipSuccess, or through
 * onZipError, which restarts zipping once per intent. onHandleIntent reads zipSuccess after
 * startZipTask returns and only then hands the bundle to startUploadTask, which passes a
 * RangeUploadTask to TaskUtil.
 */
package com.prirator.android.mt.parent.util.uploadlog;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prirator.android.components.mt.sdk.util.TaskUtil;
import com.prirator.android.lib.capability.log.LogFormat;
import com.prirator.android.lib.capability.request.file.upload.RangeUploadTask;
import com.prirator.android.lib.capability.request.file.upload.TaskCallback;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.KeyValueDiskCache;
import com.prirator.android.mt.parent.bridge.cache.localstorage.LocalFileStorageManager;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUploadService extends IntentService implements ZipTask.ZipTaskListener {

	private Logger logger = LoggerFactory.getLogger(LogUploadService.class);

	/**
	 * Archive reported by the latest onZipSuccess; startUploadTask reads its path.
	 */
	private File zipFile;

	/**
	 * Set by onZipSuccess and checked by onHandleIntent before any upload.
	 */
	private boolean zipSuccess = false;

	/**
	 * Limits onZipError to a single restart of zipping.
	 */
	private boolean zipRetried = false;

	public LogUploadService() {
		super("LogUploadService");
	}

	public LogUploadService(String name) {
		super(name);
	}

	/**
	 * Zips the version log directory and, if zipping succeeded, uploads the archive.
	 * @param intent carries the upload parameters built by LogUploadBundleFormat
	 */
	@Override
    protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if(logger.isInfoEnabled()) {
			logger.info(LogFormat.format(LogFormat.LogModule.SERVICE, LogFormat.Operation.INVOKE,"bundle:"+LogUploadBundleFormat.toString(bundle)));
		}
		Log.d("test",LogFormat.format(LogFormat.LogModule.SERVICE, LogFormat.Operation.INVOKE,"bundle:"+LogUploadBundleFormat.toString(bundle)));

		// Cleared for each intent so every intent gets its own single retry.
		zipRetried = false;
		startZipTask();
		if(zipSuccess) {
			startUploadTask(bundle);
		}
    }

	private void startZipTask() {
		LocalFileStorageManager localFileStorageManager = (LocalFileStorageManager)BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.LOCAL_FILE_STORAGE",this);
		if(localFileStorageManager != null) {
			File srcLogFileDir = new File(localFileStorageManager.getVersionLogPath());
			File targetLogFileDir = KeyValueDiskCache.getCacheDir(KeyValueDiskCache.CacheType.ZIPS);
			// A newly created directory is empty, so hasFile returns false and no zip task starts.
			if(!srcLogFileDir.exists()) {
				srcLogFileDir.mkdirs();
			}
			if(hasFile(srcLogFileDir)) {
				if(logger.isInfoEnabled()) {
					logger.info("zipLogTask start");
				}
				ZipTask task = new ZipTask(srcLogFileDir,targetLogFileDir);
				task.setZipTaskListener(this);
				task.start();
			}
		}
	}

	private void startUploadTask(Bundle bundle) {
		if(logger.isInfoEnabled()) {
			logger.info("uploadLogTask start :"+ LogUploadBundleFormat.toString(bundle));
		}

		try {
			// The current time in milliseconds serves as the task id, and the bundle's entries are
			// converted to key-value pairs by LogUploadBundleFormat.
			RangeUploadTask task = new RangeUploadTask(System.currentTimeMillis(),bundle.getString(LogUploadBundleFormat.url),zipFile.getPath(),"file",
					LogUploadBundleFormat.bundleToKeyValue(bundle),new TaskCallback() {
				@Override
				public void onSuccessful(long taskId, String response) {
					if(logger.isInfoEnabled()) {
						logger.info("uploadLogTask success");
					}
				}

				@Override
				public void onFailure(long taskId, Throwable error) {
					if(logger.isInfoEnabled()) {
						logger.info("uploadLogTask failure");
					}
				}

				@Override
				public void onProcess(long taskId, long total, long completed) {
					if(logger.isInfoEnabled()) {
						logger.info("uploadLogTask onProcess taskId="+taskId+"total="+total+"complete="+completed);
					}
				}
			});
			TaskUtil.execute(task);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true as soon as one direct child is a regular file longer than zero bytes;
	 * subdirectories are not searched, so a directory holding only subfolders counts as empty.
	 */
	private boolean hasFile(File versionLogDir) {
		boolean result = false;
		if(versionLogDir.isDirectory()) {
			File[] childRens = versionLogDir.listFiles();
			for(File child:childRens) {
				if(child.isFile() && child.length() > 0) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void onZipSuccess(File zipFile) {
		this.zipFile = zipFile;
		zipSuccess = true;
		if(logger.isInfoEnabled()) {
			logger.info("zipLogTask success "+zipFile.getPath());
		}
	}

	@Override
	public void onZipError() {
		if(logger.isInfoEnabled()) {
			logger.info("zipLogTask failed");
		}
		// A second failure in the same intent is only logged.
		if(!zipRetried) {
			zipRetried = true;
			startZipTask();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(logger.isInfoEnabled()) {
			logger.info("Intent Service onDestroy");
		}
	}
}

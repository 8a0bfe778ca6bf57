/*
 * Zips srcDir into targetDir and reports the resulting file, or an error, through ZipTaskListener.
 * setZipName is optional, but a listener must be set before start, because start calls it without
 * a null check on both success and failure.
 */
package com.prirator.android.mt.parent.util.uploadlog;

import java.io.File;
import java.io.Serializable;

public class ZipTask implements Serializable {

	private String srcDir;
	private String targetDir;
	private String zipName;
	private ZipTaskListener listener;

	public ZipTask(String srcDir,String targetDir) {
		this.srcDir = srcDir;
		this.targetDir = targetDir;
	}

	public ZipTask(File srcDir,File targetDir) {
		this(srcDir.getPath(),targetDir.getPath());
	}

	public void setZipName(String zipName) {
		this.zipName = zipName;
	}

	public void setZipTaskListener(ZipTaskListener listener) {
		this.listener = listener;
	}

	public void start() {
		// The default name is the last segment of the source path, so srcDir "/logs/app" gives
		// "app.zip". The suffixed name is written back into the field.
		zipName = zipName != null ? zipName +".zip" :new File(srcDir).getName()+".zip";
		try {
			ZipUtil.zip(srcDir, targetDir, zipName);
			listener.onZipSuccess(new File(targetDir+ File.separator+zipName));
		} catch (Exception e) {
			listener.onZipError();
			e.printStackTrace();
		}
	}

	public interface ZipTaskListener {
		void onZipSuccess(File zipFile);
		void onZipError();
	}
}

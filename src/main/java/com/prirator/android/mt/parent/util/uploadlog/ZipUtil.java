/*
 * Packs the regular files directly inside one directory into a flat zip archive at
 * targetDir/zipName. It creates the target directory if needed and overwrites any archive with
 * that name. Subdirectories are not included. The zip stream and each input file are closed in
 * finally blocks, so they are released even when copying fails.
 */
package com.prirator.android.mt.parent.util.uploadlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把日志目录下的文件打成一个zip包
 */
public class ZipUtil {

	/**
	 * @param srcDir    要打包的目录(只取其中的文件)
	 * @param targetDir zip包所在目录
	 * @param zipName   zip包文件名
	 */
	public static void zip(String srcDir, String targetDir, String zipName) throws Exception {
		File target = new File(targetDir);
		// The return value is ignored. A directory that already exists is fine, and a real failure
		// appears when the FileOutputStream is opened.
		target.mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(target, zipName)));
		try {
			byte[] buf = new byte[8192];
			for (File file : new File(srcDir).listFiles()) {
				if (!file.isFile()) {
					continue;
				}
				// Each entry is named by the file name only, so the archive has no folder
				// structure.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					// read returns -1 at end of file, which ends the loop. The 8 KB buffer is
					// reused for every file.
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			// Closing the stream writes the zip's central directory. Without it, the archive
			// cannot be read.
			out.close();
		}
	}
}

/*
 * Starts LogUploadService with a bundle built from the configured upload URL, the given log id and
 * a fixed version string. Any failure, including the exception for an empty parameter, is printed
 * and swallowed.
 */
package com.prirator.android.mt.parent.util.uploadlog;

import android.content.Context;
import android.content.Intent;

import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.constant.APPConfiguration;

public class LogUploadManager {


		/**
		 * 通知后台服务上传用户日志
		 *
		 */
		public static void notifyLogUpload(String logId) {
			try {
				String url = APPConfiguration.getUploadUserLogURL();
				String version = "1.1.0.2";
				Context ctx = MTApplication.getContext();
				Intent intentLogUpload = new Intent(ctx, LogUploadService.class);
				intentLogUpload.putExtras(LogUploadBundleFormat.fetchUserLog(url,logId,version));
				ctx.startService(intentLogUpload);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
}

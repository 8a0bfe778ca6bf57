/*
 * Builds and reads the Bundle that carries a log-upload request, using the static fields as its
 * key strings. fetchUserLog packs the url, logId and version. toString renders the whitelisted
 * entries as text for logging. bundleToKeyValue turns the upload parameters into KeyValue pairs.
 * Both readers filter keys through the two private whitelists, which differ only in url, so the
 * url is printed but never becomes an upload parameter.
 */
package com.prirator.android.mt.parent.util.uploadlog;

import android.os.Bundle;

import com.prirator.android.lib.capability.request.file.upload.KeyValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public final class LogUploadBundleFormat {

	/**
	 * These fields are the Bundle keys. They are not final, so reassigning one changes the key
	 * that every method here writes and matches.
	 */
	public static String url = "url";
	public static String version = "version";
	public static String logId = "logId";
	public static String userName = "userName";
	public static String domain = "domain";
	public static String equipment = "equipment";
	public static String desc = "desc";

	public static Bundle fetchUserLog(String url, String logId,String version) {
		// All three values are required, and a null or empty one throws instead of producing a
		// partial bundle.
		if(StringUtils.isEmpty(url) || StringUtils.isEmpty(logId) || StringUtils.isEmpty(version)) {
			throw new RuntimeException("parameter is null");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString(LogUploadBundleFormat.url,url);
			bundle.putString(LogUploadBundleFormat.logId,logId);
			bundle.putString(LogUploadBundleFormat.version,version);
			return bundle;
		}
	}

	public static String toString(Bundle bundle) {
		String result = null;
		if(bundle == null) {
			result = "null";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			Set<String> keys = bundle.keySet();
			for(String key:keys) {
				if(isValidKey(key)) {
					// The cast assumes string values, so a non-String value under a whitelisted
					// key throws ClassCastException.
					String value = (String)bundle.get(key);
					sb.append(key);
					sb.append(":");
					sb.append(value);
					sb.append(",");
				}
			}
			sb.append("}");
			// Drops the trailing separator, so "{logId:7,}" becomes "{logId:7}". With no matching
			// keys the character before "}" is "{", and "{}" is returned unchanged.
			if(sb.charAt(sb.lastIndexOf("}")-1) == ',') {
				sb.deleteCharAt(sb.lastIndexOf("}")-1);
			}
			result = sb.toString();
		}
		return result;
	}

	public static List<KeyValue> bundleToKeyValue(Bundle bundle) {

		List<KeyValue> keyValues = new ArrayList<KeyValue>();
		// Unlike toString, a null bundle is not handled here.
		Set<String> keys = bundle.keySet();
		for(String key:keys) {
			if(isValidParams(key)) {
				String value = (String)bundle.get(key);
				KeyValue keyValue = new KeyValue(key,value);
				keyValues.add(keyValue);
			}
		}
		// Callers get null, not an empty list, when no upload key is present.
		if(keyValues.size() == 0) {
			keyValues = null;
		}
		return keyValues;
	}

	private static  boolean isValidParams(String key) {
		return key.equals(logId)
				|| key.equals(userName)
				|| key.equals(version)
				|| key.equals(domain)
				|| key.equals(equipment)
				|| key.equals(desc);
	}

	private static boolean isValidKey(String key) {
		return key.equals(logId)
				|| key.equals(userName)
				|| key.equals(version)
				|| key.equals(domain)
				|| key.equals(equipment)
				|| key.equals(desc)
				|| key.equals(url);
	}
}

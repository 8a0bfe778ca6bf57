package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * JS桥协议常量与解析工具
 * 返回数据的url格式为 yy://return/{function}/{data}
 */
public class BridgeUtil {
    public final static String YY_OVERRIDE_SCHEMA = "yy://";
    final static String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    final static String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    final static String SPLIT_MARK = "/";
    final static String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    final static String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";
    final static String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";

    /**
     * 从 javascript:WebViewJavascriptBridge.xxx(...); 取出函数名 xxx
     */
    static String parseFunctionName(String jsUrl) {
        // For example, "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
        // The greedy pattern removes everything from the first "(" to the final ");".
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    static String getDataFromReturnUrl(String url) {
        // Queue data may itself contain slashes, so everything after the fixed prefix is returned
        // whole.
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.substring(YY_FETCH_QUEUE.length());
        }
        String temp = url.substring(YY_RETURN_DATA.length());
        int split = temp.indexOf(SPLIT_MARK);
        // Otherwise the data is whatever follows the first slash after the function name, and a
        // URL with no slash has no data (null).
        return split < 0 ? null : temp.substring(split + 1);
    }

    static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int split = temp.indexOf(SPLIT_MARK);
        return split < 0 ? temp : temp.substring(0, split);
    }

    /**
     * 把assets中的js文件注入到页面
     *
     * @param view 网页
     * @param path assets下的路径
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String jsContent = assetFile2Str(view.getContext(), path);
        if (jsContent != null) {
            // Nothing is loaded if reading the asset failed.
            view.loadUrl("javascript:" + jsContent);
        }
    }

    /**
     * 读取assets文件, 去掉整行注释, 各行首尾相接
     */
    static String assetFile2Str(Context c, String path) {
        try {
            InputStream in = c.getAssets().open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without newlines, so a whole-line // comment must be dropped or
                // it would comment out all the code after it. Comments at the end of a code line
                // are kept.
                if (!line.matches("^\\s*//.*")) {
                    sb.append(line);
                }
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any read failure is printed and null is returned.
        return null;
    }
}

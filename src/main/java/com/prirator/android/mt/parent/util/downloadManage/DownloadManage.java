package com.prirator.android.mt.parent.util.downloadManage;

import android.os.Handler;
import android.os.Looper;

import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件下载管理：按文件id下载到本地目录，监听器收到的是下载地址
 */
public class DownloadManage {

    private static final DownloadManage instance = new DownloadManage();

    /** 下载地址 -> 下载状态 */
    private final LimitLinkedHashMap<String, FileDownloadState> mStates = new LimitLinkedHashMap<String, FileDownloadState>();
    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<DownloadListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static DownloadManage getInstance() {
        return instance;
    }

    public void addListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 文件的下载地址
     */
    public String constructDownloadUrl(String id, FileProperty property) {
        return APPConfiguration.getDownloadFilesURL() + "/" + id;
    }

    /**
     * 文件是否已下载到本地
     */
    public boolean fileHasDowload(String id, FileProperty property) {
        return getSaveFile(id, property).exists();
    }

    /**
     * 该地址是否在下载记录中
     */
    public synchronized boolean fileIsIn(String url) {
        return mStates.containsKey(url);
    }

    public synchronized FileDownloadState getFileState(String url) {
        return mStates.get(url);
    }

    public FileDownloadState getFileState(String id, FileProperty property) {
        return getFileState(constructDownloadUrl(id, property));
    }

    public void download(String id, FileProperty property) {
        download(constructDownloadUrl(id, property), property, id);
    }

    /**
     * 下载文件，保存为 property 目录下的 id+后缀
     */
    public void download(final String url, FileProperty property, String id) {
        final File file = getSaveFile(id, property);
        setState(url, FileDownloadState.DOWNLOAD_ING);
        Request request = new Request.Builder().get().url(url).build();
        OkHttpClientHelper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                finish(url, false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                boolean ok = response.isSuccessful();
                if (ok) {
                    try {
                        File tmp = new File(file.getPath() + ".tmp");
                        tmp.getParentFile().mkdirs();
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(tmp);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        ok = tmp.renameTo(file);
                    } catch (IOException e) {
                        // a dropped connection or an unwritable file: a failed download, not one left running
                        ok = false;
                    }
                }
                finish(url, ok);
            }
        });
    }

    private File getSaveFile(String id, FileProperty property) {
        return new File(property.getPath() + id + property.getSuffix());
    }

    private synchronized void setState(String url, FileDownloadState state) {
        mStates.put(url, state);
    }

    /**
     * 记录结果并在主线程通知监听器
     */
    private void finish(final String url, final boolean success) {
        setState(url, success ? FileDownloadState.DOWNLOAD_FINISHED : FileDownloadState.DOWNLOAD_FAIL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : mListeners) {
                    if (success) {
                        listener.downloadSuccess(url);
                    } else {
                        listener.downloadFail(url);
                    }
                }
            }
        });
    }
}

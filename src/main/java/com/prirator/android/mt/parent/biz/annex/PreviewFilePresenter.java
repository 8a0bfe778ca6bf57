/*
 * Turns a preview address into the real file address with an asynchronous GET request, then tells
 * the attached view to load that address or to show a failure. initData reuses a cached address
 * when one exists and requests it otherwise. Network callbacks run off the main thread, so each
 * outcome is posted through mHandler before the body is parsed or the view is touched.
 */
package com.prirator.android.mt.parent.biz.annex;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.prirator.android.lib.util.device.Device;
import com.prirator.android.mt.parent.activity.annex.IPreviewFileView;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 文件预览
 */
public class PreviewFilePresenter extends BasePresenter<IPreviewFileView> {
    /**
     * Holds the raw response body first, then the parsed address; it stays null until a request
     * succeeds, so initData requests again until then.
     */
    private String previewRealUrl;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void initData(final String previewUrl) {
        // Once an address is cached, the previewUrl argument is ignored.
        if (previewRealUrl == null) {
            requestRealUrl(previewUrl);
        }  else {
            loadFile();
        }
    }

    private void loadFile() {
        if (mvpView != null) {
            mvpView.loadFile(previewRealUrl);
        }
    }

    /**
     * 请求真的url
     */
    private void requestRealUrl(final String previewUrl) {
        // Sends the device user agent so the server sees the same client identity as other app
        // requests.
        Request request = new Request.Builder().get().url(previewUrl).addHeader("User-Agent", Device.getInstance().getUserAgent()).build();
        OkHttpClient okHttpClient = OkHttpClientHelper.getInstance().getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Both failure paths post to the main looper, so showFail always runs on the UI
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getRealUrlFail();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(response.isSuccessful()) {
                    try {
                        previewRealUrl = response.body().string();
                    } catch (IOException e) {
                        // the connection dropped while the address was read: a failed request
                        onFailure(response.request(), e);
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The body is read as JSON and converted to a String, so a quoted JSON
                            // string yields its contents without the quotes.
                            previewRealUrl = JSONObject.parseObject(previewRealUrl, String.class);
                            loadFile();
                        }
                    });

                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getRealUrlFail();
                        }
                    });

                }

            }
        });
    }

    // 获取真实地址失败
    private void getRealUrlFail() {
        // The view may detach while the request is in flight; the null check then drops the
        // result.
        if (mvpView != null) {
            mvpView.showFail();
        }
    }


    @Override
    public void detachView() {
        super.detachView();
    }


}

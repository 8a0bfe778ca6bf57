/*
 * A WebView client that routes link clicks, serves some page images from app assets or a Glide
 * download, injects local JavaScript after each page load, and reports page events to an optional
 * listener on the main thread. Bridge-scheme links go to the JS bridge, links matching the session
 * pattern report a token failure, and other links open in an external app. Image requests try a
 * bundled asset first, then a Glide download, then the default WebView loading. The loadError flag
 * is cleared when a page starts and set on errors or token failure, and it decides whether the
 * listener hears that a page finished.
 */
package com.prirator.android.mt.parent.view.sfwebview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.BridgeUtil;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.BridgeWebView;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.BridgeWebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SFWebViewClient extends BridgeWebViewClient{
    public static final String WEB_PAGE_ICON="favicon.ico";
    public static final String GIF_LOADING_IMG = "loading.gif";
    public static final String PNG_LOADING_IMG_FAIL ="loadingFail.png";
    public static final String GIF_DOWNLOAD_AUDIO ="appLoading.gif";
    public static final String PNG_DOWNLOAD_AUDIO_ERROR ="appError.png";
    public static final String GIF_PLAYING_AUDIO ="video3.gif";
    public static final String PNG_STOP_AUDIO ="video3.png";
    /**
     * Checked inside the posted finish callback, so an error raised before that runnable runs
     * stops the page-finished notification.
     */
    private boolean loadError=false;

    private L l=new L(SFWebViewClient.class.getSimpleName());
    private SFWebViewPageLoadListener mLoadListener;
    /**
     * Bound to the main looper and used only through post(), so listener callbacks run on the UI
     * thread whichever thread the WebView calls from.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Chooses which local scripts loadLocalJs injects. It stays null with the first constructor
     * until addTypes is called.
     */
    private List<SFJsInteractiveType> mTypes;
    private BridgeWebView mBridgeWebView;

    public SFWebViewClient(BridgeWebView webView) {
        super(webView);
        this.mBridgeWebView=webView;
    }

    public SFWebViewClient(BridgeWebView webView,List<SFJsInteractiveType> types) {
        super(webView);
        this.mTypes=types;
        this.mBridgeWebView=webView;
    }

    /**
     * Returns this so it can be chained straight after construction.
     */
    public SFWebViewClient setLoadPageListener(SFWebViewPageLoadListener mListener) {
        this.mLoadListener = mListener;
        return this;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A matching URL is consumed without navigating. The listener hears of a token failure and
        // loadError is set, which also hides the next page-finished callback.
        if (!TextUtils.isEmpty(url)){
            Pattern pattern = Pattern.compile("^?/session/new?", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                if (null != mLoadListener) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadListener.onTokenFailed();
                            loadError = true;
                        }
                    });
                }
                return true;
            }
        }
        // Only bridge-scheme URLs reach the parent's message handling.
        if (url != null && url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Every other non-empty URL is handed to an app that handles ACTION_VIEW, and the WebView
        // itself does not navigate. If no activity can handle it, the exception falls back to the
        // parent's handling.
        try {
            if (GeneralUtils.isNotNullOrEmpty(url)) {
                Uri uri = Uri.parse(url);
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }catch (Exception e){
            e.printStackTrace();
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        // The parent's finish handling runs first, then the local scripts are injected, and only
        // after that is the listener callback posted, so the listener sees a page that already has
        // its scripts.
        super.onPageFinished(view, url);
        l.i("onPageFinished");
        loadLocalJs();
        //加载js之后
        if (null != mLoadListener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!loadError) {
                        (mLoadListener).onPageFinished(view,url);
                    }
                }
            });
        }
        // Both constructors set this field, so the check only guards against a null WebView being
        // passed in.
        if(mBridgeWebView!=null){
            mBridgeWebView.onPageFinished();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        // A plain substring test, so a URL such as "a.json?x=1" also counts as a script and goes
        // straight to the parent.
        if (url.contains(".css") || url.contains(".js")) {
            response = super.shouldInterceptRequest(view,url);
        } else {
            if (url.equals("")){
                response=super.shouldInterceptRequest(view, url);
            }else {
                l.i("shouldInterceptRequest url:" + url);
                // The lookup order is bundled asset, then Glide download, then the parent's
                // default response.
                response = searchLocalResource(url);
                if (response==null) {
                    response = searchLocalCache(url);
                    if (GeneralUtils.isNotNull(response)) {
                        l.i("shouldInterceptRequest url: is not null" + url);
                    } else {
                        response = super.shouldInterceptRequest(view, url);
                    }
                }
            }
        }
        return response;
    }

    /**
     * Newer WebViews call this overload. It reduces the request to its URL string so both
     * overloads share the same lookup.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return shouldInterceptRequest(view, url);
    }

    /**
     * This override does nothing and does not call the parent.
     */
    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Set before posting so that a finish callback that is already queued sees the error and
        // is skipped.
        loadError = true;
        if (null != mLoadListener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadListener.onPageFailed(view);
                }
            });
        }
    }

    /**
     * Blocks the calling WebView thread until Glide finishes the download or throws. Any failure
     * leaves the stream null, so the method returns null and the caller falls back to default
     * loading.
     */
    private WebResourceResponse searchLocalCache(String url) {
        WebResourceResponse response = null;
        l.i("searchLocalCache url:"+url);
        //是否是附件链接
        if (!GeneralUtils.isNotNullOrEmpty(url)||!url.contains("?token=")) {
            //下载
            InputStream stream=null;
            try {
                File file = Glide.with(MTApplication.getContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                if (file!=null){
                    try {
                        stream=new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (GeneralUtils.isNotNull(stream)) {
                // The MIME type is always image/jpeg, whatever was downloaded.
                response = new WebResourceResponse("image/jpeg", "utf-8",stream);
            }
        }
        return response;
    }

    private InputStream copyIputStream(InputStream inputStream){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len=-1;
        try {
            while ((len=inputStream.read(buffer))>-1){
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 获取本地图片资源
     */
    private WebResourceResponse searchLocalResource(String url) {
        WebResourceResponse reponse=null;
        String[] urlDir=url.split("/");
        String fileName=urlDir[urlDir.length-1];
        switch (fileName){
            case GIF_LOADING_IMG:
                reponse=openAssetImage(fileName);
                break;
            case PNG_LOADING_IMG_FAIL:
                // This name is served from a differently named asset file.
                reponse=openAssetImage("common_pic_loading_failure.png");
                break;
            case GIF_DOWNLOAD_AUDIO:
                reponse=openAssetImage(fileName);
                break;
            case PNG_DOWNLOAD_AUDIO_ERROR:
                reponse=openAssetImage(fileName);
                break;
            case GIF_PLAYING_AUDIO:
                reponse=openAssetImage(fileName);
                break;
            case PNG_STOP_AUDIO:
                reponse=openAssetImage(fileName);
                break;
            case WEB_PAGE_ICON:
                // The page icon gets an empty response, so no network request is made for it.
                reponse=new WebResourceResponse(null,null,null);
                break;
        }
        // Null only when no case matched. openAssetImage never returns null, so a listed name that
        // fails to open still skips the cache and default fallbacks.
        return reponse;
    }

    public void addTypes(List<SFJsInteractiveType> types){
        this.mTypes=types;
    }

    /**
     * When mTypes is non-empty, the INIT script is always injected first, then PIC, AUDIO and
     * FEEDBACK in that fixed order, whatever order the list holds.
     */
    private void loadLocalJs(){
        if (!GeneralUtils.isNullOrZeroSize(mTypes)){
            BridgeUtil.webViewLoadLocalJs(mBridgeWebView, SFJsInteractiveType.INIT.fileName);
            if (mTypes.contains(SFJsInteractiveType.PIC)){
                l.i("into pic js");
                BridgeUtil.webViewLoadLocalJs(mBridgeWebView, SFJsInteractiveType.PIC.fileName);
            }
            if (mTypes.contains(SFJsInteractiveType.AUDIO)){
                l.i("into audio js");
                BridgeUtil.webViewLoadLocalJs(mBridgeWebView, SFJsInteractiveType.AUDIO.fileName);
            }
            if (mTypes.contains(SFJsInteractiveType.FEEDBACK)){
                BridgeUtil.webViewLoadLocalJs(mBridgeWebView, SFJsInteractiveType.FEEDBACK.fileName);
            }
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        l.i("onPageStarted");
        super.onPageStarted(view, url, favicon);
        // Reset at each page start so that an error from an earlier page does not hide this page's
        // finish callback.
        loadError=false;
        if (null != mLoadListener) {
            mLoadListener.onPageStarted(view, url, favicon);
            if (null != mLoadListener) {
                mLoadListener.onPageStarted(view, url, favicon);
            }
        }
    }

    private void setVoiceUi(int status){
        l.i("status:"+status);
        // Runs changeStatus(n) in the page. The page script must define this function, or the call
        // has no effect.
        mBridgeWebView.loadUrl("javascript:"+String.format("changeStatus(%d)", status));
    }

    public void showMediaDownload(){
        // Status codes are 0 for download, 1 for normal, 2 for playing and 3 for error.
        setVoiceUi(0);
    }

    public void showMediaNormal(){
        setVoiceUi(1);
    }

    public void showMediaPlay(){
        setVoiceUi(2);
    }

    public void showMediaError(){
        setVoiceUi(3);
    }

    private WebResourceResponse openAssetImage(String fileName ){
        // For "loading.gif", p is 7 and the suffix is "gif". p > 0 rejects names with no dot or
        // with only a leading dot.
        int p=fileName.lastIndexOf(".");
        InputStream stream=null;
        if (p>0&&p<fileName.length()){
            String suffix=fileName.substring(p+1);
            String mineType=null;
            if (suffix.equalsIgnoreCase("gif")){
                mineType="image/gif";
            }else if (suffix.equalsIgnoreCase("png")){
                mineType="image/png";
            }else{
                // Names other than gif or png get an empty response instead of null.
                return new WebResourceResponse(null,null,null);
            }

            try {
                // Assets are looked up under images/ using the name unchanged. The stream is given
                // to the response for the WebView to read.
                stream = MTApplication.getContext().getAssets().open("images/" + fileName);
                return new WebResourceResponse(mineType, "utf-8", stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the name has no usable extension or opening the asset throws an
        // IOException.
        return new WebResourceResponse(null,null,null);
    }
}

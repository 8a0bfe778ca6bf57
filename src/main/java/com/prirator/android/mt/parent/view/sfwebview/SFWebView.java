/*
 * Bridge-backed WebView that loads a page with optional picture, audio and feedback JavaScript
 * hooks, chosen by XML attributes. Construction reads those attributes into mTypes and then
 * registers one bridge handler for each enabled type. Picture and feedback calls are forwarded to
 * an SFWebViewJsListener, while audio calls toggle playback or start a download. Download and
 * playback callbacks from the DownloadManage and AudioManage singletons are matched against a
 * single tracked media id before the SFWebViewClient's media state is changed. The view registers
 * with both managers on each load and unregisters when it is detached from the window.
 */
package com.prirator.android.mt.parent.view.sfwebview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;
import com.prirator.android.mt.parent.util.ActivityUtil;
import com.prirator.android.mt.parent.util.audioManage.AudioListener;
import com.prirator.android.mt.parent.util.audioManage.AudioManage;
import com.prirator.android.mt.parent.util.downloadManage.DownloadListener;
import com.prirator.android.mt.parent.util.downloadManage.DownloadManage;
import com.prirator.android.mt.parent.util.downloadManage.FileDownloadState;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.BridgeHandler;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.BridgeWebView;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

public class SFWebView extends BridgeWebView implements AudioListener,DownloadListener{
    private L l =new L(SFWebView.class.getSimpleName());
    private SFWebViewClient mSFWebViewClient;
    /**
     * Interaction types enabled by XML attributes; they must be filled in before registerHandlers
     * reads them.
     */
    private List<SFJsInteractiveType> mTypes;
    /**
     * Media id that download and playback callbacks are compared against; it stays null until a
     * load supplies one or a clip is played.
     */
    private String mediaId=null;
    private SFWebViewJsListener mSFWebViewJsListener;

    /**
     * Without attributes no types are read, so no bridge handlers are registered.
     */
    public SFWebView(Context context) {
        super(context);
        mTypes=new ArrayList<>();
    }

    public SFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTypes=new ArrayList<>();
        initJsInteractiveType(context,attrs);
        // Handlers are registered only after the types are read, because registerHandlers looks at
        // nothing but mTypes.
        registerHandlers();
    }

    public SFWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTypes=new ArrayList<>();
        initJsInteractiveType(context,attrs);
        registerHandlers();
    }

    public void setLoadPageListener(SFWebViewPageLoadListener mListener) {
        // Goes through generateBridgeWebViewClient, so the client is created here if it does not
        // exist yet.
        this.generateBridgeWebViewClient().setLoadPageListener(mListener);
    }

    private void initJsInteractiveType(Context context,AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SFWebView);
        // Attribute indices 0, 1 and 2 are the pic, audio and feedback flags of the SFWebView
        // styleable, and each defaults to false.
        boolean pic=a.getBoolean(0,false);
        if (pic){
            mTypes.add(SFJsInteractiveType.PIC);
        }
        boolean audio=a.getBoolean(1,false);
        if (audio){
            mTypes.add(SFJsInteractiveType.AUDIO);
        }
        boolean feedback=a.getBoolean(2,false);
        if (feedback){
            mTypes.add(SFJsInteractiveType.FEEDBACK);
        }
        // Types are passed to the client only if it already exists and at least one flag is set.
        if (GeneralUtils.isNotNull(mSFWebViewClient)) {
            if (GeneralUtils.isNotNullOrZeroSize(mTypes)) {
                mSFWebViewClient.addTypes(mTypes);
            }
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl, String... mediaFileId){
        // Only the first extra argument is used as the media id, and its download is started right
        // away when needed.
        if (mediaFileId!=null&&mediaFileId.length>0) {
            this.mediaId=mediaFileId[0];
            dealMedia(mediaId);
        }
        // Registers for audio and download events before loading, so callbacks for this media can
        // update the page.
        AudioManage.getInstance().addListener(this);
        DownloadManage.getInstance().addListener(this);
        super.loadDataWithBaseURL(baseUrl,data,mimeType,encoding,historyUrl);
    }

    private void dealMedia(String mediaId){
        //未下载且不在下载中时开始下载
        if (!DownloadManage.getInstance().fileHasDowload(mediaId, FileProperty.VOICE)){
            if (FileDownloadState.DOWNLOAD_ING!=DownloadManage.getInstance().getFileState(mediaId, FileProperty.VOICE)){
                DownloadManage.getInstance().download(mediaId,FileProperty.VOICE);
            }
        }
    }

    private void registerHandlers(){
        if (mTypes.contains(SFJsInteractiveType.PIC)){
            registerPicClick();
        }
        if (mTypes.contains(SFJsInteractiveType.AUDIO)){
            registerAudio();
        }
        if (mTypes.contains(SFJsInteractiveType.FEEDBACK)){
            registerFeedback();
        }
    }

    private void registerFeedback(){
        registerHandler("feedback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Calls that ActivityUtil.isFastClick reports as fast are dropped, so a burst of
                // taps sends one message.
                if (!ActivityUtil.isFastClick()) {
                    // setFunction writes the click code onto the shared FEEDBACK constant before
                    // the constant is passed on.
                    sendMessageToActivity(SFJsInteractiveType.FEEDBACK.setFunction(SFJsInteractiveType.CLICK_FEEDBACK),data);
                }
            }
        });
    }

    private void registerAudio(){
        registerHandler("playOrPause", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                System.out.println("data = [" + data + "], function = [" + callBackFunction + "]");
                if (!ActivityUtil.isFastClick()) {
                    System.out.println("dealAudioClick");
                    dealAudioClick(data);
                }
            }
        });
    }

    /**
     * The data string is the media id. If that file is downloaded, the click toggles: it stops
     * playback when this id is playing, and otherwise plays it and makes it the tracked mediaId.
     * If the file is not downloaded, the click only starts a download and leaves mediaId and the
     * page state unchanged.
     */
    private synchronized void dealAudioClick(String data){
        l.i("dealAudioClick");
        //已下载直接播放
        if (DownloadManage.getInstance().fileHasDowload(data, FileProperty.VOICE)){
            if (AudioManage.getInstance().isPlayingWithId(data)){
                l.i("click pause");
                AudioManage.getInstance().stopPlay();
                mSFWebViewClient.showMediaNormal();
            }else{
                AudioManage.getInstance().playWithId(data);
                mediaId=data;
                mSFWebViewClient.showMediaPlay();
            }
        }else{
            if (FileDownloadState.DOWNLOAD_ING!=DownloadManage.getInstance().getFileState(data, FileProperty.VOICE)){
                DownloadManage.getInstance().download(data,FileProperty.VOICE);
            }
        }
    }

    private void registerPicClick() {
        registerHandler("openImageAlbum", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!ActivityUtil.isFastClick()) {
                    sendMessageToActivity(SFJsInteractiveType.PIC.setFunction(SFJsInteractiveType.CLICK_PIC),data);
                }
            }
        });
    }

    /**
     * The message is dropped when no listener is set.
     */
    private void sendMessageToActivity(SFJsInteractiveType type,String data){
        if (GeneralUtils.isNotNull(mSFWebViewJsListener)) {
            mSFWebViewJsListener.onSFWebviewCall(type, data);
        }
    }

    @Override
    protected SFWebViewClient generateBridgeWebViewClient() {
        // Created once and then reused, so every caller shares one client bound to this view.
        if (mSFWebViewClient==null){
            mSFWebViewClient=new SFWebViewClient(this);
        }
        return mSFWebViewClient;
    }

    public void setSFWebViewJsListener(SFWebViewJsListener listener){
        this.mSFWebViewJsListener=listener;
    }

    @Override
    public void downloadSuccess(String url) {
        // Only the download for the tracked mediaId updates the page; for example, when mediaId is
        // A, a success for B's URL is ignored.
        String dowloadUrl=DownloadManage.getInstance().constructDownloadUrl(mediaId,FileProperty.VOICE);
        if (url.equals(dowloadUrl)) {
            l.i("downloadSuccess");
            mSFWebViewClient.showMediaNormal();
        }
    }

    @Override
    public void downloadFail(String url) {
        String dowloadUrl=DownloadManage.getInstance().constructDownloadUrl(mediaId,FileProperty.VOICE);
        if (url.equals(dowloadUrl)) {
            mSFWebViewClient.showMediaError();
        }
    }

    public void process(int percent) {

    }

    @Override
    public void onPlayError(String path) {
        // Play events for other paths are ignored, and only the tracked media's path resets the
        // page to normal.
        String p=AudioManage.getInstance().getPath(mediaId);
        if (path.equals(p)) {
            l.i("play error");
            mSFWebViewClient.showMediaNormal();
        }
    }

    @Override
    public void onPlayCompletion(String path) {
        String p=AudioManage.getInstance().getPath(mediaId);
        if (path.equals(p)) {
            l.i("play completion");
            mSFWebViewClient.showMediaNormal();
        }
    }

    @Override
    public void onPlayStop(String path) {
        String p=AudioManage.getInstance().getPath(mediaId);
        if (path.equals(p)) {
            l.i("play stop");
            mSFWebViewClient.showMediaNormal();
        }
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();
        //判断是否下载
        if (mediaId != null && !DownloadManage.getInstance().fileHasDowload(mediaId, FileProperty.VOICE)
                && FileDownloadState.DOWNLOAD_ING!=DownloadManage.getInstance().getFileState(mediaId, FileProperty.VOICE)){
            DownloadManage.getInstance().download(mediaId,FileProperty.VOICE);
            mSFWebViewClient.showMediaDownload();
        }else{
            // Reached when there is no media, the file is already downloaded, or a download is in
            // progress, so an ongoing download also shows the normal state.
            l.i("onPageFinished show normal");
            mSFWebViewClient.showMediaNormal();
        }

        // The listener is told that loading finished only after the media state has been set.
        if (mSFWebViewJsListener!=null){
            mSFWebViewJsListener.onLoadFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        l.i("onDetachedFromWindow");
        // Playback is stopped through the shared AudioManage singleton, and this view is then
        // removed as a listener from both managers.
        AudioManage.getInstance().stopPlay();
        AudioManage.getInstance().removeListener(this);
        DownloadManage.getInstance().removeListener(this);
    }
}

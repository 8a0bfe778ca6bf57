/*
 * Takes over delivery of decoded barcode results from the scanning library's CaptureManager. Each
 * scan is sorted into a URL, a print job or a failure and reported through OnReadStateListener.
 * The constructor reads the print file details from the launching Intent and adds a scheme to
 * downloadUrl; a print-job scan POSTs a confirmation to that URL. The listener must be set before
 * any scan is returned, since every path calls it. The library's own returnResult is called only
 * after the server accepts a print confirmation.
 */
package com.prirator.android.mt.parent.biz.qrscan;

import android.app.Activity;
import android.webkit.URLUtil;

import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.qrscan.ScanMeta;
import com.prirator.android.mt.parent.bean.qrscan.ScanResult;
import com.prirator.android.mt.parent.bean.qrscan.ScanType;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.http.OkHttpManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 包装扫码，监听扫码结果
 *
 */
public class MyCaptureManager extends CaptureManager {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private OnReadStateListener readStateListener;

    private OkHttpManager mOkHttpManager;

    private UserSession mUserSession;

    private String extra;    //扫码打印所需要的参数

    private String fileId;

    private String downloadUrl;

    private String fileUrl;

    private String recId;

    /**
     * Read from the Intent extra "file_net_prot" with a default of false, and used only to choose
     * the scheme prefix for downloadUrl.
     */
    private boolean isHttps;   //文件是否通过https协议传输


    public MyCaptureManager(Activity activity, DecoratedBarcodeView decoratedBarcodeView) {
        super(activity, decoratedBarcodeView);

        recId = activity.getIntent().getStringExtra("recId");
        fileId = activity.getIntent().getStringExtra("fileId");
        downloadUrl = activity.getIntent().getStringExtra("downloadUrl");
        fileUrl = activity.getIntent().getStringExtra("fileUrl");
        extra = activity.getIntent().getStringExtra("fileExtra");
        isHttps = activity.getIntent().getBooleanExtra("file_net_prot",false);
        if (isHttps) { //https情况
            if (!downloadUrl.startsWith("https://")) {
                downloadUrl = "https://" + downloadUrl;
            }
        } else { //http情况
            if (!downloadUrl.startsWith("http://")) {
                downloadUrl = "http://" + downloadUrl;
            }
        }


        mOkHttpManager = (OkHttpManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.HTTP", activity);
        mUserSession = UserSession.getInstance();
    }

    public void setReadStateListener(OnReadStateListener listener) {
        readStateListener = listener;
    }

    /**
     * Does not call the superclass at first, so the library's normal result handling waits until a
     * print confirmation succeeds.
     */
    @Override
    protected void returnResult(BarcodeResult rawResult) {
        try{
            String result = rawResult.toString();
            if(logger.isInfoEnabled()) logger.info("QRCode read success:" + result);
            // Empty decoded text is treated as an unreadable code and goes straight to onFailed.
            if(result.isEmpty()){  //二维码错误，无内容
                readStateListener.onFailed();
            } else {
                //读取二维码成功,回调结果
                readStateListener.onCommit(result);

                //与服务器对接处理结果
                ScanResult scanResult = GsonHelper.toType(result,ScanResult.class);
                // onCommit has already fired for every non-empty scan; what follows decides the
                // scan type from the JSON payload, or falls back when there is none.
                int scanType;
                ScanMeta scanMeta = new ScanMeta();

                // When parsing gives null, only text that is an http or https URL counts as a URL,
                // and scanMeta stays an empty ScanMeta.
                if(scanResult == null){  //处理历史二维码
                    //判断是否网址
                    if(URLUtil.isHttpUrl(result) || URLUtil.isHttpsUrl(result)){  //网址
                        scanType = ScanType.URL.getCode();
                    } else {  //未知
                        scanType = ScanType.UNKNOWN.getCode();
                    }
                } else {
                    scanType = scanResult.getScanType();
                    scanMeta= scanResult.getMeta();
                }

                // Only the literal codes 1 and 3 are handled; any other value reported in the
                // payload ends in onFailed.
                switch (scanType){
                    case 1:  //网址
                        readStateListener.onLoadUrl(result);
                        break;
                    case 3:  //打印作业
                        processFilePrint(scanMeta, rawResult);
                        break;
                    default:   //未知
                        readStateListener.onFailed();
                }
            }
        }catch (Exception e){
            // Any exception thrown during handling, including one from a listener callback, is
            // turned into onFailed.
            e.printStackTrace();
            readStateListener.onFailed();
        }

    }

    /**
     * Sends the print confirmation with the Intent's file URL and extra, plus the token taken from
     * the scan's meta.
     */
    private void processFilePrint(ScanMeta scanMeta, BarcodeResult rawResult) {
        System.out.println("processFilePrint meta = [" + scanMeta + "], rawResult = [" + rawResult + "]");

        postConfirm(downloadUrl, rawResult,
                new Param("url", fileUrl),
                new Param("extra", extra),
                new Param("token", scanMeta.getToken()));//打印作业,提交打印请求

    }

    /**
     * When WorkDataManager reports true for recId, the listener gets the work_had_del message and
     * no request is sent; a null or false status lets the POST go ahead.
     */
    private void postConfirm(String url, final BarcodeResult rawResult, Param... params) {
        //判断作业信息是否被校方删除
        if(WorkDataManager.getInstance(MTApplication.getContext()).getWorkStatus(recId)!=null
                &&WorkDataManager.getInstance(MTApplication.getContext()).getWorkStatus(recId)){
            readStateListener.onFailed(R.string.work_had_del);
        }else {
            System.out.println(" postConfirm url = [" + url + "], rawResult = [" + rawResult + "], params = [" + params + "]");
            // Unlike the presenter requests, this POST is sent without a tag.
            mOkHttpManager.requestAsyncPost(url, new ITRequestResult<String>() {
                @Override
                public void onSuccessful(String entity) {
                    readStateListener.onSuccess();
                    ToastUtil.showOkToastWithoutActivity(MTApplication.getContext(), R.string.scan_qrcode_success); //提示“扫码成功”
                    // After the listener and the toast, the raw result is passed to the library's
                    // default handling, which is the one place the superclass method is reached.
                    MyCaptureManager.super.returnResult(rawResult);
                }

                @Override
                public void onFailure(String errorMsg, int errorCode, String string) {
                    // Three server codes map to their own listener callbacks; any other code calls
                    // the plain onFailed.
                    switch (errorCode) {
                        case 1:  //二维码已扫
                            readStateListener.onQrHadScan();
                            break;
                        case 50000:   //二维码过期
                            readStateListener.onQRcodeExpired();
                            break;
                        case 50001:  //作业已被撤回
                            readStateListener.onWorkWithdrawn();
                            break;
                        default:
                            readStateListener.onFailed();
                    }
                }

                @Override
                public void onCompleted() {

                }
            }, String.class, params);
        }

    }




    /**
     * One callback per scan outcome; the two onFailed forms differ only in whether a message
     * resource comes with them.
     */
    public interface OnReadStateListener {
        void onCommit(String result);

        void onFailed();

        void onFailed(int messageRes);

        //打印作业
        void onSuccess();


        void onQrHadScan();    //二维码已扫

        void onQRcodeExpired();   //二维码过期

        void onWorkWithdrawn();   //作业被校方撤回

        //网址
        void onLoadUrl(String url);
    }
}

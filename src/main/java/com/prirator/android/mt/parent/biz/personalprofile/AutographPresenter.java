/*
 * Presenter that shows the user's stored signature and sends signature updates through the SDK
 * service with a 30-second timeout. updateAutograph checks the network, shows a progress state,
 * fires the async request and starts a watcher thread that waits on a latch. When the result event
 * arrives, onEventMainThread saves the new signature, counts the latch down through removeTimeout
 * and hides the progress. If the latch is not released in 30 seconds, the watcher posts a warning
 * to the view through mHandler.
 */
package com.prirator.android.mt.parent.biz.personalprofile;

import android.os.Handler;
import android.os.RemoteException;

import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.UpdateSignatureEvent;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AutographPresenter extends BasePresenter<IAutographView> {
   
    /**
     * Latch of the latest pending update, or null when none is pending; removeTimeout releases it.
     */
    private CountDownLatch timeout = null;
    
    /**
     * Bound to the looper of the thread that builds the presenter, so view calls posted from the
     * watcher thread run there.
     */
    private final Handler mHandler = new Handler();
    

    public AutographPresenter(boolean openEvent) {
        super(openEvent);
    }

    public void initData() {
        if (mvpView != null) {
            UserBase userBase = mUserSession.getUserBase();
            
            if (userBase != null) {
                String autograph = userBase.getUserSignature();
                // A null or empty signature is not pushed, so the view keeps whatever it already
                // shows.
                if (GeneralUtils.isNotNullOrEmpty(autograph)) {
                    mvpView.setAutoGraph(autograph);
                }
            }
        }
    }

    /**
     * 更新签名
     * @param strAutograph
     */
    public void updateAutograph(String strAutograph) {
        
        if(checkConnection()){
            
            final CountDownLatch latch = new CountDownLatch(1);
            // Published so the result event can release this request's watcher.
            timeout = latch;
            
            if(mvpView != null){
                mvpView.showUpdating(R.string.autograph_updating);
            }
            
            try {
                //发起请求
                MtSdkServiceManager.getSdkService().asyncUpdateMySignature(strAutograph);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            
            //增加超时判断
            new Thread(new Runnable() {
                @Override
                public void run() {
                    
                    try {
                        // Waits until the count reaches zero or 30 seconds pass; the return value
                        // is ignored and the count is checked below instead.
                        latch.await(30,TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    //如果已经执行了countdown，计数器的值已经等于0
                    //现在如果计数器的值还是等于1的话，说明超时时间到了没有执行计数器的countdown方法，即请求没有返回
                    if (latch.getCount() == 1) {
                        // Count still 1 means no result event arrived in time, so the progress is
                        // hidden and a failure is shown on the handler's thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mvpView != null) {
                                    mvpView.hideUpdating();
                                    mvpView.alertWarning(R.string.connect_service_fail);
                                }
                            }
                        });
                    }
                    
                    // Cleared only if no newer request has replaced it, so a later update's latch
                    // stays reachable.
                    if (timeout == latch) {
                        timeout = null;
                    }
                    
                }
            }).start();
        }
    }
    
    /**
     * 检查是否存在连接
     * @return
     */
    private boolean checkConnection() {
        boolean result = true;
        if (!NetworkUtil.isNetworkConnected()) {
            if(mvpView != null){
                mvpView.alertWarning(R.string.common_toast_net_null);
            }
            result = false;
        }
       
        return result;
    }
    
    /**
     * 修改签名结果
     * @param event
     */
    public void onEventMainThread(UpdateSignatureEvent event) {
        
        if (mvpView != null) {
            
            // The session copy is updated and saved so a later initData shows the new signature.
            mUserSession.getUserBase().setUserSignature(event.signature());
            mUserSession.saveUserBase();
            
            // Releases the watcher before it times out, so no failure warning follows the success.
            removeTimeout();
            mvpView.hideUpdating();
            mvpView.onUpdateSuccess();
        }
        
    }
    
    void removeTimeout() {
        // With no pending request this does nothing.
        if (timeout != null) {
            timeout.countDown();
        }
    }
    
}

/*
 * Base for MVP presenters. Either constructor sets a logger tagged with the subclass's simple name
 * and the application context. attachView stores the view, enables the event bus config when event
 * delivery was requested at construction, and then looks up the HTTP manager and user session.
 * detachView clears the view and disables that config again, so subclasses need attachView before
 * sending requests and must treat mvpView as possibly null afterwards.
 */
package com.prirator.android.mt.parent.biz;

import android.content.Context;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.eventbus.EventBusConfig;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.http.OkHttpManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;

/**
 * 所有presenter的基类
 */
public abstract class BasePresenter<V extends IMvpView> {

    /**
     * 日志输出.
     */
    protected L l;
    /**
     * 实现了mvp接口的View
     */
    protected V mvpView;

    /**
     * 程序上下文
     */
    protected Context mAppContext;

    /**
     * 是否开启事件总线
     */
    private boolean isOpen;

    /**
     * 事件总线的配置
     */
    private EventBusConfig mEventConf;

    /**
     * HTTP管理
     */
    protected OkHttpManager mOkHttpManager;

    /**
     * 用户数据
     */
    protected UserSession mUserSession;

    /**
     * 初始化日志及程序上下文
     */
    public BasePresenter() {
        // This form leaves isOpen false, so attachView never enables the event bus for such a
        // presenter.
        this.l = new L(getClass().getSimpleName());
        this.mAppContext = MTApplication.getContext();
    }

    /**
     * 构造方法有一个boolean参数,通过这个参数开启或关闭事件总线
     * @param eventOpen
     */
    public BasePresenter(boolean eventOpen) {
        this.l = new L(getClass().getSimpleName());
        this.isOpen = eventOpen;
        this.mAppContext = MTApplication.getContext();
    }

    /**
     * 绑定MVP的view
     * @param view
     */
    public void attachView(V view) {
        try {
            mvpView = view;
            // 如果事件总线开关为true, 开启事件总线事件
            if(isOpen) {
                // The config is obtained for this presenter instance; detachView disables the same
                // object.
                mEventConf = EventBusConfig.getInstance(this);
                mEventConf.enable();
            }
            // An exception from any step in this block is only printed, so the later steps are
            // skipped and their fields stay null for subclasses that use them.
            mOkHttpManager = (OkHttpManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.HTTP", MTApplication.getContext());
            mUserSession = UserSession.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mvp的view与 presenter解绑
     */
    public void detachView() {
        mvpView = null;
        if(isOpen && mEventConf!= null) {
            // 关闭事件接收
            mEventConf.disable();
        }
    }

    /**
     *  得到view的类名
     */
    public String getName() {
        // Returns an empty string once detached; subclasses pass this value as the HTTP request
        // tag.
        return mvpView == null ? "" : mvpView.getClass().getSimpleName();
    }

    /**
     * 事件处理
     *
     * @param event
     */
    public void onEventMainThread(Event event) {

    };
}

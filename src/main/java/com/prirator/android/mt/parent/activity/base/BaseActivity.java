/*
 * Base for the app's activities. onCreate registers the page with ActivityManager, sets the status
 * bar colour and inflates getLayoutId(). It then wires the optional header and loading view,
 * creates a LayerHelper and a Glide request manager, and calls the subclass hooks initViews,
 * initListeners and initData in that order. onDestroy detaches a BasePresenter and unregisters the
 * page. Helper methods build intents with optional extras for starting other pages.
 */
package com.prirator.android.mt.parent.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prirator.android.lib.ActivityManager;
import com.prirator.android.lib.capability.log.L;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.view.header.SFActionBar;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

/**
 * 所有页面的基类.
 * 布局中id为header的SFActionBar作为标题栏, id为loading_view的SFLoadingView作为加载遮罩(都可没有)
 *
 * @param <T> 页面的presenter, 页面销毁时若为BasePresenter则自动解绑
 */
public abstract class BaseActivity<T> extends FragmentActivity implements CreateInit, SFActionBar.SFActionBarListener {

    /**
     * Per-subclass tag, e.g. "LogActivity".
     */
    protected String TAG = getClass().getSimpleName();

    protected L l = new L(getClass().getSimpleName());

    /**
     * Set by subclasses; only a BasePresenter is detached automatically.
     */
    public T presenter;

    /**
     * 标题栏, 布局中没有时为null
     */
    public SFActionBar mHeader;

    public LayerHelper mLayerHelper;

    protected SFLoadingView mLoadView;

    protected RequestManager mGlideManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // setStatusBarColor exists only from API 21, hence the version check; a subclass returning
        // true from isDoStatusBarSelf keeps its own colour.
        if (!isDoStatusBarSelf() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.app_main_color));
        }
        setContentView(getLayoutId());
        // The first child of the content frame is the inflated layout root, which is handed to
        // initViews.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mLayerHelper = new LayerHelper(this);
        mLoadView = (SFLoadingView) findViewById(R.id.loading_view);
        mGlideManager = Glide.with(this);
        mHeader = (SFActionBar) findViewById(R.id.header);
        if (mHeader != null) {
            mHeader.setListener(this);
        }
        // Runs before the subclass hooks, so a title set in initViews or initData replaces this
        // default.
        setHeader();
        // The hooks run after every field above is set, so subclasses may use mHeader, mLoadView,
        // mLayerHelper and mGlideManager in them; the first two may be null.
        initViews(this, root, savedInstanceState);
        initListeners();
        initData();
    }

    /**
     * 设置标题栏, 默认标题为getName()
     */
    public void setHeader() {
        if (mHeader != null) {
            mHeader.setActionTitle(getName());
        }
    }

    @Override
    public void leftBtnClick() {
        onBackPressed();
    }

    @Override
    public void rightBtnClick() {
    }

    @Override
    public void chooseIvClick(View anchor) {
    }

    /**
     * 页面由其中的Fragment组成时返回true(友盟页面统计由Fragment完成; 本构建不接入统计)
     */
    public boolean isFragmentActivity() {
        return false;
    }

    /**
     * 页面自行设置状态栏时返回true, 否则使用默认颜色
     */
    public boolean isDoStatusBarSelf() {
        return false;
    }

    /**
     * @param extras 为null时不附加数据
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        startActivity(buildIntent(this, cls, extras));
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        startActivityForResult(buildIntent(this, cls, extras), requestCode);
    }

    /**
     * Package-private so BaseFragment builds intents the same way.
     */
    static Intent buildIntent(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Presenters of any other type are left untouched.
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).detachView();
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}

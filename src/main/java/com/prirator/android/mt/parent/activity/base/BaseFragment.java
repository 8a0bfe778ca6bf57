/*
 * Base for the app's fragments. onCreateView inflates getLayoutId() without attaching it, finds
 * the optional loading view and gets a Glide request manager for the host activity. It then runs
 * initViews, initListeners and initData on the new view before returning it. onDestroyView
 * detaches a BasePresenter, so the presenter is unbound each time the view is destroyed, not only
 * when the fragment is.
 */
package com.prirator.android.mt.parent.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

/**
 * 所有Fragment的基类, 布局中id为loading_view的SFLoadingView作为加载遮罩
 *
 * @param <T> presenter, 视图销毁时若为BasePresenter则自动解绑
 */
public abstract class BaseFragment<T> extends Fragment implements CreateInit, View.OnClickListener {

    protected String TAG = getClass().getSimpleName();

    protected T presenter;

    protected SFLoadingView mLoadView;

    protected RequestManager mGlideManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        mLoadView = (SFLoadingView) root.findViewById(R.id.loading_view);
        mGlideManager = Glide.with(getActivity());
        initViews(getActivity(), root, savedInstanceState);
        initListeners();
        initData();
        return root;
    }

    /**
     * Empty default, so a subclass can register this as a listener and override only what it
     * needs.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * @param extras 为null时不附加数据
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        startActivity(BaseActivity.buildIntent(getActivity(), cls, extras));
    }

    @Override
    public void onDestroyView() {
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).detachView();
        }
        super.onDestroyView();
    }
}

/*
 * Shows the homework list with pull-to-refresh, endless scrolling and a full-screen status
 * overlay. WorkListPresenter drives it. initData creates and attaches the presenter, sets up the
 * pull header and the list, then asks for cached data. The presenter calls back through the
 * IWorkListView methods to switch the overlay, retract the header and footer, and notify list
 * changes. Items come from the WorkDataManager singleton's list, wrapped by a footer adapter, so
 * presenter-side data changes appear only after a notify call or a full adapter rebuild through
 * dealDataReplace.
 */
package com.prirator.android.mt.parent.activity.main.work;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.biz.main.FooterWrapRecyclerAdapter;
import com.prirator.android.mt.parent.biz.main.IndexAdapter;
import com.prirator.android.mt.parent.biz.main.work.IWorkListView;
import com.prirator.android.mt.parent.biz.main.work.WorkListPresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;
import com.prirator.android.mt.parent.view.EndlessRecyclerOnScrollListener;
import com.prirator.android.mt.parent.view.loadview.CustomPtrHeader;
import com.prirator.android.mt.parent.view.loadview.RecyclerFooterView;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Description: 作业列表
 *
 */
public class WorkFragment extends BaseFragment<WorkListPresenter> implements
        IndexAdapter.OnItemClickListener,
        IWorkListView,
        SFLoadingView.LoadingRefreshListener,
        PtrHandler {

    private PtrFrameLayout mPtrFrameLayout;
    private RecyclerView mWorkListRv;
    private RecyclerFooterView mRecyclerViewFooter;
    private SFLoadingView mForegroundLl;
    /**
     * Wraps mIndexAdapter and appends the load-more footer; every notify call in this class goes
     * to this wrapper.
     */
    private FooterWrapRecyclerAdapter mAdapter;
    private IndexAdapter mIndexAdapter;

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_task_ptr);
        mWorkListRv = (RecyclerView) view.findViewById(R.id.fragment_task_recycle);
        mForegroundLl = (SFLoadingView) view.findViewById(R.id.fragment_task_foreground);
    }

    @Override
    public void initListeners() {
        mForegroundLl.setRefreshListener(this);
    }

    @Override
    public void initData() {
        // The presenter must exist before the pull and scroll listeners are installed, because
        // both call it. loadCache runs last so that any callback it makes finds the header and
        // list ready.
        presenter = new WorkListPresenter(true);
        presenter.attachView(this);
        initPtrFrame();
        initRecyclerView();
        presenter.loadCache();
    }

    /**
     * 初始化RecyclerView及加载更多的Footer
     */
    private void initRecyclerView() {
        LinearLayoutManager manager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mWorkListRv.setHasFixedSize(false);
        mWorkListRv.setLayoutManager(manager);
        setAdapter();
        // Near the end of the list this starts the footer animation and asks the presenter for the
        // next page; the presenter can veto through checkCanLoadMore. The currentPage argument is
        // ignored because paging state lives in the presenter.
        mWorkListRv.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int currentPage) {
                mRecyclerViewFooter.startAnim();
                presenter.load();
            }

            @Override
            public boolean checkCanLoadMore() {
                return presenter.bizCanLoad();
            }
        });
    }

    /**
     * 以数据管理器的当前数据建立适配器（替换数据源时也调用）
     */
    private void setAdapter() {
        // Rebinds to whatever list the data manager holds now, so calling this after the manager
        // replaces its list attaches the new list to the view.
        mIndexAdapter = new IndexAdapter(WorkDataManager.getInstance(MTApplication.getContext())
                .getData(), this, mGlideManager);
        mIndexAdapter.setOnItemClickListener(this);
        mAdapter = new FooterWrapRecyclerAdapter(mIndexAdapter);
        mRecyclerViewFooter = new RecyclerFooterView(getContext());
        mAdapter.addFooterView(mRecyclerViewFooter);
        // The footer starts hidden; only showNoMoreLoad makes it visible.
        mRecyclerViewFooter.setVisibility(View.GONE);
        // Passing true discards the views built by the old adapter, so no stale rows from the
        // previous list remain.
        mWorkListRv.swapAdapter(mAdapter, true);
    }

    /**
     * 初始化PtrFrame
     */
    private void initPtrFrame() {
        CustomPtrHeader header = new CustomPtrHeader(getContext());
        mPtrFrameLayout.setHeaderView(header);
        // The header is also registered as a UI handler, so it receives pull and refresh state
        // changes and animates itself.
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPtrHandler(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.start_work_list_fragment);
    }

    @Override
    public void showForeground(boolean isShow) {
        // Overlay and list are mutually exclusive: whichever one is VISIBLE, the other is GONE.
        mForegroundLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mWorkListRv.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setForeground(Constants.ForegroundType foregroundType) {
        // RESET shows the loading state without text, while LOADING shows the refresh string; any
        // other type leaves the overlay unchanged.
        switch (foregroundType) {
        case LOADING:
            mForegroundLl.showLoading(R.string.refresh);
            break;
        case NETERROR:
            mForegroundLl.showErr(R.string.connect_service_fail);
            break;
        case EMPTY:
            mForegroundLl.showEmpty(R.string.start_work_null);
            break;
        case RESET:
            mForegroundLl.showLoading();
            break;
        default:
            break;
        }
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType foregroundType, boolean isShow) {
        showForeground(isShow);
        setForeground(foregroundType);
    }

    @Override
    public void retractHeader() {
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void retractFooter() {
        if (GeneralUtils.isNotNull(mRecyclerViewFooter)) {
            mRecyclerViewFooter.loadComplete();
        }
    }

    @Override
    public void showToast(int stringId) {
        ToastUtil.showFocusToast(getContext(), stringId);
    }

    @Override
    public void notifyListChange() {
        showForeground(false);
        // A full change also hides the overlay, so arriving data always replaces any loading,
        // error or empty screen.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyListItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void notifyListItemRemoved(int position) {
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * 重新替换数据源
     */
    @Override
    public void dealDataReplace() {
        // A new footer is created too, so any "no more" state shown on the old footer is gone
        // until showNoMoreLoad runs again.
        setAdapter();
    }

    @Override
    public void showNoMoreLoad() {
        if (GeneralUtils.isNotNull(mRecyclerViewFooter)) {
            mRecyclerViewFooter.setVisibility(View.VISIBLE);
            mRecyclerViewFooter.noMore(R.string.start_no_more_work);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // When the overlay hides the list, the pull check falls back to the frame's content view,
        // so pulling still works over the error or empty overlay.
        if (mWorkListRv.getVisibility() == View.VISIBLE) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWorkListRv, header);
        }
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The pull animation ends only when the presenter calls retractHeader back.
        presenter.pullDownRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The presenter builds the detail bundle from the item at this adapter position.
        startActivity(WorkDetailActivity.class, presenter.getToWorkInfoBundle(position));
    }

    @Override
    public void doRefresh() {
        // Reached from the overlay's retry; it switches to the loading state before reloading.
        setForeground(Constants.ForegroundType.LOADING);
        presenter.pullDownRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Returning to the tab retries automatically only while the overlay is visible and showing
        // an error; the null check covers calls that arrive before initData has created the
        // presenter.
        if (!hidden && presenter != null && mForegroundLl.getVisibility() == View.VISIBLE
                && mForegroundLl.getCurrStatus() == SFLoadingView.LOADING_STATUS.ERROR) {
            setForeground(Constants.ForegroundType.LOADING);
            presenter.pullDownRefresh();
        }
    }
}

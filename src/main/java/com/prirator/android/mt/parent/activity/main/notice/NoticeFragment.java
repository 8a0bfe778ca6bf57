/*
 * Shows a list of notices with pull-to-refresh, scroll-to-end paging and a foreground overlay for
 * the loading, error and empty states. initData creates a NoticeListPresenter, attaches this
 * fragment as its view, sets up the pull header and the RecyclerView, and then asks the presenter
 * to load cached data. The rows come from the list held by the NoticeDataManager singleton. That
 * list is wrapped in a FooterWrapRecyclerAdapter so a footer can show load-more progress or a
 * no-more message. The INoticeListView callbacks overridden here switch between the overlay and
 * the list, close the header and footer, and refresh or replace the adapters.
 */
package com.prirator.android.mt.parent.activity.main.notice;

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
import com.prirator.android.mt.parent.biz.main.notice.INoticeListView;
import com.prirator.android.mt.parent.biz.main.notice.NoticeListPresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.taskmanage.NoticeDataManager;
import com.prirator.android.mt.parent.view.EndlessRecyclerOnScrollListener;
import com.prirator.android.mt.parent.view.loadview.CustomPtrHeader;
import com.prirator.android.mt.parent.view.loadview.RecyclerFooterView;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Description: 通知列表
 *
 */
public class NoticeFragment extends BaseFragment<NoticeListPresenter> implements
        IndexAdapter.OnItemClickListener,
        INoticeListView,
        SFLoadingView.LoadingRefreshListener,
        PtrHandler {
    private static final String TAG = NoticeFragment.class.getSimpleName();

    private PtrFrameLayout mPtrFrameLayout;
    private RecyclerView mNoticeListRv;
    private RecyclerFooterView mRecyclerViewFooter;
    private SFLoadingView mForegroundLl;
    private FooterWrapRecyclerAdapter mAdapter;
    private IndexAdapter mIndexAdapter;


    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_task_ptr);
        mNoticeListRv = (RecyclerView) view.findViewById(R.id.fragment_task_recycle);
        mForegroundLl = (SFLoadingView) view.findViewById(R.id.fragment_task_foreground);
    }

    @Override
    public void initListeners() {
        mForegroundLl.setRefreshListener(this);
    }

    @Override
    public void initData() {
        // The presenter is created before the list listeners are set up, because those listeners
        // call it. loadCache runs last so both adapters already exist when callbacks such as
        // notifyListChange use them.
        presenter = new NoticeListPresenter(true);
        presenter.attachView(this);
        initPtrFrame();
        initRecyclerView();
        presenter.loadCache();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager manager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mNoticeListRv.setHasFixedSize(false);
        mNoticeListRv.setLayoutManager(manager);
        // IndexAdapter receives the manager's data list and this fragment's Glide manager.
        // FooterWrapRecyclerAdapter wraps it so the footer view can be attached.
        mIndexAdapter =
                new IndexAdapter(NoticeDataManager.getInstance(MTApplication.getContext())
                        .getData(), this, mGlideManager);
        mAdapter = new FooterWrapRecyclerAdapter(mIndexAdapter);
        mNoticeListRv.setAdapter(mAdapter);
        mIndexAdapter.setOnItemClickListener(this);
        initRecyclerViewFooter(manager);
    }

    /**
     * 初始化RecyclerViewFooter
     */
    private void initRecyclerViewFooter(LinearLayoutManager manager) {
        mRecyclerViewFooter = new RecyclerFooterView(getContext());
        //Recycler的适配器添加Footer
        mAdapter.addFooterView(mRecyclerViewFooter);
        // The footer starts hidden. Only showNoMoreLoad sets it visible again.
        mRecyclerViewFooter.setVisibility(View.GONE);
        // The listener keeps this LinearLayoutManager, and dealDataReplace reuses it.
        // checkCanLoadMore lets the presenter's bizCanLoad stop paging before onLoadMore starts
        // the footer animation and requests the next load.
        mNoticeListRv.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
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
     * 初始化PtrFrame
     */
    private void initPtrFrame() {
        CustomPtrHeader header = new CustomPtrHeader(getContext());
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPtrHandler(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.notice_list_fragment);
    }

    @Override
    public void showForeground(boolean isShow) {
        // The overlay and the list are always toggled as a pair, so exactly one of them is visible
        // after this call.
        if (isShow) {
            mForegroundLl.setVisibility(View.VISIBLE);
            mNoticeListRv.setVisibility(View.GONE);
        } else {
            mForegroundLl.setVisibility(View.GONE);
            mNoticeListRv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setForeground(Constants.ForegroundType foregroundType) {
        // LOADING, NETERROR and EMPTY show a message from a string resource. RESET shows the
        // loading state with no message. Any other type leaves the overlay unchanged.
        switch (foregroundType) {
        case LOADING:
            mForegroundLl.showLoading(R.string.refresh);
            break;
        case NETERROR:
            mForegroundLl.showErr(R.string.connect_service_fail);
            break;
        case EMPTY:
            mForegroundLl.showEmpty(R.string.notice_null);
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
        // Visibility is switched first, and then the overlay content is set for the given type.
        showForeground(isShow);
        setForeground(foregroundType);
    }

    @Override
    public void retractHeader() {
        // Closes the pull header that onRefreshBegin opened.
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void retractFooter() {
        // The footer is created only in initRecyclerViewFooter and dealDataReplace, so a call made
        // before either of those runs does nothing.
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
        // Hiding the overlay makes the list visible before both the wrapper and the inner adapter
        // are told to redraw.
        showForeground(false);
        mAdapter.notifyDataSetChanged();
        mIndexAdapter.notifyDataSetChanged();
    }

    //重新替换数据源
    @Override
    public void dealDataReplace() {
        // Builds a new adapter pair over the manager's current data. swapAdapter with true removes
        // and recycles the views bound by the old adapter.
        mIndexAdapter =
                new IndexAdapter(NoticeDataManager.getInstance(MTApplication.getContext())
                        .getData(), this, mGlideManager);
        mIndexAdapter.setOnItemClickListener(this);
        mAdapter = new FooterWrapRecyclerAdapter(mIndexAdapter);
        mNoticeListRv.swapAdapter(mAdapter, true);
        // 沿用已有的LayoutManager与滚动监听，只换上新的Footer
        mRecyclerViewFooter = new RecyclerFooterView(getContext());
        mAdapter.addFooterView(mRecyclerViewFooter);
        mRecyclerViewFooter.setVisibility(View.GONE);
    }
    @Override
    public void notifyListItemRemoved(int position){
        // Both adapters are fully refreshed, and then a removal at the given position is sent to
        // the wrapper adapter.
        mAdapter.notifyDataSetChanged();
        mIndexAdapter.notifyDataSetChanged();
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void showNoMoreLoad() {
        if (GeneralUtils.isNotNull(mRecyclerViewFooter)) {
            mRecyclerViewFooter.setVisibility(View.VISIBLE);
            mRecyclerViewFooter.noMore(R.string.no_more_notice);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
            View header) {
        // While the list is visible, the pull check uses the RecyclerView, so a pull starts only
        // when it is scrolled to the top. Otherwise it checks the content view passed in by
        // PtrFrameLayout.
        if (mNoticeListRv.getVisibility() == View.VISIBLE)
            return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                    mNoticeListRv, header);
        else
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                    header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        presenter.pullDownRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        Class<NoticeDetailActivity> clazz = NoticeDetailActivity.class;
        // The clicked position is passed to the presenter, which builds the extras for
        // NoticeDetailActivity.
        Bundle bundle = presenter.getNoticeInfoBundle(position);
        startActivity(clazz, bundle);
    }

    @Override
    public void doRefresh() {
        // Called from the overlay's retry action, which initListeners registers. It shows the
        // loading text and then reloads from the first page.
        setForeground(Constants.ForegroundType.LOADING);
        presenter.pullDownRefresh();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter null check skips the case where the fragment is shown before initData has
        // run. When the fragment becomes visible again while the overlay shows the error state, it
        // retries automatically in the same way as doRefresh.
        if (hidden == false && presenter != null) {
            if (mForegroundLl.getVisibility() == View.VISIBLE && mForegroundLl.getCurrStatus() == SFLoadingView.LOADING_STATUS.ERROR) {
                setForeground(Constants.ForegroundType.LOADING);
                presenter.pullDownRefresh();
            }
        }
    }

}

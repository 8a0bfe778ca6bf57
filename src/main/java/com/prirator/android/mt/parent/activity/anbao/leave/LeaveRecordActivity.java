/*
 * Shows the paged list of leave records with pull-to-refresh and load-more, driven by a
 * LeaveRecordPresenter through ILeaveView callbacks. initData attaches the presenter, installs an
 * empty adapter and asks for the first page. Results come back as callbacks that add new records
 * to the head of the adapter or older ones to its tail. The same callbacks settle the load-more
 * container and switch between the list and the full-screen loading view. The header button opens
 * LeaveRecCreateActivity and a row tap opens CommHtmlActivity. A RESULT_OK from either resets the
 * presenter's new-time to 0 and runs a pull refresh.
 */
package com.prirator.android.mt.parent.activity.anbao.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.commhtml.CommHtmlActivity;
import com.prirator.android.mt.parent.bean.anbao.leave.LeaveRecResp;
import com.prirator.android.mt.parent.biz.anbao.leave.ILeaveView;
import com.prirator.android.mt.parent.biz.anbao.leave.LeaveRecordPresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.loadview.CustomPtrFooter;
import com.prirator.android.mt.parent.view.loadview.CustomPtrHeader;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class LeaveRecordActivity extends BaseActivity<LeaveRecordPresenter> implements AdapterView.OnItemClickListener, ILeaveView, SFLoadingView.LoadingRefreshListener, LoadMoreHandler,
        PtrHandler {

    private PtrFrameLayout pflLeave;
    private LoadMoreListViewContainer leaveRecContainer;
    private ListView lvLeaveRecord;
    private LeaveRecordAdapter leaveRecordAdapter;
    /**
     * Footer of the load-more container; it shows the "no more" text once the presenter reports no
     * older records.
     */
    private CustomPtrFooter mFooterView;
    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        this.pflLeave = (PtrFrameLayout) this.findViewById(R.id.leave_pfl);
        this.leaveRecContainer = (LoadMoreListViewContainer) this.findViewById(R.id.list_container);
        this.lvLeaveRecord = (ListView) this.findViewById(android.R.id.list);
        // The pull header and load-more footer are wired here, while the views exist and before
        // initData starts any request.
        this.createRefreshView();
        this.createLoadView();
    }

    @Override
    public void initListeners() {
        this.mLoadView.setRefreshListener(this);
        this.lvLeaveRecord.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        this.mHeader.setActionTitle(this.getString(R.string.off_work));
        this.mHeader.setActionRightDrawable(R.drawable.selector_common_nav_edt_btn);
        this.presenter = new LeaveRecordPresenter(true);
        this.presenter.attachView(this);
        this.leaveRecordAdapter = new LeaveRecordAdapter(this, new ArrayList<LeaveRecResp.LeaveRecord>());
        this.lvLeaveRecord.setAdapter(this.leaveRecordAdapter);
        // The first load goes through the same entry as retry from the loading view.
        this.presenter.refreshFromNullPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave_record;
    }

    @Override
    public String getName() {
        // No name is supplied, because initData sets the header title directly.
        return null;
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        this.presenter.load();
    }

    @Override
    public void doRefresh() {
        this.presenter.refreshFromNullPage();
    }

    @Override
    public void rightBtnClick() {
        // Request code 257 is matched in onActivityResult, where an OK result refreshes the list.
        this.startActivityForResult(LeaveRecCreateActivity.class, 257, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The detail page receives the record's leave id as "accessId", 258 as "from", the row
        // position and its read flag; it is started with request code 32.
        bundle.putString("accessId", this.leaveRecordAdapter.getItem(position).getLeaveId());
        bundle.putInt("from", 258);
        bundle.putInt("position", position);
        bundle.putInt("read", this.leaveRecordAdapter.getItem(position).getIsRead());
        this.startActivityForResult(CommHtmlActivity.class, 32, bundle);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull is allowed only when the presenter permits it and the list is scrolled to the top.
        return this.presenter.checkCanDoRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, this.lvLeaveRecord, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        this.presenter.pullToRefresh();
    }

    @Override
    public void requestRecNullNoDataShown() {
        // 加载的数据为空且当前页面没有任何数据，展示空数据页面
        this.setAndShowForeground(Constants.ForegroundType.EMPTY, true);
    }

    @Override
    public void requestSuccessNoMoreRec(List<LeaveRecResp.LeaveRecord> leaveRecords) {
        // 目前没有更多的数据可供加载
        this.leaveRecContainer.loadMoreFinish(false, false);
        this.leaveRecordAdapter.addToHead(leaveRecords);
        this.setAndShowForeground(null, false);
        this.mFooterView.noMore(R.string.no_more_leave);
    }

    @Override
    public void requestSuccessHasMoreRec(List<LeaveRecResp.LeaveRecord> leaveRecords) {
        this.leaveRecContainer.loadMoreFinish(false, true);
        this.leaveRecordAdapter.addToHead(leaveRecords);
        this.setAndShowForeground(null, false);
    }

    @Override
    public void requestRecNullHasDataShown() {
        // An empty reply while rows are already shown is marked as an empty result with no more to
        // load, and the list stays as it is.
        this.leaveRecContainer.loadMoreFinish(true, false);
    }

    @Override
    public void refreshNewRecSuccess(List<LeaveRecResp.LeaveRecord> leaveRecords) {
        // Newer records are prepended without changing the load-more state.
        this.leaveRecordAdapter.addToHead(leaveRecords);
    }

    @Override
    public void loadOldRecSuccessHasMoreRec(List<LeaveRecResp.LeaveRecord> leaveRecords) {
        this.leaveRecContainer.loadMoreFinish(false, true);
        this.leaveRecordAdapter.addToTail(leaveRecords);
    }

    @Override
    public void loadOldRecSuccessNoMoreRec(List<LeaveRecResp.LeaveRecord> leaveRecords) {
        this.leaveRecContainer.loadMoreFinish(false, false);
        this.leaveRecordAdapter.addToTail(leaveRecords);
        this.mFooterView.noMore(R.string.no_more_leave);
    }

    @Override
    public void requestLeaveRecComplete() {
        this.pflLeave.refreshComplete();
    }

    @Override
    public void toastWarning(int msgValue) {
        this.pflLeave.refreshComplete();
        // On a warning, the result is marked empty but hasMore stays true, so load-more can be
        // tried again.
        this.leaveRecContainer.loadMoreFinish(true, true);
        ToastUtil.showFocusToast(this, msgValue);
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType type, boolean isVisible) {
        // Every state change ends any running pull animation first.
        this.pflLeave.refreshComplete();
        if (isVisible) {
            // The list and the loading view are never shown together.
            this.lvLeaveRecord.setVisibility(View.GONE);
            this.mLoadView.setVisibility(View.VISIBLE);
            switch (type) {
                case LOADING:
                    this.mLoadView.showLoading();
                    break;
                case NETERROR:
                    this.mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case EMPTY:
                    this.mLoadView.showEmpty(R.string.leave_no_record);
                    break;
                case FAILED:
                    this.mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
                case RESET:
                    this.mLoadView.showLoading();
                    break;
            }
        } else {
            this.lvLeaveRecord.setVisibility(View.VISIBLE);
            this.mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeItemReadStatus(String itemId) {
        this.leaveRecordAdapter.changeToRead(itemId);
    }

    private void createRefreshView() {
        CustomPtrHeader header = new CustomPtrHeader(this);
        this.pflLeave.setHeaderView(header);
        this.pflLeave.addPtrUIHandler(header);
        this.pflLeave.setPtrHandler(this);
    }

    /**
     * 初始化加载UI
     */
    private void createLoadView() {
        this.mFooterView = new CustomPtrFooter(this);
        // The footer stays hidden until the container's load-more UI callbacks change it.
        this.mFooterView.setVisibility(View.GONE);
        this.leaveRecContainer.setLoadMoreView(mFooterView);
        this.leaveRecContainer.setLoadMoreHandler(this);
        this.leaveRecContainer.setLoadMoreUIHandler(this.mFooterView);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Returning OK from the detail page (32) or from the create page (257) resets the
                // new-time to 0 and pulls again, so the list is refreshed.
                case 32:
                    this.presenter.setNewTime(0L);
                    this.presenter.pullToRefresh();
                    break;
                case 257:
                    this.presenter.setNewTime(0L);
                    this.presenter.pullToRefresh();
                    break;
            }
        }
    }
}

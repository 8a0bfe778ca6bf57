/*
 * Shows a paged list of visitor records with pull-to-refresh at the top and load-more at the
 * bottom, and lets the user open a record in CommHtmlActivity. The activity acts as the view for
 * InvitedRecordPresenter: refresh, load-more and retry gestures call into the presenter, and the
 * presenter answers through the IInvitedRecordView callbacks. Those callbacks prepend or append
 * records in the adapter, end the pull or load-more spinners, and switch between the list and the
 * full-screen loading view. Returning from a record with RESULT_OK starts a refresh from the
 * newest record, so read states and statuses are refetched.
 */
package com.prirator.android.mt.parent.activity.anbao.invited;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.commhtml.CommHtmlActivity;
import com.prirator.android.mt.parent.bean.anbao.invited.InvitedRecResp.InvitedRecord;
import com.prirator.android.mt.parent.biz.anbao.invited.IInvitedRecordView;
import com.prirator.android.mt.parent.biz.anbao.invited.InvitedRecordPresenter;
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

/**
 * Description : 访客来访记录界面
 */
public class InvitedRecordActivity extends BaseActivity<InvitedRecordPresenter> implements View.OnClickListener, AdapterView.OnItemClickListener, IInvitedRecordView, SFLoadingView.LoadingRefreshListener, LoadMoreHandler, PtrHandler {

    /**
     * Owns the record list that is displayed; every presenter callback that delivers records goes
     * through this adapter.
     */
    private InvitedRecordAdapter invitedRecordAdapter;
    private PtrFrameLayout pflInvited;
    private LoadMoreListViewContainer invitedRecContainer;
    /**
     * Footer of the load-more container, created hidden in createLoadView and switched to a "no
     * more" message once the presenter reports the last page.
     */
    private CustomPtrFooter mFooterView;
    private ListView lvInvitedRecord;

    @Override
    public void onClick(View v) {

    }

    /**
     * Passes the record's id, its row position and its read flag to the detail page. Request code
     * 28 is the value onActivityResult checks to start a refresh afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("accessId", invitedRecordAdapter.getItem(position).getAccessId());
        // 访客来访记录
        bundle.putInt("from", 257);
        bundle.putInt("position", position);
        bundle.putInt("read", invitedRecordAdapter.getItem(position).getIsRead());
        startActivityForResult(CommHtmlActivity.class, 28, bundle);
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {

        // The pull-to-refresh frame wraps the load-more container, which wraps the ListView, so
        // both gestures act on the same list.
        pflInvited = (PtrFrameLayout) findViewById(R.id.invited_pfl);  // 父布局
        invitedRecContainer = (LoadMoreListViewContainer) findViewById(R.id.list_container); // 底部刷新父布局
        lvInvitedRecord = (ListView) findViewById(android.R.id.list);  // 列表

        createRefreshView();
        createLoadView();
    }

    @Override
    public void initListeners() {
        mLoadView.setRefreshListener(this);
        lvInvitedRecord.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter, the adapter and the list binding must all exist before
        // refreshFromNullPage, because its callbacks write straight into the adapter and the list.
        presenter = new InvitedRecordPresenter(true);
        presenter.attachView(this);  // 绑定P和V
        // The adapter keeps a reference to this list and mutates it, so it must be a modifiable
        // list.
        invitedRecordAdapter = new InvitedRecordAdapter(this, new ArrayList());
        lvInvitedRecord.setAdapter(invitedRecordAdapter);
        presenter.refreshFromNullPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invited_record;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setHeader() {
        mHeader.setActionTitle(getString(R.string.invite_record));
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Load-more callback from the container; the presenter decides which older page to fetch
        // and replies through the loadOldRec callbacks.
        presenter.load();
    }

    @Override
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        // Pulling is allowed only when the presenter permits it and the ListView itself is
        // scrolled to its top. The list is passed instead of the given content view because the
        // content here is the load-more wrapper.
        return presenter.checkCanDoRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, lvInvitedRecord, header);
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // Resetting the time to 0 before pullToRefresh makes the presenter load from the newest
        // record again instead of continuing from a stored point.
        presenter.setNewTime(0);  // 发送Msg为0表示从最新开始加载
        presenter.pullToRefresh();
    }

    @Override
    public void requestRecNullNoDataShown() {
        setAndShowForeground(Constants.ForegroundType.EMPTY, true);
    }

    @Override
    public void requestSuccessNoMoreRec(List<InvitedRecord> invitedRecords) {
        // The second argument false tells the container there are no more pages, so its scroll
        // listener stops calling onLoadMore.
        invitedRecContainer.loadMoreFinish(false, false);
        // addToHead drops records that are already shown with the same accessId, so a refresh that
        // returns existing records replaces them instead of duplicating them.
        invitedRecordAdapter.addToHead(invitedRecords);
        // Passing false only hides the foreground view and shows the list; the type argument is
        // read only when the flag is true.
        setAndShowForeground(null, false);

        // 顶部刷新取到最后一页  设置底部显示已经没有记录
        mFooterView.noMore(R.string.no_more_visit);
    }

    @Override
    public void requestSuccessHasMoreRec(List<InvitedRecord> invitedRecords) {
        invitedRecContainer.loadMoreFinish(false, true);  // 第二个参数表示是否还有更多数据
        invitedRecordAdapter.addToHead(invitedRecords);
        setAndShowForeground(null, false);
    }

    @Override
    public void requestRecNullHasDataShown() {
        // no new data but has old data
        invitedRecContainer.loadMoreFinish(true, false);
    }

    @Override
    public void refreshNewRecSuccess(List<InvitedRecord> invitedRecords) {
        // Adds new records at the top without touching the load-more state, leaving the footer as
        // the last page load set it.
        invitedRecordAdapter.addToHead(invitedRecords);
    }

    @Override
    public void loadOldRecSuccessHasMoreRec(List<InvitedRecord> invitedRecords) {
        invitedRecContainer.loadMoreFinish(false, true);
        invitedRecordAdapter.addToTail(invitedRecords);
    }

    @Override
    public void loadOldRecSuccessNoMoreRec(List<InvitedRecord> invitedRecords) {
        invitedRecContainer.loadMoreFinish(false, false);
        invitedRecordAdapter.addToTail(invitedRecords);

        // 刷新到最后一页  设置底部显示已经没有记录
        mFooterView.noMore(R.string.no_more_visit);
    }

    @Override
    public void requestInvitedRecComplete() {
        // Ends only the pull-to-refresh animation; load-more state is ended separately by the
        // other callbacks.
        pflInvited.refreshComplete();
    }

    @Override
    public void toastWarning(int msgValue) {
        pflInvited.refreshComplete();
        // Ends both gestures after a failure and keeps hasMore true, so the user can scroll down
        // again to retry loading.
        invitedRecContainer.loadMoreFinish(true, true);
        ToastUtil.showFocusToast(this, msgValue);
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType mIsLoading, boolean fgShowable) {
        // Ends any pull refresh first, whichever branch runs below.
        pflInvited.refreshComplete();
        if (fgShowable) {
            // With the flag true the list is hidden and the full-screen loading view shows the
            // state that the type selects.
            lvInvitedRecord.setVisibility(View.GONE);
            mLoadView.setVisibility(View.VISIBLE);
            switch (mIsLoading) {
                case LOADING:
                    mLoadView.showLoading(R.string.refresh);
                    break;
                case NETERROR:
                    mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case EMPTY:
                    mLoadView.showEmpty(R.string.invite_no_record);
                    break;
                case FAILED:
                    mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
                case RESET:
                    l.d("foreground reset ");
                    mLoadView.showLoading(R.string.refresh);
                    break;
                default:
                    break;
            }
        } else {
            lvInvitedRecord.setVisibility(View.VISIBLE);
            mLoadView.setVisibility(View.GONE);
        }

    }

    @Override
    public void changeItemReadStatus(String accessId) {
        // Marks the record as read in place so its row drops the unread background without a
        // reload.
        invitedRecordAdapter.changeToRead(accessId);
    }

    /**
     * Description : 创建刷新View
     */
    private void createRefreshView() {

        CustomPtrHeader header = new CustomPtrHeader(this);
        pflInvited.setHeaderView(header);
        // The header is both the header view and a UI handler, so it receives the frame's pull and
        // refresh progress callbacks.
        pflInvited.addPtrUIHandler(header);
        pflInvited.setPtrHandler(this);

    }

    /**
     * Description : 创建ListView的Footer View
     */
    private void createLoadView() {

        mFooterView = new CustomPtrFooter(this);
        mFooterView.setVisibility(View.GONE);

        invitedRecContainer.setLoadMoreView(mFooterView);
        invitedRecContainer.setLoadMoreHandler(this);
        // The footer serves as the container's load-more view and as its UI handler, so the
        // container drives its loading and finished states.
        invitedRecContainer.setLoadMoreUIHandler(mFooterView);

    }

    /**
     * Description : 刷新数据
     */
    @Override
    public void doRefresh() {
        // Retry from the full-screen loading view starts over with the same first-page request
        // used in initData.
        presenter.refreshFromNullPage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail page triggers a refresh; cancelling leaves the list
        // unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 28:
                    presenter.setNewTime(0);  // 发送Msg为0表示从最新开始加载
                    presenter.pullToRefresh();
                    break;
                default:
                    break;
            }
        }
    }
}

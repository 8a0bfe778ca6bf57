/*
 * Shows a paged list of electronic messages with pull-to-refresh and load-more, leaving all
 * fetching to the presenter, which reports back through the view callbacks. initViews builds the
 * refresh header and load footer. initData then attaches the presenter, sets an adapter over an
 * empty list and starts the first load. Callbacks insert newer records at the head or older ones
 * at the tail, or swap the list for a loading, empty or error view. The right header button opens
 * message creation after a permission check, and an OK return from the detail or create page
 * triggers a pull refresh.
 */
package com.prirator.android.mt.parent.activity.electronmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.commhtml.CommHtmlActivity;
import com.prirator.android.mt.parent.bean.electronmessage.ElectronMsgResp;
import com.prirator.android.mt.parent.biz.electronmessage.ElectronMsgPresenter;
import com.prirator.android.mt.parent.biz.electronmessage.IElectronMsgView;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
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
 * 电子留言列表
 */
public class ElectronMsgActivity extends BaseActivity<ElectronMsgPresenter> implements AdapterView.OnItemClickListener,
        IElectronMsgView, SFLoadingView.LoadingRefreshListener, LoadMoreHandler, PtrHandler {
    /**
     * Pull-to-refresh frame around the list; the failure, foreground and completion callbacks all
     * call refreshComplete on it so its header spinner stops.
     */
    private PtrFrameLayout ptrFrame;
    private ListView lvMeassage;
    /**
     * Footer driven by the load-more container; it is hidden at creation and switched to a no-more
     * text when the presenter reports the last page.
     */
    private CustomPtrFooter mFooterView;
    private LoadMoreListViewContainer listContainer;
    private ElectronMsgAdapter mElectronMsgAdapter;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        // ptrFrame and listContainer must be found before createRefreshView and createLoadView
        // run, since both configure these views directly.
        ptrFrame = (PtrFrameLayout) this.findViewById(R.id.ptr_frame);
        lvMeassage = (ListView) this.findViewById(android.R.id.list);
        listContainer = (LoadMoreListViewContainer) findViewById(R.id.list_container);
        createRefreshView();
        createLoadView();
    }

    @Override
    public void initListeners() {
        // A retry from the loading view's error state arrives in doRefresh, which restarts from an
        // empty page.
        mLoadView.setRefreshListener(this);
        lvMeassage.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        mHeader.setActionTitle(getString(R.string.electron_message));
        // The right button starts disabled; requestElectronMsgRecComplete shows it enabled after a
        // load finishes and onHasBrandMsgPerm turns its action on.
        mHeader.setActionRightDrawableWithEnable(R.drawable.selector_common_nav_edt_btn, false);
        mHeader.setRightActionEnableStatus(false);
        // The presenter is attached before the adapter is set, and refreshFromNullPage is called
        // last, so callbacks that fill the adapter always find it in place.
        presenter = new ElectronMsgPresenter(true);
        presenter.attachView(this);

        // 初始化适配器
        mElectronMsgAdapter = new ElectronMsgAdapter(this, new ArrayList<ElectronMsgResp.ElectronMessage>());
        lvMeassage.setAdapter(mElectronMsgAdapter);
        presenter.refreshFromNullPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_electron_message;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * 检查权限后创建新的电子留言
     */
    @Override
    public void rightBtnClick() {
        presenter.checkHasElectronMsgPer();
    }

    @Override
    public void toastWarning(int msgValue) {
        // Ends both the pull refresh and the load-more footer; (false, true) reports a non-empty
        // result with more to load, so the user can pull or scroll again after the failure.
        mLayerHelper.showToastFail(getString(msgValue));
        ptrFrame.refreshComplete();
        listContainer.loadMoreFinish(false, true);
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType type, boolean isVisible) {
        // Stops any pull refresh first. type may be null only together with isVisible false: the
        // switch is then skipped, whereas switching on a null enum throws a NullPointerException.
        ptrFrame.refreshComplete();
        if (isVisible) {
            lvMeassage.setVisibility(View.GONE);
            mLoadView.setVisibility(View.VISIBLE);
            switch (type) {
                case LOADING:
                    mLoadView.showLoading();
                    break;
                case NETERROR:
                    mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case EMPTY:
                    mLoadView.showEmpty(R.string.electron_no_message);
                    break;
                case FAILED:
                    mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
                // RESET shows the same spinner as LOADING.
                case RESET:
                    mLoadView.showLoading();
                    break;
                default:
                    break;
            }
        } else {
            lvMeassage.setVisibility(View.VISIBLE);
            mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        presenter.load();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is allowed only when the presenter permits it and the list itself, not the
        // passed content view, is scrolled to its top.
        return presenter.checkCanDoRefresh()&&PtrDefaultHandler.checkContentCanBePulledDown(frame, lvMeassage, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull fetches newer records, while doRefresh restarts from an empty page.
        presenter.pullToRefresh();
    }

    @Override
    public void doRefresh() {
        presenter.refreshFromNullPage();
    }

    /**
     * 打开电子留言的html
     */
    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, final int position, long id) {
        Bundle bundle = new Bundle();
        // The detail page receives the message id, its list position and its current read status;
        // request code 33 brings its result back to onActivityResult.
        bundle.putString("accessId", mElectronMsgAdapter.getItem(position).getId());
        bundle.putInt("from", 259);
        bundle.putInt("position", position);
        bundle.putInt("read", mElectronMsgAdapter.getItem(position).getMsgStatus());
        startActivityForResult(CommHtmlActivity.class, 33, bundle);
    }

    //儿童班级没有使用品牌
    @Override
    public void childClassNotUseBrand() {
        mLayerHelper.showAlert(getString(R.string.child_class_not_use_brand_disable_message), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
    }

    //开启创建新的电子留言
    @Override
    public void startToAddElectronMsg() {
        startActivityForResult(ElectronMsgCreateActivity.class, 257, null);
    }

    @Override
    public void requestRecNullNoDataShown() {
        // Replaces the list with the empty-state view.
        setAndShowForeground(Constants.ForegroundType.EMPTY, true);
    }

    @Override
    public void requestSuccessNoMoreRec(
            List<ElectronMsgResp.ElectronMessage> electronMessages) {
        // Last page on a first load: load-more is told there is nothing further, records go to the
        // head, the list replaces the loading view and the footer shows the no-more text.
        listContainer.loadMoreFinish(false, false);
        mElectronMsgAdapter.addToHead(electronMessages);
        setAndShowForeground(null, false);
        mFooterView.noMore(R.string.no_more_electron_msg);
    }

    @Override
    public void requestSuccessHasMoreRec(
            List<ElectronMsgResp.ElectronMessage> electronMessages) {
        // Same as the no-more case, except load-more stays active and the footer text is left
        // unchanged.
        listContainer.loadMoreFinish(false, true);
        mElectronMsgAdapter.addToHead(electronMessages);
        setAndShowForeground(null, false);
    }

    @Override
    public void requestRecNullHasDataShown() {
        // An empty response while records are already shown only reports an empty result with
        // nothing more; the list itself is left as is.
        listContainer.loadMoreFinish(true, false);
    }

    @Override
    public void refreshNewRecSuccess(
            List<ElectronMsgResp.ElectronMessage> electronMessages) {
        // Newer records from a pull go to the head, where addToHead drops older copies with the
        // same id.
        mElectronMsgAdapter.addToHead(electronMessages);
    }

    @Override
    public void loadOldRecSuccessHasMoreRec(
            List<ElectronMsgResp.ElectronMessage> leaveRecords) {
        listContainer.loadMoreFinish(false, true);
        // Older records from load-more are appended with no duplicate check.
        mElectronMsgAdapter.addToTail(leaveRecords);
    }

    @Override
    public void loadOldRecSuccessNoMoreRec(
            List<ElectronMsgResp.ElectronMessage> leaveRecords) {
        listContainer.loadMoreFinish(false, false);
        mElectronMsgAdapter.addToTail(leaveRecords);
        mFooterView.noMore(R.string.no_more_electron_msg);
    }

    @Override
    public void requestElectronMsgRecComplete() {
        // Runs when a request finishes: shows the right button enabled and stops the pull-refresh
        // header.
        mHeader.setActionRightDrawableWithEnable(R.drawable.selector_common_nav_edt_btn, true);
        ptrFrame.refreshComplete();
    }

    @Override
    public void changeItemReadStatus(String itemId) {
        mElectronMsgAdapter.changeToRead(itemId);
    }

    /**
     * 记录状态变化后清空并重新加载
     */
    @Override
    public void onMessageRecordStatusChanged() {
        // Clearing first makes the reload fill an empty adapter instead of merging into the old
        // records.
        mElectronMsgAdapter.removeAllRecord();
        presenter.refreshFromNullPage();
    }

    @Override
    public void onHasBrandMsgPerm(boolean enable) {
        mHeader.setRightActionEnableStatus(true);
    }

    private void createRefreshView() {
        CustomPtrHeader header = new CustomPtrHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(this);
    }

    /**
     * 创建footer和添加上拉监听
     */
    private void createLoadView() {
        mFooterView = new CustomPtrFooter(this);
        // The footer starts hidden; registering it as the UI handler lets the container drive its
        // loading and no-more states.
        mFooterView.setVisibility(View.GONE);
        listContainer.setLoadMoreView(mFooterView);
        listContainer.setLoadMoreHandler(this);
        listContainer.setLoadMoreUIHandler(mFooterView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled returns leave the list untouched; both a return
        // from the detail page and a sent message pull newer records so read state and new
        // messages appear.
        if (-1 == resultCode) {
            switch (requestCode) {
                case 33:// 从电子留言详情返回
                    presenter.pullToRefresh();
                    break;
                case 257:// 发送新电子留言
                    presenter.pullToRefresh();
                    break;
            }
        }
    }
}

/*
 * Shows a child's sign records in a ListView with pull-to-refresh and load-more, driven by
 * SignRecFragPresenter through the ISignRecFragmentView callbacks. initViews finds the views and
 * wires the refresh header and load-more footer. initData creates and attaches the presenter,
 * reads the student id and notification flag from the arguments and asks the presenter to check
 * the notification case. Pull-down, retry and a change of student or date call firstRefresh, and
 * reaching the list's end calls loadSignRec. The presenter then calls back to replace or append
 * adapter data, to set whether more pages exist, or to show a loading, error or empty overlay in
 * mLoadView.
 */
package com.prirator.android.mt.parent.activity.anbao.sign;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.bean.anbao.sign.SignInfo;
import com.prirator.android.mt.parent.biz.anbao.sign.ISignRecFragmentView;
import com.prirator.android.mt.parent.biz.anbao.sign.SignRecFragPresenter;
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

import java.util.Date;
import java.util.List;

/**
 * 考勤记录主界面
 *
 */
public class SignRecordFragment extends BaseFragment<SignRecFragPresenter>
        implements ISignRecFragmentView, SFLoadingView.LoadingRefreshListener, LoadMoreHandler, PtrHandler{

    private ImageView calFab;
    private PtrFrameLayout pflSign;
    private LoadMoreListViewContainer signContainer;
    private ListView lvSign;
    private SignRecordAdapter mSignRecordAdapter;
    /**
     * Created on the first calendar click and reused after that; its arguments are set again
     * before each show.
     */
    private SignCalendarFragment signCalendarFragment;
    private CustomPtrFooter mFooterView;
    /**
     * True when the screen was opened from a notification. It is read from the arguments and
     * passed to the presenter together with studentId.
     */
    private boolean ntfTag;
    /**
     * Student id sent with every request. It comes from the "accessId" argument and is replaced by
     * requestSignRecByStuId; it stays null if there were no arguments.
     */
    private String studentId;

    /**
     * Host activity, cast in initData; an activity that does not implement SignActivityListener
     * makes that cast throw ClassCastException.
     */
    private SignActivityListener listener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why data arrives through arguments.
     */
    public SignRecordFragment(){}

    @Override
    public void initViews(Context ctx, View view, Bundle savedInstanceState) {
        pflSign = (PtrFrameLayout) view.findViewById(R.id.sign_pfl);
        signContainer = (LoadMoreListViewContainer) view.findViewById(R.id.list_container);
        lvSign = (ListView) view.findViewById(android.R.id.list);
        calFab = (ImageView) view.findViewById(R.id.cal_fab);

        // Must run after the lookups above, because both helpers use pflSign and signContainer.
        createRefreshView();
        createLoadView();
    }

    @Override
    public void initListeners() {
        calFab.setOnClickListener(this);
        // Makes the retry action of the loading view call doRefresh.
        mLoadView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        presenter = new SignRecFragPresenter(true);
        // The view is attached before any request is made, so the presenter's callbacks have a
        // target.
        presenter.attachView(this);
        listener = (SignActivityListener) getActivity();

        mSignRecordAdapter = new SignRecordAdapter(getContext());
        lvSign.setAdapter(mSignRecordAdapter);
        Bundle bundle = getArguments();
        if(bundle != null){
            studentId = bundle.getString("accessId");
            ntfTag = bundle.getBoolean("isFromNotification");
        }
        // Runs only after the arguments are read, because it needs ntfTag and studentId.
        presenter.checkIsFromNtfy(ntfTag, studentId);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sign_record;
    }

    @Override
    public String getName() {
        return getString(R.string.sign_record);
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the presenter permits it and the list is already scrolled to
        // its top.
        return presenter.canDoRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, lvSign, header);
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // A time of 0 is used for an ordinary refresh, while requestSignRecByDate passes the end
        // of a chosen day instead.
        presenter.firstRefresh(studentId, 0L);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        presenter.loadSignRec(studentId);
    }

    /**
     * 创建下拉刷新view.
     */
    private void createRefreshView() {
        final CustomPtrHeader header = new CustomPtrHeader(getContext());
        pflSign.setHeaderView(header);
        pflSign.addPtrUIHandler(header);
        pflSign.setPtrHandler(this);
    }

    /**
     * 创建加载更多view.
     */
    private void createLoadView() {
        mFooterView = new CustomPtrFooter(getContext());
        // The footer starts hidden and is driven by the container through setLoadMoreUIHandler.
        mFooterView.setVisibility(View.GONE);
        signContainer.setLoadMoreView(mFooterView);
        signContainer.setLoadMoreHandler(this);
        signContainer.setLoadMoreUIHandler(mFooterView);
    }

    @Override
    public void onSignRecFromNotification(String childName) {
        // The listener is null if initData has not run yet, so the title update is skipped in that
        // case.
        if(listener != null){
            listener.setTitleChildName(childName);
        }
    }

    @Override
    public void onSignRecFromMore() {
        presenter.firstRefresh(studentId, 0L);
    }

    @Override
    public void toastWarning(int respons) {
        // Stops the pull-down spinner before the toast, so a failed request does not leave the
        // header stuck open.
        pflSign.refreshComplete();
        ToastUtil.showFocusToast(getContext(),respons);
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType state, boolean visible) {
        // When visible is true the list is hidden and the overlay shows a message for the state;
        // EMPTY also clears the adapter and shows the list under the overlay. When visible is
        // false only the overlay is hidden, so callers may pass a null state; a null state with
        // visible true would throw in the switch.
        if (visible) {
            lvSign.setVisibility(View.GONE);
            mLoadView.setVisibility(View.VISIBLE);
            switch (state) {
                case LOADING:
                    mLoadView.showLoading(R.string.try_loading);
                    break;
                case NETERROR:
                    mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case EMPTY:
                    mSignRecordAdapter.clear();
                    lvSign.setVisibility(View.VISIBLE);
                    mLoadView.showEmpty(R.string.sign_no_record);
                    break;
                case FAILED:
                    mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
                case RESET:
                    mLoadView.showLoading();
                    break;
            }
        } else {
            mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestRecNullNoDataShown() {
        setAndShowForeground(Constants.ForegroundType.EMPTY, true);
    }

    @Override
    public void requestSignRecComplete() {
        pflSign.refreshComplete();
    }

    @Override
    public void firstRequestSuccessNoMoreRec(List<SignInfo> infos) {
        // The second argument, false, tells the container there are no further pages, and the
        // footer then shows the no-more text.
        signContainer.loadMoreFinish(false, false);
        mSignRecordAdapter.setData(infos);
        // The list is made visible before the overlay is hidden, undoing the GONE set while
        // loading.
        lvSign.setVisibility(View.VISIBLE);
        setAndShowForeground(null, false);
        mFooterView.noMore(R.string.no_more_attendance);
    }

    @Override
    public void firstRequestSuccessHasMoreRec(List<SignInfo> infos) {
        signContainer.loadMoreFinish(false, true);
        mSignRecordAdapter.setData(infos);
        lvSign.setVisibility(View.VISIBLE);
        setAndShowForeground(null, false);
    }

    @Override
    public void requestSuccessNoMoreRec(List<SignInfo> infos) {
        // Unlike the first-request variants, these replace the data without changing the
        // visibility of the list or the overlay.
        signContainer.loadMoreFinish(false, false);
        mSignRecordAdapter.setData(infos);
        mFooterView.noMore(R.string.no_more_attendance);

    }

    @Override
    public void requestSuccessHasMoreRec(List<SignInfo> infos) {
        signContainer.loadMoreFinish(false, true);
        mSignRecordAdapter.setData(infos);

    }

    @Override
    public void loadSuccessNoMoreRec(List<SignInfo> infos) {
        // The load variants append the new page with addToTail instead of replacing what is shown.
        signContainer.loadMoreFinish(false, false);
        mSignRecordAdapter.addToTail(infos);
        mFooterView.noMore(R.string.no_more_attendance);

    }

    @Override
    public void loadSuccessHasMoreRec(List<SignInfo> infos) {
        signContainer.loadMoreFinish(false, true);
        mSignRecordAdapter.addToTail(infos);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cal_fab:
                if(signCalendarFragment == null){
                    signCalendarFragment = new SignCalendarFragment();
                }
                FragmentManager fm = getChildFragmentManager();
                Bundle bd = new Bundle();
                bd.putString("studentId", studentId);
                // The arguments are reset on every click, so the dialog always gets the current
                // studentId.
                signCalendarFragment.setArguments(bd);
                signCalendarFragment.show(fm, SignCalendarFragment.TAG);
                break;
            default:
                break;
        }

    }

    public void requestSignRecByDate(String studentId, Date date) {
        // The given studentId is used only for this request and is not stored, unlike
        // requestSignRecByStuId.
        presenter.setLoadTag(0);
        // last millisecond of the chosen day
        presenter.firstRefresh(studentId, date.getTime() + 86400000L -1L);
    }

    public void requestSignRecByStuId(final String studentId) {
        // The id is stored so that later pull-to-refresh, retry and load-more requests use the new
        // student.
        this.studentId = studentId;
        presenter.setLoadTag(0);
        presenter.firstRefresh(studentId, 0L);
    }

    @Override
    public void doRefresh() {
        // Called by the loading view's retry action, and starts again from the first page with
        // time 0.
        presenter.firstRefresh(studentId, 0L);
    }

}

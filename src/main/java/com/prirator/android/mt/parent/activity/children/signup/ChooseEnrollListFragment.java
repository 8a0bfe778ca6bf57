/*
 * Lists the enrollment records of one school, identified by schoolId and schoolName from the
 * fragment arguments, and lets the parent pick one. initData installs an empty adapter and asks
 * the presenter for the list; requestEnrollListSuccess fills the adapter, and setAndShowForeground
 * switches between the list and the shared loading view, whose refresh listener is this fragment.
 * Tapping a row opens a progress dialog and passes the row position to the presenter.
 * chooseEnrollListSuccess hides that dialog and opens the form page in FreshmanSignUpActivity,
 * while toastErr hides it and shows a formatted message.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.bean.children.signup.EnrollListForm;
import com.prirator.android.mt.parent.biz.children.signup.ChooseEnrollListPresenter;
import com.prirator.android.mt.parent.biz.children.signup.IChooseEnrollListView;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import java.util.ArrayList;
import java.util.List;

public class ChooseEnrollListFragment extends BaseFragment<ChooseEnrollListPresenter> implements AdapterView.OnItemClickListener,
        IChooseEnrollListView, SFLoadingView.LoadingRefreshListener {
    private ListView enrollListLv;
    private String schoolId;
    private String schoolName;
    private ChooseEnrollListAdapter mAdapter;

    /**
     * 点击具体的某条招生记录
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((FreshmanSignUpActivity) getActivity()).mLayerHelper.showProgressDialog(R.string.loading);
        // Only the position and schoolName go to the presenter; the dialog opened above is closed
        // in chooseEnrollListSuccess or toastErr.
        presenter.dealEnrollListChoose(position, schoolName);
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        enrollListLv = (ListView) root.findViewById(R.id.lv_enroll_list);
    }

    @Override
    public void initListeners() {
        mLoadView.setRefreshListener(this);
        enrollListLv.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new ChooseEnrollListPresenter(false);
        presenter.attachView(this);
        Bundle bundle = getArguments();
        // Without arguments no adapter is set and no request is sent, so schoolId also stays null
        // for doRefresh.
        if (bundle != null) {
            schoolId = bundle.getString("schoolId");
            schoolName = bundle.getString("schoolName");
            // The adapter starts with an empty list so the ListView has an adapter before the
            // request returns; requestEnrollListSuccess later replaces the data through setData.
            mAdapter = new ChooseEnrollListAdapter(getContext(), new ArrayList<EnrollListForm>());
            enrollListLv.setAdapter(mAdapter);
            presenter.requestEnrollList(schoolId);
        }
    }

    @Override
    public void onStart() {
        // Hides the header's right action, which the brochure page shows, since on this page the
        // user moves on by tapping a row.
        super.onStart();
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionTitle(getName());
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionRightVisible(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_enroll_list;
    }

    @Override
    public String getName() {
        return getString(R.string.choose_enroll_list);
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType type, boolean isVisible) {
        if (isVisible) {
            enrollListLv.setVisibility(View.GONE);
            mLoadView.setVisibility(View.VISIBLE);

            // type is read only when isVisible is true; a type with no case here, such as RESET,
            // shows mLoadView without changing its content.
            switch (type) {
                case LOADING:
                    mLoadView.showLoading(R.string.refresh);
                    break;
                case NETERROR:
                    mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case EMPTY:
                    mLoadView.showEmpty(R.string.enroll_list_not_exist);
                    break;
                case FAILED:
                    mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
            }
        } else {
            enrollListLv.setVisibility(View.VISIBLE);
            mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestEnrollListSuccess(List<EnrollListForm> enrollList) {
        mAdapter.setData(enrollList);
        // The data is set before the list is made visible, so the list replaces the loading view
        // already filled.
        setAndShowForeground(null, false);
    }

    @Override
    public void toastErr(int toastMsg, String startTime, String endTime) {
        // The activity's dialog is touched only when the fragment is visible and the dialog is
        // showing; the toast below runs either way.
        if (isVisible()) {
            //如果选择不成功需要将dialog关掉
            if (((FreshmanSignUpActivity) getActivity()).mLayerHelper.isShowing()) {
                ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideProgressDialog();
            }
        }
        // toastMsg is a string resource, formatted with startTime and endTime as its two format
        // arguments.
        ToastUtil.showFocusToast(getContext(), getString(toastMsg, startTime, endTime));
    }

    @Override
    public void chooseEnrollListSuccess(String enrollListFormStr, String schoolName) {
        // Hiding the dialog and opening the form page sit under separate isVisible checks, and
        // when the fragment is not visible neither happens.
        if (isVisible()) {
            if (((FreshmanSignUpActivity) getActivity()).mLayerHelper.isShowing()) {
                ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideProgressDialog();
            }
        }
        // Opens the form page with the schoolName from this callback and the schoolId from the
        // arguments; 1 and null are passed as they stand.
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).openFillFormPage(enrollListFormStr, schoolName, schoolId, 1, null);
        }

    }

    @Override
    public void doRefresh() {
        // Repeats the request from initData with the stored schoolId.
        presenter.requestEnrollList(schoolId);
    }

}

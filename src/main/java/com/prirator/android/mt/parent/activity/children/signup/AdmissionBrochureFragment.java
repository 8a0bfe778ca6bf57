/*
 * Shows a school's admission brochure, passed in as HTML through the fragment arguments, inside an
 * SFWebView and drives the sign-up activity's header from it. initData reads the arguments and
 * hands the HTML and school id to the presenter, and the view method loadAdmissionBrochure renders
 * HTML into the web view. Page-load callbacks then switch between the web view and the shared
 * loading view, and the header's next-step action is enabled once a page finishes. identifying
 * opens a progress dialog and asks the presenter to check for a batch, and openEnrollListPage or
 * toastErr close that dialog.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.biz.children.signup.AdmissionBrochurePresenter;
import com.prirator.android.mt.parent.biz.children.signup.IAdmissionBrochureView;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebViewPageLoadListener;

public class AdmissionBrochureFragment extends BaseFragment<AdmissionBrochurePresenter> implements IAdmissionBrochureView, SFWebViewPageLoadListener {
    private SFWebView mWebView;
    private String brochureTitle;
    private String brochureHtml;
    private String schoolId;
    private String schoolName;
    private TextView brochureTitleTv;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        brochureTitleTv = (TextView) root.findViewById(R.id.tv_brochure_title);
        mWebView = (SFWebView) root.findViewById(R.id.web_view);
    }

    @Override
    public void initListeners() {
        mWebView.setLoadPageListener(this);
    }

    @Override
    public void initData() {
        // A new presenter is created and attached on every initData call, before the arguments are
        // read, so the view is attached even when no arguments were given.
        presenter = new AdmissionBrochurePresenter(true);
        presenter.attachView(this);
        Bundle bundle =  getArguments();
        // Without arguments nothing is loaded: the title keeps the text from the layout and all
        // four fields stay null.
        if (bundle != null) {
            brochureTitle = getArguments().getString("brochureTitle");
            brochureHtml = getArguments().getString("brochureHtml");
            schoolId = getArguments().getString("schoolId");
            schoolName = getArguments().getString("schoolName");

            // A null or empty title leaves the TextView's existing text in place rather than
            // clearing it.
            if (GeneralUtils.isNotNullOrEmpty(brochureTitle)) {
                brochureTitleTv.setText(brochureTitle);
            }
            // schoolId and schoolName are also kept in fields because openEnrollListPage forwards
            // them to the activity later.
            presenter.loadAdmissionBrochure(brochureHtml, schoolId);
        }
    }

    @Override
    public void onStart() {
        // Runs on each start, so coming back to this page restores its own title and shows the
        // next-step button that ChooseEnrollListFragment hides in its onStart.
        super.onStart();
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionTitle(getName());
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionRightTxt(getString(R.string.next_step));
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionRightVisible(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_admission_brochure;
    }

    @Override
    public String getName() {
        return getString(R.string.school_admission_brochure);
    }

    @Override
    public void onTokenFailed() {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFailed(WebView wv) {
        // Any page failure hides the web view and shows the generic load-failed message in
        // mLoadView.
        setAndShowForeground(Constants.ForegroundType.FAILED, true);
    }

    @Override
    public void onPageFinished(WebView wv, String url) {
        // type is only read when isVisible is true, so null is passed here.
        setAndShowForeground(null, false);
        // The null checks cover a page finishing after the fragment has left its activity, when
        // getActivity() returns null.
        if (((FreshmanSignUpActivity) getActivity()) != null && ((FreshmanSignUpActivity) getActivity()).mHeader != null) {
            ((FreshmanSignUpActivity) getActivity()).mHeader.setRightActionEnableStatus(true);
        }
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType type, boolean isVisible) {
        // The two views are exclusive: true hides the web view and shows mLoadView, false does the
        // reverse. A type with no case here, such as EMPTY, shows mLoadView without changing its
        // content.
        if (isVisible) {
            mWebView.setVisibility(View.GONE);
            mLoadView.setVisibility(View.VISIBLE);

            switch (type) {
                case LOADING:
                    mLoadView.showLoading();
                    break;
                case NETERROR:
                    mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case FAILED:
                    mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
                case RESET:
                    mLoadView.showLoading();
                    break;
            }
        } else {
            mWebView.setVisibility(View.VISIBLE);
            mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadAdmissionBrochure(String brochureHtml) {
        // Passes the configured app URL with a trailing slash as the base URL, the HTML as
        // text/html in UTF-8, a null history URL and an empty String array.
        mWebView.loadDataWithBaseURL(APPConfiguration.getFocusteachURL() + "/", brochureHtml, "text/html", "utf-8" , null, new String[0]);
    }

    @Override
    public void openEnrollListPage() {
        // Fragment.isVisible() is false when the fragment is not added or is hidden, so a late
        // result then neither closes the dialog nor navigates.
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideProgressDialog();
            ((FreshmanSignUpActivity) getActivity()).openEnrollListPage(schoolId, schoolName);
        }
    }

    @Override
    public void toastErr(String errMsg) {
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideProgressDialog();
            ToastUtil.showFocusToast(getContext(), errMsg);
        }
    }

    @Override
    public void identifying() {
        // Opens the dialog that openEnrollListPage and toastErr close; when the fragment is not
        // visible, neither the dialog nor the presenter check runs.
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.showProgressDialog(R.string.loading);
            presenter.identifyHasBatch();
        }
    }
}

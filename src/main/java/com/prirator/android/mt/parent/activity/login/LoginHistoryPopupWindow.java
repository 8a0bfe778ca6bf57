/*
 * Shows a dropdown list of saved logins using the base popup window class. It reports the chosen
 * row to a LoginHistoryClickListener, which LoginActivity implements. The constructor stores the
 * list and listener, then builds the list view and its adapter in init. setLoginHistory refreshes
 * the rows by passing new data to the adapter.
 */
package com.prirator.android.mt.parent.activity.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.personcenter.HistoryLoginInfo;
import com.prirator.android.mt.parent.biz.personcenter.LoginHistoryAdapter;
import com.prirator.android.mt.parent.view.BaseListPopupWindow;

import java.util.List;

/**
 * 历史登录的弹窗
 */
public class LoginHistoryPopupWindow extends BaseListPopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Used only to build the adapter in init. setLoginHistory updates the adapter but does not
     * replace this list.
     */
    private List<HistoryLoginInfo> mHistoryLoginInfosl;

    private LoginHistoryAdapter mLoginHistoryAdapter;

    private LoginHistoryClickListener mLoginHistoryClickListener;

    public LoginHistoryPopupWindow(Context context, List<HistoryLoginInfo> historyLoginInfos, View view,
                                   View mDownOrUpView, LoginHistoryClickListener loginHistoryClickListener) {
        super(context, mDownOrUpView, view);
        mHistoryLoginInfosl = historyLoginInfos;
        mLoginHistoryClickListener = loginHistoryClickListener;
        // init reads the stored list and listener, so it must run after both fields are assigned.
        init();
    }

    @Override
    protected void init() {
        // mListView and mContext are inherited. The list is inflated without a parent, and
        // initPopupWindow then hosts it.
        mListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.login_history_lv, null);
        // The adapter gets the same listener as the popup.
        mLoginHistoryAdapter = new LoginHistoryAdapter(mContext, mHistoryLoginInfosl, mLoginHistoryClickListener);
        mListView.setAdapter(mLoginHistoryAdapter);
        mListView.setOnItemClickListener(this);

        // 初始化PopupWindow
        this.initPopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 选择了历史登录
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup hides before the callback runs, and the row comes from the adapter, so it
        // reflects any data set by setLoginHistory.
        hide();
        mLoginHistoryClickListener.chooseLoginHistory(mLoginHistoryAdapter.getItem(position));
    }

    /**
     * 设置历史登录用户
     * @param loginHistorys
     */
    public void setLoginHistory(List<HistoryLoginInfo> loginHistorys) {
        // Changes only the adapter's data. The window itself is reused.
        mLoginHistoryAdapter.setDatas(loginHistorys);
    }

    /**
     * 历史登录回调事件
     */
    public interface LoginHistoryClickListener {
        // 选择历史登录用户
        public void chooseLoginHistory(HistoryLoginInfo historyLoginInfo);

        // 删除历史登录用户
        public void delLoginHistory(HistoryLoginInfo historyLoginInfo);
    }

}

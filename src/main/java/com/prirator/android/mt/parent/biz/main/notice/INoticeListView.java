package com.prirator.android.mt.parent.biz.main.notice;

import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

/**
 * 通知列表视图
 */
public interface INoticeListView extends IMvpView {
    /**
     * Only sets the type; setAndShowForeground also displays it.
     */
    void setForeground(Constants.ForegroundType foregroundType);

    void setAndShowForeground(Constants.ForegroundType foregroundType, boolean toastOnForeground);

    void showForeground(boolean toastOnForeground);

    void showNoMoreLoad();

    void notifyListChange();

    /**
     * position is the list index of the removed item, allowing a single-item update instead of
     * notifyListChange.
     */
    void notifyListItemRemoved(int position);

    void dealDataReplace();

    void retractHeader();

    void retractFooter();

    void showToast(int messageId);

}

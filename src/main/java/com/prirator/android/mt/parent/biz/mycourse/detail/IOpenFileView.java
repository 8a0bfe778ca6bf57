/*
 * View contract for showing one teaching record's file details: a toast for bad input, an error
 * state, the start and end of loading, and the detail list.
 */
package com.prirator.android.mt.parent.biz.mycourse.detail;

import com.prirator.android.mt.parent.bean.mycourse.CourseResDetail;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IOpenFileView extends IMvpView {
    void toastErr(String err);

    void showErr(String err);

    void loadingStart();

    void loadingComplete();

    void showDetails(List<CourseResDetail> detailList);
}

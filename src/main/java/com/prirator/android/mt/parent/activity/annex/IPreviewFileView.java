/*
 * Callbacks through which a presenter hands over a preview URL or reports failure.
 */
package com.prirator.android.mt.parent.activity.annex;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IPreviewFileView extends IMvpView {

    void loadFile(String previewUrl);

    void showFail();
}

/*
 * Uploads a cropped avatar bitmap and reports the outcome to the view. The bitmap is compressed in
 * a CompressImgAsyTask using settings built once from the path and the oval/round values, then the
 * bytes are posted to the avatar URL with the session token. A failed post hides progress and
 * shows a warning, while a successful post only logs. The view is told of success only when an
 * UpdateHeadEvent arrives on the main thread, which also stores the new head type and id in the
 * user session.
 */
package com.prirator.android.mt.parent.biz.personalprofile;

import android.graphics.Bitmap;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.UpdateHeadEvent;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.CompressImgAsyTask;
import com.prirator.android.mt.parent.util.picture.PicturePropertiesBean;

public class PhotoCropPresenter extends BasePresenter<IPhotoCropView> {

    private PicturePropertiesBean configuration;
    private String path;
    private Bitmap bmCut;

    public PhotoCropPresenter(boolean eventBusEnable, String path, int currencyOvalReferenceLength, int currencyRoundLevel) {
        super(eventBusEnable);

        this.path = path;

        // Built once per presenter, so every upload compresses with the same path and oval/round
        // settings.
        configuration = new PicturePropertiesBean(path, "", currencyOvalReferenceLength, currencyRoundLevel);
    }

    /**
     * 压缩图片-上传图片-通知用户
     * @param srcBitmap
     */
    public void uploadHeadPicture(Bitmap srcBitmap) {

        if (srcBitmap != null) {
            bmCut = srcBitmap;

            final CompressImgAsyTask compressImgAsyTask = new CompressImgAsyTask(srcBitmap, configuration);
            compressImgAsyTask.setCompressListener(new CompressImgAsyTask.CompressImgCallBack() {
                @Override
                public void onCompressFinished(byte[] byteArr) {
                    // The token is read only when compression finishes and is appended to the URL
                    // as a query parameter.
                    String token = mUserSession.getEduToken();
                    String url = APPConfiguration.getAvatarURL() + "?token=" + token;
                    String fieldName = "avatarImg";
                    String fileName = "avatar.png";
                    // The compressed bytes go as the avatarImg file part named avatar.png, along
                    // with a type=1 parameter.
                    mOkHttpManager.requestAsyncPost(url, byteArr, fileName, fieldName, new ITRequestResult<String>() {
                        @Override
                        public void onSuccessful(String entity) {
                            // Progress stays visible here; it is hidden only when the matching
                            // UpdateHeadEvent arrives.
                            PhotoCropPresenter.this.l.i("photo--upload avatar success,wait for mt");
                        }

                        @Override
                        public void onFailure(String errorMsg, int errorCode, String o) {

                            // The view may have detached before this callback runs, so it is
                            // checked before use.
                            if (null != mvpView) {
                                mvpView.hideProgress();
                                // The server's message is preferred; a null or empty one falls
                                // back to the generic failure string.
                                if (GeneralUtils.isNotNullOrEmpty(errorMsg)) {
                                    mvpView.alertWarning(errorMsg);
                                } else {
                                    mvpView.alertWarning(R.string.update_head_fail);
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    },String.class, new Param("type", 1));
                }
            });
            compressImgAsyTask.execute();

        } else {
            if (null != mvpView) {
                // With a null bitmap, no compression or request is started.
                mvpView.bitmapNoFound();
            }
        }

    }


    /**
     * 成功之后从MT收到了通知更新用户头像
     *
     * @param newHeadEvent
     */
    public void onEventMainThread(UpdateHeadEvent newHeadEvent) {

        // If the view has detached, the whole event is ignored, including the session update.
        if (null != mvpView) {

            mUserSession.getUserBase().setUserHeadType(newHeadEvent.headType());
            mUserSession.getUserBase().setUserHeadId(newHeadEvent.headId());
            // Saved only after both the head type and the head id are set.
            mUserSession.saveUserBase();

            mvpView.hideProgress();

            mvpView.updateHeadSuccess(R.string.update_head_success);
        }

    }

}

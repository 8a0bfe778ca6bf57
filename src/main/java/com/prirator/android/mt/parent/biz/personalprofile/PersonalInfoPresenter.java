/*
 * Presents the signed-in user's personal profile and handles edits to it, between a profile view
 * and the user session cache. Server calls go through mOkHttpManager; their successful results are
 * written into mUserSession, and the view is then refreshed from that cached session. Refreshing
 * reads only the cache, so loadCache can paint saved data before getPersonalProfile returns.
 * Password checks, role changes and the view refresh all return early when mvpView is null.
 * Permission flags taken from the profile are kept in a shared-preference store, and a bus event
 * tells listeners that they changed.
 */
package com.prirator.android.mt.parent.biz.personalprofile;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.bean.personprofile.RelationInfo;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefPermission;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoPresenter extends BasePresenter<IPersonalInfoView> {
    /**
     * Shared-preference store for the four feature permission flags written by initPermissionInfo;
     * it stays null if the constructor's lookup fails.
     */
    private FTSharedPrefPermission ftSharedPrefPermission;

    public PersonalInfoPresenter(boolean eventBusEnable) {
        super(eventBusEnable);
        try {
            // The bridge lookup is cast to FTSharedPrefManager; any failure, including a failed
            // cast, is caught and only printed, so construction still succeeds.
            ftSharedPrefPermission = ((FTSharedPrefManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE",
                    MTApplication.getContext())).getKDPreferencePermissionInfo();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 获取个人中心信息
     */
    public void getPersonalProfile() {
        // A tagged GET sends the session token; the presenter name is the request tag.
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getPersonalInfoURL(), getName(), new ITRequestResult<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject entity) {

                // The JSON is re-serialized and bound to UserExt. It must be saved before
                // initPermissionInfo runs, because that method reads the extension back from the
                // session rather than from this response.
                UserExt userExt = JSONObject.parseObject(entity.toJSONString(), UserExt.class);
                mUserSession.saveUserExt(userExt);
                initPermissionInfo();
                updateView(mUserSession.getUserBase());
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, JSONObject o) {

                if (GeneralUtils.isNotNullOrEmpty(errorMsg)) {
                    if (null != mvpView) {
                        // One fixed server message is shown through the localized no-network
                        // string; any other non-empty message is shown as it was sent.
                        if (errorMsg.equals("您的网络状况不佳，请检查网络连接")) {
                            mvpView.alertWarningToast(R.string.common_toast_net_null);
                        } else {
                            mvpView.alertWarningToast(errorMsg);
                        }
                    }
                }
                else {
                    if (null != mvpView) {
                        mvpView.alertWarningToast(R.string.common_toast_net_null);
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        }, JSONObject.class, new Param("token", mUserSession.getEduToken()));
    }

    /**
     * Turns the cached permission codes into four boolean flags. Each flag is set explicitly to
     * true or false, so a code missing from the latest profile clears a value stored earlier. A
     * null or empty list sets all four to false.
     */
    private void initPermissionInfo() {

        UserExt userExt = mUserSession.getUserExt();
        if (GeneralUtils.isNull(userExt)) {
            return;
        }
        List<String> permissions = userExt.getPerms();
        if (permissions != null && !permissions.isEmpty() && permissions.contains("WISDOM_CLASS_CARD")) {
            ftSharedPrefPermission.setPermissionElectron(true);
        } else {
            ftSharedPrefPermission.setPermissionElectron(false);
        }
        if (permissions != null && !permissions.isEmpty() && permissions.contains("GET_VISITING_MANAGEMENT")) {
            ftSharedPrefPermission.setPermissionVisit(true);
        } else {
            ftSharedPrefPermission.setPermissionVisit(false);
        }

        if (permissions != null && !permissions.isEmpty() && permissions.contains("PUT_LEAVE_APPROVAL")) {
            ftSharedPrefPermission.setPermissionLeave(true);
        } else {
            ftSharedPrefPermission.setPermissionLeave(false);
        }

        if (permissions != null && !permissions.isEmpty() && permissions.contains("PUT_ATTENDANCE")) {
            ftSharedPrefPermission.setPermissionAttendance(true);
        } else {
            ftSharedPrefPermission.setPermissionAttendance(false);
        }

        //通知刷新本地权限状态
        EventBus.getDefault().post(Event.REFRESH_LOCAL_PERMISSION);
    }

    /**
     * Returns true once the verification request is sent and false when it stops first: no view,
     * empty input or no network. A true result does not mean the password was right.
     */
    public boolean confirmPwd(final String input, final int tag) {
        // 验证视图
        if (null == mvpView) {
            return false;
        }

        // 验证密码是否为空
        if (GeneralUtils.isNullOrEmpty(input)) {
            mvpView.alertWarningToast(R.string.require_password);
            return false;
        }

        // 验证网络
        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.alertWarningToast(R.string.common_toast_net_null);
            return false;
        }

        // The loading indicator shown here is hidden in onCompleted.
        mvpView.showLoading(R.string.data_loading);
        mOkHttpManager.requestAsyncPost(APPConfiguration.getVerifyPasswordURL(), new ITRequestResult<Object>() {
            @Override
            public void onSuccessful(Object entity) {
                // On success the verified password is handed on to the screen that tag selects.
                afterConfirmPwd(tag, input);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, Object o) {

                if (null != mvpView) {
                    mvpView.alertWarningToast(R.string.password_error);
                }
            }

            @Override
            public void onCompleted() {
                if (null != mvpView) {
                    mvpView.hideLoading();
                }
            }
        }, Object.class, new Param("token", mUserSession.getEduToken()), new Param("password", input));
        return true;
    }

    /**
     * Tag 11 opens account editing and tag 12 opens phone editing, each receiving the confirmed
     * password; any other tag does nothing.
     */
    private void afterConfirmPwd(int tag, String pwd) {
        if (null != mvpView) {
            switch (tag) {
            case 11:
                mvpView.skipToModifyAccount(pwd);
                break;

            case 12:
                mvpView.skipToModifyPhone(pwd);
                break;
            }
        }
    }

    /**
     * 是否拥有绑定的子女
     *
     * @return
     */
    public boolean hasChildren() {
        // Reads the session extension without a null check. Both a null list and an empty list
        // count as no children.
        List<UserExt.Child> children = mUserSession.getUserExt().getChildren();
        if (children == null || GeneralUtils.isNullOrZero(children.size())) {
            return false;
        } else {
            return true;
        }
    }

    public void setRole(final UserExt.Relation relation, final String relationName) {

        // 验证视图
        if (null == mvpView) {
            return;
        }

        final UserExt ext = mUserSession.getUserExt();
        // Picking the current FATHER or MATHER role again sends no request. CUSTOM always goes
        // through, so a new custom name can still be saved.
        if (ext != null && ext.getRelation() == relation && ext.getRelation() != UserExt.Relation.CUSTOM) {
            return;
        }

        // 验证网络
        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.alertWarningToast(R.string.common_toast_net_null);
            return;
        }

        // Without any bound children the call ends silently, with no toast.
        List<UserExt.Child> children = mUserSession.getUserExt().getChildren();
        if (children == null || GeneralUtils.isNullOrZero(children.size())) {
            // 你没有绑定学生
            return;
        }

        // Only FATHER, MATHER and CUSTOM map to ids. Any other relation, such as GRANDFATHER,
        // throws IllegalArgumentException here before a request is sent.
        final int roleId = relationToRoleId(relation);
        // 设置视图
        String roleName = mAppContext.getString(relationToChinese(relation));
        if (roleId == 1) {
            roleName = relationName;
        }

        mvpView.showLoading(R.string.data_loading);
        final String finalRoleName = roleName;
        mOkHttpManager.requestAsyncPutByTag(APPConfiguration.getRelationURL(), getName(), new ITRequestResult<RelationInfo>() {
            @Override
            public void onSuccessful(RelationInfo entity) {
                //更新用户昵称
                String nickName = entity.getNickName();
                // The nickname the server returns replaces the cached one and is saved only when a
                // UserBase exists.
                UserBase userBase = mUserSession.getUserBase();
                if (userBase != null) {
                    mUserSession.getUserBase().setUserNickName(nickName);
                    mUserSession.saveUserBase();
                }
                // 更新正在使用对象的缓存
                UserExt userExt = mUserSession.getUserExt();
                if (userExt != null) {
                    // The cached relation is updated, but the custom relation name is not written
                    // to the extension here.
                    mUserSession.getUserExt().setRelation(relation);
                    mUserSession.saveUserExt();
                }

                if (null != mvpView) {
                    // The label shown is the one computed before the request, not a value from the
                    // response.
                    mvpView.setRoleName(finalRoleName);
                    mvpView.showToastOK(R.string.set_successful);
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, RelationInfo o) {
                if (null != mvpView) {
                    if (GeneralUtils.isNotNullOrEmpty(errorMsg)) {
                        mvpView.alertWarningToast(errorMsg);
                    } else {
                        mvpView.alertWarningToast(R.string.connect_service_fail);
                    }
                }
            }

            @Override
            public void onCompleted() {
                if (null != mvpView) {
                    mvpView.hideLoading();
                }
            }
        }, RelationInfo.class, new Param("token", mUserSession.getEduToken()), new Param("relation", roleId + ""), new Param("relationName", roleName));

    }

    /**
     * Maps a relation to its display string resource and throws for any relation without an entry.
     */
    int relationToChinese(UserExt.Relation relation) {

        int id;
        if (relation == UserExt.Relation.FATHER) {

            id = R.string.role_dad;
        } else if (relation == UserExt.Relation.MATHER) {

            id = R.string.role_mom;
        } else if (relation == UserExt.Relation.CUSTOM) {

            id = R.string.role_parent;
        } else {
            throw new IllegalArgumentException("please create the map for Relation and StringId here");
        }
        return id;
    }

    /**
     * Gives the numeric relation id sent to the server: CUSTOM is 1, FATHER is 2, MATHER is 3.
     */
    int relationToRoleId(UserExt.Relation relation) {

        if (relation == UserExt.Relation.FATHER) {

            return 2;
        } else if (relation == UserExt.Relation.MATHER) {

            return 3;
        } else if (relation == UserExt.Relation.CUSTOM) {

            return 1;
        } else {
            throw new IllegalArgumentException("please create the map for Relation and RoleId here");
        }

    }


    /**
     * Paints the view from the session cache alone, with no network call.
     */
    public void loadCache() {

        updateView(mUserSession.getUserBase());
    }

    /**
     * A null view or null UserBase stops the whole refresh. The signature and avatar are drawn
     * first; the account, phone, children and role fields need a cached extension as well.
     */
    private void updateView(UserBase userBase) {

        // 验证视图、用户对象
        if (null == mvpView || GeneralUtils.isNull(userBase)) {
            return;
        }

        updateAutograph(userBase); // 更新签名
        updateHeadSculpture(userBase); // 更新头像

        UserExt userExt = mUserSession.getUserExt();
        if (userExt != null) {

            /* 更新账号 */
            mvpView.setAccount(userExt.getUserName());
            /* 更新手机号 */
            mvpView.setPhone(userExt.getMobile());
            /* 更新 是否允许用户名修改 */
            mvpView.setAccountEditable(!userExt.getUserNameChanged());
            /* 获取用户有无绑定学生,以及设置孩子列表 */
            if (userExt.getChildren() != null && userExt.getChildren().size() > 0) {
                mvpView.setRoleEditable(true);
                mvpView.setChildren(userExt.getChildren());
            } else {
                mvpView.setRoleEditable(false);
                // An empty list replaces stale children on the view when none are bound.
                mvpView.setChildren(new ArrayList<UserExt.Child>());
            }
            /* 更新身份 */
            if (userExt.getRelation() != null) {
                updateRole(userExt.getRelation(), userExt.getRelationName());
            }
        }
    }

    /**
     * 设置身份名称
     *
     * @param relation
     * @param relationName
     */
    private void updateRole(UserExt.Relation relation, String relationName) {
        if (null != mvpView) {
            switch (relation) {
                case CUSTOM:
                    if (relationName == null || "null".equals(relationName) || "".equals(relationName)) {
                        mvpView.setRoleName(R.string.custom);
                    } else {
                        mvpView.setRoleName(relationName);
                    }
                    break;
                case FATHER:
                    mvpView.setRoleName(R.string.role_dad);
                    break;
                case MATHER:
                    mvpView.setRoleName(R.string.role_mom);
                    break;
                case GRANDFATHER:
                    mvpView.setRoleName(R.string.grandfather);
                    break;
                case GRANDMOTHER:
                    mvpView.setRoleName(R.string.grandmother);
                    break;
                case GRANDDAD:
                    mvpView.setRoleName(R.string.granddad);
                    break;
                case GRANDMAMI:
                    mvpView.setRoleName(R.string.grandmami);
                    break;
            }
        }
    }


    public void updateAutograph() {
        updateAutograph(mUserSession.getUserBase());

    }

    /**
     * An empty signature shows the edit prompt as a hint instead of text.
     */
    private void updateAutograph(UserBase userBase) {
        if (null != mvpView) {
            String autograph = userBase.getUserSignature();
            if (GeneralUtils.isNotNullOrEmpty(autograph)) {
                mvpView.setAutograph(autograph);
            } else {
                mvpView.setAutographHint(R.string.edit_autograph);
            }
        }
    }

    /**
     * Builds the avatar download URL from the cached head id. For example, the id "abc" gives the
     * download base, the platform separator ("/" on Android), "abc" and then "?type=1". The result
     * is null when the head id is empty or building the URL throws.
     */
    String getHeadSculptureUrl() {
        String imageUrl = null;
        String userHeadId = mUserSession.getUserBase().getUserHeadId();
        if (GeneralUtils.isNotNullOrEmpty(userHeadId)) {
            try {
                imageUrl = APPConfiguration.getDownloadFilesURL() + File.separator + userHeadId + "?type=1";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageUrl;
    }

    public void updateHeadSculpture() {
        updateHeadSculpture(mUserSession.getUserBase());
    }

    /**
     * No avatar URL is pushed when the profile is incomplete or the head type is SYSTEM; only
     * other head types load an image.
     */
    private boolean updateHeadSculpture(UserBase userBase) {
        // 验证视图、验证User对象、验证用户信息已经完善
        if (null == mvpView || GeneralUtils.isNull(userBase) || !userBase.isInfoComplete()) {
            return false;
        }
        if (Messages.HeadType.SYSTEM == userBase.getUserHeadType()) {
            return false;
        }
        mvpView.setHeadSculpture(getHeadSculptureUrl());
        return false;
    }

    /**
     * Returns true while the one allowed rename is still unused. Otherwise it also locks the
     * account field on the view.
     */
    public boolean getAccountEditable() {
        // 账号只允许修改一次
        boolean userNameIsChanged = mUserSession.getUserExt().getUserNameChanged();
        if (!userNameIsChanged) {
            return true;
        }
        //已经修改过则设为不可编辑
        if (null != mvpView) {
            mvpView.setAccountEditable(false);
        }
        return false;
    }

    /**
     * 获取最新的手机号码
     *
     * @param data
     */
    public void updatePhoneNumber(Intent data) {
        String phoneNumber = null;
        if (data != null) {
            phoneNumber = data.getStringExtra("mobile");
        }
        UserExt userExt = mUserSession.getUserExt();
        if (userExt != null && GeneralUtils.isNullOrEmpty(phoneNumber)) {
            phoneNumber = userExt.getMobile();
        }
        if (GeneralUtils.isNotNullOrEmpty(phoneNumber)) {
            if (null != mvpView) {
                mvpView.setPhone(phoneNumber);
            }
        }
    }

    /**
     * Refreshes the account name and its editability from the session extension.
     */
    public void updateAccount() {
        UserExt userExt = mUserSession.getUserExt();
        if (userExt != null) {
            mvpView.setAccount(userExt.getUserName());
            mvpView.setAccountEditable(!userExt.getUserNameChanged());
        }
    }
}

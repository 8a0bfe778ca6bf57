/*
 * Builds the "More" tab: a header with the session user's name and signature, above a vertical
 * list of rows that each open an activity. refresh() rebuilds everything from scratch on every
 * resume, whenever the fragment is shown again, and on a REFRESH_LOCAL_PERMISSION event delivered
 * through EventBus. Some rows appear only when the cached permission flags allow them. initData
 * registers for events and starts a profile fetch, and onDestroyView unregisters, so the
 * subscription lasts as long as the view.
 */
package com.prirator.android.mt.parent.activity.main.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.anbao.invited.InvitedRecordActivity;
import com.prirator.android.mt.parent.activity.anbao.leave.LeaveRecordActivity;
import com.prirator.android.mt.parent.activity.anbao.sign.SignRecordActivity;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.activity.mycourse.list.ChildCourseActivity;
import com.prirator.android.mt.parent.activity.children.clazz.ClazzManageActivity;
import com.prirator.android.mt.parent.activity.electronmessage.ElectronMsgActivity;
import com.prirator.android.mt.parent.activity.invite.InviteParentsActivity;
import com.prirator.android.mt.parent.activity.feedback.FeedbackActivity;
import com.prirator.android.mt.parent.activity.personprofile.PersonalInfoActivity;
import com.prirator.android.mt.parent.activity.setting.AboutActivity;
import com.prirator.android.mt.parent.activity.setting.SettingActivity;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.biz.personalprofile.PersonalInfoPresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefPermission;
import com.prirator.android.mt.parent.bridge.session.UserSession;

import de.greenrobot.event.EventBus;

/**
 * 更多：用户头部，及其他页面的入口（按用户权限显示）
 */
public class MoreFragment extends BaseFragment<Object> {

    private TextView mNameTv;
    private TextView mSignatureTv;
    /**
     * Container that refresh() empties and refills; it holds only rows created by addEntry.
     */
    private LinearLayout mEntriesLl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.start_more_fragment);
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mNameTv = (TextView) view.findViewById(R.id.tv_more_name);
        mSignatureTv = (TextView) view.findViewById(R.id.tv_more_signature);
        mEntriesLl = (LinearLayout) view.findViewById(R.id.ll_more_entries);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        // 头部与入口在 onResume 中刷新；登录后拉取个人中心信息，其中的权限决定入口是否显示
        EventBus.getDefault().register(this);
        // The presenter gets a null view, so this fragment receives no callback from it and relies
        // instead on the refresh() calls from onResume, onHiddenChanged and the event handler.
        PersonalInfoPresenter infoPresenter = new PersonalInfoPresenter(false);
        infoPresenter.attachView(null);
        infoPresenter.getPersonalProfile();
    }

    /**
     * EventBus calls this on the main thread for each posted Event; only REFRESH_LOCAL_PERMISSION
     * triggers a rebuild, and other values are ignored.
     */
    public void onEventMainThread(Event event) {
        if (event == Event.REFRESH_LOCAL_PERMISSION) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initData; without it, events would keep arriving at a
        // fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show switches between tab fragments do not call onResume, so the rebuild is
        // repeated here when the fragment becomes visible.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 刷新用户头部与入口（资料、权限可能在其他页面改变）
     */
    private void refresh() {
        UserBase userBase = UserSession.getInstance().getUserBase();
        // With no user in the session the header keeps its previous text, but the entry list below
        // is still rebuilt.
        if (GeneralUtils.isNotNull(userBase)) {
            // The nickname is preferred; a null or empty nickname falls back to the account name.
            mNameTv.setText(GeneralUtils.isNotNullOrEmpty(userBase.getUserNickName())
                    ? userBase.getUserNickName() : userBase.getUserName());
            mSignatureTv.setText(userBase.getUserSignature());
        }
        // Permission flags come from the shared-preference bridge registered under this key; the
        // cast requires that bridge to be an FTSharedPrefManager.
        FTSharedPrefPermission permission = ((FTSharedPrefManager) BridgeFactory.getBridge(
                "com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", getContext())).getKDPreferencePermissionInfo();
        // Clearing first makes repeated refreshes safe; without it, each resume would append
        // another full set of rows.
        mEntriesLl.removeAllViews();
        // 各页面的入口由其需求逐行添加，按权限决定是否显示，例如：
        // addEntry(R.string.xxx, XxxActivity.class, permission.getPermissionLeave());
        addEntry(R.string.personal_info_activity, PersonalInfoActivity.class, true);
        addEntry(R.string.my_course, ChildCourseActivity.class, true);
        addEntry(R.string.join_clazz, ClazzManageActivity.class, true);
        addEntry(R.string.invite_parents, InviteParentsActivity.class, true);
        addEntry(R.string.setting, SettingActivity.class, true);
        addEntry(R.string.feedback, FeedbackActivity.class, true);
        addEntry(R.string.about, AboutActivity.class, true);
        // Rows whose flag is false are skipped entirely, so the visible order is this call order
        // minus the hidden rows; for example, with leave denied, the sign record row follows About
        // directly.
        addEntry(R.string.off_work, LeaveRecordActivity.class, permission.getPermissionLeave());
        addEntry(R.string.sign_record, SignRecordActivity.class, permission.getPermissionAttendance());
        addEntry(R.string.invite_record, InvitedRecordActivity.class, permission.getPermissionVisit());
        addEntry(R.string.freshman_registration, com.prirator.android.mt.parent.activity.children.signup.FreshmanSignUpActivity.class, true);
        addEntry(R.string.electron_message, ElectronMsgActivity.class, permission.getPermissionElectron());
    }

    /**
     * 添加一个入口
     *
     * @param textId 入口文字
     * @param target 点击打开的页面
     * @param shown  是否显示（权限）
     */
    private void addEntry(int textId, final Class<?> target, boolean shown) {
        // Returning before inflating means a hidden entry creates no view and leaves no gap.
        if (!shown) {
            return;
        }
        // Inflated with the container as parent but not attached, so the row gets the container's
        // layout params; addView at the end attaches it.
        TextView entry = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_more_entry, mEntriesLl, false);
        entry.setText(textId);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // target is captured per row, so each row opens its own activity; no extras are
                // passed.
                startActivity(target, null);
            }
        });
        mEntriesLl.addView(entry);
    }
}

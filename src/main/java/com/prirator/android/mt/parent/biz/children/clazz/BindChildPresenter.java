/*
 * Binds a child to a class by class code and child name, and turns the server's error codes into
 * follow-up prompts. bindChildToClazz checks the name and the network, then picks one of four
 * parameter sets from the secondBind and chooseNumber flags and the cached mNumber. A 20018 reply
 * caches the student id, other parents' phones and child name for getSuggestion and
 * getShowContent, and continueBindChildToServer or chooseNumberChildBindToServer resend the
 * request with extra parameters. On success the child is added to the session and a bind-success
 * event is posted.
 */
package com.prirator.android.mt.parent.biz.children.clazz;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.clazz.AddChildResp;
import com.prirator.android.mt.parent.bean.children.clazz.Child;
import com.prirator.android.mt.parent.bean.children.clazz.ParentPhone;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BindChildPresenter extends BasePresenter<IBindChildView> {
    /**
     * Sent as the "number" parameter; set by chooseNumberChildBindToServer or setmNumber, and
     * cleared on every failure except 20018 so it survives into a continued bind after that reply.
     */
    private String mNumber = "";
    private String mStudentId = "";
    /**
     * Filled only by dealTipToShow with the non-empty phones from a 20018 reply; read by
     * getSuggestion and getShowContent.
     */
    private List<String> mOtherParentPhones = new ArrayList<>();
    private String mChildName = "";

    public BindChildPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    public String getmStudentId() {
        return mStudentId;
    }

    public void bindChildToClazz(final String clazzCode, final String childName,
                                 boolean secondBind, boolean chooseNumber) {
        if (GeneralUtils.isNullOrEmpty(childName)) {
            if (mvpView != null) {
                mvpView.showErrorMsg(R.string.toast_input_child_name);
            }
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.showNetNullToast(R.string.common_toast_net_null);
            }
            return;
        }
        if (null != mvpView) {
            mvpView.showConfirmingChildName(R.string.confirm_child_from_server);
        }

        Param tokenPara = new Param("token", mUserSession.getEduToken());
        Param clazzCodePara = new Param("code", clazzCode);
        Param studentNamePara = new Param("studentName", childName);
        Param[] params;
        // chooseNumber wins over secondBind: when it is true the request carries the number but no
        // "goon" flag, whatever secondBind is.
        if(chooseNumber) {  // 家长头从之前选择的记录中进行选择号码直接关联孩子
            Param numberPara = new Param("number", mNumber);
            params = new Param[] { tokenPara, clazzCodePara, studentNamePara, numberPara };
        } else {
            //是否二次绑定
            if (secondBind) {
                Param goonPara = new Param("goon", "goon");
                // Example: after a 20018 reply mNumber is kept, so a continued bind sends five
                // parameters, goon and number included; with an empty mNumber only goon is added.
                if (GeneralUtils.isNotNullOrEmpty(mNumber)) {  // 手动确认号码继续绑定
                    Param numberPara = new Param("number", mNumber);
                    params = new Param[] { tokenPara, clazzCodePara, studentNamePara, goonPara, numberPara };
                } else {
                    params = new Param[] { tokenPara, clazzCodePara, studentNamePara, goonPara};
                }
            } else {
                params = new Param[] { tokenPara, clazzCodePara, studentNamePara };
            }
        }
        mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getBindChildToClazzUrl(),getName(), new ITRequestResult<AddChildResp>() {

            @Override
            public void onSuccessful(AddChildResp entity) {
                // Runs before the view is told, so the session already lists the new child when
                // bindSuccess fires.
                addChildToMemoryAfterBindSuccess(entity, clazzCode, childName);
                if (null != mvpView) {
                    mvpView.bindSuccess(R.string.focus_success);
                }
                EventBus.getDefault().post(Event.BIND_CHILD_SUCCESSFUL);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, AddChildResp entity) {
                // Keeping the number on 20018 lets a continueBindChildToServer call after that
                // reply still send it; any other error drops it.
                if(errorCode != 20018) {   // 除20018外其他错误清除绑定号码缓存数据
                    setmNumber("");
                }
                if (null != mvpView) {
                    switch (errorCode) {
                        case 20001:
                            mvpView.showErrorMsg(R.string.focus_child_full);
                            break;
                        case 10014:
                        case 20015:
                            mvpView.showErrorMsg(R.string.name_no_exist);
                            break;
                        case 20013:
                            mvpView.showErrorMsg(R.string.not_bind_again);
                            break;
                        case 20017:
                            // 20017 hands the view the same-named children in the class; 20018
                            // below caches the bound-elsewhere details for later prompts.
                            dealSameNameChildrenInClazz(entity, childName);
                            break;
                        case 20018:
                            dealTipToShow(entity, childName);
                            break;
                        case 20019:
                            mvpView.showErrorMsg(R.string.child_is_binded_full);
                            break;
                        default:
                            mvpView.showErrorMsg(R.string.focus_fail);
                            break;
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        }, AddChildResp.class, params);
    }

    /**
     * 绑定成功后同步内存数据
     * @param entity
     * @param clazzCode
     * @param childName
     */
    private void addChildToMemoryAfterBindSuccess(AddChildResp entity, String clazzCode, String childName) {
        // A null entity or a null session profile records nothing. The new child's class id is the
        // class code, which is what ClazzManagePresenter.checkHasClazzs tests.
        if (entity != null) {
            UserExt userExt = mUserSession.getUserExt();
            if (userExt != null) {
                List<UserExt.Child> children = userExt.getChildren();
                // An empty list is created and attached when none exists, so the add below lands
                // in the session's own list.
                if (userExt.getChildren() == null) {
                    children = new ArrayList<>();
                    userExt.setChildren(children);
                }
                UserExt.Child child = new UserExt.Child();
                child.setClazzId(clazzCode);
                child.setName(childName);
                child.setId(entity.getStudentId());
                children.add(child);
            }
        }
    }

    private void dealSameNameChildrenInClazz(AddChildResp entity, String childName) {
        if (entity == null) {
            if (null != mvpView) {
                mvpView.showErrorMsg(R.string.focus_fail);
            }
        } else {
            List<Child> childList = entity.getChildren();
            // A missing or empty child list ends silently with no view message, unlike a null
            // entity, which shows the generic failure.
            if (childList == null || childList.isEmpty()) {
                return;
            }
            if (null != mvpView) {
                mvpView.clazzHasSameNameChild(childList, childName);
            }
        }
    }

    private void dealTipToShow(AddChildResp entity, String childName) {
        if (entity == null) {
            if (null != mvpView) {
                mvpView.showErrorMsg(R.string.focus_fail);
            }
        } else {
            String studentId = entity.getStudentId();
            String tip = entity.getTip();
            List<String> otherParentPhones = new ArrayList<>();
            if (entity.getParents() != null && !entity.getParents().isEmpty()) {
                for(ParentPhone parentPhone : entity.getParents()) {
                    // Parents without a phone are skipped, so this list can be shorter than the
                    // server's parent list.
                    if (GeneralUtils.isNotNullOrEmpty(parentPhone.getPhone())) {
                        otherParentPhones.add(parentPhone.getPhone());
                    }
                }
            }
            // Cached for getSuggestion, getShowContent and getmStudentId, replacing anything left
            // by an earlier 20018 reply.
            mStudentId = studentId;
            mOtherParentPhones = otherParentPhones;
            mChildName = childName;
            if (null != mvpView) {
                mvpView.childHasBindOther(studentId, tip, otherParentPhones, childName);
            }
        }
    }
    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    /**
     * 继续绑定
     * @param clazzCode
     * @param childName
     */
    public void continueBindChildToServer(String clazzCode, String childName) {
        // Resends with secondBind true and chooseNumber false, so the request carries "goon", plus
        // the cached number if one is set.
        bindChildToClazz(clazzCode, childName, true, false);
    }

    /**
     * 家长端选择绑定号码直接关联孩子
     * @param number
     * @param clazzCode
     * @param childName
     */
    public void chooseNumberChildBindToServer(String number, String clazzCode, String childName) {
        // Stored before the call so bindChildToClazz reads it into the "number" parameter; success
        // does not clear it.
        mNumber = number;
        bindChildToClazz(clazzCode, childName, false, true);
    }

    /**
     * 建议内容
     * @return
     */
    public String getSuggestion() {
        // The format string gets the masked phone list first and the child name second;
        // getShowContent passes them in the opposite order.
        String result = String.format(mAppContext.getString(R.string.feed_back_model), getOtherPhoneFormatStr(mOtherParentPhones), mChildName);
        return result;
    }

    /**
     * 经 ToDBC 转换后的显示提示
     * @return
     */
    public String getShowContent() {
        String otherPhoneStr = getOtherPhoneFormatStr(mOtherParentPhones);
        String showContent = String.format(mAppContext.getString(R.string.child_bind_other_notice), mChildName, otherPhoneStr);
        String result = GeneralUtils.ToDBC(showContent);
        return result;
    }

    /**
     * 顿号分隔的号码字符串
     * @param phones
     * @return
     */
    private String getOtherPhoneFormatStr(List<String> phones) {
        // A null or empty list gives an empty string; null or empty entries inside the list are
        // skipped.
        String phontStr = "";
        if (phones == null || phones.isEmpty()) return phontStr;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phones.size(); i++) {
            if (phones.get(i) != null && !"".equals(phones.get(i))) {
                String phone = phones.get(i);
                // Example: "12345678901" keeps "123" and "8901" and becomes "「123****8901」"; a
                // 13-character number keeps its first five and last four, and any other length is
                // left unmasked.
                if(phone.length() == 11) {
                    String head = phone.substring(0, 3);
                    String end = phone.substring(7,11);
                    phone = "「" + head + "****" + end + "」";
                } else if(phone.length() == 13) {  // 虚拟小号处理
                    String head = phone.substring(0, 5);
                    String end = phone.substring(9, 13);
                    phone = "「" + head + "****" + end + "」";
                }
                // Each entry gets a trailing separator, "、" at the last index and " 、" elsewhere,
                // and the final character is cut below; two 11-digit numbers give "「123****8901」
                // 、「123****8902」".
                if (i == phones.size() - 1) {
                    sb.append(phone + "、");
                } else {
                    sb.append(phone + " 、");
                }
            }

        }
        phontStr = sb.toString();
        // Guards the substring below, which would fail on an empty string when every entry was
        // skipped.
        if (phontStr.length() <= 0) {
            return "";
        }
        return phontStr.substring(0, phontStr.length() - 1);
    }
}

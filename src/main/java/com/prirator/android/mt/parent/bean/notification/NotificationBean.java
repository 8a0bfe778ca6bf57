/*
 * Builds a fixed record of one incoming message: a type code, record id, text, timestamp and the
 * activity class tied to it. Each constructor takes one kind of transmission object and maps its
 * fields, taking the type either from its argument or from a fixed constant. Most constructors
 * stamp the current time from TimeHelper, while security messages keep the time they carry. Only
 * getters are exposed, so the values cannot change after construction.
 */
package com.prirator.android.mt.parent.bean.notification;

import com.prirator.android.mt.parent.activity.anbao.sign.SignRecordActivity;
import com.prirator.android.mt.parent.activity.commhtml.CommHtmlActivity;
import com.prirator.android.mt.parent.activity.main.notice.NoticeDetailActivity;
import com.prirator.android.mt.parent.activity.main.work.WorkDetailActivity;
import com.prirator.android.mt.parent.function.communicate.nty.ElectronMsgTransmission;
import com.prirator.android.mt.parent.function.communicate.nty.NewTask;
import com.prirator.android.mt.parent.function.communicate.nty.NoticeRemindTransmission;
import com.prirator.android.mt.parent.function.communicate.nty.SecurityMsgTransmission;
import com.prirator.android.mt.parent.function.communicate.nty.WorkRemindTransmission;
import com.prirator.android.mt.parent.util.TimeHelper;

import java.io.Serializable;

public class NotificationBean implements Serializable {
    /**
     * The type codes are not in declaration order: work reminders use 7 and notice reminders use
     * 8.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NEW_NOTICE = 1;
    public static final int TYPE_NEW_WORK = 2;
    public static final int TYPE_ELECTRON_MSG = 3;
    public static final int TYPE_NOTICE_REMIND = 8;
    public static final int TYPE_WORK_REMIND = 7;
    //安保类消息
    public static final int TYPE_SECURITY_INVITE = 4;
    public static final int TYPE_SECURITY_LEAVE = 5;
    public static final int TYPE_SECURITY_ATTENDANCE = 6;

    /**
     * Holds one of the TYPE_ codes; which one depends on the constructor used.
     */
    private int mType;
    private String mRecId;
    private String mContent;
    private long mTimeStamp;
    /**
     * Activity class tied to the message; it stays null when a constructor's type argument matches
     * none of its branches.
     */
    private Class mClass;

    // 消息中枢 消息构造
    public NotificationBean(NewTask newTask, int type) {
        this.mType = type;
        this.mRecId = newTask.getN();
        this.mContent = newTask.getM();
        this.mTimeStamp = TimeHelper.currentTimeMillis();
        // Only types 1 and 2 pick an activity; any other type, such as TYPE_DEFAULT, leaves mClass
        // null.
        if(type== TYPE_NEW_NOTICE){   //新公告
            this.mClass = NoticeDetailActivity.class;
        }else if(type==TYPE_NEW_WORK){   //新作业
            this.mClass = WorkDetailActivity.class;
        }
    }
    // 电子通知
    public NotificationBean(ElectronMsgTransmission electronMsg){
        // The literal 3 equals TYPE_ELECTRON_MSG.
        this.mType = 3;
        this.mRecId = electronMsg.getId();
        this.mContent = electronMsg.getMsgContent();
        this.mTimeStamp = TimeHelper.currentTimeMillis();
        this.mClass = CommHtmlActivity.class;
    }
    // 安保 消息构造
    public NotificationBean(SecurityMsgTransmission securityMsg, int type){
        this.mType = type;
        this.mRecId = securityMsg.getId();
        this.mContent = securityMsg.getContent();
        // Unlike the other constructors, this one takes the timestamp from the message itself.
        this.mTimeStamp = securityMsg.getTime();
        // Invite and leave both open CommHtmlActivity, attendance opens SignRecordActivity, and
        // any other type leaves mClass null.
        if(type== TYPE_SECURITY_INVITE){   //邀请
            this.mClass = CommHtmlActivity.class;
        }else if(type==TYPE_SECURITY_LEAVE){   //请假
            this.mClass = CommHtmlActivity.class;
        }
        else if(type==TYPE_SECURITY_ATTENDANCE){   //考勤
            this.mClass = SignRecordActivity.class;
        }

    }
    // 作业提醒
    public NotificationBean(WorkRemindTransmission workRemind) {
        this.mClass = WorkDetailActivity.class;
        this.mType = TYPE_WORK_REMIND;
        this.mRecId = workRemind.getRecId();
        this.mContent = workRemind.getRemindTxt();
        this.mTimeStamp = TimeHelper.currentTimeMillis();
    }
    // 通知提醒
    public NotificationBean(NoticeRemindTransmission workRemind) {
        this.mClass = NoticeDetailActivity.class;
        this.mType = TYPE_NOTICE_REMIND;
        this.mRecId = workRemind.getRecId();
        this.mContent = workRemind.getRemindTxt();
        this.mTimeStamp = TimeHelper.currentTimeMillis();
    }
    public int getmType() {
        return mType;
    }

    public String getmRecId() {
        return mRecId;
    }

    public String getmContent() {
        return mContent;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public Class getmClass() {
        return mClass;
    }
}

/*
 * Loads key/value settings from two asset property files into JVM system properties, then exposes
 * them through getters, most of which build service URLs. init must run first. It reads
 * app-publish.conf and then mt-sdk-publish.conf, copying every entry into System properties, so a
 * key present in both files ends with the second file's value. Every getter reads
 * System.getProperty on each call, with nothing cached. Most URL getters append a fixed path to
 * the base from app.url.focusteach; the update URLs join app.url.update with a path held in a
 * second property.
 */
package com.prirator.android.mt.parent.constant;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * @description 应用程序基础配制类，配置信息实现与应用的分离
 * 
 */
public class APPConfiguration
{
    private static final Map<String, Integer> MIME_MAPPING = new HashMap<String, Integer>();

    private static final Map<String, Byte> EMOTION_MAPPING = new HashMap<String, Byte>();

    /**
     * Call once before any getter, with a context whose assets hold both files. A missing or
     * unreadable file is only logged, and its keys stay unset.
     */
    public static void init(Context context)
    {
        initAppConfig(context, "app-publish.conf");
        // This runs after the first file, so its entries overwrite any keys of the same name; a
        // base URL defined in both files takes this file's value.
        initAppConfig(context, "mt-sdk-publish.conf");

    }

    private static void initAppConfig(Context context, String configuration)
    {
        InputStream inputStream = null;
        try
        {
            inputStream = context.getAssets().open(configuration);

            Properties prop = new Properties();
            // Properties.load parses the whole stream before the loop runs, so a parse failure
            // copies none of this file's entries.
            prop.load(inputStream);
            for (Map.Entry<Object, Object> item : prop.entrySet())
            {
                // Values go into process-wide System properties as strings, where any code in the
                // app can read them.
                System.setProperty(item.getKey().toString(), item.getValue()
                        .toString());
            }
        }
        catch (IOException e)
        {
            // The error is logged, not thrown, so startup goes on and the second file is still
            // read.
            Log.e("init", "configuration:" + configuration, e);
        }
        finally
        {
            // inputStream stays null when open throws, and then there is nothing to close.
            if (null != inputStream)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    Log.e("init", "configuration:" + configuration, e);
                }
            }
        }
    }
    
    public static Integer getIndexDefaultRow()
    {
        // This is the fallback. It is used when the property is absent, because parseInt(null)
        // throws NumberFormatException, or when the value is not an integer. For example, "20"
        // gives 20, while "abc" or an unset key gives 15.
        int rowNo = 15;
        try
        {
            rowNo = Integer.parseInt(System.getProperty("app.index.options.default.row"));
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        return rowNo;
    }
    
    public static Integer getIndexSyncMaxRow()
    {
        // Same fallback rule as getIndexDefaultRow, applied to the sync maximum key.
        int rowNo = 15;
        try
        {
            rowNo = Integer.parseInt(System.getProperty("app.index.options.sync.row.max"));
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        return rowNo;
    }

    public static String getGuideVersion()
    {
        // The raw-property getters do no parsing or defaulting and return null when init did not
        // load the key.
        return System.getProperty("app.update.guide.version");
    }

    public static String getUpgradeDomain()
    {
        return System.getProperty("app.update.domain");
    }

    public static String getUmengKeyOfApp()
    {
        return System.getProperty("umeng.key.app");
    }

    public static String getFocusteachURL()
    {
        // Base for most endpoint getters below, which concatenate a fixed path onto it, so they
        // all depend on init having loaded app.url.focusteach.
        return System.getProperty("app.url.focusteach");
    }

    public static String getGuardianURL()
    {
        return getFocusteachURL() + "/services/focus-teach/guardian";
    }

    public static String getPasswordURL()
    {
        return getFocusteachURL() + "/services/focus-teach/password";
    }

    public static String getVerifyPasswordURL()
    {
        return getFocusteachURL() + "/services/focus-teach/verify-password";
    }

    public static String getMobileExistURL()
    {
        return getFocusteachURL() + "/services/focus-teach/mobile-exist";
    }

    public static String getVerifySmsURL()
    {
        return getFocusteachURL() + "/services/focus-teach/verify-sms";
    }

    public static String getSmsURL()
    {
        return getFocusteachURL() + "/services/focus-teach/sms";
    }

    /*------------------数字化课堂   start-----------------------*/

    // 选择学生以后的接口
    public static String getTeachingSnap()
    {
        return getFocusteachURL() + "/services/focus-teach/teaching-snapshots";
    }

    // 选择学生以后的接口
    public static String getTeachingSnapCal()
    {
        return getFocusteachURL() + "/services/focus-teach/teaching-snapshots/calendar";
    }

    // 获取资料列表
    public static String getCourseResourceUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/teaching-snapshots/records";
    }

    // 获取资料列表中对应知识点的详细信息
    public static String getCourseResourceDetailUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/teaching-snapshots/record-details";
    }

    // 老师反馈接口
    public static String getFeedbackUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/feedback";
    }

    /*------------------数字化课堂   end-------------------------*/

    /*------------------公告   start-----------------------*/

    // 公告首页信息
    public static String getNoticeIndexUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/announcement/parent/index";
    }

    // 获取公告详情
    public static String getNoticeDetailUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/announcement";
    }
    
    // 提交问卷答案
    public static String getNoticeDetailCheckQuestionSubmitUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/announcement/check";
    }

    /*------------------公告   end-------------------------*/

    /*------------------家庭作业   start-----------------------*/

    // 作业首页接口
    public static String getWorkIndexUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/home-work/parent/index";
    }

    // 获取作业详情
    public static String getHomeWorkUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/home-work";
    }

    /*------------------家庭作业   end-------------------------*/

    /*------------------存储用户未读条数   start-----------------------*/
    public static String getUnreadCount()
    {
        // Same base URL, but under the smartsecurity service path rather than focus-teach.
        return getFocusteachURL() + "/services/smartsecurity/unread-parent";
    }

    // 离线批量本地数据处理
    public static String getOfflineStateSync()
    {
        return getFocusteachURL() + "/services/focus-teach/offline/list";
    }

    private static String getUpdateURL()
    {
        // Private base for the three update URLs below; each appends a path read from its own
        // property instead of a fixed string.
        return System.getProperty("app.url.update");
    }

    public static String getCheckCurrentVersionUrl()
    {
        // This is plain concatenation of two property values with no separator added, so any slash
        // between them must come from the values themselves.
        return getUpdateURL()
                + System.getProperty("app.url.update.current.version");
    }

    public static String getUpdateAdviseUrl()
    {
        return getUpdateURL() + System.getProperty("app.url.update.advise");
    }

    public static String getUpdateDownloadUrl()
    {
        return getUpdateURL() + System.getProperty("app.url.update.download");
    }

    public static String getUploadUserLogURL()
    {
        // Read directly, not joined to any base URL.
        return System.getProperty("app.url.log.upload");
    }

    public static String getChildrenClasses()
    {
        // Returns the same string as getChildClazzsListUrl.
        return getFocusteachURL() + "/services/focus-teach/clazzs";
    }

    public static String getCheckSchoolCodeExistUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/enroll-code";
    }

    public static String getVerifyChildIdentityUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/enroll-student";
    }

    public static String getSchoolEnrollmentsUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/enroll-schools";
    }

    public static String getCreateNewRegistrationUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/enroll-create";
    }

    public static String getEnrollElementsUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/enroll-elements";
    }

    public static String getPersonalInfoURL()
    {
        return getFocusteachURL() + "/services/focus-teach/personal-info";
    }

    public static String getRelationURL()
    {
        return getFocusteachURL() + "/services/focus-teach/relation";
    }

    public static String getAvatarURL()
    {
        return getFocusteachURL() + "/services/focus-teach/avatar";
    }

    /* ----------------- modify user information start --------------------- */
    /**
     * 获取图片接口地址
     */
    public static String getDownloadImgURL()
    {
        return getFocusteachURL() + "/services/image/utils";
    }

    /**
     * 获取文件接口地址
     */
    public static String getDownloadFilesURL()
    {
        return getFocusteachURL() + "/services/files";
    }
    
    /**
     * 上传文件
     */
    public static String getUploadfileURL()
    {
        return getFocusteachURL() + "/services/files/upload/range";
    }

    public static String getModifyUserNameURL()
    {
        return getFocusteachURL() + "/services/focus-teach/user-name";
    }

    public static String getModifyMobilePhoneUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/change-mobile";
    }

    /* ----------------- modify user information end --------------------- */

    public static String getElectronMessageList()
    {
        return getFocusteachURL() + "/services/focus-teach/electron/message";
    }

    public static String getElectronMessageCreate()
    {
        return getFocusteachURL() + "/services/focus-teach/electron/message/new";
    }

    public static String getSignRecordList()
    {
        // The attendance, invited and leave list endpoints all use the smartsecurity path.
        return getFocusteachURL() + "/services/smartsecurity/student-attendance";
    }

    public static String getInvitedRecordList()
    {
        return getFocusteachURL() + "/services/smartsecurity/parent-invited";
    }

    public static String getLeaveRecordList()
    {
        return getFocusteachURL() + "/services/smartsecurity/parent-leave";
    }

    public static String getElectronMsgDetail()
    {
        // The trailing slash makes any segment the caller appends a sub-path of the message list
        // URL.
        return getFocusteachURL() + "/services/focus-teach/electron/message/";
    }

    public static String getInvitedDetail()
    {
        // Unlike most endpoints here, this path is not under /services. It also ends with a slash,
        // so an appended segment becomes a sub-path.
        return getFocusteachURL() + "/invited/parents/";
    }

    public static String getLeaveDetail()
    {
        return getFocusteachURL() + "/leave/parents/";
    }
    
    public static String getLeaveCreate()
    {
        // Sits beside the detail prefix from getLeaveDetail, giving /leave/parents/new.
        return getFocusteachURL() + "/leave/parents/new";
    }

    // 确认班级码接口
    public static String getConfirmClazzCodeUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/code-exist";
    }

    // 班级码绑定班级
    public static String getBindChildToClazzUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/children";
    }

    // 获取家长下子女的班级列表
    public static String getChildClazzsListUrl()
    {
        // Identical string to getChildrenClasses.
        return getFocusteachURL() + "/services/focus-teach/clazzs";
    }
    
    // 身份证标识码
    public static String getIdentifyIdNumUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/enroll-validatestudent";
    }

    // 修改前核对标识码
    public static String getIdentifyBeforeModifyUrl()
    {
        return getFocusteachURL() + "/services/focus-teach/enroll-validatebatch";
    }

    // 查询子女关联的年级组是否包含批次信息
    public static String getIdentifyHasBatch()
    {
        return getFocusteachURL() + "/services/focus-teach/enroll-validatehasbatch";
    }
}

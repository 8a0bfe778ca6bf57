/*
 * Groups shared constants: two storage paths, string keys for photo data, and enums for
 * operations, data sources, screen states, form fields and notice kinds. AccountOperation,
 * SignUpFormType and NoticeType carry numeric codes. The two parse methods look up differently:
 * AccountOperation matches by name, and SignUpFormType matches by number.
 */
package com.prirator.android.mt.parent.constant;

import android.os.Environment;

public class Constants
{

    public interface Path
    {
        /**
         * Each path is computed once, when Path is first loaded, from the external storage root at
         * that moment plus a fixed suffix.
         */
        final static String weiboPhoto = Environment.getExternalStorageDirectory() + "/sina/weibo/weibo/";

        final static String weixinPhoto = Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/WeiXin/";

    }

    // 此常量存放照片的文件列表
    public static String NET_PHOTO_FILES_KEY = "net_photo_files_key";

    public static String NET_ORIGINAL_PHOTO_FILES_KEY = "net_original_photo_files_key";

    // 此常量存放当前选中的照片
    public static String NET_PHOTO_CURRENT_FILE_KEY = "net_photo_current_file_key";

    // 此常量存放页面来源
    public static String NET_PHOTO_SOURCE = "net_photo_source";

    // 此常量存放页面的显示类型（例如是照片类型，还是音频，或者视频等等）
    public static String NET_PHOTO_SHOW_TYPE = "net_photo_show_type";

    public static enum QuestionOperationType
    {
        COMMIT, MODIFY;
    }

    public static enum DataSource
    {
        NETWORK, DATABASE, TIMER
    }

    public static enum ForegroundType
    {
        LOADING, NETERROR, EMPTY, NULL, FAILED, RESET
    }

    public static enum AccountOperation
    {

        REGISTER(1),

        GET_BACK_PWD(2),

        UPDATE_PHONENUMBER(3),

        VERIFY_CURRENT_PHONENUMBER(3),

        UPDATE_PASSWORD(-1),

        FORCE_UPDATE_PASSWORD(2),

        UNKNOWN(-1);

        /**
         * Codes repeat (2, 3 and -1 each appear twice), so this value cannot identify a constant,
         * and parse matches by name instead.
         */
        int cloudType;

        AccountOperation(int cloudType)
        {
            this.cloudType = cloudType;
        }

        public int cloudType()
        {
            return cloudType;
        }

        public static AccountOperation parse(String source)
        {
            AccountOperation result = AccountOperation.UNKNOWN;
            // Null or empty input gives UNKNOWN. Otherwise the name is matched ignoring case, so
            // "register" gives REGISTER and an unknown name such as "foo" also gives UNKNOWN.
            if (source == null || source.equals(""))
            {
                return result;
            }
            AccountOperation[] accountOperations = AccountOperation.values();
            for (AccountOperation accountOperation : accountOperations)
            {
                if (source.equalsIgnoreCase(accountOperation.name()))
                {
                    result = accountOperation;
                    break;
                }
            }
            return result;
        }
    }

    public static enum SignUpFormType
    {
        INPUT_TYPE_TEXT(0), INPUT_TYPE_SPINNER(1), INPUT_TYPE_CHECKBOX(2), INPUT_TYPE_RADIOGROUP(3), INPUT_TYPE_WHEELVIEW(
                4), INPUT_TYPE_BOTTOM_CHOOSE(5), INPUT_TYPE_WHEELVIEW_FOR_BIRTHDAY(6), INPUT_TYPE_THREE_PICS(7), INPUT_TYPE_ONE_PIC(
                8);

        SignUpFormType(int v)
        {
            value = v;
        }

        public int value()
        {
            return value;
        }

        public static SignUpFormType parse(int value)
        {
            // The search covers the codes 0 to 8. A value with no match, such as 9, returns null
            // rather than a default, so callers must check.
            SignUpFormType realType = null;
            SignUpFormType[] formType = SignUpFormType.values();
            for (int i = 0; i < formType.length; i++)
            {
                if (value == formType[i].value())
                {
                    realType = formType[i];
                    break;
                }
            }
            return realType;

        }

        int value;
    }

    public static enum DataOperation
    {
        ADD, REPLACE, DELETE, CLEAR, UPDATE
    }

    public static enum TaskItemStatus
    {
        NORMAL, UNFINISHED, COMPLETED, EXPIRED, WITHDRAWN
    }

    public static enum NoticeType
    {
        DEFAULT(0), NORMAL(1), QUESTIONNAIRE(2), SYSTEM(3);
        
        /**
         * value() returns the code given here; for example, QUESTIONNAIRE gives 2.
         */
        NoticeType(int code){
            this.code = code;
        }
        
        public int value()
        {
            return code;
        }
        int code;
    }
}

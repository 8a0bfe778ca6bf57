/*
 * Holds the chat state for one logged-in user: the user id, the token, an MTModel built from the
 * id, a list of conversations and a map of message lists keyed by string. A shared comparator
 * orders MessageData by ascending timestamp through the static compare helper. clear() empties the
 * conversation list and then drops it and the user id, so getUserId returns null afterwards.
 */
package com.prirator.android.mt.parent.bean.IM;

import com.prirator.android.components.mt.sdk.android.service.pojo.MTModel;
import com.prirator.android.components.mt.sdk.android.service.pojo.MessageData;
import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.bean.IM.interfaces.IMModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMModelImpl implements IMModel {

    //  聊天模块中的联系人
    private static final UserBase EMPTY_USER = new UserBase();
    private MTModel model;
    /**
     * Orders messages oldest first: timestamps 100 and 200 give -1, so 100 sorts ahead, and equal
     * timestamps give 0.
     */
    private static final Comparator<MessageData> COMPARATOR = new Comparator<MessageData>() {
        @Override
        public int compare(MessageData lhs, MessageData rhs) {
            return IMModelImpl.compare(lhs
                    .getTimestamp(), rhs.getTimestamp());
        }
    };
    /**
     * 用户所有会话实体
     */
    private List<Object> conversations = new ArrayList<Object>();
    /**
     * 用户会话中的消息记录
     */
    private Map<String, List<?>> messages = new ConcurrentHashMap<String, List<?>>();


    private Map<String, Object> addFriendGroupId = new HashMap<>();

    private Map<Long, String> messageTaskMapping = new HashMap<Long, String>();

    /**
     * 用户id
     */
    private String userId;

    private String token;

    /**
     * @param userId still userId according to the server
     * @param token user token
     * @param platformData not used
     */
    public IMModelImpl(String userId, String token, String platformData) {
        this.userId = userId;
        this.token = token;
        // The model is keyed by the same user id that is stored above.
        this.model = new MTModel(userId);
    }

    @Override
    public void clear() {
        // The list is emptied before the reference is dropped, so any other holder of the same
        // list also sees it empty.
        if (GeneralUtils.isNotNullOrZeroSize(conversations)) {
            conversations.clear();
        }
        // From here on conversations is null, so code that runs after clear() must not use it
        // without a check.
        conversations = null;
        userId = null;
    }

    @Override
    public String getUserId() {
        return userId;
    }


    /**
     * Returns -1, 0 or 1 by comparing, not subtracting, so the sign stays correct even when lhs
     * minus rhs would overflow; for example, 5 and 9 give -1.
     */
    public static int compare(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}

/*
 * Runs the post-login sequence. It reads the last chat times, then for each enabled MTRuntime
 * option triggers the matching local load and then the remote request through the processors
 * registered in CMD. Every call passes null and ignores the result, so each sub-processor drives
 * its own work and callbacks. Message fetching is the only step this class delays and schedules
 * asynchronously.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.local;

import com.prirator.android.components.mt.sdk.MTRuntime;
import com.prirator.android.components.mt.sdk.android.service.CMD;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractMessageProcessor;

import java.util.concurrent.TimeUnit;

/**
 * 在登录成功之后做的事情.
 */
public class LocalAfterLoginSuccessfulProcessor extends
        AbstractMessageProcessor<Void, Void, Void> {

    /**
     * 1、离线取得最后的联系时间. 2、加载本地的,如果需要 3、拉去服务器的,如果需要
     */
    @Override
    public Void request(Void param) {
        // --------------------------------------------------
        // 1、离线取得最后的联系时间.
        // --------------------------------------------------
        this.loadLastChatTimeFromDB();

        // --------------------------------------------------
        // 2、加载本地的,如果需要
        // --------------------------------------------------
        // local friend
        if (MTRuntime.optionsLocalFriends()) {
            // 加载好友
            CMD.LOCAL_GET_FRIEND_GROUPS.getProcessor().request(null);
        }
        // local group
        if (MTRuntime.optionsLocalGroups()) {
            // 加载群组
            CMD.LOCAL_GET_GROUPS.getProcessor().request(null);
        }
        // local disc
        if (MTRuntime.optionsLocalDiscussions()) {
            //加载讨论组
            CMD.LOCAL_GET_DISCUSSIONS.getProcessor().request(null);
        }
        // local conversation
        if (MTRuntime.optionsLocalConversations()) {
            CMD.LOCAL_GET_CONVERSATION_LIST.getProcessor().request(null);
        }
        // This step sits among the local loads but issues a user settings request. It runs before
        // the remote friend, group and discussion requests.
        if (MTRuntime.optionsRemoteSettings()) {
            //获取用户相关设置
            CMD.REQ_GET_USER_SETTING.getProcessor().request(null);
        }

        // --------------------------------------------------
        // 3、拉去服务器的,如果需要
        // --------------------------------------------------
        // remote friend
        if (MTRuntime.optionsRemoteFriends()) {
            //加载好友组
            CMD.REQ_FRIEND_GROUPS.getProcessor().request(null);

            //加载好友列表
            CMD.REQ_FRIENDS.getProcessor().request(null);
        }
        // remote group
        if (MTRuntime.optionsRemoteGroups()) {
            //加载群组
            CMD.REQ_GROUP_LIST.getProcessor().request(null);
        }
        if (MTRuntime.optionsRemoteDiscussions()) {
            //加载讨论组
            CMD.REQ_DISCUSSION_LIST.getProcessor().request(null);
        }
        if (MTRuntime.optionsRemoteSys()) {
            //获取系统通知
            CMD.REQ_GET_SYS_NTY.getProcessor().request(null);
        }
        if (MTRuntime.optionsRemoteMessages()) {
            // The delay from optionsRemoteMessagesDelay is read as seconds. For example, a value
            // of 3 runs the fetch about three seconds after it is scheduled rather than
            // immediately.
            this.asyncExecute(MTRuntime.optionsRemoteMessagesDelay(),
                    TimeUnit.SECONDS, new Runnable() {
                        @Override
                        public void run() {
                            CMD.REQ_FETCH_MESSAGE.getProcessor().request(null);
                        }
                    });
        }

        // Returns at once; nothing here waits for the triggered requests or the scheduled fetch to
        // finish.
        return null;
    }
}

/*
 * Lists the sync-related commands, each paired with the string name used for it in messages.
 */
package com.prirator.tm.open.sdk.messages;

public enum SyncAboutCMD {
    NTY_SYNC("SyncNotify"),
    HEARTBEAT("HeartBeat"),
    SYNC("Sync"),
    RSP_SYNC("SyncRsp"),
    REQ_FETCH_MESSAGE("FetchMessageReq"),
    RSP_FETCH_MESSAGE("FetchMessageRsp");

    /**
     * The command name as text, for example "SyncRsp" for RSP_SYNC.
     */
    private String value;

    SyncAboutCMD(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}

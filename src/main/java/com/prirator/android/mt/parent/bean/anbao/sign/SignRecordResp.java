/*
 * One page of sign records returned to the caller: the SignInfo messages plus a flag that tells
 * whether more pages follow.
 */
package com.prirator.android.mt.parent.bean.anbao.sign;

import java.io.Serializable;
import java.util.List;

public class SignRecordResp implements Serializable {

    /**
     * 是否是最后一页
     */
    private boolean EOF;

    /**
     * 签到消息记录
     */
    private List<SignInfo> messages;

    /**
     * With this constructor, EOF stays false and messages stays null until the setters run.
     */
    public SignRecordResp() {
    }

    /**
     *
     * @param EOF 是否是最后一页
     * @param messages 签到消息记录
     */
    public SignRecordResp(boolean EOF, List<SignInfo> messages) {
        this.EOF = EOF;
        this.messages = messages;
    }

    /**
     * A caller that pages through records stops asking for more once this returns true.
     */
    public boolean isEOF() {
        return EOF;
    }

    public void setEOF(boolean EOF) {
        this.EOF = EOF;
    }

    public List<SignInfo> getMessages() {
        return messages;
    }

    public void setMessages(List<SignInfo> messages) {
        this.messages = messages;
    }
}

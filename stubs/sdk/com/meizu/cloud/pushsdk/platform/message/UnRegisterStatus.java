package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK (not served by any registry): the result the SDK reports to MzPushMessageReceiver.
 */
public class UnRegisterStatus {

    private final boolean unRegisterSuccess;

    public UnRegisterStatus(boolean unRegisterSuccess) {
        this.unRegisterSuccess = unRegisterSuccess;
    }

    public boolean getUnRegisterSuccess() {
        return unRegisterSuccess;
    }

    @Override
    public String toString() {
        return "UnRegisterStatus{unRegisterSuccess=" + unRegisterSuccess + "}";
    }
}

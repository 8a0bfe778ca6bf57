package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK (not served by any registry): the result the SDK reports to MzPushMessageReceiver.
 */
public class PushSwitchStatus {

    private final boolean pushOn;

    public PushSwitchStatus(boolean pushOn) {
        this.pushOn = pushOn;
    }

    public boolean getPushOn() {
        return pushOn;
    }

    @Override
    public String toString() {
        return "PushSwitchStatus{pushOn=" + pushOn + "}";
    }
}

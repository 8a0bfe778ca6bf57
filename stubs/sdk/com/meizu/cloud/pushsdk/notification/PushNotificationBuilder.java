package com.meizu.cloud.pushsdk.notification;

/**
 * Stand-in for the Meizu push SDK (not served by any registry): how the SDK's notifications look (status bar icon).
 */
public class PushNotificationBuilder {

    private int mStatusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        this.mStatusbarIcon = statusbarIcon;
    }

    public int getmStatusbarIcon() {
        return mStatusbarIcon;
    }
}

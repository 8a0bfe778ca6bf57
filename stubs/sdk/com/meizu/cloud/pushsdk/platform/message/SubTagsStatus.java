package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK (not served by any registry): the result the SDK reports to MzPushMessageReceiver.
 */
public class SubTagsStatus {

    private final String tags;

    public SubTagsStatus(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "SubTagsStatus{tags=" + tags + "}";
    }
}

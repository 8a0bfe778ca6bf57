package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK (not served by any registry): the result the SDK reports to MzPushMessageReceiver.
 */
public class SubAliasStatus {

    private final String alias;

    public SubAliasStatus(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "SubAliasStatus{alias=" + alias + "}";
    }
}

/*
 * Holds a list of offline log entries in a serializable form, behind a plain getter and setter
 * that neither copy the list nor check it for null.
 */
package com.prirator.android.mt.parent.function.statesync;

import java.io.Serializable;
import java.util.ArrayList;

public class OfflineLogResp implements Serializable {
    /**
     * 离线日志
     */
    ArrayList<OfflineLog> log;

    public ArrayList<OfflineLog> getLog() {
        return log;
    }

    public void setLog(ArrayList<OfflineLog> log) {
        this.log = log;
    }

}

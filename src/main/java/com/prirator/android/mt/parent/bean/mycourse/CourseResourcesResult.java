/*
 * Serializable wrapper around a package-private list of TeachingSnapshotRecord items; it is null
 * until setList is called and getList returns it by reference.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;
import java.util.List;

public class CourseResourcesResult implements Serializable{

    List<TeachingSnapshotRecord> list;

    public List<TeachingSnapshotRecord> getList() {
        return list;
    }

    public void setList(List<TeachingSnapshotRecord> list) {
        this.list = list;
    }
    
}

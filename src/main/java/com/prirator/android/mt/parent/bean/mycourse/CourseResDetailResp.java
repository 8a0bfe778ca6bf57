/*
 * Serializable wrapper around a list of CourseResDetail items; the list is kept by reference and
 * is null until setList is called.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;
import java.util.List;

public class CourseResDetailResp implements Serializable{

    private List<CourseResDetail> list;

    public List<CourseResDetail> getList() {
        return list;
    }

    public void setList(List<CourseResDetail> list) {
        this.list = list;
    }
    
}

/*
 * Serializable holder for a list of CalendarResult items, set through the constructor or setter
 * and kept by reference.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;
import java.util.List;

public class CalendarValueEntity implements Serializable{

    /**
     * Fixed serial version, so serialized instances stay compatible while this value is unchanged.
     */
    private static final long serialVersionUID = 6086597933281424594L;

    private List<CalendarResult> list;

    public CalendarValueEntity() {
        super();
    }

    public CalendarValueEntity(List<CalendarResult> list) {
        super();
        this.list = list;
    }

    public List<CalendarResult> getList() {
        return list;
    }

    public void setList(List<CalendarResult> list) {
        this.list = list;
    }
    
}

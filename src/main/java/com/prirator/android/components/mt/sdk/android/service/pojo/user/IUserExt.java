package com.prirator.android.components.mt.sdk.android.service.pojo.user;

import java.util.Map;

/**
 * User Ext Info.
 */
public interface IUserExt {

    /** Return names */
    public String[] getNames();

    /** Return entry */
    public Map<String, String> getEntry();

    /**
     * Create Ext.
     * 
     * @param ext
     */
    public void create(Map<String, String> ext);

}

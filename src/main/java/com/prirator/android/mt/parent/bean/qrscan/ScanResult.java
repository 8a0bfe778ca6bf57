/*
 * Serializable result of a QR code scan, holding an int type code and a ScanMeta payload; they
 * stay zero and null until set through the setters.
 */
package com.prirator.android.mt.parent.bean.qrscan;

import java.io.Serializable;

/**
 * 二维码扫描结果
 *
 */
public class ScanResult implements Serializable {
    
    /**
     * 扫描结果类型
     */
    private int scanType;
    
    /**
     * 扫描结果
     */
    private ScanMeta meta;
    
    
    public int getScanType() {
        return scanType;
    }
    
    public void setScanType(int scanType) {
        this.scanType = scanType;
    }
    
    public ScanMeta getMeta() {
        return meta;
    }
    
    public void setMeta(ScanMeta meta) {
        this.meta = meta;
    }
    

}

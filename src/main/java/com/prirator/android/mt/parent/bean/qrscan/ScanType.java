/*
 * Lists the kinds of scan result, each carrying a fixed int code; UNKNOWN uses -1.
 */
package com.prirator.android.mt.parent.bean.qrscan;

public enum ScanType {
    /*未知*/
    UNKNOWN(-1),
    URL(1),
    WORKATTACHMENT(3);
    
    /*对应类型码*/
   int code;
   
   ScanType(int code){
       this.code = code;
   }
   
   public int getCode(){
       return code;
   }

}

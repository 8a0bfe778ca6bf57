/*
 * Names the JavaScript asset file for each web-view interaction type and carries a changeable
 * click code taken from the CLICK_ constants. setFunction writes the code onto the shared enum
 * constant and returns that constant, so the code stays there until it is set again.
 */
package com.prirator.android.mt.parent.view.sfwebview;

public enum SFJsInteractiveType {
    INIT("js/init.js", -1),
    AUDIO("js/audio.js", -1),
    PIC("js/pic.js", -1),
    FEEDBACK("js/feedback.js",-1);

    String fileName;
    int function=-1;
    public static int CLICK_PIC=1;
    public static int CLICK_FEEDBACK=2;
    public static int CLICK_AUDIO=3;

    SFJsInteractiveType(String fileName,int function){
        this.fileName=fileName;
        this.function=function;
    }

    public SFJsInteractiveType setFunction(int function) {
        this.function = function;
        return this;
    }
}

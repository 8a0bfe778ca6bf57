/*
 * Native methods backed by sf-native-lib, which is loaded when the class first initializes.
 */
package com.prirator.android.jni;

public class SFJniUtils {

    static{
        System.loadLibrary("sf-native-lib");
    }

    public  static native String encryptPsd(String psd);

    public  static native  String decryptPsd(String psd);

    public static native int[] stackBlur(int[] pix, int w, int h, int radius);
}

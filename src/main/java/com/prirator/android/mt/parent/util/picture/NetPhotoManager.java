/*
 * Marks and checks local photos by id: both methods build the same path by appending the id to the
 * original-JPG path, then test for or create an empty file there.
 */
package com.prirator.android.mt.parent.util.picture;

import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;

import java.io.File;
import java.io.IOException;

public class NetPhotoManager {

    public static boolean isFileExistById(String fileId) {
        File file = new File(FileProperty.JPG_ORIGINAL_FILE_SIGN.getPath() + fileId);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean setFileExistById(String fileId) {
        boolean b = false;
        File file = new File(FileProperty.JPG_ORIGINAL_FILE_SIGN.getPath() + fileId);
        try {
            // If the file already exists, the result is still true.
            file.createNewFile();
            b = true;
        } catch (IOException e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

}

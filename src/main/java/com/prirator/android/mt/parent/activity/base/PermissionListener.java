/*
 * Callbacks for a permission already held and for a permission request's result.
 */
package com.prirator.android.mt.parent.activity.base;

public interface PermissionListener {

    void hasPermission();

    void requestPermissionsResult(int requestCode, String[] permissions,
                                  int[] grantResults);

}

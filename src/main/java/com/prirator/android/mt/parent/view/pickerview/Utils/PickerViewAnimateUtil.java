/*
 * Maps a dialog gravity to its enter or exit animation resource, and only bottom gravity has one.
 */
package com.prirator.android.mt.parent.view.pickerview.Utils;

import android.view.Gravity;

import com.prirator.android.mt.parent.R;

public class PickerViewAnimateUtil {
    public static int getAnimationResource(int gravity, boolean isInAnimation){
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.dialog_enter_from_bottom : R.anim.dialog_exit_to_bottom;
            default:
                // -1 means there is no animation for this gravity, so callers must check for it
                // before use.
                return -1;
        }
    }
}

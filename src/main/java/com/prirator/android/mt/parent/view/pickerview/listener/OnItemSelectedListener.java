/*
 * Callback that receives the index of the chosen picker item.
 */
package com.prirator.android.mt.parent.view.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

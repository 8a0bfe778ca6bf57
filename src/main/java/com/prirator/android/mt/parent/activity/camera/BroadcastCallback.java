/*
 * Callback interface that hands a received broadcast Intent to its listener.
 */
package com.prirator.android.mt.parent.activity.camera;

import android.content.Intent;

public interface BroadcastCallback {

  void onReceive(Intent data);
}

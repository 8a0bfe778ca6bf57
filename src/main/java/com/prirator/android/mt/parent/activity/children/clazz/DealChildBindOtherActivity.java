/*
 * Activity built on a raw BaseActivity with no presenter type; its setup hooks do nothing, its
 * layout id is 0 and its name is null.
 */
package com.prirator.android.mt.parent.activity.children.clazz;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prirator.android.mt.parent.activity.base.BaseActivity;

public class DealChildBindOtherActivity extends BaseActivity {

	@Override
	public void initViews(Context context, View root, Bundle savedInstanceState) {
		
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public String getName() {
		return null;
	}

}

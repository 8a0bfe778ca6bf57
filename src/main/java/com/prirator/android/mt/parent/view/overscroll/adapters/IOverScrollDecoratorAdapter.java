/*
 * Gives an over-scroll decorator the wrapped view and whether it sits at either scroll edge.
 */
package com.prirator.android.mt.parent.view.overscroll.adapters;

import android.view.View;

public interface IOverScrollDecoratorAdapter {

	public View getView();

	public boolean isInAbsoluteStart();

	public boolean isInAbsoluteEnd();
}

/*
 * Eases from 0 to 1 but overshoots 1 midway; for example, input 0.5 gives about 1.088.
 */
package com.prirator.android.mt.parent.view.interpolator;

import android.view.animation.Interpolator;

/**
 *   弹簧效果插入器
 */

public class BounceOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float x) {
        x -= 1.f;
        return (x * x * (2.70158f * x + 1.70158f) + 1.f);
    }
}

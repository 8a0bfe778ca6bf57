/*
 * Counts in fixed steps from a start value toward a target and calls a listener once the target is
 * reached; a CountTool is made only through Builder, which copies its from, to, step and listener
 * values into a new instance.
 */
package com.prirator.android.mt.parent.util;

/**
 * Description:<br>
 * 计数工具类
 */
public class CountTool {
    public interface InTheEndListener {
        void endUp(double cur);
    }

    private double current;
    protected double from;
    protected double to;
    protected double step;
    protected InTheEndListener listener;

    protected CountTool() {
    }

    public static class Builder {

        private double from = 0.0;
        private double to = 1.0;
        private double step = 2.0;
        private InTheEndListener listener;

        public Builder startFrom(double from) {
            this.from = from;
            return this;
        }

        public Builder targetTo(double to) {
            this.to = to;
            return this;
        }

        public Builder perStep(double step) {
            this.step = step;
            return this;
        }

        public Builder endUp(InTheEndListener l) {
            this.listener = l;
            return this;
        }

        public CountTool build() {
            CountTool tool = new CountTool();
            tool.from = from;
            tool.to = to;
            tool.step = step;
            tool.listener = listener;
            return tool;
        }
    }

    private int times = 0;

    /**
     * Each call computes current = from + step * times. With the defaults (from 0, to 1, step 2)
     * the first call gives 0 < 1 and raises times to 1; the second gives 2 >= 1 and calls
     * endUp(2.0). Once the target is reached times stops rising, so each further call reports the
     * same value again. A step of zero or less with from < to never reaches the target.
     */
    public void count() {
        current = from + step * times;
        if (current >= to) {
            if (listener != null) {
                listener.endUp(current);
            }
        } else {
            ++times;
        }
    }
}

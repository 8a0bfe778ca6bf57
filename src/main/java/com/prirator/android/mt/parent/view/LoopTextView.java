/*
 * Cycles a TextView through an array of strings, showing the next one every 400 ms by posting
 * itself again on the view while running. stopRun only clears the flag; the next scheduled run
 * then resets the index and removes pending callbacks.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoopTextView extends TextView implements Runnable {

	private boolean run = false;
	
	private String[] content;
	
	private int length;
	
	private int currentIndex = 0;
	
	public LoopTextView(Context context) {
		super(context);
	}

	public LoopTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoopTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * A null array is ignored and the previous one is kept. A non-empty array must be set before
	 * beginRun.
	 */
	public void runText(String[] content) {
		if (content != null) {
			length = content.length;
			this.content = content;
		}
	}
	
	public void beginRun() {
		run = true;
		run();
	}
	
	public void stopRun() {
		run = false;
	}
	
	@Override
	public void run() {
		if (run) {
			this.setText(content[currentIndex]);
			currentIndex++;
			// With three strings the index goes 0, 1, 2 and then back to 0.
			if (currentIndex >= length) {
				currentIndex = 0;
			}
			
			postDelayed(this, 400);
			
		}else {
			currentIndex = 0;
			removeCallbacks(this);
		}
	}

}

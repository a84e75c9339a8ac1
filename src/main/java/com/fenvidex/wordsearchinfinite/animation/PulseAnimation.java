package com.fenvidex.wordsearchinfinite.animation;

public class PulseAnimation {
	public int column = 0; 
	public float lift = 0;
	public float scaleY = 1.0f;
	public float scaleX = 1.0f;
	
	public long duration = 0;
	public long startTime = 0;
	public int row = 0;
	
	/**
	 * column and row are stored for callers; update() does not read them.
	 */
	public PulseAnimation(int column, int row, long startTime, long durationMs) {
		this.column = column;
		this.row = row;
		this.duration = durationMs;
		this.startTime = startTime;
	}

	
	/*
	 * Returns true while the animation is still running
	 */
	public boolean update(long timeNow) {

		//not started yet
		if (timeNow < startTime) {
			return true;
		}

		long tickTime = timeNow;
		if (timeNow > (startTime+duration))
			tickTime = startTime+duration;

			
			//convert into a number between 0 (starting) to 1 (the end)
			float progress = (tickTime-startTime)/(float)duration;
			
			// Keyframes: at 0.2, scaleY is 0.6 and scaleX is 1.2. Up to 0.6, scaleY rises to 1.4
			// and scaleX falls to 0.9. From 0.8 to 0.9, scaleY drops to 0.8. The last stretch
			// eases both back to 1.0.
			if (progress < 0.2f) {
				scaleY = (1.0f - progress * 2);
				scaleX = (1.0f + progress);
			} else if (progress < 0.6f) {
				scaleY = ((progress-0.2f) * 2) + 0.6f;
				scaleX = 1.1f - ((progress-0.2f)/2);
			} else if (progress < 0.8f) {
				//scale stays unchanged
			} else
				if (progress < 0.9f) {
					scaleY = 1.4f - (progress - 0.8f)*6;
					scaleX = 0.8f + (progress-0.8f);
			} else {
				scaleY = 1.0f - (1.0f-progress) * 2.0f;
				scaleX = 1.0f - (1.0f-progress) * 0.7f;
			}

			if (progress < 0.3f) {
				//lift stays unchanged
			} else if (progress < 0.6f) {
				lift = progress-0.3f;
			} else if (progress < 0.8f) {
				lift = (0.8f - progress)*1.3f;
			}
			
			// This runs on every call, so where the lift is left unchanged it shrinks by this
			// factor each frame.
			lift = (float)(lift*0.66);
			
			// Still true on the frame exactly at the end, so the final pose gets drawn.
			return (timeNow <= startTime+duration);
	}
}

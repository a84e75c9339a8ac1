package com.fenvidex.wordsearchinfinite.animation;

public class PulseAnimation {
	public int index = 0; 
	public float angle = 0;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	
	public long duration = 0;
	public long startTime = 0;
	public int row = 0;
	
	/**
	 * index and row are stored for callers; update() does not read them.
	 */
	public PulseAnimation(int i, int r, long startTime, long durationMs) {
		this.index = i;
		this.row = r;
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
			
			// Keyframes: at 0.2, scaleX is 0.6 and scaleY is 1.2. Up to 0.6, scaleX rises to 1.4
			// and scaleY falls to 0.9. From 0.8 to 0.9, scaleX drops to 0.8. The last stretch
			// eases both back to 1.0.
			if (progress < 0.2f) {
				scaleX = (1.0f - progress * 2);
				scaleY = (1.0f + progress);
			} else if (progress < 0.6f) {
				scaleX = ((progress-0.2f) * 2) + 0.6f;
				scaleY = 1.1f - ((progress-0.2f)/2);
			} else if (progress < 0.8f) {
				//scale stays unchanged
			} else
				if (progress < 0.9f) {
					scaleX = 1.4f - (progress - 0.8f)*6;
					scaleY = 0.8f + (progress-0.8f);
			} else {
				scaleX = 1.0f - (1.0f-progress) * 2.0f;
				scaleY = 1.0f - (1.0f-progress) * 0.7f;
			}

			if (progress < 0.3f) {
				//angle stays unchanged
			} else if (progress < 0.6f) {
				angle = progress-0.3f;
			} else if (progress < 0.8f) {
				angle = (0.8f - progress)*1.3f;
			}
			
			// This runs on every call, so where the angle is left unchanged it shrinks by this
			// factor each frame.
			angle = (float)(angle*0.66);
			
			// Still true on the frame exactly at the end, so the final pose gets drawn.
			return (timeNow <= startTime+duration);
	}
}

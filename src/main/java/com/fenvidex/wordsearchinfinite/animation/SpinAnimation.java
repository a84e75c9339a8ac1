package com.fenvidex.wordsearchinfinite.animation;

public class SpinAnimation {

	public float angle = 0;		//angle at ANY point in time
	public int column = 0;
	public int row = 0;
	
	public boolean reverse = false;
	public long duration = 0;
	public long startTime = 0;	//when the animation should start

	public SpinAnimation(int column, int row, boolean reverse, long startTime, long durationMs) {
		this.column = column;
		this.row = row;
		this.reverse = reverse;
		this.duration = durationMs;
		this.startTime = startTime;
	}
	
	/*
	 * Calculates the current angle for a single spin action.
	 *
	 *  Returns true as long as we need to carry on displaying this spinanim
	 */
	public boolean update(long timeNow) {

		//not started yet
		if (timeNow < startTime) {
			return true;
		} else {
			//clamp to the end of the spin
			long tickTime = timeNow;
			if (timeNow > (startTime+duration))
				tickTime = startTime+duration;

			// Example: progress 0.25 gives 90, or −90 when reverse. The % keeps the angle within
			// (−360, 360), so a finished spin ends at 0.
			float progress = (float)(tickTime-startTime) / (float)duration;
			//calculate the current angle
			if (this.reverse)
				this.angle = (0 - progress*360f) % 360;
			else
				this.angle = (0 + progress*360f) % 360;

			// Stays true through the exact end time, so the final angle is shown.
			return (timeNow <= startTime+duration);
		}
	}
}

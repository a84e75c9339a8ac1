/*
 * Computes, frame by frame, the position and fading alpha of a falling item that starts at a given
 * time; callers pass the current time in milliseconds to update() and read posX, posY, alpha and
 * phase.
 */
package com.fenvidex.wordsearchinfinite.animation;

public class DropAnimation {
	public float startX = 0;
	public float startY = 0;
	public float posX = 0f;
	public float posY = 0f;
	public float speedX = 0f;
	public float speedY = 0f;

	public float alpha = 0f;

	public long fallDuration = 0;
	public long startTime = 0;
	public int color = 0;
	
    public enum Phase {PRE, DRAW, POST};
	public Phase phase = Phase.PRE;
    
	public DropAnimation(
		float sx,
		float sy,
		float speedX,
		float speedY,
		int color,
		long startTime,
		long durationMs) {
		
		this.startX = sx;
		this.posX = sx;
		this.startY = sy;
		this.posY = sy;
		this.speedX = speedX;
		this.speedY = speedY;
		this.color = color;
		this.alpha = 100f;
		this.fallDuration = durationMs;
		this.startTime = startTime;
	}
	
	
	
	/*
	 * Returns true while the animation is still running
	 */
	public boolean update(long timeNow) {

		//not started yet
		if (timeNow < startTime) {
			phase=Phase.PRE;
			return true;
		} else
			phase=Phase.DRAW;
			
			long tickTime=timeNow;

			if (timeNow > (startTime+fallDuration)) {
				tickTime = (startTime+fallDuration);
			}
			// Alpha falls with the cube of progress: halfway through, 100 * (1 - 0.125) = 87.5,
			// and it reaches 0 at the end.
			alpha = Math.max(100f * (1f - (float)(Math.pow((tickTime-startTime),3) / Math.pow(fallDuration,3))),0);
			//calculate distance the letter has travelled
			posY=(float)(startY+speedY*(tickTime-startTime)/1000f + 0.5*(0.0*Math.pow(((tickTime-startTime)/1000f), 2)));
			// Speeds are per second: a speedX of 200 after 500 ms puts posX 100 past startX.
			posX=(tickTime-startTime)*speedX/1000f+startX;

			if (timeNow > (startTime+fallDuration)) {
				//animation has finished
				phase=Phase.POST;
				return false;
			} else
				return true;
	}
		

}

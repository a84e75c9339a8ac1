/*
 * Moves a letter in a straight line from a start point to an end point while rotating it, driven
 * by update() with the current time in milliseconds; alpha stays at the constructor's 80.
 */
package com.fenvidex.wordsearchinfinite.animation;

public class LetterAnimation {
	public float startX = 0;
	public float startY = 0;  
	public float endX = 0;
	public float endY = 0;

	public float currentX = startX;
	public float currentY = startY;

	public float spins = 1f;
	public float rotation = 0f;
	public float speedFactor = 1;
	public float textSize = 50;
	public float alpha = 0;
	public char letter = 0;
	
	public int color = 0;

	public long durationMs = 0;
	public long startTime = 0;

	public LetterAnimation(
		char letter,
		float sx,
		float sy,
		float ex,
		float ey,
		float textSize,
		int color,
		float spins,
		long startTime,
		long durationMs) {
		this.startX = sx;
		this.currentX = sx;
		this.startY = sy;
		this.currentY = sy;
		this.endX = ex;
		this.endY = ey;
		this.textSize = textSize;
		this.color = color;
		this.spins = spins;
		this.alpha = 80;
		this.durationMs = durationMs;
		this.startTime = startTime;
		this.letter = letter;
	}

	public boolean update(long timeNow) {
		if (timeNow > startTime+durationMs) {
			//animation has finished
			return false;
		} else {
			if (timeNow > (startTime+durationMs)) {
				timeNow = startTime+durationMs;
			}
			// Progress runs linearly from 0 to 1; with no start check, a time before startTime
			// gives negative progress and a point behind the start.
			float progress = (float)(timeNow-startTime) / (float)durationMs;
			currentX = startX + progress*(endX-startX);
			currentY = startY + progress*(endY-startY);
			// Example: spins 2 at progress 0.25 gives 180 degrees.
			rotation = progress * (360f * spins) * speedFactor;
			return true;
		}
	}
}

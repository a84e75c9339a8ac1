package com.fenvidex.wordsearchinfinite.puzzle;

import android.graphics.Color;
import android.graphics.Point;

import com.fenvidex.wordsearchinfinite.activity.PlayActivity;

import java.util.Random;

public class PlacedWord
{
	/**
	 * Start and end stay at -1,-1 until the word is committed to the grid.
	 */
	public Point start = new Point(-1, -1);
	public Point end = new Point(-1, -1);
	public String word = new String();
	public int direction;
	public boolean found = false;
	
	/**
	 * Slot number stamped into the grid cells this word occupies.
	 */
	public int wordIndex;
	public int color;
	
	public PlacedWord()
	{
		Random rand = new Random();
		
		color = Color.rgb(100 + rand.nextInt(10) - 50, 100 + rand.nextInt(100) - 50, 100 + rand.nextInt(100) - 50);
		
		int r, g, b;
		// Each channel falls in min to min + range - 1, e.g. 100 + nextInt(200) gives 100..299, and
		// is capped at 255; a range of 0 or less makes nextInt throw.
		r = PlayActivity.settings.redMin + rand.nextInt(PlayActivity.settings.redRange);
		g = PlayActivity.settings.greenMin + rand.nextInt(PlayActivity.settings.greenRange);
		b = PlayActivity.settings.blueMin + rand.nextInt(PlayActivity.settings.blueRange);

		color = Color.rgb(Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
	}
}

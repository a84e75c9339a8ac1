/*
 * Describes one puzzle: title, subtitle, word list, difficulty, mode, per-channel colour bounds
 * and a record time. The full constructor turns 1-based difficulty and mode into 0-based values
 * and upper-cases the words through setWords. The no-argument constructor leaves the words null.
 */
package com.fenvidex.wordsearchinfinite.puzzle;

public class PuzzleConfig
{	
	private String title;
	private String subtitle;
	private String[] words;
	
	// Colour ranges for the placed words (minimum and random range per channel)
	public int redMin = 100;
	public int redRange = 200;
	public int greenMin = 100;
	public int greenRange = 200;
	public int blueMin = 100;
	public int blueRange = 200;
	
	public int difficulty = 0;		// 0 to 4: Easy to Difficult
	public int mode = 0;
	
	public long recordTime = 0;
	
	public PuzzleConfig()
	{
	}
	
	public PuzzleConfig(String title, String subtitle, int difficulty, int mode,
		int redMin, int redRange, int greenMin, int greenRange, int blueMin, int blueRange,
		String[] words)
	{
		setTitle(title);
		setSubtitle(subtitle);
		setWords(words);
		// A passed difficulty of 1 becomes 0 and 5 becomes 4; passing 0 gives -1.
		this.difficulty = difficulty - 1;
		this.mode = mode - 1;
		
		this.redMin = redMin;
		this.redRange = redRange;
		this.greenMin = greenMin;
		this.greenRange = greenRange;
		this.blueMin = blueMin;
		this.blueRange = blueRange;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public String[] getWords()
	{
		return words;
	}

	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setWords(String[] words)
	{
		// The array is upper-cased in place, so the caller's array changes too; a null array or
		// null entry throws NullPointerException.
		this.words = words;
		
		for(int i = 0; i < this.words.length; i++)
			this.words[i] = this.words[i].toUpperCase();		
	}
}

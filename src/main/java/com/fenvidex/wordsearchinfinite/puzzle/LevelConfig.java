/*
 * Holds one level's settings: title, description, its puzzle configs, a difficulty, per-channel
 * colour bounds and progress fields. Both constructors leave progress at its defaults, and the
 * getter and setter pass the config array by reference.
 */
package com.fenvidex.wordsearchinfinite.puzzle;

public class LevelConfig
{
	private String title;
	private String description;
	private PuzzleConfig[] configs;
	
	public int redMin = 100;
	public int redRange = 200;
	public int greenMin = 100;
	public int greenRange = 200;
	public int blueMin = 100;
	public int blueRange = 200;
	
	public int difficulty;
	public int stage = 0;
	public long unlockTime = 0;
	public long bestTime = 0;
	public int rank = -1;
	
	public LevelConfig()
	{
	}
	
	/**
	 * Description comes before title in this parameter list, the reverse of PuzzleConfig's
	 * constructor.
	 */
	public LevelConfig(String description, String title, int difficulty,
		int redMin, int redRange, int greenMin, int greenRange, int blueMin, int blueRange,
		PuzzleConfig[] configs)
	{
		setDescription(description);
		setTitle(title);
		setConfigs(configs);
		// Difficulty is stored exactly as passed, whereas PuzzleConfig's constructor subtracts
		// one.
		this.difficulty = difficulty;
		
		this.redMin = redMin;
		this.redRange = redRange;
		this.greenMin = greenMin;
		this.greenRange = greenRange;
		this.blueMin = blueMin;
		this.blueRange = blueRange;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setConfigs(PuzzleConfig[] configs)
	{
		this.configs = configs;
	}

	public String getTitle()
	{
		return title;
	}
	
	public PuzzleConfig[] getConfigs()
	{
		return configs;
	}
}

/*
 * Builds the puzzle packs from app resources: a single pack holding a single puzzle whose words
 * are the full wordsarray string array.
 */
package com.fenvidex.wordsearchinfinite.game;

import android.content.Context;

import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.puzzle.LevelConfig;
import com.fenvidex.wordsearchinfinite.puzzle.PuzzleConfig;

public class PuzzleLoader {

	public static LevelConfig[] loadPacks(Context c) {

		String[] wordTexts = c.getResources().getStringArray(R.array.wordsarray);

		// A new array is built on every call, so the returned configs carry no earlier stats.
		return new LevelConfig[]{
				new LevelConfig("PS-ENGL", "English", 0, 25, 125, 125, 100, 50, 50,
						new PuzzleConfig[]{

								//ENGLISH
								new PuzzleConfig(
										"PZ-ENGLISH",
										"ENGLISH",
										5,
										1,
										25,
										125,
										125,
										100,
										50,
										50,
										wordTexts)
								})
				};
	}

}

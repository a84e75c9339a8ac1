/*
 * Tests updateScoreStats against times written straight into the WH-High-Scores preference file.
 * It uses one pack of three puzzles, with times stored for A and C. Each puzzle's recordTime must
 * come from the file. The pack's stage must count the two solved puzzles, unlockTime must be the
 * lowest time and bestTime the highest. Clearing the file resets all of them to 0.
 */
package com.fenvidex.wordsearchinfinite.game;

import static org.junit.Assert.assertEquals;


import com.fenvidex.wordsearchinfinite.puzzle.LevelConfig;
import com.fenvidex.wordsearchinfinite.puzzle.PuzzleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameResourcesTest {

  private static PuzzleConfig puzzle(String title) {
    return new PuzzleConfig(title, title, 1, 1, 0, 1, 0, 1, 0, 1, new String[0]);
  }

  @Test
  public void scoreStatsComeFromStoredTimesAndClearWithThem() {
    new GameResources(RuntimeEnvironment.getApplication());
    PuzzleConfig[] puzzles = { puzzle("A"), puzzle("B"), puzzle("C") };
    GameResources.packs = new LevelConfig[] {
        new LevelConfig("d", "t", 0, 0, 1, 0, 1, 0, 1, puzzles) };
    GameResources.scorePrefs = null;
    RuntimeEnvironment.getApplication().getSharedPreferences("WH-High-Scores", 0).edit()
        .putLong("A", 90).putLong("C", 40).commit();
    // B's in-memory time has no stored counterpart, so updateScoreStats must replace it with 0.
    puzzles[1].recordTime = 70;

    GameResources.updateScoreStats();
    LevelConfig pack = GameResources.packs[0];
    assertEquals(2, pack.stage);
    assertEquals(40, pack.unlockTime);
    assertEquals(90, pack.bestTime);
    assertEquals(90, puzzles[0].recordTime);
    assertEquals(0, puzzles[1].recordTime);
    assertEquals(40, puzzles[2].recordTime);

    GameResources.scorePrefs.edit().clear().commit();
    GameResources.updateScoreStats();
    assertEquals(0, pack.stage);
    assertEquals(0, pack.unlockTime);
    assertEquals(0, pack.bestTime);
    assertEquals(0, puzzles[0].recordTime);
  }
}

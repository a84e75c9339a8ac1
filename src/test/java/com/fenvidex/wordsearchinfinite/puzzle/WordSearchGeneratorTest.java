/*
 * Tests the board generator directly, with the first loaded puzzle's word pool. Building a
 * generator fills the static grid, placedWords and generated flag, and sets
 * PlayActivity.totalWords as side effects. The AsyncTask is never run; cancelling it is how the
 * last test stops generation. readings scans every cell in every direction to count how many times
 * a word can be read, which is how the tests check that each word is unique.
 */
package com.fenvidex.wordsearchinfinite.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.AsyncTask;

import com.fenvidex.wordsearchinfinite.activity.PlayActivity;
import com.fenvidex.wordsearchinfinite.game.PuzzleLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordSearchGeneratorTest {
  private final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
    protected Void doInBackground(Void... args) {
      return null;
    }
  };

  @Before
  public void puzzle() {
    PlayActivity.settings = PuzzleLoader.loadPacks(RuntimeEnvironment.getApplication())[0]
        .getConfigs()[0];
    PlayActivity.wordDensity = 0.5f;
  }

  private static int readings(Grid grid, int width, int height, String word) {
    int count = 0;
    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
        for (Point d : WordSearchGenerator.DIRECTIONS) {
          int i = 0;
          // The loop stops at the first mismatch or at the grid edge, so i reaches word.length()
          // only for a complete reading.
          while (i < word.length() && x + i * d.x >= 0 && x + i * d.x < width && y + i * d.y >= 0
              && y + i * d.y < height && grid.getLetter(x + i * d.x, y + i * d.y) == word.charAt(i)) {
            i++;
          }
          count += (i == word.length()) ? 1 : 0;
        }
      }
    }
    return count;
  }

  @Test
  public void everyWordReadsOnceFromStartToEndAndNoCellIsBlank() {
    // Steps by 4 from 0, so only difficulties 0 and 4 are built.
    for (int difficulty = 0; difficulty < 5; difficulty += 4) {
      PlayActivity.settings.difficulty = difficulty;
      WordSearchGenerator board = new WordSearchGenerator(12, 10, "t", "s",
          PlayActivity.settings.getWords(), 0, task);
      Grid grid = WordSearchGenerator.grid;
      assertTrue(WordSearchGenerator.generated);
      assertEquals(board.wordCount, PlayActivity.totalWords);
      for (PlacedWord placed : WordSearchGenerator.placedWords) {
        Point d = WordSearchGenerator.DIRECTIONS[placed.direction];
        int last = placed.word.length() - 1;
        for (int i = 0; i <= last; i++) {
          assertEquals(placed.word.charAt(i),
              grid.getLetter(placed.start.x + i * d.x, placed.start.y + i * d.y));
        }
        assertEquals(new Point(placed.start.x + last * d.x, placed.start.y + last * d.y), placed.end);
        // Exactly one reading over all starts and directions means the random fill formed no
        // second copy of the word.
        assertEquals(placed.word, 1, readings(grid, 12, 10, placed.word));
      }
      for (int x = 0; x < 12; x++) {
        for (int y = 0; y < 10; y++) {
          assertNotEquals(Grid.CellState.EMPTY, grid.getCellState(x, y));
          assertNotEquals(' ', grid.getLetter(x, y));
        }
      }
    }
  }

  @Test
  public void aPoolThatRunsOutBeforeTheDensityGivesOnlyPlacedWords() {
    // With density 1 on an 8 by 8 grid the pool runs out before the target is met; the board must
    // still be generated, with every placed word readable once.
    PlayActivity.wordDensity = 1f;
    new WordSearchGenerator(8, 8, "t", "s", PlayActivity.settings.getWords(), 0, task);
    assertTrue(WordSearchGenerator.generated);
    for (PlacedWord placed : WordSearchGenerator.placedWords) {
      assertEquals(placed.word, 1, readings(WordSearchGenerator.grid, 8, 8, placed.word));
    }
  }

  @Test
  public void aCancelledTaskGivesNoBoard() {
    task.cancel(true);
    WordSearchGenerator board = new WordSearchGenerator(12, 12, "t", "s",
        PlayActivity.settings.getWords(), 0, task);
    assertFalse(WordSearchGenerator.generated);
    // -1 marks a board that was never built, both on the generator and in the shared total.
    assertEquals(-1, board.wordCount);
    assertEquals(-1, PlayActivity.totalWords);
  }
}

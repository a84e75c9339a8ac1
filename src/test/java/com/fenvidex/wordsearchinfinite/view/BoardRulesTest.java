/*
 * Tests how a drag on the board is matched to a placed word, using a real game opened from home.
 * It also tests where the clock bar ignores a touch. inside checks a cell against the grid size
 * that PlayActivity set from the preferences.
 */
package com.fenvidex.wordsearchinfinite.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.MotionEvent;

import com.fenvidex.wordsearchinfinite.activity.MainActivity;
import com.fenvidex.wordsearchinfinite.activity.PlayActivity;
import com.fenvidex.wordsearchinfinite.puzzle.PlacedWord;
import com.fenvidex.wordsearchinfinite.puzzle.WordSearchGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a drag on the board is matched to a word, and where the clock bar answers a touch. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest extends Board {

  private static boolean inside(int x, int y) {
    return x >= 0 && y >= 0 && x < PlayActivity.gridWidth && y < PlayActivity.gridHeight;
  }

  @Test
  public void aDragMatchesEitherWayWithOneCellOfSlackButNotBesideTheWord() {
    PlayActivity play = play(home()).get();
    PlacedWord[] words = WordSearchGenerator.placedWords;

    PlacedWord shortened = words[0];
    Point d = WordSearchGenerator.DIRECTIONS[shortened.direction];
    // Drags from one cell in from the end to one cell in from the start. Both ends are short by a
    // cell and the drag runs backwards, yet the word must still be found.
    drag(play, shortened.end.x - d.x, shortened.end.y - d.y, shortened.start.x + d.x,
        shortened.start.y + d.y);
    assertTrue(shortened.found);

    for (PlacedWord word : words) {
      // Adding 2 to the direction index picks another of the eight directions as an offset; the
      // modulo keeps indexes 6 and 7 in range, so 6 becomes 0.
      Point side = WordSearchGenerator.DIRECTIONS[(word.direction + 2) % 8];
      int fromX = word.start.x + side.x, fromY = word.start.y + side.y;
      int toX = word.end.x + side.x, toY = word.end.y + side.y;
      // Only the first word whose shifted copy stays on the board is tried; the return ends the
      // test after it.
      if (word != shortened && inside(fromX, fromY) && inside(toX, toY)) {
        drag(play, fromX, fromY, toX, toY);
        assertFalse(word.found);
        return;
      }
    }
    fail("no word with room beside it");
  }

  @Test
  public void theClockBarOpensNothingBeforeTheBoardIsReadyNorFromItsMiddle() {
    MainActivity home = home();
    ClockBarView clock = new ClockBarView(home);
    clock.layout(0, 0, 500, 40);
    // Taps at the left and right ends while the board is not ready, then in the middle once it is,
    // must start no activity.
    LetterBoxView.boardReady = false;
    clock.onTouch(clock, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
    clock.onTouch(clock, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 490, 20, 0));
    LetterBoxView.boardReady = true;
    clock.onTouch(clock, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 20, 0));
    assertNull(shadowOf(home).getNextStartedActivity());
  }
}

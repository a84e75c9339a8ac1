/*
 * Tests the win screen by setting PlayActivity's shared statics and building WinActivity directly,
 * so no board is played. win puts the finishing time in playTime before the activity reads it. The
 * record tests check the text views and the best time stored under the first puzzle's key. The
 * next-puzzle test installs a made-up set of three packs to trace which puzzle Next puzzle picks
 * under the skip preference and a locked pack.
 */
package com.fenvidex.wordsearchinfinite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.game.GameResources;
import com.fenvidex.wordsearchinfinite.puzzle.LevelConfig;
import com.fenvidex.wordsearchinfinite.puzzle.PuzzleConfig;
import com.fenvidex.wordsearchinfinite.view.Board;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The win screen's record rules and its search for the next puzzle. */
@RunWith(RobolectricTestRunner.class)
public class WinActivityTest extends Board {

  @Before
  public void firstPuzzle() {
    // home() runs MainActivity's start, which loads the packs and score preferences that this
    // setup and the tests read.
    home();
    PlayActivity.pack = GameResources.packs[0];
    PlayActivity.settings = PlayActivity.pack.getConfigs()[0];
  }

  private static WinActivity win(long time) {
    PlayActivity.playTime = time;
    return Robolectric.buildActivity(WinActivity.class).setup().get();
  }

  @Test
  public void firstAndFasterTimesAreRecordsASlowerOneIsNot() {
    WinActivity first = win(65000);
    assertEquals("New record!", text(first, R.id.winNewRecord));
    // 65000 ms is 1 minute 5 seconds, shown as two-digit minutes and seconds.
    assertEquals("01:05", text(first, R.id.wintvTime));
    assertEquals(View.GONE, first.findViewById(R.id.wintvPrevTime).getVisibility());
    assertEquals(65000, GameResources.scorePrefs.getLong("PZ-ENGLISH", 0));

    // A slower time keeps the stored best of 65000 and shows the previous best; the screen's big
    // icon then comes from the check icons, not the trophies.
    WinActivity slower = win(70000);
    assertEquals("", text(slower, R.id.winNewRecord));
    assertEquals("Best time: 01:05", text(slower, R.id.wintvPrevTime));
    assertEquals(65000, GameResources.scorePrefs.getLong("PZ-ENGLISH", 0));
    int icon = shadowOf(((ImageView) slower.findViewById(R.id.ivWinBigIcon)).getDrawable())
        .getCreatedFromResId();
    assertTrue(Arrays.toString(GameResources.checkIcons).contains("" + icon));

    WinActivity faster = win(50000);
    assertEquals("New record!", text(faster, R.id.winNewRecord));
    assertEquals("Previous best: 01:05", text(faster, R.id.wintvPrevTime));
    assertEquals(50000, GameResources.scorePrefs.getLong("PZ-ENGLISH", 0));
  }

  @Test
  public void anHourOrMoreShowsOverOneHourAndIsNoRecord() {
    // 3600000 ms is exactly one hour; the test expects that to show as over an hour and to store
    // nothing.
    WinActivity slow = win(3600000);
    assertEquals("> 1hr", text(slow, R.id.wintvTime));
    assertEquals("", text(slow, R.id.winNewRecord));
    assertFalse(GameResources.scorePrefs.contains("PZ-ENGLISH"));
  }

  private static PuzzleConfig puzzle(String title, long best) {
    // Only the title and record time matter to these tests; the other arguments just fill the
    // constructor.
    PuzzleConfig puzzle = new PuzzleConfig(title, title, 1, 1, 0, 1, 0, 1, 0, 1, new String[0]);
    puzzle.recordTime = best;
    return puzzle;
  }

  private static LevelConfig pack(PuzzleConfig... puzzles) {
    return new LevelConfig("d", "t", 0, 0, 1, 0, 1, 0, 1, puzzles);
  }

  /** The puzzle that Next puzzle opens after the given one. */
  private static PuzzleConfig next(int pack, int puzzle) {
    PlayActivity.packIndex = pack;
    PlayActivity.puzzleIndex = puzzle;
    PlayActivity.pack = GameResources.packs[pack];
    PlayActivity.settings = PlayActivity.pack.getConfigs()[puzzle];
    // The finishing time does not matter here; clicking Next puzzle rewrites PlayActivity.settings
    // and pack, and settings is what the test reads.
    win(1000).findViewById(R.id.ivWinNextPuzz).performClick();
    return PlayActivity.settings;
  }

  @Test
  public void nextPuzzleSkipsSolvedOnesWhileAskedAndLockedPacks() {
    // A and B carry a record time, so they count as solved; C, X and Y carry none.
    PuzzleConfig a = puzzle("A", 5000), b = puzzle("B", 5000), c = puzzle("C", 0);
    PuzzleConfig x = puzzle("X", 0), y = puzzle("Y", 0);
    LevelConfig locked = pack(x);
    locked.rank = 0;
    GameResources.packs = new LevelConfig[] { pack(a, b, c), locked, pack(y) };

    // With skipping on by default, B after A is solved and passed over, so C follows.
    assertSame(c, next(0, 0));
    GameResources.defaultPrefs.edit().putBoolean("pref_nextpuzz", false).commit();
    // With pref_nextpuzz off, the next puzzle in order is taken whatever its time.
    assertSame(b, next(0, 0));
    // From the last puzzle of pack 0 the search moves on to later packs, passing the locked pack 1
    // while the first pack's stage is too low.
    assertSame(y, next(0, 2));
    assertSame(GameResources.packs[2], PlayActivity.pack);
    // Raising the first pack's stage to 3 lets the search enter the locked pack.
    GameResources.packs[0].stage = 3;
    assertSame(x, next(0, 2));

    GameResources.defaultPrefs.edit().putBoolean("pref_nextpuzz", true).commit();
    x.recordTime = 5000;
    y.recordTime = 5000;
    assertSame(b, next(0, 1));
    assertSame(GameResources.packs[0], PlayActivity.pack);
  }
}

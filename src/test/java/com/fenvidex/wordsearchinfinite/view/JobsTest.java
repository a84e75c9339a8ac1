/*
 * End-to-end tests, each starting from the home screen and driving the game as a player would,
 * using Board's helpers for Play, drags, idling the render threads and pressing dialog buttons.
 * The game carries its state between screens through shared preference files and through statics
 * on GameResources, PlayActivity, WordSearchGenerator and LetterBoxView. So each test acts through
 * the screens and then reads those. win plays an 8 by 8 board to its end and builds the win screen
 * from the intent the board started.
 */
package com.fenvidex.wordsearchinfinite.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.activity.MainActivity;
import com.fenvidex.wordsearchinfinite.activity.OptionsActivity;
import com.fenvidex.wordsearchinfinite.activity.PauseActivity;
import com.fenvidex.wordsearchinfinite.activity.PlayActivity;
import com.fenvidex.wordsearchinfinite.activity.WinActivity;
import com.fenvidex.wordsearchinfinite.fragments.ConfirmDialogPreference;
import com.fenvidex.wordsearchinfinite.game.GameResources;
import com.fenvidex.wordsearchinfinite.puzzle.Grid;
import com.fenvidex.wordsearchinfinite.puzzle.PlacedWord;
import com.fenvidex.wordsearchinfinite.puzzle.PuzzleConfig;
import com.fenvidex.wordsearchinfinite.puzzle.WordSearchGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** One test a job of the game, each through the screens as a player reaches them from home. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends Board {
  /**
   * One day in milliseconds, used to move the stored first-launch dates into the past.
   */
  private static final long DAY = 1000L * 60 * 60 * 24;

  /**
   * Plays a small board to the end and opens the win screen that the board starts, once. The host
   * pauses the game once the win screen is in front; here the test does.
   */
  private WinActivity win(MainActivity home) {
    // Size level 0 picks the smallest grid, 8 by 8, so few words need finding.
    GameResources.defaultPrefs.edit().putString("pref_size", "0").commit();
    ActivityController<PlayActivity> game = play(home);
    // Lets the clock run for 1.5 s before the finds, so the recorded time is at least 1500 ms.
    idle(1500);
    findAll(game.get());
    Intent win = started(game.get(), WinActivity.class);
    idle(200);
    // The extra 200 ms gives the render thread time to start a second win screen; none may appear.
    assertNull(shadowOf(game.get()).getNextStartedActivity());
    game.pause();
    return Robolectric.buildActivity(WinActivity.class, win).setup().get();
  }

  @Test
  public void startSetsUpResourcesAndLoadsBestTimes() {
    // The best time is written before home() so that the start's loading picks it up.
    RuntimeEnvironment.getApplication().getSharedPreferences("WH-High-Scores", 0).edit()
        .putLong("PZ-ENGLISH", 42000).commit();
    home();
    PuzzleConfig puzzle = GameResources.packs[0].getConfigs()[0];
    assertEquals(3000, puzzle.getWords().length);
    assertEquals(42000, puzzle.recordTime);
    // One stored time means one solved puzzle, so the first pack's stage is 1.
    assertEquals(1, GameResources.packs[0].stage);
    assertNotNull(GameResources.pauseIcon);
    assertNotNull(GameResources.settingsIcon);
    assertTrue(GameResources.defaultPrefs.contains("pref_size"));
  }

  @Test
  public void rateAndSharePromptsShowAfterFiveStartsAndTheirDays() {
    // Four starts stay below the fifth-start threshold, so no prompt shows.
    for (int i = 0; i < 4; i++) {
      home();
    }
    assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    for (String file : new String[] { "apprater", "appsharer" }) {
      SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(file, 0);
      // Moving both first-launch dates six days back passes the rate prompt's five days and the
      // share prompt's three.
      prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - 6 * DAY)
          .commit();
    }
    MainActivity home = home();
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    // The fifth start then shows both prompts, rate first.
    assertEquals(2, dialogs.size());

    press(dialogs.get(0), "Rate Word Search Infinite");
    Intent store = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.fenvidex.wordsearchinfinite", store.getDataString());
    SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    // Choosing Rate also stops the prompt from showing again.
    assertTrue(rater.getBoolean("dontshowagain", false));

    press(dialogs.get(1), "Share Word Search Infinite");
    Intent share = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.fenvidex.wordsearchinfinite"));

    // Without a store app, Rate still stops the prompts.
    rater.edit().putBoolean("dontshowagain", false).commit();
    // checkActivities(true) makes Robolectric throw when no activity can handle an intent, as on a
    // device without a store app; Rate must still set dontshowagain.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    press(dialogs.get(0), "Rate Word Search Infinite");
    assertTrue(rater.getBoolean("dontshowagain", false));
  }

  @Test
  public void playBuildsTheChosenBoardTheSortedWordListAndTheClock() {
    MainActivity home = home();
    // Size level 4 is the 16 by 16 grid and word level 0 the 0.3 density. The word-cell count
    // below checks that density: at least 77 and at most 102 of the 256 cells.
    GameResources.defaultPrefs.edit().putString("pref_size", "4").putString("pref_words", "0")
        .commit();
    PlayActivity play = play(home).get();
    assertSame(GameResources.packs[0].getConfigs()[0], PlayActivity.settings);
    assertEquals(16, PlayActivity.gridWidth);
    List<String> pool = Arrays.asList(PlayActivity.settings.getWords());
    List<String> placed = new ArrayList<>();
    for (PlacedWord word : WordSearchGenerator.placedWords) {
      assertTrue(pool.contains(word.word));
      placed.add(word.word);
    }
    int wordCells = 0;
    for (int x = 0; x < 16; x++) {
      for (int y = 0; y < 16; y++) {
        wordCells += WordSearchGenerator.grid.getCellState(x, y) == Grid.CellState.WORD ? 1 : 0;
      }
    }
    assertTrue(wordCells >= 0.3f * 16 * 16 && wordCells < 0.4f * 16 * 16);

    HorizontalScrollView list = (HorizontalScrollView) play.findViewById(R.id.horscroll);
    // The scroll view's only child must be the single WordGridView instance.
    assertSame(WordGridView.instance, list.getChildAt(0));
    java.util.Collections.sort(placed);
    // sortedWords must be the placed words in natural String order.
    assertEquals(placed, Arrays.asList(PlayActivity.gameState.sortedWords));

    // The clock must advance while the game runs; idle moves Robolectric's clock on by 500 ms and
    // lets the render threads run.
    long time = PlayActivity.playTime;
    idle(500);
    assertTrue(PlayActivity.playTime > time);
  }

  @Test
  public void aDragAlongAPlacedWordFindsIt() throws Exception {
    PlayActivity play = play(home()).get();
    PlacedWord word = WordSearchGenerator.placedWords[0];
    // Dragging from end to start checks that a reversed drag finds the word too.
    drag(play, word.end.x, word.end.y, word.start.x, word.start.y);
    assertTrue(word.found);
    assertEquals(1, PlayActivity.foundWords);
    boolean played = false;
    for (int sound : new int[] { R.raw.select_1, R.raw.select_2, R.raw.select_3, R.raw.select_4,
        R.raw.select_5, R.raw.select_6, R.raw.select_7, R.raw.select_8 }) {
      // Any of the eight select sounds counts, as the test does not fix which one plays.
      played |= shadowOf(GameResources.soundPool).wasResourcePlayed(sound);
    }
    assertTrue(played);
    for (String list : new String[] { "tileHighlights", "particles" }) {
      // Reflection reaches the view's private highlight and particle lists, which must be
      // non-empty after a find.
      java.lang.reflect.Field field = LetterBoxView.class.getDeclaredField(list);
      field.setAccessible(true);
      assertFalse(((List<?>) field.get(letterBox(play))).isEmpty());
    }
  }

  @Test
  public void findingTheLastWordOpensTheWinScreenAndSavesTheRecord() {
    WinActivity win = win(home());
    // The series name holds the difficulty, the effect setting and the grid size; 8 x 8 comes from
    // win setting size level 0.
    assertEquals("Difficult, No effects, 8 x 8", text(win, R.id.wintvSeriesname));
    assertEquals("puzzle with some words", text(win, R.id.wintvPuzzname));
    long time = PlayActivity.playTime;
    assertTrue(time >= 1500);
    // Two-digit minutes and seconds; for example, 65000 ms gives 01:05.
    assertEquals(String.format("%02d:%02d", time / 60000, time / 1000 % 60), text(win, R.id.wintvTime));
    assertEquals("New record!", text(win, R.id.winNewRecord));
    assertEquals(time, GameResources.scorePrefs.getLong("PZ-ENGLISH", 0));
    int icon = shadowOf(((ImageView) win.findViewById(R.id.ivWinBigIcon)).getDrawable())
        .getCreatedFromResId();
    // A new record shows a trophy icon, where a slower time shows a check.
    assertTrue(Arrays.toString(GameResources.trophyIcons).contains("" + icon));
  }

  @Test
  public void winScreenGoesToTheNextPuzzleOrHomeAfterTheInterstitial() {
    WinActivity win = win(home());
    // Starts a loaded interstitial; the click below is expected to use it up before moving on.
    GameResources.interstitialAd = new com.google.android.gms.ads.InterstitialAd(win);
    GameResources.interstitialAd.loadAd(null);
    // The layout index is taken from the uptime clock mod 6 before the click; Robolectric's clock
    // does not move in between, so the next puzzle's colours must come from this layout.
    int[] layout = GameResources.colorLayouts[(int) (SystemClock.uptimeMillis() % 6)];
    win.findViewById(R.id.ivWinNextPuzz).performClick();
    assertFalse(GameResources.interstitialAd.isLoaded());
    Intent next = shadowOf(win).getNextStartedActivity();
    assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
    assertSame(GameResources.packs[0].getConfigs()[0], PlayActivity.settings);
    assertEquals(layout[0], PlayActivity.pack.redMin);
    assertEquals(layout[10], PlayActivity.settings.blueMin);
    // Opening the next game starts it with no words found.
    open(next);
    assertEquals(0, PlayActivity.foundWords);

    win.findViewById(R.id.ivWinHome).performClick();
    assertEquals(MainActivity.class.getName(),
        shadowOf(win).getNextStartedActivity().getComponent().getClassName());
    // Back goes home too, with flags that bring back the existing home screen and clear what is
    // above it rather than stacking a new one.
    win.onBackPressed();
    Intent back = shadowOf(win).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
  }

  @Test
  public void anInterstitialLoadsWhenTwoWordsAreLeftEverySecondPuzzle() {
    MainActivity home = home();
    for (int puzzle = 1; puzzle <= 2; puzzle++) {
      PlayActivity play = play(home).get();
      PlacedWord[] words = WordSearchGenerator.placedWords;
      // Finds all but the last two words; no interstitial may exist until only two are left.
      for (int i = 0; i < words.length - 2; i++) {
        assertNull(GameResources.interstitialAd);
        find(play, words[i]);
      }
      // The counter reads 1 after the first puzzle and 0 after the second, the puzzle on which the
      // ad loads.
      assertEquals(puzzle % 2, GameResources.defaultPrefs.getInt("win_inter", -1));
    }
    assertTrue(GameResources.interstitialAd.isLoaded());
  }

  @Test
  public void clockBarLeftFifthPausesAndTheClockStandsStill() {
    ActivityController<PlayActivity> game = play(home());
    ClockBarView clock = (ClockBarView) game.get().findViewById(R.id.clockbar);
    // A touch at 10% of the width falls in the left fifth, which opens the pause screen.
    clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
        clock.getWidth() * 0.1f, clock.getHeight() / 2f, 0));
    Intent pause = shadowOf(game.get()).getNextStartedActivity();
    assertEquals(PauseActivity.class.getName(), pause.getComponent().getClassName());
    game.pause();
    // Read after the game pauses: the time must not move while the pause screen is up, and must
    // move again after resume.
    long time = PlayActivity.playTime;
    PauseActivity paused = Robolectric.buildActivity(PauseActivity.class, pause).setup().get();
    idle(500);
    paused.findViewById(R.id.btnResume).performClick();
    assertTrue(paused.isFinishing());
    assertEquals(time, PlayActivity.playTime);
    game.resume();
    idle(500);
    assertTrue(PlayActivity.playTime > time);
  }

  @Test
  public void clockBarRightFifthAndTheMenuOpenOptionsWhereResetAsksFirst() {
    MainActivity home = home();
    PlayActivity play = play(home).get();
    ClockBarView clock = (ClockBarView) play.findViewById(R.id.clockbar);
    // 90% of the width falls in the right fifth, which opens options.
    clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
        clock.getWidth() * 0.9f, clock.getHeight() / 2f, 0));
    assertEquals(OptionsActivity.class.getName(),
        shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    // The same options screen is also reached from the home menu's settings item.
    assertTrue(shadowOf(home).clickMenuItem(R.id.action_settings));
    Intent options = shadowOf(home).getNextStartedActivity();
    PreferenceActivity screen = (PreferenceActivity) Robolectric
        .buildActivity(OptionsActivity.class, options).setup().get();
    for (String key : new String[] { "pref_sound", "pref_nextpuzz", "pref_cbpuzzinfo",
        "pref_cbrecord", "pref_size", "pref_words" }) {
      assertNotNull(key, screen.findPreference(key));
    }
    ConfirmDialogPreference reset = (ConfirmDialogPreference) screen.findPreference("pref_reset");
    GameResources.scorePrefs.edit().putLong("PZ-ENGLISH", 5000).commit();
    GameResources.updateScoreStats();
    // The negative button leaves the stored time alone; the positive one clears the score file and
    // the in-memory record time and stage.
    reset.onClick(null, DialogInterface.BUTTON_NEGATIVE);
    assertEquals(5000, GameResources.packs[0].getConfigs()[0].recordTime);
    reset.onClick(null, DialogInterface.BUTTON_POSITIVE);
    assertFalse(GameResources.scorePrefs.contains("PZ-ENGLISH"));
    assertEquals(0, GameResources.packs[0].getConfigs()[0].recordTime);
    assertEquals(0, GameResources.packs[0].stage);
  }

  @Test
  public void aRecreatedGameKeepsTheFoundCount() {
    ActivityController<PlayActivity> game = play(home());
    find(game.get(), WordSearchGenerator.placedWords[0]);
    find(game.get(), WordSearchGenerator.placedWords[1]);
    int left = PlayActivity.totalWords - 2;
    // Recreating saves how many words were still to find, then rebuilds the activity and a fresh
    // board.
    game.recreate();
    await(game);
    assertTrue(PlayActivity.isRestored);
    assertEquals(left, PlayActivity.wordsLeft);
    // The board is built anew, so it may hold fewer words than were left; then none is found.
    int found = PlayActivity.gameState.wordCount - left;
    assertEquals(Math.max(found, 0), PlayActivity.foundWords);
    for (int i = 0; i < WordSearchGenerator.placedWords.length; i++) {
      assertEquals(i < found, WordSearchGenerator.placedWords[i].found);
    }
  }
}

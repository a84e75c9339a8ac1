package com.fenvidex.wordsearchinfinite.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.game.GameResources;
import com.fenvidex.wordsearchinfinite.puzzle.LevelConfig;
import com.fenvidex.wordsearchinfinite.puzzle.PuzzleConfig;
import com.fenvidex.wordsearchinfinite.puzzle.WordSearchGenerator;
import com.fenvidex.wordsearchinfinite.view.ClockBarView;
import com.fenvidex.wordsearchinfinite.view.LetterBoxView;

/**
 * The play screen. The views, the generator and WinActivity share the current game through these
 * statics; settings is the current puzzle of the current pack.
 */
public class PlayActivity extends Activity {
  public static LevelConfig pack = null;
  public static PuzzleConfig settings = null;
  public static WordSearchGenerator gameState = null;
  public static int packIndex = 0, puzzleIndex = 0;
  public static int sizeLevel = 2, wordLevel = 2;
  public static int gridWidth = 12, gridHeight = 12;
  public static float wordDensity = 0.5f;
  // Elapsed play time in ms; a negative value is a countdown.
  public static long playTime = 0;
  public static boolean started = false, isRestored = false;
  // On a restore wordsLeft holds the words that were still to find and foundOnRestore the words
  // to mark found.
  public static int totalWords = 0, foundOnRestore = 0, wordsLeft = 0, foundWords = 0;
  // Rows and columns of the word list, and those it takes on a wide screen.
  public static int listRows = 4, listColumns = 3, wideListRows = 4, wideListColumns = 5;

  private static final int[] gridSides = { 8, 10, 12, 14, 16 };
  private static final float[] wordDensities = { 0.3f, 0.4f, 0.5f, 0.6f, 0.7f };

  private LetterBoxView letterBox;
  private ClockBarView clockBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The board starts building as soon as its view exists, so these come first.
    sizeLevel = Integer.parseInt(GameResources.defaultPrefs.getString("pref_size", "2"));
    wordLevel = Integer.parseInt(GameResources.defaultPrefs.getString("pref_words", "2"));
    gridWidth = gridSides[sizeLevel];
    gridHeight = gridSides[sizeLevel];
    wordDensity = wordDensities[wordLevel];
    playTime = 0;
    foundWords = 0;
    isRestored = (savedInstanceState != null);
    if (isRestored) {
      wordsLeft = savedInstanceState.getInt("maxTime");
    }
    setContentView(R.layout.activity_play);

    letterBox = findViewById(R.id.letterbox);
    clockBar = findViewById(R.id.clockbar);
    letterBox.setOnTouchListener(letterBox);
    clockBar.setOnTouchListener(clockBar);
    letterBox.getHolder().addCallback(letterBox);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("maxTime", totalWords - foundWords);
  }

  @Override
  protected void onResume() {
    super.onResume();
    letterBox.start();
    clockBar.start();
  }

  @Override
  protected void onPause() {
    letterBox.stop();
    clockBar.stop();
    super.onPause();
  }
}

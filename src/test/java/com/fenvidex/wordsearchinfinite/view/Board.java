package com.fenvidex.wordsearchinfinite.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.activity.MainActivity;
import com.fenvidex.wordsearchinfinite.activity.PlayActivity;
import com.fenvidex.wordsearchinfinite.game.GameResources;
import com.fenvidex.wordsearchinfinite.puzzle.PlacedWord;
import com.fenvidex.wordsearchinfinite.puzzle.WordSearchGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the game as a player would: home, Play, drags on the board, the screens that follow. */
public abstract class Board {
  private final List<ActivityController<PlayActivity>> games = new ArrayList<>();

  @Before
  public void clearShared() {
    GameResources.interstitialAd = null;
  }

  /** Stops the render threads of every game a test opened, so none runs into the next test. */
  @After
  public void stopGames() {
    for (ActivityController<PlayActivity> game : games) {
      game.pause();
    }
  }

  protected MainActivity home() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Presses Play on the home screen and waits until the board is drawn and the word list laid out. */
  protected ActivityController<PlayActivity> play(MainActivity home) {
    home.findViewById(R.id.btnPlay).performClick();
    return open(started(home, PlayActivity.class));
  }

  protected ActivityController<PlayActivity> open(Intent intent) {
    ActivityController<PlayActivity> game = Robolectric.buildActivity(PlayActivity.class, intent);
    games.add(game);
    game.setup();
    await(game);
    return game;
  }

  /** Waits until the board is built and its first frame measured, then lays out the word list. */
  protected static void await(ActivityController<PlayActivity> game) {
    LetterBoxView board = letterBox(game.get());
    long end = System.currentTimeMillis() + 20000;
    while (!(LetterBoxView.boardReady && board.cellWidth > 0) && System.currentTimeMillis() < end) {
      idle(50);
    }
    assertTrue("board ready", LetterBoxView.boardReady && board.cellWidth > 0);
    View window = game.get().getWindow().getDecorView();
    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
        Bitmap.Config.ARGB_8888)));
    idle(0);
  }

  protected static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  protected static LetterBoxView letterBox(Activity play) {
    return (LetterBoxView) play.findViewById(R.id.letterbox);
  }

  /** A drag on the board from one cell to another. */
  protected static void drag(Activity play, int fromX, int fromY, int toX, int toY) {
    LetterBoxView board = letterBox(play);
    touch(board, MotionEvent.ACTION_DOWN, fromX, fromY);
    touch(board, MotionEvent.ACTION_MOVE, toX, toY);
    touch(board, MotionEvent.ACTION_UP, toX, toY);
  }

  private static void touch(LetterBoxView board, int action, int col, int row) {
    float x = board.gridLeft + col * board.cellWidth;
    float y = board.gridTop + row * board.cellHeight - board.letterBounds.height() / 2;
    long now = SystemClock.uptimeMillis();
    board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  protected static void find(Activity play, PlacedWord word) {
    drag(play, word.start.x, word.start.y, word.end.x, word.end.y);
  }

  protected static void findAll(Activity play) {
    for (PlacedWord word : WordSearchGenerator.placedWords) {
      find(play, word);
    }
  }

  /** Waits for an activity of the class to be started from the given one, as a render thread may. */
  protected static Intent started(Activity from, Class<?> cls) {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      Intent intent = shadowOf(from).getNextStartedActivity();
      if (intent != null && intent.getComponent().getClassName().equals(cls.getName())) {
        return intent;
      }
      idle(50);
    }
    throw new AssertionError(cls.getSimpleName() + " not started");
  }

  /**
   * Moves Robolectric's clock (SystemClock, which the render threads read) on by the given time,
   * lets the render threads run for as long, then runs what is due on the main thread.
   */
  protected static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    try {
      Thread.sleep(ms + 50);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Presses the button of a dialog that shows the given text. */
  protected static void press(Dialog dialog, String text) {
    ArrayList<View> found = new ArrayList<>();
    dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    for (View view : found) {
      if (view instanceof Button) {
        view.performClick();
      }
    }
  }
}

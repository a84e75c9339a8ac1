/*
 * Result screen for a solved puzzle. onCreate reads the finished puzzle from PlayActivity's static
 * pack, settings, playTime and index fields and tints the screen from their colour ranges. It
 * saves playTime as the new best when it beats the old one, then searches the packs for the next
 * puzzle to offer. Each button shows a loaded interstitial first and continues from its close
 * callback, or continues at once. startNextPuzzle overwrites PlayActivity's statics with the
 * result of onCreate's search, so that search must run first.
 */
package com.fenvidex.wordsearchinfinite.activity;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.game.GameResources;
import com.fenvidex.wordsearchinfinite.puzzle.LevelConfig;
import com.fenvidex.wordsearchinfinite.puzzle.PuzzleConfig;

import java.util.Random;

/**
 * Both warnings are suppressed because setBackgroundDrawable and setBackground are each called,
 * chosen by SDK level at run time.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class WinActivity extends Activity {
  /**
   * -1 means not chosen; the search in onCreate loops until nextPuzzleIndex is zero or more.
   */
  private int nextSeriesIndex = -1, nextPuzzleIndex = -1;
  private LevelConfig nextSeries = null;
  private PuzzleConfig nextPuzzle = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	boolean isNewRecord = false;
  	Random random = new Random();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_win);

    // Stage equal to the last config index means the pack is on its final config.
    if (PlayActivity.pack.stage == PlayActivity.pack.getConfigs().length - 1) {

    }

    // background overlay
    View v = findViewById(R.id.rlWinBox);
    // Top-to-bottom overlay with alphas 136, 170 and 85. The outer stops halve the minimum
    // channels and the middle halves min plus range. Example: redMin 100 and redRange 60 give red
    // values of 50, 80 and 50.
    GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
        new int[] {
            Color.argb(136, PlayActivity.settings.redMin / 2, PlayActivity.settings.greenMin / 2,
                PlayActivity.settings.blueMin / 2),
            Color.argb(170, (PlayActivity.settings.redMin + PlayActivity.settings.redRange) / 2,
                (PlayActivity.settings.greenMin + PlayActivity.settings.greenRange) / 2,
                (PlayActivity.settings.blueMin + PlayActivity.settings.blueRange) / 2),
            Color.argb(85, PlayActivity.settings.redMin / 2, PlayActivity.settings.greenMin / 2,
                PlayActivity.settings.blueMin / 2) });
    gd.setCornerRadius(0.0f);
    // setBackground exists from API 16; older devices use setBackgroundDrawable.
    if (Build.VERSION.SDK_INT < 16) {
      v.setBackgroundDrawable(gd);
    } else {
      v.setBackground(gd);
    }

    // fix up the action bar
    ActionBar ab = this.getActionBar();
    // getActionBar returns null when the theme has no action bar.
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
    }

    // series and puzzle statistics and text
    String seriesName =
        getResources().getString(GameResources.difficultyLabels[PlayActivity.settings.difficulty])
            + ", " + getResources().getString(GameResources.distanceLabels[PlayActivity.settings.mode])
            + ", " + getResources().getString(GameResources.sizeLabels[PlayActivity.sizeLevel]);
    String puzzName = "puzzle with " + getResources().getString(GameResources.wordCountLabels[PlayActivity.wordLevel]);
    ((TextView) findViewById(R.id.wintvSeriesname)).setText(seriesName);
    ((TextView) findViewById(R.id.wintvSeriesname)).setTextColor(Color.rgb(PlayActivity.pack.redMin / 2,
        PlayActivity.pack.greenMin / 2, PlayActivity.pack.blueMin / 2));
    
    ((TextView) findViewById(R.id.wintvPuzzname)).setText(puzzName);
    ((TextView) findViewById(R.id.wintvPuzzname)).setTextColor(Color.rgb(PlayActivity.pack.redMin / 2,
        PlayActivity.pack.greenMin / 2, PlayActivity.pack.blueMin / 2));

    // puzzle best time
    if ((((PlayActivity.playTime < 1000 * 60 * 60) && (PlayActivity.settings.recordTime <= 0)) || 
    		(PlayActivity.playTime < PlayActivity.settings.recordTime))) {
      // A record is either a first solve under one hour (recordTime <= 0 means none is stored) or
      // any time below the stored record. Example: 90,000 ms against 120,000 ms is a record.
      // 4,000,000 ms with no record is not, because it exceeds 3,600,000.
      isNewRecord = true;
    }
    // Example: 125,000 ms gives floor(125 / 60) = 2 and 125 % 60 = 5, shown as 02:05.
    if (PlayActivity.playTime < 1000 * 60 * 60) {
      ((TextView) findViewById(R.id.wintvTime)).setText(String.format(
          "%02d:%02d",
          (int)Math.floor(PlayActivity.playTime/1000.0/60.0),
          (int)Math.abs((PlayActivity.playTime/1000.0)%60)));
    } else {
      ((TextView) findViewById(R.id.wintvTime)).setText("> 1hr");
    }
    // This runs before recordTime is replaced below, so the line always shows the old record:
    // labelled previous best on a new record and current best otherwise.
    if (PlayActivity.settings.recordTime <= 0) {
      findViewById(R.id.wintvPrevTime).setVisibility(View.GONE);
    } else {
      ((TextView) findViewById(R.id.wintvPrevTime)).setText(
          String.format("%s: %02d:%02d",
              getResources().getString(isNewRecord ? R.string.win_prevbest : R.string.win_currbest),
              (int)Math.floor(PlayActivity.settings.recordTime / 1000.0 / 60.0),
              (int)Math.abs((PlayActivity.settings.recordTime / 1000.0) % 60)));
    }

    // background gradient
    gd = new GradientDrawable(Orientation.BL_TR,
        new int[] {
            Color.argb(88, PlayActivity.pack.redMin + PlayActivity.pack.redRange,
                PlayActivity.pack.greenMin + PlayActivity.pack.greenRange, PlayActivity.pack.blueMin
                    + PlayActivity.pack.blueRange),
            Color.argb(88, PlayActivity.pack.redMin + (int) (PlayActivity.pack.redRange * 0.6),
                PlayActivity.pack.greenMin + (int) (PlayActivity.pack.greenRange * 0.6),
                PlayActivity.pack.blueMin + (int) (PlayActivity.pack.blueRange * 0.6)) });
    // Radial card gradient at alpha 88, from the pack's full colour to min plus 60% of its range.
    // It is centred at half the width and a third of the height, with radius 200 and a 5-pixel
    // grey stroke.
    gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
    gd.setShape(GradientDrawable.RECTANGLE);
    gd.setCornerRadius(60.0f);
    gd.setGradientCenter(0.5f, 0.33f);
    gd.setStroke(5, Color.GRAY);
    gd.setSize(400, 400);
    gd.setGradientRadius(200.0f);

    if (Build.VERSION.SDK_INT < 16) {
      findViewById(R.id.rlWin).setBackgroundDrawable(gd);
    } else {
      findViewById(R.id.rlWin).setBackground(gd);
    }

    // check for a new record and save the score
    if (isNewRecord) {
      // The new best goes both into the shared settings object and into scorePrefs under the
      // puzzle's title; commit writes it synchronously.
      PlayActivity.settings.recordTime = PlayActivity.playTime;
      GameResources.scorePrefs.edit().putLong(PlayActivity.settings.getTitle(), PlayActivity.playTime).commit();
      ((TextView) findViewById(R.id.winNewRecord)).setText(getResources().getString(R.string.new_record));
      ((ImageView) findViewById(R.id.ivWinBigIcon)).setImageResource(GameResources.trophyIcons[random
          .nextInt(GameResources.trophyIcons.length)]);
      
      // The trophy's alpha swings between 128 and 70 over 2 seconds, reversing forever.
      ValueAnimator animator = ObjectAnimator.ofInt(findViewById(R.id.ivWinBigIcon),
          "alpha",
          new int[] { 128, 70 });
      animator.setDuration(2000);
      animator.setEvaluator(new IntEvaluator());
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setRepeatMode(ValueAnimator.REVERSE);
      animator.start();
      // ArgbEvaluator blends each colour channel separately; an IntEvaluator would step through
      // the packed int and show unrelated colours.
      animator = ObjectAnimator.ofInt(findViewById(R.id.wintvTime),
          "textColor",
          new int[] { Color.BLACK, Color.rgb(175, 40, 80) });
      animator.setDuration(1000);
      animator.setEvaluator(new ArgbEvaluator());
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setRepeatMode(ValueAnimator.REVERSE);
      animator.start();
      
    } else {
      ((ImageView) findViewById(R.id.ivWinBigIcon)).setImageResource(GameResources.checkIcons[random
          .nextInt(GameResources.checkIcons.length)]);
    }

    // background gradients on the icons
    gd = new GradientDrawable();
    gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
    gd.setShape(GradientDrawable.RECTANGLE);
    gd.setCornerRadius(25.0f);
    gd.setGradientCenter(0.5f, 0.33f);
    gd.setStroke(1, Color.GRAY);
    gd.setSize(400, 400);
    gd.setGradientRadius(150.0f);
    applyGradientBackground(R.id.ivWinNextPuzz);
    applyGradientBackground(R.id.ivWinHome);

    // play the new record sound if appropriate
    if (isNewRecord && GameResources.defaultPrefs.getBoolean("pref_sound", true)) {
    	// GameResources.lastRecordSound holds the index of the last record sound played. The loop
    	// redraws until the index differs from it.
    	int newsound = 0;
      // try to pick a different random sound index from the last time
      for (;GameResources.recordSounds.length > 0;) {
      	newsound = random.nextInt(GameResources.recordSounds.length);
        if (newsound != GameResources.lastRecordSound) {
          break;
        }
      }
      // The index is kept for the next win. The play arguments are volume 1.0 left and right,
      // priority 1, no loop and normal rate.
      GameResources.lastRecordSound = newsound;
      GameResources.soundPool.play(GameResources.recordSounds[GameResources.lastRecordSound], 
      											1.0f, 1.0f, 1, 0, 1.0f); 
    }

    // find the next puzzle
    int packIndex = PlayActivity.packIndex;
    // Steps one config forward from the current puzzle, moves to config 0 of the next pack past a
    // pack's end, and wraps to pack 0 after the last pack. Example with three-config packs: from
    // pack 1, config 2 the next candidate is pack 2, config 0.
    int configIndex = PlayActivity.puzzleIndex;
    while (nextPuzzleIndex < 0) {
      int prevPackIndex = packIndex;
      int prevConfigIndex = configIndex;
      configIndex++;
      if (configIndex >= GameResources.packs[packIndex].getConfigs().length) {
        // wrap around to the next set
        configIndex = 0;
        packIndex++;
        if (packIndex >= GameResources.packs.length) {
          packIndex = 0;
        }
      }
      // see if this series is unlocked
      if ((GameResources.packs[packIndex].rank < 0) ||
      		(GameResources.packs[GameResources.packs[packIndex].rank].stage == 
      				GameResources.packs[GameResources.packs[packIndex].rank].getConfigs().length)) {

        // see if this puzzle has been solved already
        if (GameResources.defaultPrefs.getBoolean("pref_nextpuzz", true)) {
          // Candidates need an unlocked pack: a rank below zero means no prerequisite; otherwise
          // the pack at index rank must have stage equal to its config count. With pref_nextpuzz
          // on (the default) only unsolved configs (recordTime <= 0) qualify; with it off, any
          // unlocked config does.
          if (GameResources.packs[packIndex].getConfigs()[configIndex].recordTime <= 0) {
            nextSeriesIndex = packIndex;
            nextPuzzleIndex = configIndex;
          }
        } else {
        	nextSeriesIndex = packIndex;
          nextPuzzleIndex = configIndex;
        }
      }

      // after a full cycle without an acceptable puzzle, stop back at the current one
      if ((packIndex == PlayActivity.packIndex) && (configIndex == PlayActivity.puzzleIndex)) {
          nextSeriesIndex = prevPackIndex;
          nextPuzzleIndex = prevConfigIndex;
      }
    }

    // These objects come from the position where the loop stopped and are applied later by
    // startNextPuzzle.
    nextSeries = GameResources.packs[packIndex];
    nextPuzzle = nextSeries.getConfigs()[configIndex];
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retVal = true;
    // Settings opens OptionsActivity and reports the item handled; every other item goes to the
    // default handling.
    switch (item.getItemId()) {
      case R.id.action_settings:
        Intent intent = new Intent(WinActivity.this, OptionsActivity.class);
        startActivity(intent);
        break;
      default:
        retVal = super.onOptionsItemSelected(item);
        break;
    }
    return retVal;
  }
  
  public void ClickedNextPuzz(View view) {
    // With a loaded interstitial, startNextPuzzle runs from the ad's close callback rather than at
    // once; the shared ad's listener is replaced on each click.
    if (GameResources.interstitialAd != null && GameResources.interstitialAd.isLoaded()) {
    	GameResources.interstitialAd.setAdListener(new AdListener() {
  	    public void onAdClosed() {
  	      startNextPuzzle();
  	    }
  	  });
    	GameResources.interstitialAd.show();
    } else {
      startNextPuzzle();
    }
  }
  
  /**
   * Uptime modulo the layout count picks a pseudo-random colour layout. It is written into the
   * shared pack and settings before PlayActivity starts and reads them.
   */
  private void startNextPuzzle() {
  	PlayActivity.packIndex = nextSeriesIndex;
  	PlayActivity.puzzleIndex = nextPuzzleIndex;
  	PlayActivity.pack = nextSeries;
  	PlayActivity.settings = nextPuzzle;
  	// Example: an uptime of 12,345 ms with 4 layouts picks row 1. Row entries 0 to 5 set the
  	// pack's min and range for red, green and blue, and entries 6 to 11 set the settings'. The
  	// pack is the object held in GameResources.packs, so it keeps the new colours.
  	int nextindex = (int)(SystemClock.uptimeMillis() % GameResources.colorLayouts.length);
  	PlayActivity.pack.redMin = GameResources.colorLayouts[nextindex][0];
  	PlayActivity.pack.redRange = GameResources.colorLayouts[nextindex][1];
  	PlayActivity.pack.greenMin = GameResources.colorLayouts[nextindex][2];
  	PlayActivity.pack.greenRange = GameResources.colorLayouts[nextindex][3];
  	PlayActivity.pack.blueMin = GameResources.colorLayouts[nextindex][4];
  	PlayActivity.pack.blueRange = GameResources.colorLayouts[nextindex][5];
  	PlayActivity.settings.redMin = GameResources.colorLayouts[nextindex][6];
  	PlayActivity.settings.redRange = GameResources.colorLayouts[nextindex][7];
  	PlayActivity.settings.greenMin = GameResources.colorLayouts[nextindex][8];
  	PlayActivity.settings.greenRange = GameResources.colorLayouts[nextindex][9];
  	PlayActivity.settings.blueMin = GameResources.colorLayouts[nextindex][10];
  	PlayActivity.settings.blueRange = GameResources.colorLayouts[nextindex][11];
    Intent intent = new Intent(WinActivity.this, PlayActivity.class);
    // CLEAR_TOP finishes the activities above an existing PlayActivity, this screen included;
    // without SINGLE_TOP that PlayActivity is recreated and reads the new statics.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @SuppressWarnings("deprecation")
  private void applyGradientBackground(int id) {
    // Opaque gradient from full colour to min plus half the range. Example: redMin 100 and
    // redRange 80 give red 180, then 140.
    GradientDrawable gd = new GradientDrawable(Orientation.BL_TR,
        new int[] {
            Color.argb(255, PlayActivity.pack.redMin + PlayActivity.pack.redRange,
                PlayActivity.pack.greenMin + PlayActivity.pack.greenRange, PlayActivity.pack.blueMin
                    + PlayActivity.pack.blueRange),
            Color.argb(255, PlayActivity.pack.redMin + (int) (PlayActivity.pack.redRange * 0.5),
                PlayActivity.pack.greenMin + (int) (PlayActivity.pack.greenRange * 0.5),
                PlayActivity.pack.blueMin + (int) (PlayActivity.pack.blueRange * 0.5)) });
    gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
    gd.setShape(GradientDrawable.RECTANGLE);
    gd.setCornerRadius(25.0f);
    gd.setGradientCenter(0.5f, 0.33f);
    gd.setStroke(1, Color.GRAY);
    gd.setSize(400, 400);
    gd.setGradientRadius(150.0f);
    if (Build.VERSION.SDK_INT < 16) {
      findViewById(id).setBackgroundDrawable(gd);
    } else {
      findViewById(id).setBackground(gd);
    }
  }

  public void ClickedHome(View view) {
    // Same ad handling as ClickedNextPuzz, ending in goHome.
    if (GameResources.interstitialAd != null && GameResources.interstitialAd.isLoaded()) {
    	GameResources.interstitialAd.setAdListener(new AdListener() {
  	    public void onAdClosed() {
  	      goHome();
  	    }
  	  });
    	GameResources.interstitialAd.show();
    } else {
      goHome();
    }
  }
  
  private void goHome() {
    Intent intent = new Intent(WinActivity.this, MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP hands the intent to an existing MainActivity instead of recreating
    // it, and clears the screens above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // Back returns home the same way as goHome, but without the interstitial.
    Intent intent = new Intent(WinActivity.this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // The banner is a static in GameResources, resumed and paused along with this activity.
    if (GameResources.bannerView5 != null) {
    	GameResources.bannerView5.resume();
    }
  }
  
  @Override
  protected void onPause() {
  	super.onPause();
  	if (GameResources.bannerView5 != null) {
  		GameResources.bannerView5.pause();
  	}
  }

  @Override
  protected void onDestroy() {
    // After this the interstitial reference is null, so both click handlers skip the ad while it
    // stays null.
    if (GameResources.bannerView5 != null) {
    	GameResources.bannerView5.destroy();
    }
    GameResources.interstitialAd = null;
    super.onDestroy();
  }
}

/*
 * Holds app-wide shared resources in static fields: the puzzle packs, SoundPool sound ids, Paint
 * objects, icons, ad settings and preferences. The constructor stores a Context statically, and
 * initialize() then fills most fields from it, so both must run before the fields or
 * createAdView() are used, since createAdView() reads the ad size that initialize() chooses.
 * updateScoreStats() loads packs and preferences if they are still null, then copies each puzzle's
 * stored record time into its config and totals them per pack.
 */
package com.fenvidex.wordsearchinfinite.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.puzzle.LevelConfig;
import com.fenvidex.wordsearchinfinite.puzzle.PuzzleConfig;

public class GameResources {

	/**
	 * Null until initialize() picks it from a resource integer.
	 */
	private static AdSize adSize;

	private static Context appContext = null;

	public GameResources(Context context){
		// The context goes into a static field, so the last instance constructed supplies it to
		// every static method.
		appContext=context;
	}

	//preferences
	public static SharedPreferences defaultPrefs = null;
	/**
	 * Maps puzzle titles to record times stored as longs; updateScoreStats() reads it.
	 */
	public static SharedPreferences scorePrefs = null;

	//sounds
	public static SoundPool soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);

	/**
	 * Sound ids returned by SoundPool.load, so play calls take entries of these arrays.
	 */
	public static int selectSounds[];
	public static int finishSounds[];
	public static int recordSounds[];

	/**
	 * Drawable resource ids, not decoded bitmaps.
	 */
	public static int checkIcons[];
	public static int trophyIcons[];


	public static Paint whitePaint;

	//black pen
	public static Paint strokePaint;

	//text
	public static Paint wordTextPaint;
	public static Paint titleTextPaint;
	public static Paint hintTextPaint;

	public static Paint highlightPaint;

	public static Paint selectionPaint;

	public static Paint bluePaint;
	public static Paint blueTextPaint;

	/**
	 * Index of the last select, finish and record sound played; -1 means none has played yet.
	 */
	public static int lastSelectSound = -1;
	public static int lastFinishSound = -1;
	public static int lastRecordSound = -1;
	public static int maxWords = 6;

	/**
	 * Filled by initialize() or lazily by updateScoreStats(); a new array replaces the old one
	 * each time it is loaded.
	 */
	public static LevelConfig[] packs = null;

	//highlight colours for selecting lines of letters
	public static int[] highlightColors = {
			Color.argb(143, 0, 187, 0), //green
			Color.argb(143, 128, 170, 0),
			Color.argb(143, 204, 204, 0),
			Color.argb(143, 204, 128, 0),
			Color.argb(143, 187, 0, 0) //red
	};

	/**
	 * Six rows of twelve values, each row's second half repeating its first six; the first row's
	 * six values match those PuzzleLoader passes for its pack.
	 */
	public static int[][] colorLayouts = {
			{25, 125, 125, 100, 50, 50, 25, 125, 125, 100, 50, 50},
			{150, 75, 75, 100, 50, 90, 150, 75, 75, 100, 50, 90},
			{25, 25, 75, 110, 150, 75, 25, 25, 75, 110, 150, 75},
			{50, 150, 25, 50, 75, 120, 50, 150, 25, 50, 75, 120},
			{25, 25, 100, 110, 100, 75, 25, 25, 100, 110, 100, 75},
			{125, 100, 50, 75, 50, 75, 125, 100, 50, 75, 50, 75}
	};

	/**
	 * Five string resource ids each, so valid indexes are 0 to 4.
	 */
	public static int[] difficultyLabels = {
			R.string.diff_1,
			R.string.diff_2,
			R.string.diff_3,
			R.string.diff_4,
			R.string.diff_5
	};

	public static int[] distanceLabels = {
			R.string.dist_1,
			R.string.dist_2,
			R.string.dist_3,
			R.string.dist_4,
			R.string.dist_5
	};

	public static int[] sizeLabels = {
			R.string.size_1,
			R.string.size_2,
			R.string.size_3,
			R.string.size_4,
			R.string.size_5
	};

	public static int[] wordCountLabels = {
			R.string.word_1,
			R.string.word_2,
			R.string.word_3,
			R.string.word_4,
			R.string.word_5
	};

	//Google ad unit ids
	public static String bannerAdUnit1 = "YOUR_AD_UNIT_ID_1";
	public static String bannerAdUnit2 = "YOUR_AD_UNIT_ID_2";
	public static String bannerAdUnit3 = "YOUR_AD_UNIT_ID_3";
	public static String interstitialAdUnit = "YOUR_AD_UNIT_ID_4";

	public static int adFrequency = 2;

	//ads
	public static AdView bannerView1 = null;
	public static AdView bannerView2 = null;
	public static AdView bannerView3 = null;

	public static AdView bannerView4 = null;
	public static AdView bannerView5 = null;

	public static InterstitialAd interstitialAd = null;

	public static Bitmap pauseIcon = null;
	public static Bitmap settingsIcon = null;

	/**
	 * Loads in a fixed order; calling it again loads every sound into the shared pool again and
	 * replaces all paints and icons.
	 */
	public void initialize() {

		//load each pack of puzzles
		packs = PuzzleLoader.loadPacks(appContext);

		//load sounds
		selectSounds = new int[] {
			soundPool.load(appContext, R.raw.select_1, 1),
			soundPool.load(appContext, R.raw.select_2, 1),
			soundPool.load(appContext, R.raw.select_3, 1),
			soundPool.load(appContext, R.raw.select_4, 1),
			soundPool.load(appContext, R.raw.select_5, 1),
			soundPool.load(appContext, R.raw.select_6, 1),
			soundPool.load(appContext, R.raw.select_7, 1),
			soundPool.load(appContext, R.raw.select_8, 1)
		};
		// Sound loading finishes asynchronously, so an id can be held before its sound is ready to
		// play.
		finishSounds = new int[] {
			soundPool.load(appContext, R.raw.finish_1, 1),
			soundPool.load(appContext, R.raw.finish_2, 1),
			soundPool.load(appContext, R.raw.finish_3, 1),
			soundPool.load(appContext, R.raw.finish_4, 1)
		};
		recordSounds = new int[] {
			soundPool.load(appContext, R.raw.record_1, 1),
			soundPool.load(appContext, R.raw.record_2, 1),
			soundPool.load(appContext, R.raw.record_3, 1)
		};

		checkIcons = new int[] {
			R.drawable.winicon_check1,
			R.drawable.winicon_check2,
			R.drawable.winicon_check3
		};

		trophyIcons = new int[] {
			R.drawable.winicon_crown,
			R.drawable.winicon_jump,
			R.drawable.winicon_ribbon,
			R.drawable.winicon_trophy1
		};

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Style.FILL);

		strokePaint = new Paint();
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(1f);

		titleTextPaint = new Paint();
		titleTextPaint.setTextAlign(Align.CENTER);
		titleTextPaint.setColor(Color.BLACK);
		titleTextPaint.setStyle(Style.FILL_AND_STROKE);
		titleTextPaint.setAntiAlias(true);
		titleTextPaint.setStrokeWidth(1f);
		titleTextPaint.setTextSize(30);

		wordTextPaint = new Paint();
		wordTextPaint.setTextAlign(Align.CENTER);
		wordTextPaint.setColor(Color.BLACK);
		wordTextPaint.setStyle(Style.FILL_AND_STROKE);
		wordTextPaint.setAntiAlias(true);
		wordTextPaint.setStrokeWidth(1f);
		wordTextPaint.setTextSize(30);

		hintTextPaint = new Paint();
		hintTextPaint.setTextAlign(Align.CENTER);
		hintTextPaint.setColor(Color.BLACK);
		hintTextPaint.setStyle(Style.FILL_AND_STROKE);
		hintTextPaint.setAntiAlias(true);
		hintTextPaint.setStrokeWidth(1f);
		hintTextPaint.setTextSize(30);

		// setAlpha must follow setColor, because Color.rgb gives full opacity and setColor would
		// overwrite the 50.
		highlightPaint = new Paint();
		highlightPaint.setColor(Color.rgb(200,100,100));
		highlightPaint.setAntiAlias(true);
		highlightPaint.setAlpha(50);
		
		selectionPaint = new Paint();
		selectionPaint.setColor(Color.rgb(200,100,100));
		selectionPaint.setAntiAlias(true);
		selectionPaint.setAlpha(50);
		
		bluePaint = new Paint();
		bluePaint.setColor(Color.BLUE);
		bluePaint.setStyle(Style.FILL);

		// No text size is set, so this paint keeps the Paint default.
		blueTextPaint = new Paint();
		blueTextPaint.setTextAlign(Align.CENTER);
		blueTextPaint.setStyle(Style.FILL);
		blueTextPaint.setColor(Color.BLUE);
		blueTextPaint.setAntiAlias(true);
		blueTextPaint.setStrokeWidth(1f);

		//bitmaps
		pauseIcon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_action_pause);
		// decodeResource returns null if a drawable cannot be decoded.
		settingsIcon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_action_settings);

		//ad size
		int adSizePreference = appContext.getResources().getInteger(R.integer.ad_size);
		// Example: a resource value of 2 selects FULL_BANNER; any value other than 1, 2 or 3 falls
		// to SMART_BANNER.
		switch(adSizePreference) {
			case 1: adSize = AdSize.BANNER;
				break;
			case 2: adSize = AdSize.FULL_BANNER;
				break;
			case 3: adSize = AdSize.LEADERBOARD;
				break;
			default: adSize = AdSize.SMART_BANNER;
		}

		//preferences
		PreferenceManager.setDefaultValues(appContext, R.xml.prefs, false);
		// Read after the defaults were applied, so every preference in the prefs XML has a value.
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// The same file name appears in updateScoreStats(); both must match for scores to be
		// found.
		scorePrefs = appContext.getSharedPreferences("WH-High-Scores", Context.MODE_PRIVATE);

	}

	/**
	 * Needs initialize() first for the ad size; the ad starts loading but is paused before return,
	 * so the caller must resume it to show ads.
	 */
	public static AdView createAdView(String adUnit, Context context) {

		//create the ad view
		AdView adView = new AdView(context);

		//determine the ad size
		adView.setAdSize(adSize);

		//set the ad units
		adView.setAdUnitId(adUnit);

		//Create an ad request
		AdRequest adReq = new AdRequest.Builder().build();

		//Start loading the ad
		adView.loadAd(adReq);

		//pause ads until we are ready to show them
		adView.pause();

		return adView;
	}
	
	/**
	 * Needs the constructor to have stored a context if packs or scorePrefs are still null.
	 */
	public static void updateScoreStats() {
		
		//make sure packs etc are loaded
		if (packs==null)
			packs = PuzzleLoader.loadPacks(appContext);
		
		if (scorePrefs==null)
			scorePrefs = appContext.getSharedPreferences("WH-High-Scores", Context.MODE_PRIVATE);
		
		//now update the stats
		
		//pack
		for (int i = 0; i < packs.length; i++) {
			// Starts high so the first record found becomes the minimum.
			long unlockTime = 100000000L;
			// Reset first so stats from an earlier call do not survive; a pack with no records
			// keeps 0 for both times because they are only set inside the loop.
			packs[i].unlockTime = 0L;
			packs[i].bestTime=0L;
			packs[i].stage=0;
			long bestTime=0L;
			int stage=0;

			//puzzle
			for (int j = 0; j < packs[i].getConfigs().length; j++) {
				PuzzleConfig config = packs[i].getConfigs()[j];
				// Cleared so a puzzle without a record reads 0.
				config.recordTime=0L;
				// Only puzzles with a stored record count toward stage. Example: records 40000 and
				// 25000 give stage 2, unlockTime 25000 and bestTime 40000.
				if (scorePrefs!=null && scorePrefs.contains(config.getTitle())) {
					config.recordTime = scorePrefs.getLong(config.getTitle(), 0);
					stage++;
					unlockTime = Math.min(config.recordTime, unlockTime);
					bestTime = Math.max(config.recordTime, bestTime);
					packs[i].unlockTime=unlockTime;
					packs[i].bestTime=bestTime;
				}
			}
			packs[i].stage=stage;
		}
	}

}

/*
 * Draws a square word-search board on its own render thread and turns drags on the board into word
 * selections. Building the puzzle starts during construction, in the BoardLoader AsyncTask. The
 * static boardReady flag keeps touches ignored and the render loop showing a rotating "thinking"
 * square until that task finishes. The render loop then shows a countdown while
 * PlayActivity.playTime is negative, and after that the letter grid with flying letters, tile
 * pulses, tile flips and particles. onTouch runs on the UI thread: it maps touches to cells,
 * matches the selection against WordSearchGenerator.placedWords and adds pulses and particles to
 * the synchronized lists that the render thread draws and prunes. The render loop then plays a
 * closing burst and opens WinActivity; start() and stop() create and join the render thread.
 */
package com.fenvidex.wordsearchinfinite.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvidex.wordsearchinfinite.activity.PlayActivity;
import com.fenvidex.wordsearchinfinite.activity.WinActivity;
import com.fenvidex.wordsearchinfinite.animation.DropAnimation;
import com.fenvidex.wordsearchinfinite.animation.LetterAnimation;
import com.fenvidex.wordsearchinfinite.animation.PulseAnimation;
import com.fenvidex.wordsearchinfinite.animation.SpinAnimation;
import com.fenvidex.wordsearchinfinite.game.GameResources;
import com.fenvidex.wordsearchinfinite.puzzle.WordSearchGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LetterBoxView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, Runnable {

    public static boolean boardReady = false, hintEnabled = false, debugMode = false;
    /**
     * Fraction from 0 to 1 of the current board transition, recomputed every frame in run() from
     * animStartTime and animDuration.
     */
    private float progress;
    private SurfaceHolder holder;
    private Thread t;
    /**
     * dragging is true from an ACTION_DOWN inside the grid until the next ACTION_UP;
     * puzzleComplete is set when the last word is found and winStarted when the closing burst
     * begins, and either one stops both input and new decorative spawns.
     */
    private boolean transitioning = false, dragging = false, puzzleComplete = false;
    /**
     * Volatile because stop() writes it from another thread while the render loop reads it on each
     * pass.
     */
    private volatile boolean running = false;
    private boolean winStarted = false;

    /**
     * Spawn tables are indexed by settings.mode, so mode must stay in 0..4. Level 0
     * has rate 0 and never spawns anything.
     */
    static float letterSpawnRate[] = { 0.0f, 0.1f, 0.25f, 0.45f, 0.65f };
    static float tileSpawnRate[] = { 0.0f, 0.05f, 0.125f, 0.225f, 0.325f };
    /**
     * Used as an exclusive bound for Random.nextInt, so a spawned block gets 0 to max-1 extra
     * cells per side. Mode 4 gives blocks from 1x1 up to 5x5, and modes 0 and 1 (bound 1) always
     * give single cells.
     */
    static int tileMaxSize[] = { 1, 1, 2, 3, 5 };

    /**
     * Same rates and sizes as the tile tables, but tile flips keep their own timer, flipSpawnTime,
     * so they spawn on their own.
     */
    static float flipSpawnRate[] = { 0.0f, 0.05f, 0.125f, 0.225f, 0.325f };
    static int flipMaxSize[] = { 1, 1, 2, 3, 5 };

    /**
     * Grid size and word count are copied from PlayActivity when the view is built; the loader,
     * the touch mapping and the render loop all use these copies.
     */
    private int columns = PlayActivity.gridWidth, rows = PlayActivity.gridHeight;
    private int totalWords = PlayActivity.totalWords;
    /**
     * Time of the last frame counted into PlayActivity.playTime; start() and every loading or
     * countdown frame refresh it so pauses and loading time are not counted.
     */
    private long lastFrameTime = 0;
    /**
     * Each frame a spawn happens with probability rate × seconds since the timer was last reset,
     * and both outcomes reset the timer. The chance therefore scales with the frame length: mode 3
     * letters (0.45) over a 35 ms frame give 0.45 × 0.035 ≈ 1.6%, about 0.45 letters a second.
     */
    private long letterSpawnTime = 0, tileSpawnTime = 0, flipSpawnTime = 0;
    private Random random = new Random();
    /**
     * Pixel bounds of "W" at the grid font size, measured on the first frame. Half its height is
     * added to touch rows and subtracted from highlight lines and particle origins, because
     * letters are drawn at their baseline.
     */
    Rect letterBounds = new Rect();

    /**
     * Cell coordinates (x = column, y = row), not pixels; dragEnd only ever holds cells that lie
     * inside the grid.
     */
    private Point dragStart = new Point(0, 0), dragEnd = new Point(0, 0);
    /**
     * animDuration is in milliseconds: 250 ms after animStartTime the transition progress is 0.5.
     */
    private long animStartTime = 0, animDuration = 500;

    /**
     * Per-cell tables indexed [column][row]. During a transition each letter moves toward cell
     * (targetX, targetY), so columns and rows must stay at most 100 while transitioning.
     */
    int originX[][] = new int[100][100];
    int targetX[][] = new int[100][100];
    int originY[][] = new int[100][100];
    int targetY[][] = new int[100][100];

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view.
     */
    Handler uiHandler = new Handler();

    // Touches add to these two on the UI thread while the render thread draws and removes.
    private List<DropAnimation> particles = Collections.synchronizedList(new ArrayList<DropAnimation>());
    /**
     * Only the render loop adds to and removes from these two private lists, so they are plain
     * ArrayLists.
     */
    private ArrayList<LetterAnimation> flyingLetters = new ArrayList<LetterAnimation>();
    private List<PulseAnimation> tileHighlights = Collections.synchronizedList(new ArrayList<PulseAnimation>());
    private ArrayList<SpinAnimation> flipAnimations = new ArrayList<SpinAnimation>();

    /**
     * Built by BoardLoader on a background thread and also published as PlayActivity.gameState and
     * WordListView.puzzle.
     */
    public WordSearchGenerator board = null;
    public BoardLoader boardLoader = null;

    /**
     * Pixel geometry set on the first drawn frame. Cells are canvas size / (count + 1), which
     * leaves a margin of one cell on the left. A letter at (column, row) has its baseline at
     * gridLeft + column × cellWidth, gridTop + row × cellHeight.
     */
    float gridLeft, gridTop, cellWidth, cellHeight;

    /**
     * Every constructor goes through init(), so puzzle generation begins as soon as the view is
     * created or inflated.
     */
    public LetterBoxView(Context context) {
        super(context);
        init();
    }

    public LetterBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets up the transparent on-top surface and launches BoardLoader at once. boardReady is reset
     * first so a view created after an earlier game does not treat the old board as ready.
     */
    private void init() {
        lastFrameTime = SystemClock.uptimeMillis();
        boardReady = false;
        // Puts the surface above the window, and the TRANSPARENT format lets the area outside the
        // rounded board show what lies beneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        holder = getHolder();
        boardLoader = new BoardLoader();
        boardLoader.execute();

    }

    /**
     * Creates a new thread on every call. running is set before t.start() so the loop does not
     * exit on its first check, and lastFrameTime is reset so time spent paused is not added to
     * playTime.
     */
    public void start() {
        t = new Thread(this);
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
        t.start();
    }

    /**
     * Clears running and blocks until the render loop finishes its current pass and returns; any
     * exception from join, including an interrupt, is swallowed.
     */
    public void stop() {
        running = false;
        try {
            t.join();
        } catch (Exception exc) {

        }
    }

    /**
     * Keeps the view square by shrinking it to the smaller measured side; for example 1080×1500
     * becomes 1080×1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minSize = getMeasuredWidth();
        int b = getMeasuredHeight();

        if (minSize > b)
            minSize = b;

        setMeasuredDimension(minSize, minSize);
    }

    /**
     * Returns false, leaving the event unconsumed, until the board is loaded and while a
     * transition or the end-of-game sequence runs. Otherwise ACTION_DOWN starts a drag, MOVE
     * updates the snapped end cell, and UP ends the drag and checks it against every unfound word.
     */
    public boolean onTouch(View view, MotionEvent e) {
        if (!boardReady)
            return false;

        if (transitioning || puzzleComplete || winStarted)
            return false;

        int action = e.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            float x = e.getX();
            float y = e.getY();

            // Rounding picks the nearest cell. Adding half the letter height lines the touch up
            // with the middle of the glyph rather than its baseline: with gridTop 140, cellHeight
            // 100 and a letter 60 px high, y = 370 gives (370 − 140 + 30) / 100 = 2.6, so row 3.
            int col = Math.round((x - gridLeft) / cellWidth);
            int row = Math.round((y - gridTop + letterBounds.height() / 2) / cellHeight);

            int dx = col - dragStart.x;
            int dy = row - dragStart.y;

            // snap the selection to a diagonal, horizontal or vertical line
            if (Math.abs(Math.abs(dx) - Math.abs(dy)) <= Math.abs(dx) && Math.abs(Math.abs(dx) - Math.abs(dy)) <= Math.abs(dy)) {
                // The test holds when the longer of |dx| and |dy| is at most twice the shorter.
                // The selection then becomes a diagonal of length |dy|: dx = 4, dy = −3 gives end
                // = start + (3, −3). dx = 5, dy = 2 fails the test and snaps to horizontal, and a
                // zero offset stays on the start cell.
                col = dragStart.x + Math.abs(dy) * (int) Math.signum(dx);
                row = dragStart.y + Math.abs(dy) * (int) Math.signum(dy);
            } else {
                if (Math.abs(dx) > Math.abs(dy)) {

                    row = dragStart.y;
                } else {

                    col = dragStart.x;
                }
            }

            // A snapped end outside the grid is ignored, so dragging past the edge leaves the last
            // valid end in place.
            if (col >= 0 && col < columns && row >= 0 && row < rows) {
                dragEnd.x = col;
                dragEnd.y = row;
            }

            if (action == MotionEvent.ACTION_UP) {

                // The drag ends on release whether or not a word matches.
                dragging = false;
                Point a = new Point();
                Point b = new Point();
                // For each unfound word, both ends of the selection are shifted by −1, 0 or +1
                // steps along that word's own direction and compared in both orientations. A
                // selection one cell short of or past either end of the word, or drawn backwards,
                // still counts.
                for (int i = 0; i < WordSearchGenerator.placedWords.length; i++) {
                    if (WordSearchGenerator.placedWords[i].found)
                        continue;
                    for (int j = -1; j <= 1; j++) {
                        for (int k = -1; k <= 1; k++) {
                            a.x = dragStart.x + WordSearchGenerator.DIRECTIONS[WordSearchGenerator.placedWords[i].direction].x * j;
                            a.y = dragStart.y + WordSearchGenerator.DIRECTIONS[WordSearchGenerator.placedWords[i].direction].y * j;

                            b.x = dragEnd.x + WordSearchGenerator.DIRECTIONS[WordSearchGenerator.placedWords[i].direction].x * k;
                            b.y = dragEnd.y + WordSearchGenerator.DIRECTIONS[WordSearchGenerator.placedWords[i].direction].y * k;

                            if ((a.equals(WordSearchGenerator.placedWords[i].start) && b.equals(WordSearchGenerator.placedWords[i].end))
                                    || (a.equals(WordSearchGenerator.placedWords[i].end) && b.equals(WordSearchGenerator.placedWords[i].start))) {

                                // correct!

                                WordSearchGenerator.placedWords[i].found = true;
                                // Shared counter that drives the ad trigger and the win check
                                // below, and is rebuilt by BoardLoader on a restored game.
                                PlayActivity.foundWords++;

                                // onTouch runs on the UI thread, so the other grid view can be
                                // invalidated directly. The loop after it queues one pulse per
                                // letter, each starting 50 ms after the previous one, so a ripple
                                // runs from the word's start to its end.
                                WordGridView.instance.invalidate();
                                // do random animation stuff here

                                for (int l = 0; l < WordSearchGenerator.placedWords[i].word.length(); l++)
                                    tileHighlights.add(new PulseAnimation(WordSearchGenerator.placedWords[i].start.x + WordSearchGenerator.DIRECTIONS[WordSearchGenerator.placedWords[i].direction].x
                                            * l, WordSearchGenerator.placedWords[i].start.y + WordSearchGenerator.DIRECTIONS[WordSearchGenerator.placedWords[i].direction].y * l, SystemClock
                                            .uptimeMillis()
                                            + l * 50, 1000));

                                // Two particles per letter leave from the centre of the glyph.
                                // Their push is four cells along the directions two and six
                                // entries further on in DIRECTIONS (mod 8), plus a random ±1.5
                                // cells per axis, and they last 500 to 1500 ms. Each colour
                                // channel is min + nextInt(range), so every range setting must be
                                // positive or nextInt throws.
                                for (int l = 0; l < WordSearchGenerator.placedWords[i].word.length(); l++) {
                                    // Pixel centre of letter l: start cell plus l steps along the
                                    // word, raised from the baseline by half the letter height.
                                    float x1 = gridLeft + cellWidth * WordSearchGenerator.placedWords[i].start.x
                                            + cellWidth * l * WordSearchGenerator.DIRECTIONS[WordSearchGenerator.placedWords[i].direction].x;
                                    float y1 = gridTop + cellHeight * WordSearchGenerator.placedWords[i].start.y + cellHeight * l * WordSearchGenerator.DIRECTIONS[WordSearchGenerator.placedWords[i].direction].y
                                            - letterBounds.height() / 2;

                                    particles.add(new DropAnimation(
                                            x1,
                                            y1,
                                            cellWidth
                                                    * 4
                                                    * WordSearchGenerator.DIRECTIONS[(WordSearchGenerator.placedWords[i].direction + 2) % 8].x
                                                    + cellWidth * ((random.nextFloat() * 3.0f) - 1.5f),
                                            cellHeight
                                                    * 4
                                                    * WordSearchGenerator.DIRECTIONS[(WordSearchGenerator.placedWords[i].direction + 2) % 8].y
                                                    + cellHeight * ((random.nextFloat() * 3.0f) - 1.5f), Color.rgb(PlayActivity.settings.redMin + random.nextInt(PlayActivity.settings.redRange),
                                                    PlayActivity.settings.greenMin + random.nextInt(PlayActivity.settings.greenRange), PlayActivity.settings.blueMin + random.nextInt(PlayActivity.settings.blueRange)), SystemClock
                                                    .uptimeMillis(), (long) (1000.0f * (random.nextFloat() * 1.0f + 0.5f))));
                                    particles.add(new DropAnimation(
                                            x1,
                                            y1,
                                            cellWidth
                                                    * 4
                                                    * WordSearchGenerator.DIRECTIONS[(WordSearchGenerator.placedWords[i].direction + 6)
                                                            % 8].x
                                                    + cellWidth * ((random.nextFloat() * 3.0f) - 1.5f),
                                            cellHeight
                                                    * 4
                                                    * WordSearchGenerator.DIRECTIONS[(WordSearchGenerator.placedWords[i].direction + 6)
                                                            % 8].y
                                                    + cellHeight * ((random.nextFloat() * 3.0f) - 1.5f), Color.rgb(PlayActivity.settings.redMin + random.nextInt(PlayActivity.settings.redRange),
                                                    PlayActivity.settings.greenMin + random.nextInt(PlayActivity.settings.greenRange), PlayActivity.settings.blueMin + random.nextInt(PlayActivity.settings.blueRange)), SystemClock
                                                    .uptimeMillis(), (long) (1000.0f * (random.nextFloat() * 1.0f + 0.5f))));
                                }

                                // Draws random indices until one differs from lastSelectSound and
                                // stores it, so two consecutive word finds do not play the same
                                // clip.
                                if (GameResources.defaultPrefs.getBoolean("pref_sound", true)) {
                                    int rnd = 0;
                                    while (GameResources.selectSounds.length > 0) {
                                        rnd = random.nextInt(GameResources.selectSounds.length);
                                        if (rnd != GameResources.lastSelectSound)
                                            break;
                                    }
                                    GameResources.lastSelectSound = rnd;
                                    GameResources.soundPool.play(GameResources.selectSounds[GameResources.lastSelectSound], 1f, 1f, 1, 0, 1f);

                                }

                                // Runs when exactly two words remain. A counter saved in
                                // preferences advances modulo adFrequency, and an interstitial is
                                // created and loaded only when it wraps to 0. With adFrequency 3
                                // the stored value goes 0→1, 1→2, 2→0, so one puzzle in three
                                // loads an ad. adFrequency must not be zero.
                                if (PlayActivity.foundWords == PlayActivity.totalWords - 2) {
                                    int win_inter = GameResources.defaultPrefs.getInt("win_inter", 0);
                                    int inter_next = (win_inter + 1) % GameResources.adFrequency;
                                    GameResources.defaultPrefs.edit().putInt("win_inter", inter_next).commit();
                                    if (inter_next == 0) {
                                        GameResources.interstitialAd = new InterstitialAd(this.getContext());
                                        GameResources.interstitialAd.setAdUnitId(GameResources.interstitialAdUnit);
                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        GameResources.interstitialAd.loadAd(adRequest);
                                    }
                                }

                                // Only marks completion. The render loop waits until all animation
                                // lists are empty, then starts the closing burst, and blocks
                                // further touches meanwhile.
                                if (PlayActivity.foundWords == PlayActivity.totalWords) {
                                    puzzleComplete = true;
                                    winStarted = false;
                                }

                            }
                        }
                    }
                }

            }

        } else if (!dragging && action == MotionEvent.ACTION_DOWN) {

            // A press outside the grid leaves dragging false, so the following MOVE and UP events
            // fall through both branches and change nothing.
            float x = e.getX();
            float y = e.getY();

            int col = Math.round((x - gridLeft) / cellWidth);
            int row = Math.round((y - gridTop + letterBounds.height() / 2) / cellHeight);

            if (col >= 0 && col < columns && row >= 0 && row < rows) {
                dragStart.x = col;
                dragStart.y = row;

                dragEnd.x = col;
                dragEnd.y = row;
                dragging = true;
            }

        }
        // Returning true for every event handled past the guards keeps the MOVE and UP events of
        // the gesture coming to this listener.
        return true;
    }

    /**
     * Render loop. Each pass waits for a valid surface, locks a canvas and measures once. It then
     * draws the loading square, the countdown, or the full frame: paced spawns, flying letters,
     * the drag line, found-word lines, the letter grid with per-cell flips and pulses, and
     * particles. After that it updates playTime, runs the two-stage win sequence and posts the
     * canvas.
     */
    public void run() {

        long lastTime = SystemClock.uptimeMillis();
        Rect bounds = new Rect();

        random.nextInt(4);

        // Surface validity is cached, and while the surface is invalid the loop polls every 200 ms
        // instead of locking a canvas.
        boolean surfaceValid = false;

        float endX = 0, endY = 0, startX = 0, startY = 0;
        float x1, y1, x2, y2;

        Canvas c = null;
        int sx, sy;

        float fontSize;

        // Geometry comes from the first locked canvas and is reused for every later frame.
        boolean measured = false;

        int canvasWidth = 0, canvasHeight = 0;

        while (running) {

            if (!surfaceValid) {
                if (!holder.getSurface().isValid()) {
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                surfaceValid = true;
            }

            c = holder.lockCanvas();
            // lockCanvas can return null, for example once the surface goes away, so validity is
            // checked again on the next pass.
            if (c == null) {
                surfaceValid = false;
                continue;
            }
            if (!measured) {
                sy = c.getHeight();
                sx = c.getWidth();
                // Font size is 70% of a column width, with sx / columns done in integer math: sx
                // 1080 and 12 columns give 90 × 0.7 = 63.
                GameResources.titleTextPaint.setTextSize((float) (sx / columns * 0.7));
                GameResources.titleTextPaint.getTextBounds("W", 0, 1, letterBounds);

                canvasWidth = sx;
                canvasHeight = sy;

                // Integer division happens before conversion to float: 1080 / 13 gives cellWidth
                // 83. With a letter 45 px high, gridTop = 83 × 1.5 − 45 / 3 = 124.5 − 15 = 109.5.
                cellWidth = sx / (columns + 1);
                cellHeight = sy / (rows + 1);
                gridLeft = cellWidth;
                gridTop = cellHeight * 1.5f - letterBounds.height() / 3;

                measured = true;
            }
            sx = canvasWidth;
            sy = canvasHeight;

            // Each frame first draws the board card: a white rounded rectangle with a black
            // outline, corner radius 3% of the width.
            float radius = 0.03f;
            GameResources.strokePaint.setColor(Color.BLACK);
            c.drawRoundRect(new RectF(0, 0, sx, sy), sx * radius, sx * radius, GameResources.whitePaint);
            c.drawRoundRect(new RectF(0, 0, sx, sy), sx * radius, sx * radius, GameResources.strokePaint);

            // show animation while initializing

            if (!boardReady) {
                // Loading indicator: a square half the canvas wide, turning once every 4 seconds.
                // At 1000 ms into the cycle the rotation is 360 × 1000 / 4000 = 90°.
                GameResources.highlightPaint.setColor(Color.argb(68, PlayActivity.settings.redMin / 2, PlayActivity.settings.greenMin / 2, PlayActivity.settings.blueMin / 2));

                float rotation = 360 * (SystemClock.uptimeMillis() % 4000.0f) / 4000.0f;
                c.rotate(rotation, sx / 2.0f, sy / 2.0f);
                c.drawRoundRect(new RectF(sx * 0.25f, sy * 0.25f, sx * 0.75f, sy * 0.75f), sx * 0.1f, sx * 0.1f, GameResources.highlightPaint);

                GameResources.titleTextPaint.setTextSize(sx * 0.05f);
                // Only the first character (end index 1) is measured; its height is used to centre
                // the word vertically.
                GameResources.titleTextPaint.getTextBounds("thinking", 0, 1, bounds);
                GameResources.titleTextPaint.setColor(Color.argb(51, PlayActivity.settings.redMin / 2, PlayActivity.settings.greenMin / 2, PlayActivity.settings.blueMin / 2));
                GameResources.titleTextPaint.setStyle(Paint.Style.FILL);
                c.drawText("thinking", sx / 2, sy / 2 + bounds.height() / 2, GameResources.titleTextPaint);

                // Keeps lastFrameTime current so the loading time is not added to playTime once
                // the countdown begins.
                lastFrameTime = SystemClock.uptimeMillis();
                holder.unlockCanvasAndPost(c);

                continue;
            }

            // A negative playTime is the countdown in milliseconds.
            if (PlayActivity.playTime < 0) {

                // countdown before the game starts

                GameResources.highlightPaint.setColor(Color.argb(102, PlayActivity.settings.redMin / 2, PlayActivity.settings.greenMin / 2, PlayActivity.settings.blueMin / 2));
                // This local t shadows the thread field inside the countdown block.
                float t = (float) Math.floor(PlayActivity.playTime);
                // For playTime -2500, t / 1000 = -2.5 truncates to -2, so the countdown shows 3.
                // Values from -999 to 0 show 1.
                int timeVal = -(int) (t / 1000.0);
                timeVal += 1;

                // Java's % keeps the sign of playTime, so the even branch gets a negative sweep
                // and the odd branch a positive one. At −1250 (shows 2) the sweep is floor(360 ×
                // −250 / 1000) = −90°. At −2250 (shows 3) it is 360 − floor(360 × −250 / −1000) =
                // 270°.
                if (timeVal % 2 == 0)
                    c.drawArc(new RectF(sx * 0.25f, sy * 0.25f, sx * 0.75f, sy * 0.75f), 270, (float) Math.floor(360.0f * (PlayActivity.playTime % 1000.0f) / 1000), true,
                            GameResources.highlightPaint);
                else
                    c.drawArc(new RectF(sx * 0.25f, sy * 0.25f, sx * 0.75f, sy * 0.75f), 270, 360 - (float) Math.floor(360.0f * (PlayActivity.playTime % 1000.0f) / -1000), true,
                            GameResources.highlightPaint);

                GameResources.titleTextPaint.setTextSize(sx * 0.3f);
                // Only the first digit is measured; its height centres the number vertically.
                GameResources.titleTextPaint.getTextBounds(String.format("%d", timeVal), 0, 1, bounds);
                GameResources.titleTextPaint.setColor(Color.argb(51, PlayActivity.settings.redMin / 2, PlayActivity.settings.greenMin / 2, PlayActivity.settings.blueMin / 2));
                GameResources.titleTextPaint.setStyle(Paint.Style.FILL);

                c.drawText(String.format("%d", timeVal), sx / 2, sy / 2 + bounds.height() / 2, GameResources.titleTextPaint);

                // The countdown advances toward zero only while PlayActivity.started is false;
                // lastFrameTime is refreshed either way so paused time is never added later.
                if (!PlayActivity.started)
                    PlayActivity.playTime += SystemClock.uptimeMillis() - lastFrameTime;
                lastFrameTime = SystemClock.uptimeMillis();
                holder.unlockCanvasAndPost(c);
                continue;
            }

            long now, elapsed;

            now = SystemClock.uptimeMillis();
            // Frame pacing: if less than 35 ms passed since the last game frame, the thread sleeps
            // for the rest, so 20 ms elapsed gives a 15 ms sleep. Loading and countdown frames do
            // not update lastTime.
            elapsed = now - lastTime;

            int rnd = 0;

            if (elapsed < 35)
                try {
                    Thread.sleep(35 - elapsed);
                } catch (InterruptedException e) {
                }

            lastTime = SystemClock.uptimeMillis();

            // background drawing stuff here

            if (letterSpawnTime == 0)
                letterSpawnTime = SystemClock.uptimeMillis();
            if (tileSpawnTime == 0)
                tileSpawnTime = SystemClock.uptimeMillis();

            // Spawns a letter that crosses the board from one random edge to the opposite one. It
            // starts and ends four cells outside the canvas and enters and leaves within the
            // middle half of the other axis.
            if (!puzzleComplete && !winStarted
                    && random.nextFloat() < letterSpawnRate[PlayActivity.settings.mode] * (SystemClock.uptimeMillis() - letterSpawnTime) / 1000.0f) {

                // spawn letter

                x1 = 0.0f;
                y1 = 0.0f;
                x2 = 0.0f;
                y2 = 0.0f;

                rnd = random.nextInt(4);
                letterSpawnTime = SystemClock.uptimeMillis();
                switch (rnd) {
                case 0: // left
                    x1 = -cellWidth * 4.0f;
                    y1 = random.nextFloat() * sy * 0.5f + sy * 0.25f;
                    x2 = sx + cellWidth * 4.0f;
                    y2 = random.nextFloat() * sy * 0.5f + sy * 0.25f;
                    break;
                case 1: // right
                    x1 = sx + cellWidth * 4.0f;
                    y1 = random.nextFloat() * sy * 0.5f + sy * 0.25f;
                    x2 = -cellWidth * 4.0f;
                    y2 = random.nextFloat() * sy * 0.5f + sy * 0.25f;
                    break;
                case 2: // up
                    y1 = -cellHeight * 4.0f;
                    x1 = random.nextFloat() * sx * 0.5f + sx * 0.25f;
                    y2 = sy + cellWidth * 4.0f;
                    x2 = random.nextFloat() * sx * 0.5f + sx * 0.25f;
                    break;
                case 3: // down
                    y1 = sy + cellWidth * 4.0f;
                    x1 = random.nextFloat() * sx * 0.5f + sx * 0.25f;
                    y2 = -cellHeight * 4.0f;
                    x2 = random.nextFloat() * sx * 0.5f + sx * 0.25f;
                    break;
                }

                // The letter is random from the alphabet, 2 to 4 cells tall, in a colour built
                // from the settings ranges, with a random −1.5 to 1.5 passed to the animation, and
                // lives 1500 to 3499 ms.
                LetterAnimation la = new LetterAnimation(WordSearchGenerator.alphabet[random.nextInt(WordSearchGenerator.alphabet.length)], x1, y1, x2, y2, cellWidth * (2.0f + random.nextFloat() * 2.0f), Color.rgb(
                        PlayActivity.settings.redMin + random.nextInt(PlayActivity.settings.redRange), PlayActivity.settings.greenMin + random.nextInt(PlayActivity.settings.greenRange),
                        PlayActivity.settings.blueMin + random.nextInt(PlayActivity.settings.blueRange)), -1.5f + random.nextFloat() * 3.0f, SystemClock.uptimeMillis(), 1500 + random.nextInt(2000));

                flyingLetters.add(la);
            } else {
                letterSpawnTime = SystemClock.uptimeMillis();
            }

            if (!puzzleComplete && !winStarted
                    && random.nextFloat() < tileSpawnRate[PlayActivity.settings.mode] * (SystemClock.uptimeMillis() - tileSpawnTime) / 1000.0f) {
                tileSpawnTime = SystemClock.uptimeMillis();

                // spawn tile highlight
                int tileX = random.nextInt(columns);
                int tileY = random.nextInt(rows);

                int w = random.nextInt(tileMaxSize[PlayActivity.settings.mode]);
                int h = random.nextInt(tileMaxSize[PlayActivity.settings.mode]);

                for (int i = tileX; i <= tileX + w && i < columns; i++) {
                    for (int j = tileY; j <= tileY + h && j < rows; j++) {
                        int delay = 0;
                        if (j % 2 == 0)
                            delay = (i - tileX) * 50;
                        else
                            delay = (tileX + w - i) * 50;
                        tileHighlights.add(new PulseAnimation(i, j, delay + SystemClock.uptimeMillis(), 1000));
                    }
                }

            } else {
                tileSpawnTime = SystemClock.uptimeMillis();
            }

            if (!puzzleComplete && !winStarted
                    && random.nextFloat() < flipSpawnRate[PlayActivity.settings.mode] * (SystemClock.uptimeMillis() - flipSpawnTime) / 1000.0f) {
                flipSpawnTime = SystemClock.uptimeMillis();

                // spawn tile flip
                int tileX = random.nextInt(columns);
                int tileY = random.nextInt(rows);

                int w = random.nextInt(flipMaxSize[PlayActivity.settings.mode]);
                int h = random.nextInt(flipMaxSize[PlayActivity.settings.mode]);

                for (int i = tileX; i <= tileX + w && i < columns; i++) {
                    for (int j = tileY; j <= tileY + h && j < rows; j++) {
                        int delay = 0;
                        if (j % 2 == 0)
                            delay = (i - tileX) * 50;
                        else
                            delay = (tileX + w - i) * 50;
                        // Same block and serpentine delays as the tile highlights; each flip gets
                        // true on even rows and lasts 500 ms.
                        flipAnimations.add(new SpinAnimation(i, j, j % 2 == 0, SystemClock.uptimeMillis() + delay, 500));
                    }
                }

            } else {
                flipSpawnTime = SystemClock.uptimeMillis();
            }

            // update returns false once a letter's animation has finished. The entry is then
            // removed and i stepped back so the next element is not skipped. Each drawn letter is
            // rotated about its own position inside a save/restore pair.
            for (int i = 0; i < flyingLetters.size(); i++) {
                if (flyingLetters.get(i).update(SystemClock.uptimeMillis())) {
                    GameResources.selectionPaint.setColor(flyingLetters.get(i).color);
                    GameResources.selectionPaint.setAlpha((int) flyingLetters.get(i).alpha);
                    GameResources.selectionPaint.setTextSize(flyingLetters.get(i).textSize);
                    c.save();
                    c.rotate(flyingLetters.get(i).rotation, flyingLetters.get(i).currentX, flyingLetters.get(i).currentY);
                    c.drawText(Character.toString(flyingLetters.get(i).letter), flyingLetters.get(i).currentX, flyingLetters.get(i).currentY, GameResources.selectionPaint);
                    c.restore();
                } else {
                    flyingLetters.remove(i);
                    i--;
                }
            }

            // Progress is elapsed time over animDuration, clamped to 1 so letters stop exactly on
            // their targets.
            if (transitioning) {
                long total = SystemClock.uptimeMillis() - animStartTime;
                progress = (float) total / (float) animDuration;
                if (progress > 1.0f)
                    progress = 1.0f;
            } else {
                progress = 0.0f;
            }

            // Selection line drawn in translucent blue under the letters: round caps, 92% of a
            // cell wide, raised half a letter height so it runs through the glyphs' middles.
            if (dragging) {
                startX = gridLeft + cellWidth * dragStart.x;
                startY = gridTop + cellHeight * dragStart.y;

                endX = gridLeft + cellWidth * dragEnd.x;
                endY = gridTop + cellHeight * dragEnd.y;

                GameResources.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
                GameResources.highlightPaint.setStrokeWidth((float) (cellWidth * .92));
                GameResources.highlightPaint.setColor(Color.rgb(100, 100, 230));
                GameResources.highlightPaint.setAlpha(70);

                c.drawLine(startX, startY - letterBounds.height() / 2, endX, endY - letterBounds.height() / 2, GameResources.highlightPaint);
            }

            // Each found word gets a line in its own colour. While transitioning the endpoints are
            // not recomputed, so the values computed last are reused.
            for (int i = 0; WordSearchGenerator.placedWords != null && i < WordSearchGenerator.placedWords.length; i++) {
                if (!WordSearchGenerator.placedWords[i].found)
                    continue;

                if (!transitioning) {
                    startX = gridLeft + cellWidth * WordSearchGenerator.placedWords[i].start.x;
                    startY = gridTop + cellHeight * WordSearchGenerator.placedWords[i].start.y;

                    endX = gridLeft + cellWidth * WordSearchGenerator.placedWords[i].end.x;
                    endY = gridTop + cellHeight * WordSearchGenerator.placedWords[i].end.y;
                }

                GameResources.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
                GameResources.highlightPaint.setStrokeWidth((float) (cellWidth * .92));

                GameResources.highlightPaint.setColor(WordSearchGenerator.placedWords[i].color);
                GameResources.highlightPaint.setAlpha(70);

                c.drawLine(startX, startY - letterBounds.height() / 2, endX, endY - letterBounds.height() / 2, GameResources.highlightPaint);
            }

            // Same formula as the first-frame measurement, because other passes in the loop change
            // titleTextPaint's size.
            fontSize = (float) (sx / columns * 0.7); // try to autocalc

            GameResources.titleTextPaint.setTextSize(fontSize);

            // draw letters

            for (int j = 0; j < columns; j++) {
                // Loops run column j outer and row i inner. During a transition each letter moves
                // linearly toward its target cell: at progress 0.5, column 2 with target 6 is
                // drawn at column 4.
                for (int i = 0; i < rows; i++) {

                    if (!transitioning) {
                        x1 = gridLeft + j * cellWidth;
                        y1 = gridTop + i * cellHeight;
                    } else {
                        x1 = cellWidth * j + (cellWidth * targetX[j][i] - cellWidth * j) * progress + gridLeft;
                        y1 = gridTop + (cellHeight * i + (cellHeight * targetY[j][i] - cellHeight * i) * progress);
                    }

                    rnd = 0;

                    // Only the first flip found for this cell is applied, rotating about a point
                    // 0.6 letter heights above the baseline. rnd counts the canvas saves so the
                    // same number of restores follow the letter. A finished flip is removed and
                    // gives no effect that frame; other flips on the cell wait for later frames.
                    if (!transitioning) {
                        for (int k = 0; k < flipAnimations.size(); k++) {
                            if (flipAnimations.get(k).column != j || flipAnimations.get(k).row != i)
                                continue;
                            if (flipAnimations.get(k).update(SystemClock.uptimeMillis())) {
                                c.save();
                                c.rotate(flipAnimations.get(k).angle, x1, y1 - letterBounds.height() / 2.0f * 1.2f);
                                rnd++;
                                break;
                            } else {
                                flipAnimations.remove(k);
                                break;
                            }
                        }
                    }

                    // The first pulse for the cell is applied the same way and adds its own save;
                    // a finished pulse is removed instead. Neither list advances while
                    // transitioning.
                    if (!transitioning) {
                        for (int k = 0; k < tileHighlights.size(); k++) {
                            if (tileHighlights.get(k).column != j || tileHighlights.get(k).row != i)
                                continue;

                            if (tileHighlights.get(k).update(SystemClock.uptimeMillis())) {
                                c.save();
                                rnd++;
                                // Scales about the letter's baseline point, then raises it by
                                // lift cells.
                                c.scale(tileHighlights.get(k).scaleX, tileHighlights.get(k).scaleY, x1, y1);
                                c.translate(0, -tileHighlights.get(k).lift * cellHeight);
                                break;
                            } else {
                                tileHighlights.remove(k);
                                break;
                            }
                        }
                    }

                    if (PlayActivity.started)
                        GameResources.titleTextPaint.setColor(Color.WHITE);
                    else
                        GameResources.titleTextPaint.setColor(Color.rgb(0, 0, 0));
                    GameResources.titleTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

                    // Letters are read as getLetter(column, row) and drawn at their baseline
                    // point.
                    c.drawText(Character.toString(WordSearchGenerator.grid.getLetter(j, i)), x1, y1, GameResources.titleTextPaint);

                    // Undoes the one or two saves made for this cell so transforms do not leak
                    // into the next letter.
                    for (int k = 0; k < rnd; k++)
                        c.restore();
                }
            }

            // Particles still in their PRE phase, or inside any of the four corner zones (10% of
            // width and height from each corner), are kept but not drawn. Radius is a fifth of a
            // cell times a random 0.8 to 1.2 drawn again every frame.
            for (int i = 0; i < particles.size(); i++) {
                if (particles.get(i).update(SystemClock.uptimeMillis())) {
                    if (particles.get(i).phase == DropAnimation.Phase.PRE || (particles.get(i).posX < sx * 0.1 && particles.get(i).posY < sy * 0.1))
                        continue;
                    if (particles.get(i).posX < sx * 0.1 && particles.get(i).posY > sy * 0.9)
                        continue;
                    if (particles.get(i).posX > sx * 0.9 && particles.get(i).posY < sy * 0.1)
                        continue;
                    if (particles.get(i).posX > sx * 0.9 && particles.get(i).posY > sy * 0.9)
                        continue;

                    GameResources.bluePaint.setColor(particles.get(i).color);
                    GameResources.bluePaint.setAlpha((int) particles.get(i).alpha);
                    c.drawCircle(particles.get(i).posX, particles.get(i).posY, (cellWidth / 5.0f) * (0.8f + random.nextFloat() * 0.4f), GameResources.bluePaint);
                } else {
                    particles.remove(i);
                    i--;
                }
            }

            // Time is added to playTime only until completion, and only while
            // PlayActivity.started is false.
            if (!puzzleComplete && !winStarted) {
                if (!PlayActivity.started)
                    PlayActivity.playTime += SystemClock.uptimeMillis() - lastFrameTime;
                // lastFrameTime stops advancing once the puzzle is complete, and playTime stops
                // with it.
                lastFrameTime = SystemClock.uptimeMillis();

            }

            // Two-stage ending, each stage waiting until all four animation lists are empty. The
            // first stage, checked below, starts the burst and sets winStarted. A later frame,
            // after the burst drains, opens WinActivity and clears puzzleComplete. Because the
            // second check runs before the first in a pass, both can never happen in the same
            // frame.
            if (puzzleComplete) {
                if (winStarted && particles.size() == 0 && tileHighlights.size() == 0 && flyingLetters.size() == 0 && flipAnimations.size() == 0) {
                    Intent intent = new Intent(this.getContext(), WinActivity.class);
                    this.getContext().startActivity(intent);
                    // Started once: winStarted keeps the finished board still from here on.
                    puzzleComplete = false;
                }

                if (!winStarted && particles.size() == 0 && tileHighlights.size() == 0 && flyingLetters.size() == 0 && flipAnimations.size() == 0) {
                    // do fancy win animations here

                    winStarted = true;

                    // The burst makes columns / 2 × rows passes, each adding two particles from a
                    // random cell and five pulses on random cells, delayed 175 ms × (a + b). With
                    // a 12×12 grid that is 72 passes, 144 particles and 360 pulses, the last
                    // starting 2800 ms in. The x and y directions are drawn separately, and the
                    // second particle's jitter is −1.5 to 2.5 cells.
                    for (int a = 0; a < columns / 2; a++) {
                        for (int b = 0; b < rows; b++) {
                            float x = gridLeft + cellWidth * random.nextInt(columns);
                            float y = gridTop + cellHeight * random.nextInt(rows) - letterBounds.height() / 2;

                            particles.add(new DropAnimation(
                                    x,
                                    y,
                                    cellWidth * 4 * WordSearchGenerator.DIRECTIONS[random.nextInt(WordSearchGenerator.DIRECTIONS.length)].x + cellWidth * ((random.nextFloat() * 3.0f) - 1.5f),
                                    cellHeight * 4 * WordSearchGenerator.DIRECTIONS[random.nextInt(WordSearchGenerator.DIRECTIONS.length)].y + cellHeight * ((random.nextFloat() * 3.0f) - 1.5f),
                                    Color.rgb(PlayActivity.settings.redMin + random.nextInt(PlayActivity.settings.redRange), PlayActivity.settings.greenMin + random.nextInt(PlayActivity.settings.greenRange),
                                            PlayActivity.settings.blueMin + random.nextInt(PlayActivity.settings.blueRange)), SystemClock.uptimeMillis() + a * 175 + b * 175, (long) (1000.0f * (random
                                            .nextFloat() * 1.0f + 0.5f))));
                            particles.add(new DropAnimation(
                                    x,
                                    y,
                                    cellWidth * 4 * WordSearchGenerator.DIRECTIONS[random.nextInt(WordSearchGenerator.DIRECTIONS.length)].x + cellWidth * ((random.nextFloat() * 4.0f) - 1.5f),
                                    cellHeight * 4 * WordSearchGenerator.DIRECTIONS[random.nextInt(WordSearchGenerator.DIRECTIONS.length)].y + cellHeight * ((random.nextFloat() * 4.0f) - 1.5f),
                                    Color.rgb(PlayActivity.settings.redMin + random.nextInt(PlayActivity.settings.redRange), PlayActivity.settings.greenMin + random.nextInt(PlayActivity.settings.greenRange),
                                            PlayActivity.settings.blueMin + random.nextInt(PlayActivity.settings.blueRange)), SystemClock.uptimeMillis() + a * 175 + b * 175, (long) (1000.0f * (random
                                            .nextFloat() * 1.0f + 0.5f))));

                            for (int z = 0; z < 5; z++) {
                                tileHighlights.add(new PulseAnimation(random.nextInt(columns), random.nextInt(rows), SystemClock.uptimeMillis() + a * 175 + b * 175, (long) (1000.0f * (random
                                        .nextFloat() * 0.5f + 0.5f))));
                            }

                        }
                    }

                    // play some win sound

                    if (GameResources.defaultPrefs.getBoolean("pref_sound", true)) {
                        // Same pick as for word sounds, but against lastFinishSound.
                        rnd = 0;
                        while (GameResources.finishSounds.length > 0) {
                            rnd = random.nextInt(GameResources.finishSounds.length);
                            if (rnd != GameResources.lastFinishSound)
                                break;
                        }
                        GameResources.lastFinishSound = rnd;
                        GameResources.soundPool.play(GameResources.finishSounds[GameResources.lastFinishSound], 1f, 1f, 1, 0, 1f);

                    }

                }

            }

            // Posts the frame, then sleeps 5 ms and yields before the next pass.
            holder.unlockCanvasAndPost(c);

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
            Thread.yield();
        }
    }

    /**
     * The render loop polls surface validity itself, so these callbacks are left empty.
     */
    public void surfaceCreated(SurfaceHolder arg0) {

    }

    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Cancels puzzle generation with interruption. The render thread keeps running and falls back
     * to polling for a valid surface until stop() is called.
     */
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (boardLoader != null)
            boardLoader.cancel(true);
    }

    /**
     * Builds the puzzle off the UI thread and passes itself to the generator. When the task is not
     * cancelled, boardReady becomes true only after the board, the restored found state and the
     * word list are in place.
     */
    private class BoardLoader extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... args) {

            // Cleared again here and before the final check so the flag cannot read true while
            // generation runs.
            boardReady = false;

            board = new WordSearchGenerator(columns, rows, PlayActivity.settings.getTitle(), PlayActivity.settings.getSubtitle(), PlayActivity.settings.getWords(), totalWords, this);
            PlayActivity.gameState = board;

            // On a restored game the first PlayActivity.foundOnRestore words are marked found and
            // counted into foundWords, so the win check at totalWords stays correct.
            if (PlayActivity.isRestored) {
                PlayActivity.foundWords = 0;
                for (int i = 0; i < PlayActivity.foundOnRestore; i++) {
                    WordSearchGenerator.placedWords[i].found = true;
                    PlayActivity.foundWords++;
                }
            }
            // postInvalidate is used because this runs on a background thread.
            if (WordListView.instance != null) {
                WordListView.puzzle = board;
                WordListView.instance.postInvalidate();
            }

            boardReady = false;
            // A cancelled task leaves boardReady false, so the board never appears; playTime is
            // reset to 0 in either case.
            if (!isCancelled())
                boardReady = true;

            PlayActivity.playTime = 0;
            return boardReady;

        }

        /**
         * Runs on the UI thread before doInBackground and clears the flag so touches are ignored
         * from the moment the task starts.
         */
        protected void onPreExecute() {
            boardReady = false;
        }

    }

}

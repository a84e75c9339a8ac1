/*
 * SurfaceView that draws a game clock bar from its own thread: the elapsed play time centred, a
 * pause icon at the left and a settings icon at the right. Once per 10 s cycle a secondary label,
 * the found-words count or the record time, slides up from below while the time slides out of
 * view, then both slide back. start() spawns the thread that runs run(), and stop() clears the
 * volatile running flag that ends its loop. Each frame reads PlayActivity's static playTime,
 * settings, gameState and foundWords, and draws with shared GameResources paints and preferences.
 * Touches near either edge open PauseActivity or OptionsActivity once the board is ready.
 */
package com.fenvidex.wordsearchinfinite.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenvidex.wordsearchinfinite.activity.OptionsActivity;
import com.fenvidex.wordsearchinfinite.activity.PauseActivity;
import com.fenvidex.wordsearchinfinite.activity.PlayActivity;
import com.fenvidex.wordsearchinfinite.game.GameResources;

public class ClockBarView extends SurfaceView implements View.OnTouchListener, Runnable {

	/**
	 * Volatile so the drawing thread sees a stop() made on another thread and leaves its loop
	 * after the current frame.
	 */
	public volatile boolean running = false;
	private Thread thread;
	private SurfaceHolder surfaceHolder;
	Handler handler = new Handler();
	/**
	 * Zero means the text metrics have not been measured yet; run resets it so a restarted thread
	 * measures them again for the current canvas.
	 */
	private long textHeight = 0;
	
    /**
     * run sets FOUNDWORDS for label indices 0 and 1 and RECORD for index 2.
     */
    public enum ClockLabel {FOUNDWORDS, PUZZLENAME, RECORD}

	public ClockBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
     }

     public ClockBarView(Context context, AttributeSet attrs) {
         super(context, attrs);
         setup();
     }

     public ClockBarView(Context context) {
         super(context);
         setup();
    }

	private void setup() {
		// Drawing on top with a transparent format lets the area outside the rounded rectangle
		// show whatever lies behind the view.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder = getHolder();
	}
	
	public void start() {
		// running is set before thread.start so the new loop does not exit at once.
		thread = new Thread(this);
		running = true;
		thread.start();
	}

	public void stop() {
		running = false;
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = getMeasuredWidth();
        
        // The bar is one thirteenth as tall as it is wide, e.g. 1040 px wide gives 80 px tall.
        setMeasuredDimension(parentWidth, parentWidth / 13);
    }
    
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        // Touches are ignored until the board is ready, and false is always returned so the event
        // is not consumed.
        if (LetterBoxView.boardReady) {
        	float locationX = 0f;
            switch (event.getActionMasked()) {
	        	case MotionEvent.ACTION_DOWN:
	        		locationX = event.getX();
	        		break;
	        	default:
	        		break;
            }
        	
        	// Left edge opens pause, right edge opens options
        	if (locationX < view.getWidth() * 0.2) {
        		// On a 1040 px bar, x below 208 opens PauseActivity, x above 832 opens
        		// OptionsActivity, and anything between does nothing.
        		Intent intent1 = new Intent(getContext(), PauseActivity.class);
        		getContext().startActivity(intent1);
        	}
        	if (locationX > view.getWidth() * 0.8) {
        		Intent intent1 = new Intent(getContext(), OptionsActivity.class);
        		getContext().startActivity(intent1);
        	}
        }
	    return false;
	}

	@Override
	public void run() {
		// These locals live for the whole thread, so their values carry over from one frame to the
		// next.
		long lastFrameTime = SystemClock.uptimeMillis();
		Rect strokeBounds = new Rect();
		long labelX = 0, labelY = 0;
		// Index 0 holds the found-words text, 1 a copy of it, and 2 the record time.
		String[] labels = new String[3];
		int index = -1;
		boolean animateStart = false;
		Bitmap pauseBitmap = null, settingsBitmap = null;
		ClockLabel clockLabel = ClockLabel.FOUNDWORDS;
		long timeX = 0, timeY = 0;
		textHeight = 0;

		labels[0] = "";
		labels[1] = "";
		labels[2] = "";

        // Build static record text
        if (PlayActivity.settings.recordTime > 0) {
        	// Built once before the loop, e.g. recordTime 95000 ms gives "Record Time:  01:35".
        	labels[2] = String.format("Record Time:  %02d:%02d", (int)Math.floor(PlayActivity.settings.recordTime / 1000.0 / 60.0), (int)Math.abs(PlayActivity.settings.recordTime / 1000.0 % 60));
        } else {
        	labels[2] = "Record Time:  --:--";
        }

		while (running) {
			// While the surface is invalid the thread polls every 200 ms instead of drawing.
			if (!surfaceHolder.getSurface().isValid()) {
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {e.printStackTrace();}
				continue;
			}

			Canvas canvas = surfaceHolder.lockCanvas();
			// A null canvas skips the frame and retries without sleeping.
			if (canvas == null) continue;
			int canvasHeight = canvas.getHeight();
			int canvasWidth = canvas.getWidth();
			
			if (pauseBitmap == null) {
				// The icons are scaled lazily because the bar height is known only from the
				// canvas; an 80 px bar gives 72 px icons.
				pauseBitmap = Bitmap.createScaledBitmap(GameResources.pauseIcon, (int)(canvasHeight*0.9), (int)(canvasHeight*0.9), true);
			}
			if (settingsBitmap == null) {
				settingsBitmap = Bitmap.createScaledBitmap(GameResources.settingsIcon, (int)(canvasHeight*0.9), (int)(canvasHeight*0.9), true);
			}
			
			if (textHeight == 0) {
				// On the first frame the text size is half the bar height, and the bounds of
				// "88:88:88" set the baseline; on an 80 px bar with 30 px text, timeY = 40 + 15 =
				// 55, so the digits sit centred.
				GameResources.wordTextPaint.setTextSize(canvasHeight * 0.5f);
			    GameResources.wordTextPaint.getTextBounds ("88:88:88", 0, 8, strokeBounds);
			    textHeight = strokeBounds.height();
			    timeX = canvasWidth / 2;
			    timeY = canvasHeight / 2 + textHeight / 2;
			}
		    int cycleTime;

			// Immediately before drawing, paint background
			canvas.drawRoundRect(new RectF(0.0f, 0.0f, canvasWidth, canvasHeight), canvasWidth * 0.03f, canvasWidth * 0.03f, GameResources.whitePaint);
			canvas.drawRoundRect(new RectF(0.0f, 0.0f, canvasWidth, canvasHeight), canvasWidth * 0.03f, canvasWidth * 0.03f, GameResources.strokePaint);

			// Limit the frame rate
			long frameTime = SystemClock.uptimeMillis();
            // Caps drawing at one frame per roughly 35 ms. lastFrameTime marks the end of the
            // previous wait.
            long framesDelta = frameTime - lastFrameTime;
            if (framesDelta < 35) {
                try {
                    Thread.sleep(35 - framesDelta);
                } catch (InterruptedException ignored) {}
            }
            lastFrameTime = SystemClock.uptimeMillis();
            
			// Rotate through words/puzzle name/record rate information
            cycleTime = (int)(PlayActivity.playTime % 10000);
            // animateStart lets each 10 s cycle advance the label exactly once: it re-arms when
            // cycleTime drops below 500 and fires the first time it passes 500.
            if (animateStart && cycleTime < 500) {animateStart = false;}        	
            if (!animateStart && cycleTime > 500) {
            	animateStart = true;
            	// Index moves 0 to 2 and back: 1 is always skipped, disabled puzzle info forces 2,
            	// and a disabled or absent record falls back to 0.
            	index = (index + 1) % 3;
            	if (index==1) index++;	// Skip puzzle name
                if (index < 2 && !GameResources.defaultPrefs.getBoolean("pref_cbpuzzinfo", true)) {index=2;}
                if (index == 2 && (!GameResources.defaultPrefs.getBoolean("pref_cbrecord", true) || PlayActivity.settings.recordTime <= 0)) {index=0;}
            	if (index < 2) clockLabel = ClockLabel.FOUNDWORDS;
            	if (index > 1) clockLabel = ClockLabel.RECORD;
            	// labelY is one bar height below centre, so the label starts off the canvas; with
            	// height 80 and a 30 px label it is 135, and at the full 80 px offset it reaches
            	// 55.
            	GameResources.wordTextPaint.getTextBounds (labels[index], 0, labels[index].length(), strokeBounds);
            	labelX = canvasWidth / 2;
    			labelY = canvasHeight / 2 + canvasHeight + strokeBounds.height() / 2;
            }
            
            // Compute some values necessary if displaying one of the two values under the clock
            long timeAndLabelYOffset = 0;
            // The slide happens only while the chosen label is enabled, so with both labels off
            // the time never moves.
            if ((clockLabel == ClockLabel.RECORD && GameResources.defaultPrefs.getBoolean("pref_cbrecord", true) && PlayActivity.settings.recordTime > 0) ||
            	((clockLabel == ClockLabel.FOUNDWORDS || clockLabel == ClockLabel.PUZZLENAME) && GameResources.defaultPrefs.getBoolean("pref_cbpuzzinfo", true))) {	
            	// From 8250 to 8750 the offset rises linearly to canvasHeight; cycleTime=8500 on an 80 px
            	// bar gives 40. It holds until 9500, then returns to 0 by 10000.
            	if (cycleTime > 8250 && cycleTime <= 8750) {
            		timeAndLabelYOffset = (long)canvasHeight * (cycleTime - 8250) / 500;
            	} else if (cycleTime > 8750 && cycleTime < 9500) {
            		timeAndLabelYOffset = canvasHeight;
            	} else if (cycleTime >= 9500) {
            		timeAndLabelYOffset = canvasHeight - (long)(cycleTime - 9500) * canvasHeight / 500;
            	}
            }

			// Above one hour, i.e. 3600000 ms, the clock shows "> 1hr" instead of minutes.
			if (PlayActivity.playTime > 3600000) {
				canvas.drawText(
						"> 1hr", 
						timeX,
						timeY - timeAndLabelYOffset, GameResources.wordTextPaint);
			} else if (PlayActivity.playTime >= 0) {
				// For example, playTime 125000 gives 2 minutes and 5 seconds, drawn as "02:05".
				canvas.drawText(
						String.format("%02d:%02d", (int)Math.floor(PlayActivity.playTime / 1000.0 / 60.0), (int)Math.abs(PlayActivity.playTime / 1000.0 % 60)), 
						timeX,
						timeY - timeAndLabelYOffset, GameResources.wordTextPaint);
			} else {
				// Negative playTime counts down with one second added; -1500 becomes -2500, giving
				// 0 minutes and 2 seconds, drawn as "-00:02".
				canvas.drawText(
						String.format("-%02d:%02d", (int)Math.abs(Math.ceil((PlayActivity.playTime - 1000) / 1000.0 / 60.0)), (int)(Math.abs((PlayActivity.playTime - 1000) / 1000.0 % 60))), 
						timeX,
						timeY - timeAndLabelYOffset, GameResources.wordTextPaint);
			}

			// DRAW FOUND WORDS AND RECORD LABELS
			if (PlayActivity.gameState != null) {
				// Rebuilt every frame so newly found words show at once.
				labels[0] = String.format("Found %d of %d", PlayActivity.foundWords, PlayActivity.gameState.wordCount);
			} else {
				labels[0] = "";
			}
	        labels[1] = labels[0];

			// index stays -1 until the first cycle passes 500 ms, so no label is drawn before
			// then.
			if (index >= 0) {
				canvas.drawText(labels[index], labelX, labelY - timeAndLabelYOffset, GameResources.wordTextPaint);
			}

			// Both icons are inset 5% of the width from their edge and 5% of the height from the
			// top.
			canvas.drawBitmap(pauseBitmap, canvasWidth * 0.05f, canvasHeight * 0.05f, null);
			canvas.drawBitmap(settingsBitmap, canvasWidth - canvasWidth * 0.05f - settingsBitmap.getWidth(), canvasHeight * 0.05f, null);

			surfaceHolder.unlockCanvasAndPost(canvas);
			
            try {
                // The short sleep and yield leave time for other threads between frames.
                Thread.sleep(5);
            } catch (InterruptedException ignored) {}
            Thread.yield();
		}
	}
}

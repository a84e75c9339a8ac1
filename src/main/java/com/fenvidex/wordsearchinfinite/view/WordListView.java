/*
 * Draws a rounded white panel and, on the first draw after a puzzle has been generated, chooses
 * the word list's rows and columns, storing them in PlayActivity's static listRows and
 * listColumns. It then derives a cell size from 90% of its own size, builds a WordGridView that
 * reads those values when it measures, and adds it to the host activity's horizontal scroll view,
 * which it briefly flings both ways. reset() clears that layout so the next draw builds it again,
 * and it publishes this view as the static instance.
 */
package com.fenvidex.wordsearchinfinite.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.puzzle.WordSearchGenerator;
import com.fenvidex.wordsearchinfinite.activity.PlayActivity;
import com.fenvidex.wordsearchinfinite.game.GameResources;

public class WordListView extends View {
	public static WordListView instance = null;
    /**
     * Initialised from PlayActivity.gameState when the class loads, and refreshed each time reset
     * runs.
     */
    public static WordSearchGenerator puzzle = PlayActivity.gameState;

    private Rect bounds = new Rect();
    private RectF rect = new RectF();
    private WordGridView grid = null;
    private HorizontalScrollView scrollView = null;
    private boolean laidOut = false;
    
    public WordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reset();
    }

    public WordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public WordListView(Context context) {
        super(context);
        reset();
    }

	/**
	 * Every constructor calls this, so each new view starts unlaid-out and becomes the shared
	 * instance.
	 */
	public void reset() {
		grid = null;
		scrollView = null;
	    puzzle = PlayActivity.gameState;
	    laidOut = false;
	    instance = this;
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Override parent method; just use its result
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Preferred height is a fifth of the width, e.g. 1000 px wide gives 200 px tall, subject
        // to resolveSize.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Our preferred height
        h = w / 5;
        
        // Set our measured width and height
        setMeasuredDimension(resolveSize(w, getMeasuredWidth()), resolveSize(h, getMeasuredHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        // A 5% margin on each side leaves a 90% panel: 1000x200 gives padX 50, padY 10 and a
        // 900x180 panel.
        int padY = (int)(height * 0.1f / 2);
        int panelHeight = (int)(height * 0.9f);
        int width = getWidth();
        int padX = (int)(width * 0.1f / 2);
        int panelWidth = (int)(width * 0.9f);

        super.onDraw(canvas);
        
        // Scale rect to canvas
        rect.set(0, 0, width, height);

        // Scale corner radius to canvas width
        canvas.drawRoundRect(rect, width * 0.03f, width * 0.03f, GameResources.whitePaint);
        canvas.drawRoundRect(rect, width * 0.03f, width * 0.03f, GameResources.strokePaint);
    
        if (puzzle != null && WordSearchGenerator.generated) {
        	// onDraw runs many times, and laidOut keeps the grid from being built and added more
        	// than once until reset.
        	if (!laidOut && WordSearchGenerator.generated) {
                // Any puzzle of 12 or fewer words gets 4 rows by 3 columns. Larger ones keep that
                // on widths up to 850 and otherwise use wideListRows/wideListColumns.
                if (puzzle.wordCount <= 12) {
                    PlayActivity.listRows = 4;
                    PlayActivity.listColumns = 3;
                } else if (puzzle.wordCount <= 8) {
                    PlayActivity.listRows = 4;
                    PlayActivity.listColumns = 2;
                } else if (puzzle.wordCount <= 6) {
                    PlayActivity.listRows = 3;
                    PlayActivity.listColumns = 2;
                } else if (width <= 850) {
                	PlayActivity.listRows = 4;
                	PlayActivity.listColumns = 3;
                } else {
                    PlayActivity.listRows = PlayActivity.wideListRows;
                    PlayActivity.listColumns = PlayActivity.wideListColumns;
                }

                int rows = PlayActivity.listRows;
                int columns = PlayActivity.listColumns;
                
                // A 900x180 panel with 3 columns and 4 rows gives 300x45 cells. Hint text is 75%
                // of the cell height.
                int squareWidth = panelWidth / columns;
                int squareHeight = panelHeight / rows;
                // Hint text is sized from the cell height here, and WordGridView sets the same
                // size again before drawing.
                GameResources.hintTextPaint.setTextSize(squareHeight * 0.75f);
            	laidOut = true;
                
            	// The grid is built only after listRows is set, because its onMeasure divides by
            	// listRows.
            	grid = new WordGridView(getContext(), squareHeight, squareWidth, padX, padY);
            	// The cast requires this view's context to be an Activity whose layout holds
            	// horscroll.
            	scrollView = ((Activity)getContext()).findViewById(R.id.horscroll);
            	scrollView.setSmoothScrollingEnabled(true);
        	
            	if (scrollView != null && grid != null) {
            		scrollView.addView(grid);
            		// Briefly scroll the list back and forth to hint that it scrolls
            		postDelayed(new Runnable() {
            			@Override
            			public void run() {
            				if (scrollView != null) scrollView.fling(800);
            			}
            		}, 250L);
            		postDelayed(new Runnable() {
            			@Override
            			public void run() {
            				if (scrollView != null) scrollView.fling(-800);
            			}
            		}, 600L);
            		// This runs at once, before either posted fling.
            		scrollView.fullScroll(FOCUS_RIGHT);
            	}
			}
        }
    }
}

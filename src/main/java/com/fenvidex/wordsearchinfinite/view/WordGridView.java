package com.fenvidex.wordsearchinfinite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.fenvidex.wordsearchinfinite.puzzle.WordSearchGenerator;
import com.fenvidex.wordsearchinfinite.activity.PlayActivity;
import com.fenvidex.wordsearchinfinite.game.GameResources;

/**
 * Words fill column by column: word i goes in column i / listRows and row i % listRows.
 */
public class WordGridView extends View {
	public static WordGridView instance = null;
    public static WordSearchGenerator puzzle = PlayActivity.gameState;
    
    private static boolean highlight = false;

    private int cellHeight = 0, cellWidth = 0, offsetX = 0, offsetY = 0;
    private Rect textBounds = new Rect();
    private RectF rect = new RectF();

    public WordGridView(Context context, int squareHeight, int squareWidth, int padX, int padY) {
        super(context);
        cellHeight = squareHeight;
        cellWidth = squareWidth;
        bindPuzzle();
    }
    
	public void bindPuzzle() {
	    puzzle = PlayActivity.gameState;
		instance = this;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Override parent method; just use its result
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Width is the column count times cellWidth; 13 words in 4 rows need ceil(3.25)=4 columns.
        // puzzle and listRows must be set before measuring.
        w = (int)Math.ceil(puzzle.wordCount / (double)PlayActivity.listRows) * cellWidth;
    	h = PlayActivity.listRows * cellHeight;
        
        // Set our measured width and height
        setMeasuredDimension(resolveSize(w, getMeasuredWidth()), resolveSize(h, getMeasuredHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();

        super.onDraw(canvas);
        
        int x,y;
        
        // Scale rect to canvas
        rect.set(0, 0, width, height);
    
        if (puzzle != null && WordSearchGenerator.generated) {

            GameResources.hintTextPaint.setTextSize(cellHeight * 0.75f);

            int sortedIndex;
            for (int i = 0; i < puzzle.wordCount; i++) {
            	// Line up the text horizontally/vertically
            	x = offsetX 
            			// One column wide for each 'mod listRows' words, unique x-offset
            			+ (int)Math.floor(i / PlayActivity.listRows) * cellWidth 
            			// Offset cell by half a cell width to center on cell for text
            			+ cellWidth / 2;
            	// Offset 1 row down and then offset up to line up with textbox baseline 
            	y = (int)(offsetY + cellHeight * 1.50f + GameResources.hintTextPaint.ascent()
            			// Row within the column
            			+ (i % PlayActivity.listRows) * cellHeight);
            	// sortedWords gives display order, but found state and colour live in placedWords,
            	// hence the index lookup.
            	sortedIndex = puzzle.indexOfWord(puzzle.sortedWords[i]);
        		// Found words are greyed out
        		if (puzzle.placedWords[sortedIndex].found) {
        			// The paint is shared, so its colour must be set for every word.
        			GameResources.hintTextPaint.setColor(Color.LTGRAY);
        		} else {
        			GameResources.hintTextPaint.setColor(Color.BLACK);
        		}
    			canvas.drawText(puzzle.sortedWords[i], x, y, GameResources.hintTextPaint);
        		
        		// Strike found words through in their highlight color
        		if (puzzle.placedWords[sortedIndex].found) {
        			GameResources.selectionPaint.setColor(puzzle.placedWords[sortedIndex].color);
            		// The strike-through uses the word's colour at alpha 80 of 255 with round
            		// caps. It is 78% of the cell height thick and centred at half the text height
            		// above the baseline.
            		GameResources.selectionPaint.setAlpha(80);
        			GameResources.selectionPaint.setStrokeCap(Paint.Cap.ROUND);
        			GameResources.selectionPaint.setStrokeWidth((float)(cellHeight * 0.78f));
            		GameResources.hintTextPaint.getTextBounds(puzzle.sortedWords[i], 0, puzzle.sortedWords[i].length(), textBounds);
        			canvas.drawLine(x - textBounds.width() / 2, y - textBounds.height() / 2, 
        					x + textBounds.width() / 2, y - textBounds.height() / 2, GameResources.selectionPaint);
        		}
            }       
        }
    }
}

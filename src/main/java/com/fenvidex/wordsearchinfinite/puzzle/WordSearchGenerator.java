package com.fenvidex.wordsearchinfinite.puzzle;

import android.graphics.Point;
import android.os.AsyncTask;

import com.fenvidex.wordsearchinfinite.activity.PlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Grid, placed words and the generated flag are static, so each new generator replaces the
 * previous result for every reader.
 */
public class WordSearchGenerator
{
	public static boolean generated = false;
	
	public static Grid grid = null;
	public static Grid checkGrid = null;
	public static PlacedWord[] placedWords = null;
	public static PlacedWord[] candidateWords = null;		// Holds all the placed words before any are thrown away
		
	// Parameters for Difficulty (Easy to Hard)
	static int[] maxLetterUse = {1,2,3,3,4};			// Max cells a new word may share with any single placed word
	/**
	 * Indexed by difficulty 0..4; placeWords only applies these to candidates after the fourth.
	 */
	static int[] crossingMinimums = {1,1,2,2,3};		// Minimum number of crossings for the early words
	
	/**
	 * wordsToPlace is read up to index wordLimit - 2, so the pool needs at least wordLimit - 1
	 * entries.
	 */
	static int wordLimit = 3000;						// Stop looking for words after this many have been tried
	
	// Percent chance (one column per difficulty) to skip a direction when looking for a word placement
	static int[][] placeWeights = 
		{
			{50,30,20,10,30},	// Up
			{30,0,0,30,50},		// Up-Right
			{0,0,20,50,70},		// Right
			{30,0,0,30,50},		// Down-Right
			{30,0,0,30,50},		// Down
			{100,80,60,30,0},	// Down-Left
			{70,60,30,10,20},	// Left
			{100,80,60,30,0}	// Up-Left
		};
	
	// Cumulative percent thresholds (one column per difficulty) for the kind of fill used in each empty grid cell
	static int[][] fillWeights = 
		{			
			{100,50,33,0,0},	// Random letters (Non-frequency Weighted)
			{0,100,66,25,0},	// Random letters (Frequency Weighted)
			{0,100,100,100,100}	// Fill words	
		};
		
	// Number of letters per Fill Word
	static final int[][] wordLengthRanges = 
	{
		{1,2},
		{1,3},
		{2,3},
		{3,5},
		{3,6}
	};

	// Alphabet for filling with
	public static char[] alphabet = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
	public static char[] frequentLetters = {'E', 'T', 'A', 'O', 'I', 'N', 'S', 'R', 'H', 'D', 'L', 'U', 'C', 'M', 'F', 'Y', 'W', 'G', 'P', 'B', 'V', 'K', 'X', 'Q', 'J', 'Z'};
	/**
	 * Running totals matching frequentLetters; the last entry must equal the bound used in
	 * randomLetter.
	 */
	public static int[] letterCumulative = {21912, 38499, 53309, 67312, 80630, 93296, 104746, 115723, 126518, 134392, 141645, 146891, 151834, 156595, 160795, 164648, 168467, 172160, 175476, 178191, 180210, 181467, 181782, 181987, 182175, 182303 };
	
	public static int NO_MATCH = -1;
	/**
	 * x is added to the first (row) index and y to the second; index k and (k + 4) % 8 are
	 * opposite directions.
	 */
	public static Point[] DIRECTIONS = 
									{
										new Point(0, -1),
										new Point(1, -1),
										new Point(1, 0),
										new Point(1, 1),
										new Point(0, 1),
										new Point(-1, 1),
										new Point(-1, 0),
										new Point(-1, -1)
									};
	
	public int rows;
	public int cols;
	public int wordCount = 500;									// Number of words placed in the puzzle (Target Count)
	
	// An array of the sorted words
	public String[] sortedWords = null;
	
	public ArrayList<Character> letterPool = new ArrayList<Character>();
	
	public String title = null;
	public String description = null;
	
	// Constructor
	public WordSearchGenerator(int rows, int cols, String title, String description, String[] wordPool, int unused, AsyncTask asyncTask)
	{
		generated = false;
		this.title = title;
		this.description = description;
		this.rows = rows;
		this.cols = cols;
		grid = new Grid(rows, cols);
		checkGrid = new Grid(rows, cols);
		wordCount = 500;
		// scoreWordAt sizes its crossing counts from this value, so it must exceed every slot
		// number used while placing.
		PlayActivity.totalWords = wordCount;	// Set it to the maximum possible value for the indices array initialisation
		candidateWords = new PlacedWord[wordCount];
		
		// Arrays.asList writes through, so the caller's wordPool is reordered.
		Collections.shuffle(Arrays.asList(wordPool));
		wordCount = placeWords(grid, wordPool, candidateWords, asyncTask);
		// Narrowed to the placed count once placement ends; -1 after a cancel or failure.
		PlayActivity.totalWords = wordCount;

		if(wordCount > 0)
			generated = true;
		else
			generated = false;		
		
		if(generated)
		{
			placedWords = new PlacedWord[wordCount];
			sortedWords = new String[wordCount];
			PlayActivity.foundOnRestore = wordCount - PlayActivity.wordsLeft;
						
			// Create a character pool for use as the puzzle loads
			letterPool.clear();
			
			for(int i = 0; i < wordCount; i++)
			{
				placedWords[i] = candidateWords[i];
				sortedWords[i] = placedWords[i].word;
			}
		
			// Sort the words for matching later
			Arrays.sort(sortedWords);
		}
	}
	
	// Set all grid cells to EMPTY and spaces
	private void clearGrid(Grid theGrid)
	{
		for(int i = 0; i < rows; i++)
		{
			for(int j = 0; j < cols; j++)
				theGrid.setCell(i, j, ' ', Grid.CellState.EMPTY);
		}		 
	}
	
	// Set all FILL cells to EMPTY and spaces
	private void clearFillCells(Grid theGrid)
	{
		for(int i = 0; i < rows; i++)
		{
			for(int j = 0; j < cols; j++)
			{
				if(theGrid.getCellState(i, j) == Grid.CellState.FILL)
					theGrid.setCell(i, j, ' ', Grid.CellState.EMPTY);
			}
		}		 
	}
	
	// Get the density of word (non FILL) cells in a grid
	private float getWordDensity(Grid theGrid)
	{		
		float wordCells = 0;
		float totalCells = 0;		
		
		for(int i = 0; i < rows; i++)
		{
			for(int j = 0; j < cols; j++)
			{								
				if(theGrid.getCellState(i, j) == Grid.CellState.WORD) wordCells++;
				totalCells++;
			}
		}		
	
		// Float division keeps the ratio fractional, e.g. 30 word cells of 100 give 0.3.
		return (wordCells / totalCells);	
	}
	
	// Main algorithm for generating the Word Search
	private int placeWords(Grid theGrid, String[] wordsToPlace, PlacedWord[] theCandidates, AsyncTask task)
	{
		int counter = 0;
		Random rand = new Random();		
		int tries;
		int wordIndex;
		int candidatesCount = 0;
		int tempNumber;
		boolean failed;
		
		// Up to 20 full attempts, each reshuffling the words and starting from an empty grid; -1
		// if all fail.
		for(tries = 0; tries < 20; tries++)
		{
			wordIndex = 0;
			Collections.shuffle(Arrays.asList(wordsToPlace));
			clearGrid(theGrid);
			failed = false;
			counter = 0;

			// Keep placing words from the list until the grid is dense enough or the list runs out
			while(counter < wordLimit)
			{							
				// Checked on every pass so cancelling the task stops generation and returns -1.
				if(task.isCancelled()) return -1;
				
				// One object per slot, reused for every word tried there; each gets its own random
				// colour.
				theCandidates[counter] = new PlacedWord();
				
				// Grid not too dense yet and words remain, try adding more words
				if(!(getWordDensity(theGrid) >= PlayActivity.wordDensity) && (wordIndex < wordLimit - 1))
				{										
					while(wordIndex < wordLimit)
					{
						if(task.isCancelled()) return -1;
						
						theCandidates[counter].word = wordsToPlace[wordIndex];
						// commitWord stamps this slot number into the grid and scoreWordAt counts
						// crossings by it.
						theCandidates[counter].wordIndex = counter;
						wordIndex++;
						
						// Out of words to try
						if(wordIndex >= wordLimit - 1)
						{
							failed = false;
							candidatesCount = counter;
							break;
						}
						
						// Skip palindromes and words that contain an earlier word, forwards or reversed
						if(counter > 0)
						{
							tempNumber = 0;
							String revWord = new StringBuilder(theCandidates[counter].word).reverse().toString();
							// A palindrome matches both forwards and backwards at its own spot, so
							// hasAmbiguousWords would always reject it.
							if(theCandidates[counter].word.equals(revWord)) continue;
							for(int checkIndex = 0; checkIndex < counter; checkIndex++)
							{
								if(theCandidates[counter].word.contains(theCandidates[checkIndex].word)) tempNumber++;
								if(revWord.contains(theCandidates[checkIndex].word)) tempNumber++;
							}
							
							if(tempNumber > 0) continue;							
						}
						
						// Only words longer than 4 letters are used
						if(theCandidates[counter].word.length() <= 4) continue;
						
						// Only the first 2 words are placed on the grid without crossings
						tempNumber = 0;
						// With wordLimit 3000 the thresholds below fall at 100, 200 and 300 words
						// tried.
						if(counter < 2)
							tempNumber = 0;
						else if(counter < 4)
							tempNumber = 1;
						// Use the supplied value for the first 1/30 of the words tried
						else if(wordIndex < (wordLimit/30))
							tempNumber = crossingMinimums[PlayActivity.settings.difficulty];
						// Use a slightly reduced number of crossings for the next 1/30 of the words
						else if(wordIndex < (wordLimit * 2)/30)
							tempNumber = Math.max(1, crossingMinimums[PlayActivity.settings.difficulty] - 1);
						// Use a minimum of 1 crossing for the next 1/30 of the words
						else if(wordIndex < (wordLimit * 3)/30)
							tempNumber = 1;
						// Use 0 crossings for any remaining puzzle candidates
						
						if(placeWord(theCandidates[counter], theGrid, tempNumber) != NO_MATCH)
						{
							failed = false;
							break;
						}
						
						failed = true;
					}
					
					// Out of words, the last word tried was not placed and is not counted.
					if(!failed && wordIndex < wordLimit - 1)
					{
						counter++;
						continue;
					}
					
					break;
				}
				
				// Density reached: every word placed so far becomes a candidate.
				failed = false;
				candidatesCount = counter;
				break;
			}
			
			if(!failed)
			{
				// Create a character pool for use as the puzzle loads and fill grid
				letterPool.clear();
											
				// Fill fragments reuse letters from placed words, so the filler resembles real
				// words.
				for(int i = 0; i < candidatesCount; i++)
				{
					for(int j = 0; j < theCandidates[i].word.length(); j++)
						letterPool.add(theCandidates[i].word.charAt(j));
				}	
				
				failed = true;
				
				// Up to 10 fills; only FILL cells are cleared between tries, so placed words stay.
				for(int i = 0; i < 10; i++)
				{
					if(task.isCancelled()) return -1;
					
					fillEmptyCells(theGrid);
					
					if(!hasAmbiguousWords(theGrid, theCandidates, candidatesCount))
					{					
						failed = false;
						break;
					}
					
					clearFillCells(theGrid);
				}
			}
					
			if(!failed)
				return candidatesCount;
			
			// Reorders the slots; the next attempt overwrites them from slot 0.
			Collections.shuffle(Arrays.asList(theCandidates));
		}
		clearGrid(theGrid);
		return -1;
	}
	
	// Fill grid according to designated probabilities
	private void fillEmptyCells(Grid theGrid)
	{
		int fillType;
		int index;
		int limitLength;
		
		Random rand = new Random();
		
		for(int i = 0; i < rows; i++)
		{
			for(int j = 0; j < cols; j++)
			{
				// Drawn before the EMPTY check, so one number is consumed per cell either way.
				fillType = rand.nextInt(100);
				
				// only empty cells need filling
				if(theGrid.getCellState(i, j) != Grid.CellState.EMPTY) continue;	
				
				// using set odds, put a random letter from the alphabet in
				if(fillType < fillWeights[0][PlayActivity.settings.difficulty])				
					theGrid.setCell(i, j, alphabet[rand.nextInt(alphabet.length)], Grid.CellState.FILL);
				
				// add a frequency weighted random letter
				else if(fillType < fillWeights[1][PlayActivity.settings.difficulty])
				{
					theGrid.setCell(i, j, randomLetter(), Grid.CellState.FILL);
				}
				
				// insert several letters from the letter pool in a specific direction
				else if(fillType < fillWeights[2][PlayActivity.settings.difficulty])
				{					
					// Uniform in the inclusive range, e.g. difficulty 3 gives 3..5 letters.
					limitLength = rand.nextInt(wordLengthRanges[PlayActivity.settings.difficulty][1] - wordLengthRanges[PlayActivity.settings.difficulty][0] + 1) + wordLengthRanges[PlayActivity.settings.difficulty][0];
					// Keeps index + limitLength - 1 inside the pool; the pool must be larger than
					// limitLength or nextInt throws.
					index = rand.nextInt(letterPool.size() - limitLength);
					
					int direction = rand.nextInt(DIRECTIONS.length);
					int col = j;
					int row = i;
					
					for(int k = 0; k < limitLength; k++)
					{
						// Stops at an edge or a WORD cell, so word letters are never overwritten,
						// though earlier FILL cells may be.
						if(row < 0 || row >= rows || col < 0 || col >= cols || (theGrid.getCellState(row, col) == Grid.CellState.WORD)) break;
						
						theGrid.setCell(row, col, letterPool.get(index + k), Grid.CellState.FILL);
						row += DIRECTIONS[direction].x;
						col += DIRECTIONS[direction].y;
					}
				}
			}
		}
	}
	
	// Use single letter frequency to choose a random letter
	private char randomLetter()
	{
		Random rand = new Random();
		// The bound equals the last cumulative total, so every seed hits a letter, e.g. below
		// 21912 gives 'E'; '*' is reached only if the two differ.
		int seed = rand.nextInt(182303);
		
		for(int i = 0; i < letterCumulative.length; i++)
		{
			if(seed < letterCumulative[i])
				return frequentLetters[i];
		}
		
		return '*';
	}
	
	// Check whether a word can be read at the given position and direction
	private boolean matchesAt(String theWord, Grid theGrid, int x, int y, int direction)
	{
		boolean isMatch = true;
		int checkX;
		int checkY;
		
		// look through all letters of the word to see if they match the grid
		for(int i = 0; i < theWord.length(); i++)
		{
			checkX = x + (i * DIRECTIONS[direction].x);
			checkY = y + (i * DIRECTIONS[direction].y);
			
			if ((checkX < 0) || (checkX >= rows) || (checkY < 0) || (checkY >= cols) || (theGrid.getLetter(checkX, checkY) != theWord.charAt(i)))
			{
				isMatch = false;
				break;
			}
		}
		
		return isMatch;
	}
	
	// Check whether any candidate word can be read more than once in the grid
	private boolean hasAmbiguousWords(Grid theGrid, PlacedWord[] theCandidates, int candidateCount)
	{
		int readings = 0;
		boolean clash = false;
		
		for(int index = 0; index < candidateCount; index++)
		{
			readings = 0;
			
			for(int i = 0; i < rows; i++)
			{
				for(int j = 0; j < cols; j++)
				{
					// Matching the first letter prunes cells before trying all eight directions.
					if(theGrid.getLetter(i, j) == theCandidates[index].word.charAt(0))
					{
						for(int k = 0; k < DIRECTIONS.length; k++)
						{
							if(matchesAt(theCandidates[index].word, theGrid, i, j, k))
							{
								readings++;
								// More than one reading of a word anywhere in the grid marks the
								// fill as ambiguous.
								if(readings > 1)
								{
									clash = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		
		return clash;
	}

	// Score possible placements for the supplied word and place it at the best scoring one
	private int placeWord(PlacedWord theWord, Grid theGrid, int crossingMinimum)
	{
		int bestX = -1;
		int bestY = -1;
		int bestD = -1;
		int bestScore = NO_MATCH;
		Random rand = new Random();
		
		// Randomise start position and directional bias:
		// Only check part of the grid for every word (1/5th)
		// Grid search start point will be pick randomly for each word added
		// Slight directional bias and position ordering
	
		int startX = rand.nextInt(rows);
		int startY = rand.nextInt(cols);
		
		int randDir = rand.nextInt(DIRECTIONS.length);
		
		for(int i = 0; i < rows; i++)
		{
			for(int j = 0; j < cols; j++)
			{		
				// Only values 0..20 pass, so about 21% of cells are examined per word.
				if(rand.nextInt(100) > 20) continue;
				
				for(int k = 0; k < DIRECTIONS.length; k++)
				{
					// Check if a random number exceeds the weight for this direction
					if(rand.nextInt(100) < placeWeights[(k + randDir) % 8][PlayActivity.settings.difficulty]) continue;					
					
					// Offsets wrap so the scan starts at a random cell and direction; a strict >
					// keeps the first of equal scores, so the start matters.
					int score = scoreWordAt(theWord, (i + startX) % rows, (j + startY) % cols, (k + randDir) % 8);
					if(score > bestScore)
					{
						bestX = (i + startX) % rows;
						bestY = (j + startY) % cols;
						bestD = (k + randDir) % 8;
						bestScore = score;
					}
				}
			}
		}
				
		// The score counts crossed letters; fewer than required rejects the word, and -1 always
		// falls below a minimum of 0 or more.
		if(bestScore < crossingMinimum) bestScore = NO_MATCH;
		else if(bestScore != NO_MATCH) commitWord(theWord, theGrid, bestX, bestY, bestD);
		
		return bestScore;
	}
	
	// Evaluate word placement at supplied position in the main grid. Returns NO_MATCH if there is a collision, a conflicting letter, or too many cells shared with one placed word.
	private int scoreWordAt(PlacedWord theWord, int x, int y, int direction)
	{
		int overlaps = 0;
		int index;
		// Indexed by the placed word's slot number.
		int crossings[] = new int[PlayActivity.totalWords];		// Stores number of crossings by index of puzzle word placed
		
		// Clear crossings array
		for(index = 0; index < PlayActivity.totalWords; index++)
			crossings[index] = 0;

		String word = theWord.word;

		// look through all letters of the word to see if they match the grid
		for (int i = 0; i < word.length(); i++)
		{
			int checkX = x + (i * DIRECTIONS[direction].x);
			int checkY = y + (i * DIRECTIONS[direction].y);
			
			// a failed match if it hits a boundary
			if ((checkX < 0) || (checkX >= rows) || (checkY < 0) || (checkY >= cols))
			{
				overlaps = NO_MATCH;
				break;
			}
			
			// compare char by char otherwise
			char cell = grid.getLetter(checkX, checkY);
			
			// discount EMPTY spaces, add a point per matching letter, set to noMatch for the first conflict found
			if(grid.getCellState(checkX, checkY) == Grid.CellState.EMPTY)
				continue;
			else if(cell == word.charAt(i))
			{
				overlaps++;
				// During placement only WORD cells are filled, each stamped with a slot number, so
				// the index is never -1 here.
				crossings[grid.getWordIndex(checkX,checkY)]++;
				// Caps cells shared with one placed word, e.g. at difficulty 0 a new word cannot
				// run along an existing one.
				if(crossings[grid.getWordIndex(checkX,checkY)] > maxLetterUse[PlayActivity.settings.difficulty])
				{
					overlaps = NO_MATCH;
					break;
				}
			}
			else
			{
				overlaps = NO_MATCH;
				break;
			}
		}
		
		return overlaps;
	}
	
	// Do the work of placing the word once a score for all avaialble locations has been compared
	private int commitWord(PlacedWord theWord, Grid theGrid, int x, int y, int direction)
	{
		int score = 0;
		int checkX = 0;
		int checkY = 0;
		
		for(int i = 0; i < theWord.word.length(); i++)
		{
			// Writes cells as it goes, so an early NO_MATCH would leave earlier letters behind;
			// placeWord only commits a position scoreWordAt accepted.
			checkX = x + (i * (DIRECTIONS[direction].x));
			checkY = y + (i * (DIRECTIONS[direction].y));
            
			if ((checkX < 0) || (checkX >= rows) || (checkY < 0) || (checkY >= cols))
			{
				return NO_MATCH;
			}

			if(theGrid.getCellState(checkX, checkY) != Grid.CellState.EMPTY)
			{
				// a different letter is already here, the word can not be placed
				if(theGrid.getLetter(checkX, checkY) != theWord.word.charAt(i))
				{
					return NO_MATCH;
				}
				// we passed a formerly placed letter, add to score
				else
				{
					score++;
				}
			}
			else
				theGrid.setCellWithIndex(checkX, checkY, theWord.word.charAt(i), Grid.CellState.WORD, theWord.wordIndex);
		}
		
		theWord.start.x = x;
		theWord.start.y = y;
		// The end is the last cell visited.
		theWord.end.x = checkX;
		theWord.end.y = checkY;
		theWord.direction = direction;
		
		return score;
	}
	
	// Convenience method for finding a particular word in the puzzle word list
	public int indexOfWord(String string)
	{
		// Ignores case; returns -1 when absent or when no words were placed.
		for(int i = 0; i < wordCount; i++)
		{
			if(placedWords[i].word.equalsIgnoreCase(string))
				return i;
		}
		
		return -1;
	}
}

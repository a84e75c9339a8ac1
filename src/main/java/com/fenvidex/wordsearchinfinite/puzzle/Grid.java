/*
 * Stores a fixed-size letter grid as three parallel arrays indexed [x][y], with width as the first
 * dimension. For each cell they hold its letter, whether it is empty, part of a word or filler,
 * and the index of the word that owns it. A new grid starts as spaces, EMPTY and index -1.
 */
package com.fenvidex.wordsearchinfinite.puzzle;

public class Grid
{
	public static enum CellState {EMPTY, WORD, FILL};
	
	private char[][] letters = null;
	private CellState[][] cellStates = null;
	private int[][] wordIndices = null;
	
	public Grid(int width, int height)
	{
		letters = new char[width][height];
		cellStates = new CellState[width][height];
		wordIndices = new int[width][height];
		
		for(int i = 0; i < width; i++)
		{
			for(int j = 0; j < height; j++)
			{
				letters[i][j] = ' ';
				cellStates[i][j] = CellState.EMPTY;
				wordIndices[i][j] = -1;
			}
		}
	}
	
	public char getLetter(int x, int y)
	{
		return letters[x][y];
	}
	
	public CellState getCellState(int x, int y)
	{
		return cellStates[x][y];
	}
	 
	public int getWordIndex(int x, int y)
	{
		return wordIndices[x][y];
	}
	
	public void setCell(int x, int y, char letter, CellState cellState)
	{
		letters[x][y] = letter;
		cellStates[x][y] = cellState;
		// Clears any owner, so a filler or emptied cell reads back as -1.
		wordIndices[x][y] = -1;
	}
	
	public void setCellWithIndex(int x, int y, char letter, CellState cellState, int wordIndex)
	{
		letters[x][y] = letter;
		cellStates[x][y] = cellState;
		wordIndices[x][y] = wordIndex;
	}
}

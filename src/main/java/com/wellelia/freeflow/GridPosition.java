package com.wellelia.freeflow;

/**
 * A cell of the board, by column and row.
 */
public class GridPosition {
	public int x;
	public int y;

	/**
	 * An empty position starts at column 0, row 0.
	 */
	public GridPosition() {
	}

	public GridPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

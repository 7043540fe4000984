/*
 * Plain data record for one grid cell: its position, group (-1 by default), previous spot (-1,-1
 * by default), next spot and an end-of-line flag.
 */
package com.wellelia.freeflow;

public class GridInfo {
	public boolean isEOL = false;

	public GridPosition nextSpot = new GridPosition();
	public GridPosition prevSpot = new GridPosition();

	public GridPosition position = new GridPosition();
	public int group = -1;

	public GridInfo() {
		prevSpot.set(-1, -1);
	}

}

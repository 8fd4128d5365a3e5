package com.nd.android.fengshui.entity;

import java.io.Serializable;

/**
 * The smallest block of grid cells holding every selected cell; min and max are both inclusive
 * cell indexes. Kept in the Bundle through FscsExtraParams, so it stays Serializable.
 */
public class Range implements Serializable {

	private static final long serialVersionUID = 4719203568214470036L;

	private int minX;

	private int maxX;

	private int minY;

	private int maxY;

	public void setValue(int minX, int maxX, int minY, int maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	/**
	 * Number of cells the range spans: 0 gives the columns (x), 1 the rows (y). For example minX 2
	 * and maxX 5 give 4 columns.
	 */
	public int getNewSize(int direction) {
		if (direction == 0)
			return maxX - minX + 1;
		return maxY - minY + 1;
	}

	public int getMinX() {
		return minX;
	}

	public void setMinX(int minX) {
		this.minX = minX;
	}

	public int getMaxX() {
		return maxX;
	}

	public void setMaxX(int maxX) {
		this.maxX = maxX;
	}

	public int getMinY() {
		return minY;
	}

	public void setMinY(int minY) {
		this.minY = minY;
	}

	public int getMaxY() {
		return maxY;
	}

	public void setMaxY(int maxY) {
		this.maxY = maxY;
	}
}

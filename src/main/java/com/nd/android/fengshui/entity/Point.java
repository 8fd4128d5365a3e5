package com.nd.android.fengshui.entity;

import java.io.Serializable;

/**
 * A pair of ints: a grid cell (column, row) or a position in pixels. Kept in the Bundle through
 * FscsExtraParams, so it stays Serializable.
 */
public class Point implements Serializable {

	private static final long serialVersionUID = 6381937402256154901L;

	public int x;

	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(int x, int y) {
		return this.x == x && this.y == y;
	}
}

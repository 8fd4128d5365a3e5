/*
 * Flat form of Piece's fields for one saved cell, with select held as an int instead of Piece's
 * boolean. Each getter returns what its setter last stored, and no setter checks its value.
 */
package com.nd.android.fengshui.entity;

/**
 * One row of DIVINERECTLIST: a grid cell of the reading saved under calDate, with select 1 for a
 * selected cell and 0 otherwise.
 */
public class DivineRectlist {

	private String calDate;

	/**
	 * The cell image, as in Piece, drawn at beginX and beginY in pixels.
	 */
	private int imageId;

	private int beginX;

	private int beginY;

	/**
	 * Grid column and row of the cell; a 10x10 grid saves 100 such rows.
	 */
	private int indexX;

	private int indexY;

	private int select;

	public String getCalDate() {
		return calDate;
	}

	public void setCalDate(String calDate) {
		this.calDate = calDate;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getBeginX() {
		return beginX;
	}

	public void setBeginX(int beginX) {
		this.beginX = beginX;
	}

	public int getBeginY() {
		return beginY;
	}

	public void setBeginY(int beginY) {
		this.beginY = beginY;
	}

	public int getIndexX() {
		return indexX;
	}

	public void setIndexX(int indexX) {
		this.indexX = indexX;
	}

	public int getIndexY() {
		return indexY;
	}

	public void setIndexY(int indexY) {
		this.indexY = indexY;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}

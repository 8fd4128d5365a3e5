package com.nd.android.fengshui.entity;

import java.io.Serializable;

/**
 * One cell of the house grid: its index, where it is drawn, the cell image and whether the user
 * selected it. Kept in the Bundle through FscsExtraParams, so it stays Serializable.
 */
public class Piece implements Serializable {

	private static final long serialVersionUID = -2284910387716520385L;

	private int indexX;

	private int indexY;

	private int beginX;

	private int beginY;

	private int imageId;

	private boolean select;

	public Piece(int indexX, int indexY) {
		this.indexX = indexX;
		this.indexY = indexY;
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

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

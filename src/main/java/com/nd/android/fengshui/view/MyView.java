/*
 * Shows the selected part of the grid enlarged to fill the view and hit-tests points against it.
 * initData copies the cells inside a Range from GlobalVar.pieces into its own array. It sizes
 * cells so the longer side fills the smaller usable dimension and writes that size to
 * GlobalVar.zoomPieceSize and Const.SHOWVIEW_SIZE. onDraw paints only the selected cells, and
 * isContain checks the same ones. initData must therefore run after measuring and before either.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Point;
import com.nd.android.fengshui.entity.Range;

public class MyView extends View {
	RelativeLayout.LayoutParams mParams;
	private Piece[][] mPiece;
	private Bitmap bitmap = null;
	private Bitmap bitmapUnselect = null;
	Bitmap tempBitmap;
	Context ctx;
	Point midPoint = new Point();

	public Point getMidPoint() {
		return midPoint;
	}

	public MyView(Context context) {
		super(context);
		this.ctx = context;

	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;

	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
	}

	/**
	 * Returns the larger of the two counts, so the longer side of the range decides the cell size.
	 */
	private int getSpace(int a, int b) {
		if (a > b) {
			return a;
		}
		return b;
	}
	
	public void initData(Range range) {
		int v = 0;
		int h = 0;
		int space = 0;
		v = range.getNewSize(0);
		h = range.getNewSize(1);
		space = getSpace(v, h);
		
		// Center of the measured view, exposed through getMidPoint.
		midPoint.x = this.getMeasuredWidth()/2;
		midPoint.y = this.getMeasuredHeight()/2;
		
		// Leaves Const.BLANK on every side and takes the smaller usable dimension so the square
		// area fits both ways. For a 480 by 600 view with BLANK 20, the usable area is 440 by 560
		// and SHOWVIEW_SIZE is 440. A 4 by 2 range then gives cells of 110, a left margin of 20,
		// and a top margin of 20 + (560 - 220) / 2 = 190.
		int all_width = this.getMeasuredWidth()-(Const.BLANK*2);
		int all_height = this.getMeasuredHeight()-(Const.BLANK*2);
		Const.SHOWVIEW_SIZE =(all_width<all_height)?all_width:all_height;
		
		GlobalVar.zoomPieceSize = Const.SHOWVIEW_SIZE/space;
		int leftMagin = Const.BLANK + (all_width - GlobalVar.zoomPieceSize
				* v) / 2;
		int topMagin = Const.BLANK + (all_height- GlobalVar.zoomPieceSize
				* h) / 2;
		Log.e("MyView   height===",all_height+"   leftMagin = " + leftMagin + "  topMagin =   "+ topMagin);
		
		bitmap = PubFun.getZoomBitmap(ctx, Const.PIECE_TAG.CELL_SELECT,
				GlobalVar.zoomPieceSize, GlobalVar.zoomPieceSize);
		bitmapUnselect = PubFun.getZoomBitmap(ctx, Const.PIECE_TAG.CELL_UNSELECT,
				GlobalVar.zoomPieceSize, GlobalVar.zoomPieceSize);
		
		Piece[][] pieces = new Piece[v][h];

		for (int i = 0; i < v; i++) {
			for (int j = 0; j < h; j++) {
				pieces[i][j] = new Piece(i, j);
				int beginX = leftMagin + i * GlobalVar.zoomPieceSize;
				int beginY = topMagin + j * GlobalVar.zoomPieceSize;
				pieces[i][j].setBeginX(beginX);
				pieces[i][j].setBeginY(beginY);
				// i and j are shifted by the range minimums to read the matching source cell, so v
				// and h must fit inside the grid from that corner. Only selected source cells get
				// the select image and flag here, and onDraw skips the rest.
				if (GlobalVar.pieces[i + range.getMinX()][j + range.getMinY()]
						.isSelect()) {
					pieces[i][j].setImageId(Const.PIECE_TAG.CELL_SELECT);
					pieces[i][j].setSelect(true);
				}
			}
		}
		mPiece = pieces;

	}

	private Bitmap getBitmapSelect(int imageId) {
		if (imageId == Const.PIECE_TAG.CELL_SELECT) {
			return this.bitmap;
		}
		return this.bitmapUnselect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPiece != null) {

			for (int i = 0; i < mPiece.length; i++) {
				for (int j = 0; j < mPiece[i].length; j++) {
					Piece piecExample = mPiece[i][j];
					if (piecExample.isSelect()) {
						canvas.drawBitmap(
								getBitmapSelect(piecExample.getImageId()),
								piecExample.getBeginX(),
								piecExample.getBeginY(), null);
					}
				}
			}
		}


	}

	/**
	 * x and y must be in this view's coordinates, and the first selected cell containing the point
	 * ends the search. Rect.contains includes the left and top edges but not the right and bottom,
	 * so a point on a shared border counts for the cell to its right or below.
	 */
	public boolean isContain(int x, int y) {
		boolean isContain = false;
		for (int i = 0; i < mPiece.length; i++) {
			for (int j = 0; j < mPiece[i].length; j++) {
				Piece piecExample = mPiece[i][j];
				if (piecExample.isSelect()) {
					Rect r = new Rect(piecExample.getBeginX(),
							piecExample.getBeginY(), piecExample.getBeginX()
									+ GlobalVar.zoomPieceSize,
							piecExample.getBeginY() + GlobalVar.zoomPieceSize);
					isContain = r.contains(x, y);
					
					if (isContain) {
						return isContain;
					}
				}
				
			
			}
		
		}
		return isContain;
	}

}

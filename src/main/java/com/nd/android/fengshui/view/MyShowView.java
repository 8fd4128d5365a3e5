/*
 * Draws the full PIECE_COUNT by PIECE_COUNT grid held in GlobalVar.pieces and reports the bounding
 * box of its selected cells. initData fills that shared grid and needs the view already measured.
 * initImg loads the two cell bitmaps and must run before the first draw, which picks one per cell
 * by image id. findRange fills a Range that MyView uses to build its enlarged copy.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Range;

public class MyShowView extends View {

	private Bitmap bitmap = null;
	private Bitmap bitmapSelect = null;
	private Context ctx;

	public MyShowView(Context context) {
		super(context);
		this.ctx = context;
	}

	public MyShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
	}

	public MyShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
	}

	public void initData() {
		int pieceWidthTotal = Const.PIECE_SIZE * Const.PIECE_COUNT;
		int spaceWidth = 0;

		// Centers the grid: with SCREEN_WIDTH 480, PIECE_SIZE 40 and PIECE_COUNT 10 the grid is
		// 400 wide and starts at x 40, so cell (2, 3) starts at x 120.
		spaceWidth = (Const.SCREEN_WIDTH - pieceWidthTotal) / 2;
		int spaceHeight = (getMeasuredHeight() - pieceWidthTotal) / 2;

		for (int i = 0; i < Const.PIECE_COUNT; i++) {
			for (int j = 0; j < Const.PIECE_COUNT; j++) {
				Piece piece = new Piece(i, j);
				int beginX = spaceWidth + i * Const.PIECE_SIZE;
				int beginY = spaceHeight + j * Const.PIECE_SIZE;
				piece.setImageId(Const.PIECE_TAG.CELL_UNSELECT);

				piece.setBeginX(beginX);
				piece.setBeginY(beginY);

				GlobalVar.pieces[i][j] = piece;
			}

		}
	}

	public void initImg() {

		bitmap = PubFun.getZoomBitmap(ctx, Const.PIECE_TAG.CELL_UNSELECT,
				Const.PIECE_SIZE, Const.PIECE_SIZE);
		bitmapSelect = PubFun.getZoomBitmap(ctx, Const.PIECE_TAG.CELL_SELECT,
				Const.PIECE_SIZE, Const.PIECE_SIZE);
	}

	public Bitmap getBitMap(int imageId) {
		if (imageId == Const.PIECE_TAG.CELL_SELECT) {
			return this.bitmapSelect;
		} else {
			return this.bitmap;
		}
	}

	/**
	 * Cells are painted here rather than in onDraw; nothing is drawn until GlobalVar.pieces
	 * exists.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (GlobalVar.pieces != null) {

			for (int i = 0; i < Const.PIECE_COUNT; i++) {
				for (int j = 0; j < Const.PIECE_COUNT; j++) {
					Piece piecExample = GlobalVar.pieces[i][j];
					canvas.drawBitmap(getBitMap(piecExample.getImageId()),
							piecExample.getBeginX(), piecExample.getBeginY(),
							null);
				}
			}
		}
	}

	public static class ActionType {
		public static int CLEAN_PIECE = 1;
		public static int ADD_PIECE;
	}

	public boolean findRange(Range range) {
		// Minimums start at the largest index and maximums at 0, so the first selected cell sets
		// all four bounds. With cells (2, 5) and (4, 3) selected, the range is x 2..4 and y 3..5.
		// When nothing is selected the range stays inverted and the method returns false.
		int rangeMinX = Const.PIECE_COUNT - 1;
		int rangeMaxX = 0;
		int rangeMinY = Const.PIECE_COUNT - 1;
		int rangeMaxY = 0;
		boolean isHaveView = false;

		for (int i = 0; i < Const.PIECE_COUNT; i++) {
			for (int j = 0; j < Const.PIECE_COUNT; j++) {
				Piece piecExample = GlobalVar.pieces[i][j];
				if (piecExample.isSelect()) {
					isHaveView = true;
					if (i < rangeMinX) {
						rangeMinX = i;
					}
					if (i > rangeMaxX) {
						rangeMaxX = i;
					}
					if (j < rangeMinY) {
						rangeMinY = j;
					}
					if (j > rangeMaxY) {
						rangeMaxY = j;
					}
				}

			}
		}
		range.setValue(rangeMinX, rangeMaxX, rangeMinY, rangeMaxY);
		return isHaveView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

}

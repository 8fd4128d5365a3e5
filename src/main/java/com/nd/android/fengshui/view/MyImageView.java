/*
 * Lets the user drag an image across a RelativeLayout and drop it onto a selected cell shown by a
 * MyView. Each move rewrites the view's layout margins so it follows the finger. On release the
 * image's center is tested with MyView.isContain. On a hit the image stays and its position is
 * recorded in GlobalVar.imgFinalPoint under its tag. On a miss it snaps back to the point given to
 * setInitPoint and its record is removed.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.entity.Point;

public class MyImageView extends ImageView {
	private float x;
	private float y;
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Layout params this view keeps and rewrites on every move; width and height are fixed to
	 * Const.IMAGE_SIZE when the view is built.
	 */
	private RelativeLayout.LayoutParams lp;
	private RelativeLayout parent;
	Point init;

	private int tag;
	private MyView myView;

	public MyImageView(Context context, RelativeLayout parent, int tag,
			MyView myView) {
		super(context);
		this.parent = parent;
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = Const.IMAGE_SIZE;
		lp.height = Const.IMAGE_SIZE;
		this.myView = myView;
	}

	/**
	 * Must be called before the first release that misses the cells, because backToFirst reads
	 * init; tag is the key used for this image's entry in GlobalVar.imgFinalPoint.
	 */
	public void setInitPoint(final int tag, Point init) {
		this.init = init;
		this.tag = tag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Offset of the finger inside the view; subtracting it later keeps the image's
			// top-left at the same distance from the finger instead of jumping to it.
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (isNeedUpdateViewPositon(x, y)) {
				updateViewPosition();
			} else {
				backToFirst();
			}
			mTouchStartX = mTouchStartY = 0;
			printPoint();
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		}

		// Consuming every event is what lets the MOVE and UP events of the same gesture reach this
		// view.
		return true;
	}

	private void updateViewPosition() {
		lp.leftMargin = (int) (x - mTouchStartX);
		// fixed vertical offset between raw screen coordinates and the parent layout
		lp.topMargin = (int) (y - mTouchStartY) - 38;

		GlobalVar.imgFinalPoint.put(tag, new Point(lp.leftMargin, lp.topMargin));
		parent.updateViewLayout(this, lp);
	}

	private void backToFirst() {
		lp.leftMargin = init.x;
		lp.topMargin = init.y;
		parent.updateViewLayout(this, lp);

		GlobalVar.imgFinalPoint.remove(Integer.valueOf(tag));
	}

	private void printPoint() {
		for (int i = 0; i < Const.IMAGE_COUNT; i++) {
			Point p = null;
			p = GlobalVar.imgFinalPoint.get(i);
			if (p != null) {
				Log.e("printPoint", "img = " + i + "  x=" + p.x + "  y=" + p.y);
			}
		}
	}

	/**
	 * Checks whether the center of the dragged image lies on a selected piece.
	 */
	private boolean isNeedUpdateViewPositon(float x2, float y2) {
		// Raw x minus the grab offset gives the image's left edge, and y is also shifted by the
		// screen top, title height and half the blank margin to reach MyView's coordinates. With
		// raw x 210 and grab offset 10 the left edge is 200; if IMAGE_SIZE were 40, the tested
		// center x would be 220.
		int v_x = (int) (x2 - mTouchStartX);
		int v_y = (int) (y2 - mTouchStartY)
				- (Const.SCREEN_TOP + Const.TITLE_HEIGHT + Const.BLANK / 2);

		v_x = v_x + Const.IMAGE_SIZE / 2;
		v_y = v_y + Const.IMAGE_SIZE / 2;
		return myView.isContain(v_x, v_y);

	}
}

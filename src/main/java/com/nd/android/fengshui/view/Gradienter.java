/*
 * Draws a fixed base bitmap with a second bitmap on top of it. The top bitmap is placed at bubbleX
 * and bubbleY, which start at 0 and are package-visible.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.fengshui.R;

public class Gradienter extends View {
	/**
	 * Both bitmaps are decoded once, when each view instance is created.
	 */
	Bitmap yipan = BitmapFactory.decodeResource(getResources(),
			R.drawable.yipan);
	Bitmap yiqiu = BitmapFactory.decodeResource(getResources(),
			R.drawable.yiqiu);
	int bubbleX, bubbleY;

	public Gradienter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(yipan, 0, 0, null);
		// The base bitmap is drawn at the origin and the second one at the bubble offset, so the
		// second appears on top.
		canvas.drawBitmap(yiqiu, bubbleX, bubbleY, null);
	}

}

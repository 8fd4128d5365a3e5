/*
 * Draws the text as usual, then strokes gray dashed horizontal lines across the view from x 0 to
 * 480, 5 pixels on and 5 off, below the text rows.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.fengshui.R;

public class DashedLineTextView extends TextView {

    public DashedLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int lineHeight = getLineHeight();
        // Number of whole text rows that fit. Lines go at row multiples 2 through count, each 7
        // pixels lower. Example: height 100 and line height 30 give count 3 and lines at y 67 and
        // 97.
        int count = height / lineHeight;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.tip_gray));
        Path path = new Path();
        for (int i = 2; i <= count; i++) {

            float y = lineHeight * i + 7;
            path.moveTo(0, y);
            path.lineTo(480f, y);
        }
        paint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
        canvas.drawPath(path, paint);
    }
}

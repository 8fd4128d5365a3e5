/*
 * Draws a compass dial that can be dragged. It is a bitmap rotated by the degree field around its
 * centre, with a fixed red crosshair drawn on top. Touch moves feed setDegree(float, float), which
 * adds the angle swept between the last and the current touch point. setDegree(float) instead
 * overwrites the rotation from outside. The owner sets the enable and isRecover flags, which gate
 * dragging, and registers the listener that touch down and up events report to.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.PubFun;

public class CompassView extends View{

	Context ctx;
	private Bitmap mCompass;
	/**
	 * Bitmap size in pixels; space is the gap the crosshair leaves clear around the centre.
	 */
	private int width,height,space = 40;
	private float centerX,centerY;
	/**
	 * degree is the current rotation in degrees and is unbounded, since drags keep adding to it.
	 * startx/starty hold the last touch point, and oriDegree/nowDegree hold the rotation at touch
	 * down and at touch up.
	 */
	float degree,startx,starty,oriDegree,nowDegree;
	boolean enable,isRecover;
	int margin = 3;
	private onActionUpListener mActionUp;
	private ContentDialog mContentDialog; 
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ctx=context;
		
		mCompass=PubFun.readBitMap(ctx, R.drawable.compass);
		
		setOnTouchListener(touch);
		
  		width = mCompass.getWidth();
  		height= mCompass.getHeight();
  		// The division is done in integers before the float store, so a 301-pixel bitmap gives a
  		// centre of 150.
  		centerX=mCompass.getWidth()/2;
		centerY=mCompass.getHeight()/2;
		
	}
	
	public CompassView(Context context) {
		super(context);
		ctx=context;
	}
	
	public int getThisWidth(){
		return width;
	}
	
	public int getThisHeight(){
		return height;
	}
	
	public void setEnable(boolean b){
		enable = b;
	}
	
	
	public void setRecover(boolean b){
		isRecover = b;
	}
	
	public boolean getRecover(){
		return isRecover;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,   
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
        paint.setStrokeWidth(2);  
        paint.setAntiAlias(true);  
        paint.setColor(Color.RED);

        canvas.save();
		// Only the bitmap is rotated; save/restore keeps the crosshair drawn afterwards upright.
		canvas.rotate(degree, centerX, centerY);
		canvas.drawBitmap(mCompass, 0, 0, null);
		canvas.restore();
        // Crosshair: four red segments, each from margin pixels inside an edge to space pixels
        // short of the centre.
        canvas.drawLine(width / 2, margin, width / 2, centerY - space, paint);  
        canvas.drawLine(width / 2, centerY + space, width / 2, height - margin, paint);  
        canvas.drawLine(margin, height / 2, width / 2 - space, height / 2, paint);  
        canvas.drawLine(width / 2 + space, height / 2, width - margin, height / 2, paint);  

	}
	
	public interface onActionUpListener{
    	public void actionUp(float oriDegree, float nowDegree);
    	public void getActionDown(boolean isDown);
    }
    
	private OnTouchListener touch=new OnTouchListener() {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// A refused touch shows the recovering message or the locked message and is not consumed
		// by this listener.
		if(!enable){
			if(isRecover){
				mContentDialog = ContentDialog.showDialog(mContentDialog, ctx, "请罗盘稳定后再转动！");
			}else{
				mContentDialog = ContentDialog.showDialog(mContentDialog, ctx, "请解锁后再转动！");
			}
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the rotation and touch point the drag starts from.
			oriDegree = degree;
			startx = event.getX();
		    starty = event.getY();
		   
			mActionUp.getActionDown(true);
			break;
		case MotionEvent.ACTION_MOVE:
			setDegree(event.getX(),event.getY());
			invalidate();
			
			break;
		case MotionEvent.ACTION_UP:
			
			// Reports the start and end rotation, then the end of the drag; the case falls through
			// to default, which only breaks.
			nowDegree = degree;
			mActionUp.actionUp(oriDegree, nowDegree);
			mActionUp.getActionDown(false);
		default:
			break;
		}
		return true;
	}
};
    public void setOnActionUpListener(onActionUpListener up){
    	
    	mActionUp = up;
    }
    
	private void  setDegree(float x1,float y1)
	{
    	// Distances of the previous and the new touch point from the dial centre.
    	float len1=getLenghBetweenPoints(startx, centerX, starty, centerY);
		float len2=getLenghBetweenPoints(x1, centerX, y1, centerY);
		if(len1==0||len2==0)
		{
			// A point on the centre has no angle: it only becomes the new reference.
			startx=x1;
			starty=y1;
			return;
		}
		// asin of the vertical offset gives each point's angle to the horizontal axis through the
		// centre, within -90 to 90. It cannot tell left from right, so the branches combine the
		// two angles by which side of centerX each point lies. Example, else branch: dragging from
		// (centerX+10, centerY) to (centerX, centerY+10) gives angle1 0 and angle2 90, so degree
		// grows by 90 and the dial turns clockwise with the finger.
		float sin1=(starty-centerY)/len1;
		float sin2=(y1-centerY)/len2;
		float angle1=  (float) (Math.asin(sin1)*180/Math.PI);
		float angle2=(float) (Math.asin(sin2)*180/Math.PI);
		float angle3 = 0;
		if(startx>centerX && x1<centerX)
		{
			angle3=180-angle1-angle2;
			
		}
		else if(startx<centerX && x1<centerX)
		{
			angle3=angle1-angle2;
		}
		else if(startx<centerX)
		{
			angle3=angle1+angle2-180;
		}
		else
		{
			angle3=angle2-angle1;
		}
		// The new point becomes the reference, so each move adds only the angle swept since the
		// previous event.
		degree+=angle3;
		startx=x1;
		starty=y1;
	}
    
	private float getLenghBetweenPoints(float p1x,float p2x,float p1y,float p2y)
    {
        float xOff = p2x - p1x;
        float yOff = p2y - p1y;
        return (float) Math.sqrt(xOff * xOff + yOff * yOff);
    }
	
	/**
	 * Replaces any rotation built up by dragging and redraws.
	 */
	public void setDegree(float angle){
		degree = angle;
    	invalidate();
    }
}

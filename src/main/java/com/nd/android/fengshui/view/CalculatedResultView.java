/*
 * Draws a result diagram: a grid of selected cells scaled to fit the view, small icons at the
 * points in GlobalVar.imgFinalPoint, and a compass cross with eight direction labels and two
 * coloured bearing markers, all turned by degree_bei so the door lines up with a given door
 * bearing. initData must run after the view has been measured and before drawing; it sets the
 * centre, degree_bei, the label coordinates through initCoordinate, and the cell grid. onDraw
 * paints all of this and records one tap point per icon in tempPoint. onTouchEvent passes each
 * press to popPrompt, which tests it against those points and opens an explanation dialog.
 * isContain tests a point against the selected cells.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Point;
import com.nd.android.fengshui.entity.Range;

import java.util.HashMap;

/*
 * 结果图显示
 */

public class CalculatedResultView extends View
{

	// 图片id集
	private int imgId[] = { R.drawable.door, R.drawable.ws, R.drawable.sf, R.drawable.wsj, R.drawable.kt, R.drawable.chufang };

	/**
	 * Tap point per icon index, written by onDraw and read by popPrompt; nothing in this class
	 * removes entries, so an index keeps its last point until overwritten.
	 */
	public HashMap<Integer, Point> tempPoint = new HashMap<Integer, Point>();

	// 图片说明内容
	HashMap<String, String> explainMap = new HashMap<String, String>();

	// 提示
	private ContentDialog mCDialog = new ContentDialog();

	Context ctx;
	/**
	 * getMidPoint refreshes and returns this one shared object, so every caller holds the same
	 * instance.
	 */
	Point midPoint = new Point();

	// 间距
	int leftPadding = 20;

	/**
	 * Set in initData; the pivot for the canvas rotation in onDraw and the origin for every getX
	 * and getY result.
	 */
	int viewMid_x = 0; // View的中心点坐标
	int viewMid_y = 0;

	int door_x = 0; // 门关键点坐标
	int door_y = 0;

	float degree_bei = 0; // 图的旋转角度,以中心点与门为参考线

	int N_x = 0; // 以图中点作为参考点,需要绘制的图文坐标
	int N_y = 0;
	int S_x = 0;
	int S_y = 0;
	int E_x = 0;
	int E_y = 0;
	int W_x = 0;
	int W_y = 0;
	int WS_x = 0;
	int WS_y = 0;
	int WN_x = 0;
	int WN_y = 0;
	int ES_x = 0;
	int ES_y = 0;
	int EN_x = 0;
	int EN_y = 0;

	float direction_degree = 0; // 门与坐山以及朝向的角度(坐山和朝向的角度是一样)
	Bitmap bitmap_shan = null; // 山匾图

	int xiang_x = 0; // 朝向绘制坐标
	int xiang_y = 0;
	int shan_x = 0; // 山绘制坐标
	int shan_y = 0;
	int p_xiang_x = 0; // 坐山,朝向关键点绘制坐标
	int p_xiang_y = 0;
	int p_shan_x = 0;
	int p_shan_y = 0;
	int pic_shan_x = 0; // 山匾绘制坐标
	int pic_shan_y = 0;

	String shan_direct = ""; // 坐山文字
	String xiang_direct = ""; // 朝向文字

	/**
	 * Stored by initData after it has already been used to compute degree_bei.
	 */
	float damen_degree = 0; // 大门坐向

	// 存放图片
	private Bitmap bitmap = null;
	private Bitmap bitmapUnselect = null;

	// ----------------------------------本类使用-----------------------------------
	private Piece[][] mPiece; // 中心图块

	/**
	 * Size of the cell-grid area: the measured width and the height passed to initData, each less
	 * Const.BLANK on both sides.
	 */
	int height;
	int width;
	int leftMagin;
	int topMagin;
	/**
	 * Edge in pixels of each square cell; initData derives it.
	 */
	int zoomPieceSize;
	Bitmap tempBitmap;

	RelativeLayout.LayoutParams mParams;

	int touch_x = 0; // 当前触摸屏幕点坐标
	int touch_y = 0;

	public CalculatedResultView(Context context)
	{
		super(context);
		ctx = context;
	}

	public CalculatedResultView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ctx = context;
	}

	public CalculatedResultView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ctx = context;
	}

	/**
	 * Copies the current centre into midPoint; it reads 0,0 until initData has run.
	 */
	public Point getMidPoint()
	{
		midPoint.x = viewMid_x;
		midPoint.y = viewMid_y;
		return midPoint;
	}

	// 初始化
	public void initData(Range range, float direction_degree, float damen_degree, HashMap<String, String> explainMap, int height)
	{
		// The map is replaced, not merged; popPrompt looks texts up in it by Const.imgTag.
		this.explainMap = explainMap;

		// x comes from the measured width, but y comes from the height argument, not the measured
		// height.
		viewMid_x = this.getMeasuredWidth() / 2;
		viewMid_y = height / 2;

		// Index 0 of imgFinalPoint is taken as the door and must be present. The view must already
		// be measured, or getMeasuredWidth() returns 0 and the centre lands at x = 0.
		// door_x, door_y is the door's centre where onDraw draws it: 47 + leftPadding above its point.
		int half = BitmapFactory.decodeResource(this.getResources(), imgId[0]).getWidth() / 2;
		door_x = GlobalVar.imgFinalPoint.get(0).x + half;
		door_y = GlobalVar.imgFinalPoint.get(0).y - 47 - leftPadding + half;

		// degree_bei is the turn that brings the door's bearing from the centre onto damen_degree.
		// initCoordinate uses viewMid and degree_bei, so both must be set before it runs below.
		degree_bei = MainPro.getInstance().getRotateDegree(door_x, door_y, viewMid_x, viewMid_y) - damen_degree;

		// 角度归到0~360之间
		if (degree_bei < 0)
		{
			// A single +360 correction: a bearing of 30 with damen_degree 90 gives -60, which
			// becomes 300. A difference below -360 would stay negative.
			degree_bei = 360 + degree_bei;
		}

		// 门的度数,坐山度数
		this.damen_degree = damen_degree;
		this.direction_degree = direction_degree;
		// The sitting side is the opposite bearing: direction_degree 90 labels the facing side
		// with getDirect(90) and the sitting side with getDirect(270).
		shan_direct = MainPro.getInstance().getDirect((this.direction_degree + 180) % 360);
		xiang_direct = MainPro.getInstance().getDirect(this.direction_degree);

		initCoordinate(degree_bei, this.direction_degree); // 初始化绘制所需点坐标
		// 绘制山匾图
		bitmap_shan = BitmapFactory.decodeResource(this.getResources(), R.drawable.zhulou_door);

		// 以下是绘制图块
		// 获得矩阵块
		int countColumn = range.getNewSize(0);// 矩阵块列的个数
		int countRow = range.getNewSize(1);// 矩阵块行的个数

		// Using the larger count makes the grid fit in both directions once the cell size is
		// derived from the shorter side.
		int count = (countColumn > countRow) ? countColumn : countRow;

		// 画布的宽高
		this.width = this.getMeasuredWidth() - Const.BLANK * 2;
		this.height = height - Const.BLANK * 2;

		// 得到并锁定一个方向的长度作为标准
		int sizeP = (width < this.height) ? width : this.height;
		// 缩放图片
		this.zoomPieceSize = sizeP / count;

		// Centres the grid in the area. With the numbers above, leftMagin is (460 - 460) / 2 +
		// BLANK and topMagin is (580 - 276) / 2 + BLANK, which is 152 + BLANK.
		leftMagin = (width - (countColumn * zoomPieceSize)) / 2 + Const.BLANK;
		topMagin = (this.height - (countRow * zoomPieceSize)) / 2 + Const.BLANK;
		// 选中的图片
		bitmap = PubFun.getZoomBitmap(ctx, Const.PIECE_TAG.CELL_SELECT, zoomPieceSize, zoomPieceSize);
		// 未选中的图片
		bitmapUnselect = PubFun.getZoomBitmap(ctx, Const.PIECE_TAG.CELL_UNSELECT, zoomPieceSize, zoomPieceSize);

		// 初始化矩阵块
		Piece[][] pieces = new Piece[countColumn][countRow];

		// 遍历初始化各图块
		for (int i = 0; i < countColumn; i++)
		{
			for (int j = 0; j < countRow; j++)
			{
				// 生成此矩阵块,并设置基本属性
				pieces[i][j] = new Piece(i, j);
				// 确定图块的位置
				int beginX = leftMagin + zoomPieceSize * i;
				int beginY = topMagin + zoomPieceSize * j;
				// 设置矩阵块的基本属性
				pieces[i][j].setBeginX(beginX);
				pieces[i][j].setBeginY(beginY);
				// 设定选中图片状态
				if (GlobalVar.pieces[range.getMinX() + i][range.getMinY() + j].isSelect())
				{
					// Selection is copied from GlobalVar.pieces, offset by the range's minimum x
					// and y. Other cells are left as the Piece constructor makes them.
					pieces[i][j].setImageId(Const.PIECE_TAG.CELL_SELECT);
					pieces[i][j].setSelect(true);
				}
			}
		}
		// Indexed [column][row]. It stays null until initData runs; onDraw checks for that, but
		// isContain does not.
		mPiece = pieces;// 完成矩阵块的绘制
	}

	// 根据圆心,半径,角度获取对应坐标
	public int getX(float baseDegree, float offsetDegree, int len)
	{
		// Polar to screen conversion around the centre, in degrees. With base 0, offset 0 and len
		// 100, x is viewMid_x + 100.
		return (int) (this.viewMid_x + len * Math.cos(Math.PI * (baseDegree + offsetDegree) / 180));
	}

	public int getY(float baseDegree, float offsetDegree, int len)
	{
		// Screen y grows downward, so a larger angle moves clockwise on screen. With base 90 and
		// len 100, the point lies 100 px below the centre.
		return (int) (this.viewMid_y + len * Math.sin(Math.PI * (baseDegree + offsetDegree) / 180));
	}

	// 通过角度计算方位文字及山向的绘制坐标
	public void initCoordinate(float degree_bei, float direction_degree)
	{
		// The label radius is half the measured height, pulled in by 25, 30 or 10 px depending on
		// Const.SCREEN_HEIGHT.
		int N_len = this.getMeasuredHeight() / 2;
		int len = N_len;
		if (Const.SCREEN_HEIGHT == 960)
		{
			len = N_len - 25;
		}
		else if (Const.SCREEN_HEIGHT == 800)
		{
			len = N_len - 30;
		}
		else
		{
			len = N_len - 10;
		}

		// 方位文字绘制坐标
		N_x = getX(degree_bei, 0, len); // 正北
		N_y = getY(degree_bei, 0, len);

		S_x = getX(degree_bei, 180, len); // 正南
		S_y = getY(degree_bei, 180, len);

		E_x = getX(degree_bei, 90, len); // 正东
		E_y = getY(degree_bei, 90, len);

		W_x = getX(degree_bei, 270, len); // 正西
		W_y = getY(degree_bei, 270, len);

		WS_x = getX(degree_bei, 225, len); // 西南
		WS_y = getY(degree_bei, 225, len);

		WN_x = getX(degree_bei, 315, len); // 西北
		WN_y = getY(degree_bei, 315, len);

		ES_x = getX(degree_bei, 135, len); // 东南
		ES_y = getY(degree_bei, 135, len);

		EN_x = getX(degree_bei, 45, len); // 东北
		EN_y = getY(degree_bei, 45, len);

		// 山
		// 坐山 朝向直线上的两个关键点坐标
		int direction_len = N_len - 60;

		// 朝向角度
		float p_xiang_degree = degree_bei + direction_degree;
		// The facing marker lies on the bearing degree_bei + direction_degree, 60 px inside N_len.
		p_xiang_x = getX(p_xiang_degree, 0, direction_len);
		p_xiang_y = getY(p_xiang_degree, 0, direction_len);
		// 山角度
		float p_shan_degree = degree_bei + direction_degree;
		// The sitting marker uses the same bearing plus 180, so the two dots lie on one line
		// through the centre.
		p_shan_x = getX(p_shan_degree, 180, direction_len);
		p_shan_y = getY(p_shan_degree, 180, direction_len);

		// 与最右边屏幕边缘的夹角
		float degreeX = MainPro.getInstance().getRotateDegree(p_xiang_x, p_xiang_y, viewMid_x, viewMid_y);
		// This branch takes bearings whose absolute value lies strictly between 30 and 70 or
		// between 120 and 150. Every other value, including the exact bounds, goes to the else
		// branch.
		if ((Math.abs(degreeX) > 30 && Math.abs(degreeX) < 70) || (Math.abs(degreeX) > 120 && Math.abs(degreeX) < 150))
		{
			if (degreeX > 0)
			{
				// Positive bearings between 120 and 140 push the facing label 35 px beyond N_len.
				// The next case covers 30 to 60, and the final else covers 60 to 70 and 140 to
				// 150.
				if ((degreeX > 120 && degreeX < 140))
				{
					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree;
					xiang_x = getX(xiang_degree, 0, N_len + 35);
					xiang_y = getY(xiang_degree, 0, N_len + 35);

					// 山的角度
					float shan_degree = degree_bei + direction_degree - 10;
					shan_x = getX(shan_degree, 180, N_len + 5);
					shan_y = getY(shan_degree, 180, N_len + 5);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree - 5;
					pic_shan_x = getX(pic_shan_degree, 180, N_len + 20);
					pic_shan_y = getY(pic_shan_degree, 180, N_len + 20);
				}
				else if (degreeX > 30 && degreeX < 60)
				{
					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree;
					xiang_x = getX(xiang_degree, 0, N_len + 10);
					xiang_y = getY(xiang_degree, 0, N_len + 10);

					// 山的角度
					float shan_degree = degree_bei + direction_degree + 3;
					shan_x = getX(shan_degree, 180, N_len + 5);
					shan_y = getY(shan_degree, 180, N_len + 5);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree - 5;
					pic_shan_x = getX(pic_shan_degree, 180, N_len + 20);
					pic_shan_y = getY(pic_shan_degree, 180, N_len + 20);
				}
				else
				{
					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree;
					xiang_x = getX(xiang_degree, 0, N_len + 10);
					xiang_y = getY(xiang_degree, 0, N_len + 10);

					// 山的角度
					float shan_degree = degree_bei + direction_degree + 10;
					shan_x = getX(shan_degree, 180, N_len);
					shan_y = getY(shan_degree, 180, N_len);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree - 5;
					pic_shan_x = getX(pic_shan_degree, 180, N_len + 10);
					pic_shan_y = getY(pic_shan_degree, 180, N_len + 10);
				}
			}
			else
			{
				// 朝向的角度
				float xiang_degree = degree_bei + direction_degree + 5;
				// Negative bearings in the bands above share one placement, with every offset
				// applied on the positive side of the angle.
				xiang_x = getX(xiang_degree, 0, N_len);
				xiang_y = getY(xiang_degree, 0, N_len);

				// 山的角度
				float shan_degree = degree_bei + direction_degree + 10;
				shan_x = getX(shan_degree, 180, N_len + 5);
				shan_y = getY(shan_degree, 180, N_len + 5);

				// 山匾角度
				float pic_shan_degree = degree_bei + direction_degree;
				pic_shan_x = getX(pic_shan_degree, 180, N_len);
				pic_shan_y = getY(pic_shan_degree, 180, N_len);
			}
		}
		else
		{
			// This branch covers bearings of at most 30 or at least 150 in absolute value, and 70
			// to 120. Positive values split into below 30, above 155, and the rest.
			if (degreeX > 0)
			{
				if (degreeX < 30)
				{
					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree;
					xiang_x = getX(xiang_degree, 0, N_len - 25);
					xiang_y = getY(xiang_degree, 0, N_len - 25);

					// 山的角度
					float shan_degree = degree_bei + direction_degree + 10;
					shan_x = getX(shan_degree, 180, N_len - 35);
					shan_y = getY(shan_degree, 180, N_len - 35);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree + 5;
					pic_shan_x = getX(pic_shan_degree, 180, N_len - 5);
					pic_shan_y = getY(pic_shan_degree, 180, N_len - 5);
				}
				else if (degreeX > 155)
				{
					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree - 5;
					xiang_x = getX(xiang_degree, 0, N_len - 35);
					xiang_y = getY(xiang_degree, 0, N_len - 35);

					// 山的角度
					float shan_degree = degree_bei + direction_degree + 10;
					shan_x = getX(shan_degree, 180, direction_len);
					shan_y = getY(shan_degree, 180, direction_len);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree - 5;
					pic_shan_x = getX(pic_shan_degree, 180, N_len - 35);
					pic_shan_y = getY(pic_shan_degree, 180, N_len - 35);
				}
				else
				{
					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree;
					xiang_x = getX(xiang_degree, 0, N_len);
					xiang_y = getY(xiang_degree, 0, N_len);

					// 山的角度
					float shan_degree = degree_bei + direction_degree + 5;
					shan_x = getX(shan_degree, 180, N_len - 15);
					shan_y = getY(shan_degree, 180, N_len - 15);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree + 10;
					pic_shan_x = getX(pic_shan_degree, 180, N_len + 10);
					pic_shan_y = getY(pic_shan_degree, 180, N_len + 10);
				}
			}
			else
			{
				// A bearing of exactly 0 fails degreeX > 0 and lands here. It is then handled with
				// the values above -30.
				if (degreeX > -30)
				{
					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree + 10;
					xiang_x = getX(xiang_degree, 0, N_len - 30);
					xiang_y = getY(xiang_degree, 0, N_len - 30);

					// 山的角度
					float shan_degree = degree_bei + direction_degree + 8;
					shan_x = getX(shan_degree, 180, N_len - 30);
					shan_y = getY(shan_degree, 180, N_len - 30);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree + 5;
					pic_shan_x = getX(pic_shan_degree, 180, N_len);
					pic_shan_y = getY(pic_shan_degree, 180, N_len);
				}
				else if (degreeX < -155)
				{
					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree + 10;
					xiang_x = getX(xiang_degree, 0, N_len - 25);
					xiang_y = getY(xiang_degree, 0, N_len - 25);

					// 山的角度
					float shan_degree = degree_bei + direction_degree + 10;
					shan_x = getX(shan_degree, 180, N_len - 55);
					shan_y = getY(shan_degree, 180, N_len - 55);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree - 0;
					pic_shan_x = getX(pic_shan_degree, 180, N_len - 35);
					pic_shan_y = getY(pic_shan_degree, 180, N_len - 35);
				}
				else
				{

					// 朝向的角度
					float xiang_degree = degree_bei + direction_degree + 10;
					xiang_x = getX(xiang_degree, 0, N_len - 15);
					xiang_y = getY(xiang_degree, 0, N_len - 15);

					// 山的角度
					float shan_degree = degree_bei + direction_degree + 15;
					shan_x = getX(shan_degree, 180, N_len);
					shan_y = getY(shan_degree, 180, N_len);

					// 山匾角度
					float pic_shan_degree = degree_bei + direction_degree - 0;
					pic_shan_x = getX(pic_shan_degree, 180, N_len - 20);
					pic_shan_y = getY(pic_shan_degree, 180, N_len - 20);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		// Only ACTION_DOWN is handled; moves and releases are ignored.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				touch_x = (int) event.getX();
				touch_y = (int) event.getY();
				popPrompt(touch_x, touch_y);
				break;
			}
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public void popPrompt(int x, int y)
	{
		if (tempPoint != null)
		{
			// Each icon whose tap point is within 30 px opens its own dialog, so icons close
			// together can open several at once. Before the first onDraw, tempPoint is empty and
			// nothing opens.
			for (int i = 0; i < Const.IMAGE_ARRAY; i++)
			{
				Point point = tempPoint.get(i);
				if (point != null)
				{

					// For example, point (130,70) and a tap at (150,85) give dx 20 and dy 15, so
					// len is 25, which is below 30.
					int len = (int) Math.sqrt((point.x - x) * (point.x - x) + (point.y - y) * (point.y - y));
					if (len < 30)
					{
						// The title comes from Const.imgContent[i] and the body from explainMap
						// under Const.imgTag[i]. A tag missing from the map passes null as the
						// body.
						mCDialog.CreatDialog(ctx, 0, Const.imgContent[i], explainMap.get(Const.imgTag[i]), ctx.getString(R.string.nd_ok), "")
								.showDialogSimple();
					}
				}
			}
		}
	}

	// 获得图块
	private Bitmap getBitmap(int imageId)
	{
		// Any id other than CELL_SELECT returns the unselected image.
		if (imageId == Const.PIECE_TAG.CELL_SELECT)
		{
			return bitmap;
		}
		else
		{
			return bitmapUnselect;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// 填充背景
		Paint paint = new Paint();
		// Translucent grey, alpha 70 of 255, over the whole measured view.
		paint.setARGB(70, 123, 125, 127);
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);

		// 绘制出所有图块
		if (this.mPiece != null)
		{
			for (int i = 0; i < this.mPiece.length; i++)
			{
				for (int j = 0; j < this.mPiece[i].length; j++)
				{
					Piece piece = this.mPiece[i][j];
					// Only selected cells are painted, at the positions fixed in initData.
					if (piece.isSelect())
					{
						canvas.drawBitmap(getBitmap(piece.getImageId()), piece.getBeginX(), piece.getBeginY(), null);
					}
				}
			}
		}

		// 绘制五感图片
		if (GlobalVar.imgFinalPoint != null)
		{
			Bitmap imgSmall;
			for (int i = 0; i < Const.IMAGE_ARRAY; i++)
			{
				if (GlobalVar.imgFinalPoint.get(i) != null)
				{
					// imgId has six entries, so indexes above 5 reuse imgId[1].
					if (i > 5)
					{
						// The icon is decoded from resources on every draw, once per present
						// index.
						imgSmall = BitmapFactory.decodeResource(this.getResources(), imgId[1]);
					}
					else
					{
						imgSmall = BitmapFactory.decodeResource(this.getResources(), imgId[i]);
					}

					// A screen height of 960 lifts each icon by 90 px. All other heights lift it
					// by 47 + leftPadding, which is 67 px.
					if (Const.SCREEN_HEIGHT == 480)
					{
						canvas.drawBitmap(imgSmall, GlobalVar.imgFinalPoint.get(i).x, GlobalVar.imgFinalPoint.get(i).y - 47 - leftPadding, null);
					}
					else if (Const.SCREEN_HEIGHT == 960)
					{
						canvas.drawBitmap(imgSmall, GlobalVar.imgFinalPoint.get(i).x, GlobalVar.imgFinalPoint.get(i).y - 90, null);
					}
					else
					{
						canvas.drawBitmap(imgSmall, GlobalVar.imgFinalPoint.get(i).x, GlobalVar.imgFinalPoint.get(i).y - 47 - leftPadding, null);
					}

					// 点击时的区域
					Point finalPoint = new Point();
					// The tap point is 30 px right of the icon's left edge and 30 px above its
					// anchor. At the 67 px lift, that is 37 px below the icon's top.
					finalPoint.x = GlobalVar.imgFinalPoint.get(i).x + 30;
					finalPoint.y = GlobalVar.imgFinalPoint.get(i).y - 30;

					tempPoint.put(i, finalPoint);
				}
			}
		}

		// The cross lines are drawn in a frame turned by degree_bei about the centre.
		canvas.save();
		// 依中心点顺时针旋转
		canvas.rotate(degree_bei, viewMid_x, viewMid_y);

		// 画坐标系
		Paint p = new Paint();
		p.setStrokeWidth(2);// 线宽
		p.setAntiAlias(true);// 抗锯齿
		p.setColor(this.getResources().getColor(R.color.light_black));

		// Text size depends on the screen height: 14 for 480, 26 for 960, and 22 otherwise.
		if (Const.SCREEN_HEIGHT == 480)
		{
			p.setTextSize(14); // 字体大小
		}
		else if (Const.SCREEN_HEIGHT == 960)
		{
			p.setTextSize(26); // 字体大小
		}
		else
		{
			p.setTextSize(22); // 字体大小
		}
		p.setTextAlign(Paint.Align.CENTER);
		// Two lines run corner to corner. The horizontal and vertical lines extend half a view
		// past each edge, so their ends stay off screen after the turn.
		canvas.drawLine(0, 0, getMeasuredWidth(), getMeasuredHeight(), p); // 定义直线
		canvas.drawLine(-getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2 * 3, getMeasuredHeight() / 2, p); // 定义直线
		canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), 0, p); // 定义直线
		canvas.drawLine(getMeasuredWidth() / 2, -(getMeasuredHeight() / 2), getMeasuredWidth() / 2, (getMeasuredHeight() / 2) * 3, p); // 定义直线

		canvas.save();
		// The turn is undone so the text stays upright. Label positions already include degree_bei
		// from initCoordinate.
		canvas.rotate(-degree_bei, viewMid_x, viewMid_y);
		// 方位文字
		canvas.drawText("\u6b63\u5317", N_x, N_y, p);
		canvas.drawText("\u6b63\u5357", S_x, S_y, p);
		canvas.drawText("\u6b63\u897f", W_x, W_y, p);
		canvas.drawText("\u6b63\u4e1c", E_x, E_y, p);
		canvas.drawText("\u4e1c\u5317", EN_x, EN_y, p);
		canvas.drawText("\u897f\u5317", WN_x, WN_y, p);
		canvas.drawText("\u4e1c\u5357", ES_x, ES_y, p);
		canvas.drawText("\u897f\u5357", WS_x, WS_y, p);

		canvas.save();
		// 画山和相所在位置 文字和山匾,以中心点起始
		p.setColor(Color.RED);
		// Red dot at the sitting marker, then the sitting label, followed by the plaque bitmap at
		// its own offset point.
		canvas.drawCircle(p_shan_x, p_shan_y, 5, p);
		canvas.drawText(shan_direct + "\u5c71", shan_x, shan_y, p);

		// 绘制山匾图

		canvas.drawBitmap(bitmap_shan, pic_shan_x, pic_shan_y, null);

		// Green dot and label for the facing side.
		p.setColor(Color.GREEN);
		canvas.drawCircle(p_xiang_x, p_xiang_y, 5, p);

		canvas.drawText(xiang_direct + "\u5411", xiang_x, xiang_y, p);

		canvas.restore();
	}

	// 判断触控点是否落在选中图块上
	public boolean isContain(int x, int y)
	{
		boolean isContain = false;
		// Requires initData to have set mPiece. It returns on the first selected cell whose square
		// holds the point.
		for (int i = 0; i < mPiece.length; i++)
		{
			for (int j = 0; j < mPiece[i].length; j++)
			{
				Piece piece = mPiece[i][j];
				if (piece.isSelect())
				{
					// Rect.contains counts the left and top edges but not the right and bottom
					// ones, so adjacent cells never both match.
					Rect rect = new Rect(piece.getBeginX(), piece.getBeginY(), piece.getBeginX() + zoomPieceSize, piece.getBeginY() + zoomPieceSize);
					isContain = rect.contains(x, y);
					if (isContain)
					{
						return isContain;
					}
				}
			}
		}
		return isContain;
	}

}

/*
 * Activity where the user draws a house outline on a square grid of cells held in
 * GlobalVar.pieces. Touches on the MyShowView go to ShowViewRefresh, which maps each touch to a
 * cell, flips it to the current add or clean mode and records it in the stroke's MoveInfo. On
 * finger up the stroke is appended to history. Grid and image sizes are worked out in initConst on
 * the first layout pass, and ShowViewRefresh depends on the grid created there. Preset outlines
 * from the popup overwrite the whole grid through showShape. The right title button continues to
 * HouseLayout only when sv.findRange fills range, and every layout pass copies range and the grid
 * into the shared FscsExtraParams.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.MoveInfo;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Point;
import com.nd.android.fengshui.entity.Range;

import java.util.ArrayList;

public class HouseModel extends AbsActivity implements View.OnClickListener
{
	private Button add, clean;
	/**
	 * Index in history of the newest stroke still in effect, where -1 means none; finger up drops
	 * any entries above it before appending, so it ends equal to history.size() - 1.
	 */
	int currentIdx = -1;
	/**
	 * Starts as add, which matches the pressed background given to the add button in onCreate.
	 */
	int currentActionType = MyShowView.ActionType.ADD_PIECE;
	ArrayList<MoveInfo> history;
	/**
	 * Stroke being built between finger down and finger up; it is null outside a stroke.
	 */
	MoveInfo currentAction;

	/**
	 * used for display information.
	 */

	MyShowView sv;
	/**
	 * Grid restored from saved state; when set, initConst reuses it instead of allocating an empty
	 * grid, and the first layout only redraws.
	 */
	Piece[][] tempPiece = null;
	Bitmap tempBitmap;
	/**
	 * record the range of all the piece in the show_view.
	 */
	Range range = new Range();
	/**
	 * used to store this view.
	 */
	FscsExtraParams fscsParams;

	Context ctx;

	LinearLayout foot;

	private ImageView mImgPop;
	private ImageView mImgExplain;
	private View mViewBack;
	private PopupWindow mPopupWindow;
	private TextView mTxtTangle, mTxtZ, mTxtConvexity;

	private ContentDialog mContentDialog;
	private DisplayMetrics dm;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.house_model);
		this.ctx = this;
		// The saved params are read only for their pieces; the field is replaced by the singleton
		// right after.
		if (savedInstanceState != null)
		{
			fscsParams = (FscsExtraParams) savedInstanceState.getSerializable("fscsExParams");
			tempPiece = fscsParams.getPieces();
		}
		fscsParams = FscsExtraParams.getInstance();

		//设置大标题和导航、加载系统默认导航字体条
		setTitle(getString(R.string.title_huxing));
		setLeftBtnBackground(getString(R.string.pre_step), R.drawable.btn_back);
		setLeftClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		setRightBtnBackground(getString(R.string.jump_step), R.drawable.btn_title);
		setRightClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// findRange returning false means nothing usable has been drawn, so a dialog is
				// shown and the user stays here.
				if (!sv.findRange(range))
				{
					mContentDialog = ContentDialog.showDialog(mContentDialog, ctx, getString(R.string.txt_huizhi));
				}
				else
				{
					Intent intent = new Intent(HouseModel.this, HouseLayout.class);
					// SINGLE_TOP reuses a HouseLayout already at the top of the stack instead of
					// stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
		// 创建二级菜单的弹出窗口
		mImgPop = (ImageView) findViewById(R.id.iv_house);
		mImgPop.setOnClickListener(this);
		mImgExplain = (ImageView) findViewById(R.id.ivExplain);
		mImgExplain.setOnClickListener(this);
		mViewBack = findViewById(R.id.img_house_fade);
		mViewBack.setOnClickListener(this);

		this.add = (Button) this.findViewById(R.id.add);
		this.add.setBackgroundResource(R.drawable.btn_reset_pressed);
		this.add.setOnClickListener(this);

		this.clean = (Button) this.findViewById(R.id.clean);
		this.clean.setOnClickListener(this);

		this.sv = (MyShowView) this.findViewById(R.id.show);
		this.sv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// Each stroke captures the mode when the finger goes down, so switching mode
					// only affects the next stroke.
					currentAction = new MoveInfo(currentActionType);
					ShowViewRefresh(event);
					break;

				case MotionEvent.ACTION_MOVE:
					ShowViewRefresh(event);
					break;

				case MotionEvent.ACTION_UP:
					// A stroke that flipped no cell is not stored, so history holds only strokes
					// that changed something.
					if ((currentAction == null) || (currentAction.getPoints().size() == 0))
					{
						break;
					}
					// Entries newer than currentIdx are dropped before appending; with 5 entries
					// and currentIdx 2, indices 4 and 3 are removed.
					if (currentIdx != history.size() - 1)
					{
						for (int i = history.size() - 1; i > currentIdx; i--)
						{
							history.remove(i);
						}
					}
					history.add(currentAction);
					currentIdx++;
					currentAction = null;
					break;
				}
				// Returning true keeps MOVE and UP events of the gesture coming to this listener.
				return true;
			}

		});
		// This listener runs after sv has been measured, which initConst needs; isFirst limits
		// setup to one pass, but range and pieces are pushed to fscsParams on every pass.
		this.sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			boolean isFirst = true;

			@Override
			public void onGlobalLayout()
			{
				if (isFirst)
				{
					isFirst = false;
					initConst();
					sv.initImg();
					if (tempPiece == null)
					{
						sv.initData();
						Log.e("tempPiece == null ==", "sv.initData()");
					}
					else
					{
						sv.invalidate();
						Log.e("tempPiece!=null  ==", "sv.invalidate()");
					}

				}
				fscsParams.setRange(range);
				fscsParams.setPieces(GlobalVar.pieces);
			}
		});
		history = new ArrayList<MoveInfo>();

	}

	/**
	 * The first argument is the button to highlight and the second is reset, so onClick passes
	 * (clean, add) to highlight clean; nothing changes if the first already has focus.
	 */
	private void showBtn(Button add, Button clean)
	{
		if (!add.isFocused())
		{
			add.setFocusable(true);
			clean.setBackgroundResource(R.drawable.btn_reset);
			add.setBackgroundResource(R.drawable.btn_reset_pressed);
		}
	}

	/*
	 * initialize the const value according to the resolution of device.
	 */
	private void initConst()
	{
		// Example: measured width 500 with BLANK 10 gives width 480; with height 400 the smaller
		// side, 400, becomes SHOWVIEW_SIZE, and PIECE_COUNT 10 gives PIECE_SIZE 40.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Const.SCREEN_WIDTH = dm.widthPixels;
		Const.SCREEN_HEIGHT = dm.heightPixels;
		int width = sv.getMeasuredWidth() - Const.BLANK * 2;
		int height = sv.getMeasuredHeight();
		Log.e("initConst", "width = " + width + "  height=" + height);
		Const.SHOWVIEW_SIZE = width >= height ? height : width;
		Const.PIECE_SIZE = Const.SHOWVIEW_SIZE / Const.PIECE_COUNT;
		// Integer division above can leave the drawn grid a few pixels smaller than SHOWVIEW_SIZE.
		if (tempPiece != null)
		{
			GlobalVar.pieces = tempPiece;
		}
		else
		{
			GlobalVar.pieces = new Piece[Const.PIECE_COUNT][Const.PIECE_COUNT];
		}
		// The bitmap is decoded only to read its width, used as IMAGE_SIZE.
		this.tempBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.wsj);
		Const.IMAGE_SIZE = tempBitmap.getWidth();
		// Example: screen width 720 and IMAGE_COUNT 6 give 120 per slot; an image 80 wide then
		// gets (120 - 80) / 2 = 20 to center it.
		Const.IMAGE_OFFSET_EACH = Const.SCREEN_WIDTH / Const.IMAGE_COUNT;
		Const.IMAGE_OFFSET_PARENT = (Const.IMAGE_OFFSET_EACH - Const.IMAGE_SIZE) / 2;
	}

	/**
	 * Maps a touch to cell [column][row] and flips it. Touches left of BLANK, right of the grid or
	 * below it are ignored. x is shifted by BLANK and y by the top of the grid as MyShowView draws
	 * it, so x 100 with BLANK 10 and PIECE_SIZE 46 gives column 1.
	 */
	private void ShowViewRefresh(MotionEvent event)
	{
		if (event.getX() < Const.BLANK)
			return;
		// Touches past the right edge of the grid are rejected before the column is computed,
		// which keeps i inside the array.
		if (event.getX() - Const.BLANK >= (Const.PIECE_SIZE * Const.PIECE_COUNT))
			return;
		int i = (int) ((event.getX() - Const.BLANK) / Const.PIECE_SIZE);
		// Rows are measured from the top of the first cell, so the grid must hold pieces before
		// any touch arrives.
		float y = event.getY() - GlobalVar.pieces[0][0].getBeginY();
		if (y >= (Const.PIECE_SIZE * Const.PIECE_COUNT))
			return;
		int j = (int) (y / Const.PIECE_SIZE);
		// A negative row is clamped, so touches above the grid land on row 0.
		if (j < 0)
			j = 0;
		// Once flipped, a cell matches the action and is skipped for the rest of the stroke.
		Piece piece = GlobalVar.pieces[i][j];
		// skip pieces that are already in the state the current action would produce
		if ((!piece.isSelect() ? MyShowView.ActionType.CLEAN_PIECE : MyShowView.ActionType.ADD_PIECE) == this.currentActionType)
			return;
		// The cell is recorded in the stroke before it is flipped.
		this.currentAction.addPoint(new Point(i, j));
		GlobalVar.pieces[i][j].setImageId(this.getTouchPiece());
		// Given the skip check above, the new state always matches the mode: add leaves the cell
		// selected, clean leaves it unselected.
		GlobalVar.pieces[i][j].setSelect(!piece.isSelect());
		this.sv.invalidate();
	}

	private int getTouchPiece()
	{
		return (this.currentActionType == MyShowView.ActionType.ADD_PIECE) ? Const.PIECE_TAG.CELL_SELECT : Const.PIECE_TAG.CELL_UNSELECT;
	}

	/**
	 * Sets every cell, selected exactly when its [column][row] is in shape; the change is not
	 * recorded in history.
	 */
	public void showShape(ArrayList<Point> shape)
	{
		for (int i = 0; i < Const.PIECE_COUNT; i++)
		{
			for (int j = 0; j < Const.PIECE_COUNT; j++)
			{
				if (isIncludeInArray(shape, i, j))
				{
					GlobalVar.pieces[i][j].setImageId(Const.PIECE_TAG.CELL_SELECT);
					GlobalVar.pieces[i][j].setSelect(true);
				}
				else
				{
					GlobalVar.pieces[i][j].setImageId(Const.PIECE_TAG.CELL_UNSELECT);
					GlobalVar.pieces[i][j].setSelect(false);
				}
			}
		}
		this.sv.invalidate();

	}

	/**
	 * Parses "column:row" pairs separated by commas, so "1:2,3:4" selects cells [1][2] and [3][4];
	 * an entry without a colon or with a non-number throws.
	 */
	public void showShape(String shape)
	{
		ArrayList<Point> arrayList = new ArrayList<Point>();
		String str[] = shape.split(",");
		for (String string : str)
		{
			String xy[] = string.split(":");
			int x = Integer.parseInt(xy[0]);
			int y = Integer.parseInt(xy[1]);
			arrayList.add(new Point(x, y));
		}
		showShape(arrayList);
	}

	/**
	 * Linear scan per call, so showShape costs PIECE_COUNT squared times the shape length.
	 */
	private boolean isIncludeInArray(ArrayList<Point> shape, int x, int y)
	{
		for (Point p : shape)
		{
			if (p.equals(x, y))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化户型形状选择弹出窗口
	 */
	private void InitPopupWindow()
	{
		// The popup has a fixed 100 by 300 pixel size and is focusable; a touch reaching its
		// content view dismisses it and clears the field so the next icon click builds a fresh
		// one.
		View contentView = getLayoutInflater().inflate(R.layout.house_model_pop_left, null);
		mPopupWindow = new PopupWindow(contentView, 100, 300, true);
		mPopupWindow.setAnimationStyle(R.style.animationFade);
		contentView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mPopupWindow != null && mPopupWindow.isShowing())
				{
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});
		mTxtTangle = (TextView) contentView.findViewById(R.id.txt_retangle);
		mTxtTangle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showShape(getString(R.string.shape_rect));
			}
		});
		mTxtZ = (TextView) contentView.findViewById(R.id.txt_zimage);
		mTxtZ.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showShape(getString(R.string.shape_z));
			}
		});
		mTxtConvexity = (TextView) contentView.findViewById(R.id.txt_convexity);
		mTxtConvexity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showShape(getString(R.string.shape_tu));
			}
		});
	}

	/**
	 * 关闭已有弹窗，没有则创建弹窗
	 */
	private void getPopupWindow()
	{
		// When a window already exists it is dismissed and kept, and onClick then shows that same
		// window again.
		if (null != mPopupWindow)
		{
			mPopupWindow.dismiss();
			return;
		}
		else
		{
			this.InitPopupWindow();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws so the grid reflects the current GlobalVar.pieces whenever the screen returns.
		sv.invalidate();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.add)
		{
			this.showBtn(this.add, this.clean);
			this.currentActionType = MyShowView.ActionType.ADD_PIECE;
		}
		else if (id == R.id.clean)
		{
			this.showBtn(this.clean, this.add);
			this.currentActionType = MyShowView.ActionType.CLEAN_PIECE;
		}
		else if (id == R.id.iv_house)
		{
			this.getPopupWindow();
			// Shown at the left edge, 150 pixels below the vertical center.
			mPopupWindow.showAtLocation(v, Gravity.LEFT | Gravity.CENTER, 0, 150);
		}
		else if (id == R.id.ivExplain)
		{
			PubFun.showView(mViewBack, true);
		}
		else if (id == R.id.img_house_fade)
		{
			PubFun.showView(mViewBack, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes the explanation overlay if it is showing, and only leaves the
			// screen when it is not.
			if (mViewBack.isShown())
			{
				PubFun.showView(mViewBack, false);
			}
			else
			{
				this.finish();
			}
		}
		// Only back is consumed; every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}

/*
 * Places a door icon and room icons over a house plan drawn by MyView, then turns each placed
 * icon's position into a direction string to request a feng shui result. initData runs once, after
 * the first layout pass. It builds the MyImageView icons and records their starting corners in
 * GlobalVar.imgInitPoint, while finished positions are read from GlobalVar.imgFinalPoint. On
 * start, loadingData sends each placed icon through centreOf, getCosineAngle and getGong, then
 * calls MainPro.getFsResult. On success it copies the state into the shared FscsExtraParams and
 * opens CalculatedResult. The TAGS marker tells initData whether to rebuild positions from a
 * restored bundle.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.DoingProgress;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.Point;
import com.nd.android.fengshui.entity.Range;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 房屋布局，用于改变门与各方位的布局，具体改变是通过自定义的view（MyImageView）实现
 */
public class HouseLayout extends AbsActivity implements View.OnClickListener {
	/**
	 * Icons indexed by role: 0 is the door and must be placed before testing, 1 to 5 map to ct,
	 * ka, gu, xx and sh in doProcedure, and 6 and above are extra copies that reuse imgId[1].
	 */
	private MyImageView m[];

	private MyView myView;
	private ImageView explain;
	private View mViewExplain;
	private int imgId[] = { R.drawable.door, R.drawable.ws, R.drawable.sf,
			R.drawable.wsj, R.drawable.kt, R.drawable.chufang };

	RelativeLayout rootLayout;
	RelativeLayout.LayoutParams lp;
	RelativeLayout.LayoutParams tmplp;
	Point temp;
	Bitmap tempBitmap;
	Context ctx;
	private ContentDialog mCDialog = new ContentDialog();
	private ContentDialog noResultDialog = new ContentDialog();
	private DisplayMetrics dm;
	FscsExtraParams fscsParams;
	private DoingProgress mLoadProgress;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.house_layout);
		ctx = this;
		// On restore, the saved position maps go back into GlobalVar and TAGS is marked so
		// initData reuses them instead of laying icons out afresh.
		if (savedInstanceState != null) {
			fscsParams = (FscsExtraParams) (savedInstanceState
					.getSerializable("fscsExParams"));
			GlobalVar.imgInitPoint = fscsParams.getImgInitPoint();
			GlobalVar.imgFinalPoint = fscsParams.getImgFinalPoint();
			TAGS = "savedInstanceState";
			GlobalVar.pieces = fscsParams.getPieces();
		}
		fscsParams = FscsExtraParams.getInstance();
		initView();
	}

	private void initView() {
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		setTitle(getString(R.string.title_buju));
		setLeftBtnBackground(getString(R.string.pre_step), R.drawable.btn_back);
		setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dropping the placed positions means returning to this screen starts with no
				// icons counted as placed.
				GlobalVar.imgFinalPoint.clear();
				finish();
			}
		});

		setRightBtnBackground(getString(R.string.start_test),
				R.drawable.btn_title);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 检查是否已放置门
				if (GlobalVar.imgFinalPoint.size() > 0
						&& GlobalVar.imgFinalPoint.get(0) != null) {
					loadData();
				} else {
					mCDialog.CreatDialog(
							ctx,
							0,
							ctx.getString(R.string.prompt_nodoor),
							ctx.getString(R.string.prompt_nodoor2),
							ctx.getString(R.string.nd_ok), "")
							.showDialogSimple();
				}
			}
		});
		myView = (MyView) findViewById(R.id.myView);
		explain = (ImageView) findViewById(R.id.ivExplain);
		explain.setOnClickListener(this);
		mViewExplain = findViewById(R.id.img_layout_fade);
		mViewExplain.setOnClickListener(this);
		ViewTreeObserver vto = myView.getViewTreeObserver();
		// initData needs myView's laid-out position and midpoint, which exist only after layout.
		// isFirst stops later layout passes from adding the icons a second time.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst = true;

			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					isFirst = false;
					initData();
				}
			}
		});
	}

	private void initData() {
		Range range = fscsParams.getRange();
		// With no range, HouseModel is started single-top so the plan can be set up there, and
		// myView is left without a range.
		if (GlobalVar.pieces == null) {
			GlobalVar.pieces = fscsParams.getPieces();
		}
		if(null==range){
			Intent intent=new Intent(this,HouseModel.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}else{
		myView.initData(range);
		}

		HashMap<Integer, Point> imgInitPoint = GlobalVar.imgInitPoint;
		HashMap<Integer, Point> imgFinalPoint = GlobalVar.imgFinalPoint;
		// A fresh layout discards old start positions, because the loop below refills them for
		// every index.
		if (!TAGS.equals("savedInstanceState")) {
			if (GlobalVar.imgInitPoint.size() != 0
					&& GlobalVar.imgInitPoint != null) {
				GlobalVar.imgInitPoint.clear();
			}

		}
		m = new MyImageView[Const.IMAGE_ARRAY];
		ArrayList<MyImageView> list = new ArrayList<MyImageView>();
		tmplp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		initConst();// 求出各img显示的offset

		for (int i = 0; i < m.length; i++) {
			m[i] = new MyImageView(ctx, rootLayout, i, myView);
			// Indices above 5 share imgId[1]'s picture and start on slot 1, stacked under m[1].
			if (i > 5) {
				m[i].setBackgroundResource(imgId[1]);
			} else {
				m[i].setBackgroundResource(imgId[i]);
			}
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// 这里使用重用list的方式，如果需要重新在m流程上初始化，需要重写2个HashMap，其中imgInitPoint包含最初的图片显示位置，还有一个是图片最后的坐标
			if (TAGS.equals("savedInstanceState")) {
				if (imgFinalPoint.get(i) != null) {
					lp.leftMargin = imgFinalPoint.get(i).x;
					lp.topMargin = imgFinalPoint.get(i).y;
				} else {
					// Icons never moved since the restore fall back to their recorded start
					// corner.
					lp.leftMargin = imgInitPoint.get(i).x;
					lp.topMargin = imgInitPoint.get(i).y;
				}
			} else {
				// 第一次初始化时，如果相同类型的图片出现了，采用一张图让用户修改
				if (i > 5) {
					lp.leftMargin = Const.IMAGE_OFFSET_PARENT
							+ Const.IMAGE_OFFSET_EACH * 1;
				} else {
					lp.leftMargin = Const.IMAGE_OFFSET_PARENT
							+ Const.IMAGE_OFFSET_EACH * i;
				}
				lp.bottomMargin = 5;
				// Icons sit in a bottom row above the title area. Heights of 480 and 960 use fixed
				// 10-pixel adjustments, and other heights subtract the 5-pixel bottom margin.
				if (Const.SCREEN_HEIGHT == 480) {
					lp.topMargin = Const.SCREEN_HEIGHT - Const.IMAGE_SIZE
							- Const.SCREEN_TOP + 10;
				} else if (Const.SCREEN_HEIGHT == 960) {
					lp.topMargin = Const.SCREEN_HEIGHT - Const.IMAGE_SIZE - 10
							- Const.SCREEN_TOP;
				} else {
					lp.topMargin = Const.SCREEN_HEIGHT - Const.IMAGE_SIZE
							- lp.bottomMargin - Const.SCREEN_TOP;
				}

			}
			lp.width = Const.IMAGE_SIZE;
			lp.height = Const.IMAGE_SIZE;
			if (TAGS.equals("savedInstanceState")) {// 从saveInstance中初始化
				rootLayout.addView(m[i], lp);
				temp = new Point(imgInitPoint.get(i).x, imgInitPoint.get(i).y);
			} else {// 第一次初始化
				// Index 1 and the extras are held back and added after the loop reaches the last
				// index, in reverse list order. Because later views draw on top, m[1] (list entry
				// 0) ends up uppermost on the shared slot.
				if (i != 1 && i <= 5) {// i等于1和大5的先不加入，预先放入list中，后面统一处理
					rootLayout.addView(m[i], lp);
				} else {
					list.add(m[i]);// 因后加的View放在上面，所以对于朝向要一张图片前端的处理
					tmplp = lp;
				}
				// 完成逻辑处理
				if (i == m.length - 1) {
					for (int j = list.size() - 1; j > -1; j--) {
						rootLayout.addView(list.get(j), tmplp);
					}
				}
				temp = new Point(lp.leftMargin, lp.topMargin);
			}
			// The start point is stored by index both globally and in the icon itself. On a
			// restore this is the saved start corner, not the current position.
			GlobalVar.imgInitPoint.put(i, temp);
			m[i].setInitPoint(i, temp);
		}
		fscsParams.setImgInitPoint(GlobalVar.imgInitPoint);
		// Every angle and palace test below is measured from this point, so it must be taken after
		// myView has its range.
		midPoint = myView.getMidPoint();
	}

	/**
	 * 初始化各种常量
	 */
	private void initConst() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// IMAGE_OFFSET_EACH splits the screen width into equal slots, and IMAGE_OFFSET_PARENT
		// centres an icon inside one. With width 480, IMAGE_COUNT 6 and an icon 60 wide, each slot
		// is 80 and the offset is 10.
		Const.SCREEN_WIDTH = dm.widthPixels;
		Const.SCREEN_HEIGHT = dm.heightPixels;
		tempBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.wsj);
		Const.IMAGE_SIZE = tempBitmap.getWidth();
		Const.IMAGE_OFFSET_EACH = Const.SCREEN_WIDTH / Const.IMAGE_COUNT;
		Const.IMAGE_OFFSET_PARENT = (Const.IMAGE_OFFSET_EACH - Const.IMAGE_SIZE) / 2;
	}

	Point midPoint = new Point();

	public float getCosineAngle(Point p1, Point p2, float cosAngle) {
		// 得到p2相对于中点的朝向
		float r2 = MainPro.getInstance().getRotateDegree(p2.x, p2.y,
				midPoint.x, midPoint.y);
		// p2's direction from the midpoint is turned back by cosAngle and wrapped into 0 to 360,
		// then rebuilt at the same distance as point (x3, y3).
		float rotateDegree = r2 - cosAngle;
		rotateDegree = rotateDegree < 0 ? (rotateDegree + 360) : rotateDegree;
		int length = (int) (Math.sqrt((midPoint.x - p2.x)
				* (midPoint.x - p2.x) + (midPoint.y - p2.y)
				* (midPoint.y - p2.y)));
		int x3 = (int) (midPoint.x + length
				* Math.cos(rotateDegree * Math.PI / 180));
		int y3 = (int) (midPoint.y + length
				* Math.sin(rotateDegree * Math.PI / 180));
		// 余弦定理：求中点处p1与旋转后点(x3, y3)之间的夹角
		int a2 = (midPoint.x - x3) * (midPoint.x - x3) + (midPoint.y - y3)
				* (midPoint.y - y3);
		int b2 = (midPoint.x - p1.x) * (midPoint.x - p1.x) + (midPoint.y - p1.y)
				* (midPoint.y - p1.y);
		int c2 = (x3 - p1.x) * (x3 - p1.x) + (y3 - p1.y)
				* (y3 - p1.y);

		// The law of cosines gives the angle at the midpoint between p1 and (x3, y3). With
		// midpoint (100,100), x3 at (200,100) and p1 at (100,0): a2 = b2 = 10000, c2 = 20000, cos
		// = 0, degree = 90.
		float cos = (float) ((a2 + b2 - c2) / (2.0 * Math.sqrt(a2) * Math.sqrt(b2)));
		float degree = (float) (Math.acos(cos) * 180 / Math.PI);
		float c11 = (x3 - p1.x) * (midPoint.y - p1.y) - (y3 - p1.y)
				* (midPoint.x - p1.x);
		// The cross-product sign picks the side. In the example c11 = 100*100 - 100*0 = 10000 > 0,
		// so the result is 270, giving a full 0 to 360 range instead of acos's 0 to 180.
		if (c11 > 0) {// 在线段的左边
			degree = 360 - degree;
		}
		return degree;
	}

	/**
	 * The centre of placed image i in myView's coordinates, where midPoint is. imgFinalPoint holds
	 * the image's top-left corner in rootLayout's coordinates.
	 */
	private Point centreOf(int i) {
		Point p = GlobalVar.imgFinalPoint.get(i);
		// With IMAGE_SIZE 60, a corner at (200,300) and myView at left 0, top 100, the centre is
		// (230,230).
		return new Point(p.x + Const.IMAGE_SIZE / 2 - myView.getLeft(), p.y + Const.IMAGE_SIZE / 2 - myView.getTop());
	}

	private String getZhongGong(Point p2, Point p1) {
		float l = (float) Math.sqrt(Math.pow(p2.x - p1.x, 2)
				+ Math.pow(p2.y - p1.y, 2));
		// Anything within 30√2 (about 42.4 px) of the centre, for example 30 px off on both axes,
		// counts as the central palace whatever its angle.
		if (l <= 30 * Math.sqrt(2)) {
			return "中宫";
		}
		return "";
	}

	private String getGong(Point p2, Point p1, float degree) {
		String zgGong = "";
		zgGong = getZhongGong(p2, p1);
		// Only points outside the central radius are classified by angle through MainPro.
		if (zgGong == null || "".equals(zgGong)) {
			return MainPro.getInstance().getGong(degree);
		} else {
			return zgGong;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the explanation overlay, and only a second press leaves the
			// screen. Returning true for back stops the system from also handling it.
			if (mViewExplain.isShown()) {
				PubFun.showView(mViewExplain, false);
			} else {
				if (GlobalVar.imgFinalPoint.size() > 0) {
					GlobalVar.imgFinalPoint.clear();
				}
				finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// 获取最终风水结果
	private void loadData() {
		// DoingProgress runs loadingData and shows the loading_explain text meanwhile.
		// doProcedure's return code chooses doSuccess or doFail.
		mLoadProgress = new DoingProgress(ctx, R.string.loading_explain,
				loadingData);
		mLoadProgress.Execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivExplain:
			PubFun.showView(mViewExplain, true);
			break;
		case R.id.img_layout_fade:
			PubFun.showView(mViewExplain, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Filled by getFsResult during doProcedure and handed to FscsExtraParams in doSuccess.
	 */
	HashMap<String, String> resultMap = new HashMap<String, String>();

	/** 加载数据 */
	private DoingProgress.DoProgress loadingData = new DoingProgress.DoProgress() {

		@Override
		public int doProcedure() {

			Point door = centreOf(0);
			// The door itself is classified by the stored door angle. Every other icon's angle is
			// taken relative to the door through getCosineAngle.
			float doorAngel = fscsParams.getRoomDoorAngel();

			float loupanAngle = fscsParams.getLoupanAngel();
			String ru = MainPro.getInstance().getYun(fscsParams.getBuildDay());
			String sl = MainPro.getInstance().getDirect(loupanAngle);
			String md = getGong(door, midPoint, doorAngel);
			
			// These defaults are sent for any of icons 1 to 5 that were never placed.
			String ct = "正北";
			String ka = "正北";
			String gu = "正北";
			String xx = "中宫";
			String sh = "正北";

			// On the intranet network type, fixed values replace the computed ru and sl.
			if(GlobalVar.nettype==Const.NetType.ntIntranet){
				ru="7";
				sl="壬";
			}

			String md1 = PubFun.DateFormat("yyyy-MM-dd");
			// The check code is built from ru, sl, the door palace and today's date, so it must
			// come after those values are final.
			String kw = MainPro.getInstance().getChkCode(ru, sl,md, md1);

			ct = GlobalVar.imgFinalPoint.get(1) == null ? ct : getGong(
					centreOf(1), midPoint,
					getCosineAngle(centreOf(1), door, doorAngel));

			ka = GlobalVar.imgFinalPoint.get(2) == null ? ka : getGong(
					centreOf(2), midPoint,
					getCosineAngle(centreOf(2), door, doorAngel));

			gu = GlobalVar.imgFinalPoint.get(3) == null ? gu : getGong(
					centreOf(3), midPoint,
					getCosineAngle(centreOf(3), door, doorAngel));

			xx = GlobalVar.imgFinalPoint.get(4) == null ? xx : getGong(
					centreOf(4), midPoint,
					getCosineAngle(centreOf(4), door, doorAngel));

			sh = GlobalVar.imgFinalPoint.get(5) == null ? sh : getGong(
					centreOf(5), midPoint,
					getCosineAngle(centreOf(5), door, doorAngel));

			StringBuilder esp = new StringBuilder();
			ArrayList<String> extra = new ArrayList<String>();
			// Placed extra icons add their palaces to extra in index order. Unplaced ones are
			// skipped.
			if (null != GlobalVar.imgFinalPoint)
				for (int i = 6; i < Const.IMAGE_ARRAY; i++) {
					if (GlobalVar.imgFinalPoint.get(i) != null) {
						String degree = getGong(centreOf(i), midPoint,
								getCosineAngle(centreOf(i),door, doorAngel));

						extra.add(degree);
					}
				}

			String ver = "1.0";
			return MainPro.getInstance().getFsResult(ver, ru, sl, md, ct, ka,
					gu, sh, xx, kw, extra, esp, resultMap);
		}

		@Override
		public void doSuccess() {
			fscsParams.setImgInitPoint(GlobalVar.imgInitPoint);
			fscsParams.setImgFinalPoint(GlobalVar.imgFinalPoint);
			fscsParams.setResultMap(resultMap);
			// The plan's measured height goes along so CalculatedResult can size its own view.
			fscsParams.setShowViewHeight(myView.getMeasuredHeight());

			Intent intent = new Intent(HouseLayout.this,
					CalculatedResult.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}

		@Override
		public void doFail(int code) {
			int resId = R.string.HTTP_COMMUNICATION_ERROR;
			// Only these two codes show their own message. Any other code shows the communication
			// error.
			switch (code) {
			case R.string.HTTP_COMMUNICATION_ERROR:
			case R.string.NO_RESULT_ERROR:
				resId = code;
				break;
			}

			noResultDialog.CreatDialog(ctx, 0,
					ctx.getString(R.string.nd_prompt),
					getResources().getString(resId),
					ctx.getString(R.string.nd_ok), "").showDialogSimple();
		}

	};
	/**
	 * Set to "savedInstanceState" only in onCreate's restore path. It starts as "" so the equals
	 * checks in initData never see null.
	 */
	private String TAGS = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current maps are copied into the params before they are written, so the bundle holds
		// the latest positions.
		fscsParams.setImgInitPoint(GlobalVar.imgInitPoint);
		fscsParams.setImgFinalPoint(GlobalVar.imgFinalPoint);
		FscsExtraParams.onSaveInstanceState(outState);
	}
}

/*
 * Drives the end of the feng-shui flow under Robolectric. `calculate` seeds `FscsExtraParams` and
 * `GlobalVar` the way the earlier screens would, then opens HouseLayout and writes the door and
 * bedroom drop points directly. It clicks the start button and builds `CalculatedResult` from the
 * intent that gets started. The first test checks the conclusion, the stars, the compass drawing
 * and the tap dialog, and that a second save is refused. The second test saves through the record
 * list from Main, wipes the shared state and reopens the record to check that record mode restores
 * it. Because the screens share static state, `tearDown` resets that state and closes the database
 * after each test.
 */
package com.nd.android.fengshui.view;

import static com.nd.android.fengshui.Screens.next;
import static com.nd.android.fengshui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.atomoperation.OperDivineRectlist;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.DivineList;
import com.nd.android.fengshui.entity.DivineRange;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Point;
import com.nd.android.fengshui.entity.Range;
import com.nd.android.fengshui.stub.StubServers;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The end of the feng-shui test (HouseLayout's start -> CalculatedResult -> save) and the record
 * list that reopens a saved result, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatedResultTest
{
	/**
	 * A server started fresh for each test and stopped in `tearDown`. The calculation and save
	 * clicks finish asynchronously, which is why the helpers poll for up to 15 seconds.
	 */
	private StubServers mStub;

	@Before
	public void setUp() throws Exception
	{
		mStub = StubServers.start();
	}

	@After
	public void tearDown()
	{
		mStub.stop();
		// Static singletons outlive a test within the same JVM. Without this reset, the next test
		// would inherit this test's database handle, parameters, drop points and piece grid.
		MainPro.getInstance().CloseDB();
		FscsExtraParams.clear();
		GlobalVar.imgInitPoint.clear();
		GlobalVar.imgFinalPoint.clear();
		GlobalVar.pieces = null;
	}

	/**
	 * Leaves the state Direction, BaseInfo and HouseModel leave (angles, owner, build period, a
	 * 6x5 shape), places the door south and a bedroom north-west of the centre on HouseLayout and
	 * starts the calculation; returns the result screen opened with HouseLayout's intent.
	 */
	private CalculatedResult calculate(String name, float loupan, float door) throws Exception
	{
		FscsExtraParams p = FscsExtraParams.getInstance();
		p.setLoupanAngel(loupan);
		p.setRoomDoorAngel(door);
		p.setHostName(name);
		p.setBuildDay("2004-2023");
		// In the 10x10 grid, cells with i in 2..7 and j in 2..6 are selected, which is 6 by 5 = 30
		// cells. This matches the `Range` set just below.
		GlobalVar.pieces = new Piece[10][10];
		for (int i = 0; i < 10; i++)
		{
			for (int j = 0; j < 10; j++)
			{
				GlobalVar.pieces[i][j] = new Piece(i, j);
				GlobalVar.pieces[i][j].setSelect(i >= 2 && i <= 7 && j >= 2 && j <= 6);
			}
		}
		Range range = new Range();
		range.setValue(2, 7, 2, 6);
		p.setRange(range);
		// `GlobalVar.pieces` and the params hold the same array object, so a change made through
		// either one is seen through both.
		p.setPieces(GlobalVar.pieces);
		HouseLayout hl = Robolectric.buildActivity(HouseLayout.class).setup().get();
		MyView mv = (MyView) hl.findViewById(R.id.myView);
		Point mid = mv.getMidPoint();
		// Key 0 is the door, placed 24 px left of the view's middle and 60 px below it. Key 1 is
		// the bedroom, 90 px left and 70 px above. Adding `mv.getTop()` shifts the view-relative
		// middle into layout y.
		GlobalVar.imgFinalPoint.put(0, new Point(mid.x - 24, mv.getTop() + mid.y + 60));
		GlobalVar.imgFinalPoint.put(1, new Point(mid.x - 90, mv.getTop() + mid.y - 70));
		hl.findViewById(R.id.btn_title_right).performClick();
		// The start button's work runs asynchronously, and `next()` can only build the result
		// screen once an activity has actually been started.
		waitFor(15000, () -> shadowOf(hl).peekNextStartedActivity() != null);
		return next(hl, CalculatedResult.class);
	}

	/** The compass bearing, on v's turned ring, of the centre of an image v draws from point p. */
	private static float onRing(CalculatedResultView v, Point p)
	{
		// Moves the point from the image's top-left corner to its centre and takes a fixed 67 off
		// y before asking for the angle about the view's middle. Subtracting `degree_bei` turns
		// the screen angle into a bearing, and adding 720 keeps the value positive before `% 360`.
		// For example, r = 40 and `degree_bei` = 100 give (40 - 100 + 720) % 360 = 300.
		int half = Const.IMAGE_SIZE / 2;
		float r = MainPro.getInstance().getRotateDegree(p.x + half, p.y - 67 + half, v.viewMid_x, v.viewMid_y);
		return (r - v.degree_bei + 720) % 360;
	}

	private void save(CalculatedResult cr, String toast) throws Exception
	{
		// Counting toasts before the click makes the wait end on this save's toast rather than on
		// one left over from an earlier save.
		int shown = ShadowToast.shownToastCount();
		cr.findViewById(R.id.btn_left).performClick();
		waitFor(15000, () -> ShadowToast.shownToastCount() > shown);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static ArrayList<DivineList> saved()
	{
		ArrayList<DivineList> list = new ArrayList<DivineList>();
		// `getAllDivList` fills the list it is handed rather than returning one.
		MainPro.getInstance().getAllDivList(list);
		return list;
	}

	@Test
	public void resultShowsConclusionStarsDirectionsAndSavesOnce() throws Exception
	{
		CalculatedResult cr = calculate("李四", 100, 280);
		HashMap<String, String> res = FscsExtraParams.getInstance().getResultMap();
		String text = ((TextView) cr.findViewById(R.id.fsjx)).getText().toString();
		// 建于 2004-2023 为八运；楼盘 100 度为乙山辛向
		assertTrue(text, text.startsWith("八运坐乙山"));
		// The conclusion view shows the server's `sZhResult` exactly.
		assertEquals(res.get("sZhResult"), text);
		int score = Integer.parseInt(res.get("iScore"));
		int[] stars = { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
		for (int i = 0; i < 5; i++)
		{
			// Star i is lit (`star11`) only when i < score. For example, a score of 3 lights stars
			// 0 to 2 and leaves stars 3 and 4 as `star2`.
			int drawn = shadowOf(((ImageView) cr.findViewById(stars[i])).getDrawable()).getCreatedFromResId();
			assertEquals(i < score ? R.drawable.star11 : R.drawable.star2, drawn);
		}

		CalculatedResultView v = (CalculatedResultView) cr.findViewById(R.id.myView);
		assertEquals("乙", v.shan_direct);
		assertEquals("辛", v.xiang_direct);
		// 山点画在 100° 一侧，与 280° 的大门相对
		assertTrue((v.p_shan_x - v.viewMid_x) * (v.door_x - v.viewMid_x)
				+ (v.p_shan_y - v.viewMid_y) * (v.door_y - v.viewMid_y) < 0);
		// 正北与正南、正东与正西的文字关于图心对称
		assertEquals(2 * v.viewMid_x, v.N_x + v.S_x, 1);
		assertEquals(2 * v.viewMid_y, v.E_y + v.W_y, 1);
		// Guards against every label collapsing onto the centre, which would pass the symmetry
		// checks above trivially.
		assertTrue(Math.hypot(v.N_x - v.viewMid_x, v.N_y - v.viewMid_y) > 50);
		// on the turned ring the door's image lies at the door's bearing, the bedroom's in its verdict's palace
		assertEquals(280, onRing(v, GlobalVar.imgFinalPoint.get(0)), 1);
		// `getGong` maps the bedroom image's ring bearing to a palace name, and the server's
		// bedroom verdict must begin with that palace.
		String bedroom = "卧室在" + MainPro.getInstance().getGong(onRing(v, GlobalVar.imgFinalPoint.get(1)));
		assertTrue(res.get("sWsResult"), res.get("sWsResult").startsWith(bedroom));

		// Draws once into an offscreen bitmap before `tempPoint` is read for the touch below.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		Point bed = v.tempPoint.get(1);
		// A down event at the bedroom's drawn point should open a dialog titled 卧室 that carries
		// the bedroom verdict.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bed.x, bed.y, 0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("卧室", shadowOf(d).getTitle().toString());
		assertEquals(res.get("sWsResult"), shadowOf(d).getMessage().toString());

		save(cr, "风水解释保存成功！");
		ArrayList<DivineList> list = saved();
		assertEquals(1, list.size());
		DivineList row = list.get(0);
		assertEquals("李四", row.getHostName());
		assertEquals(score, row.getScore());
		// The stored DMY field holds the door's y drop coordinate.
		assertEquals(GlobalVar.imgFinalPoint.get(0).y, (int) row.getDMY());
		// One rect row is stored per cell of the 10x10 grid: 10 × 10 = 100.
		assertEquals(100, OperDivineRectlist.getInstance().getCount(row.getCalDate()));
		DivineRange r = new DivineRange();
		// A return of 0 means the range was found. Its max x of 7 and min y of 2 come from
		// `range.setValue(2, 7, 2, 6)` in `calculate`.
		assertEquals(0, MainPro.getInstance().getDivineRange(r, row.getCalDate()));
		assertEquals(7, r.getMaxX());
		assertEquals(2, r.getMinY());
		assertEquals(FscsExtraParams.getInstance().getShowViewHeight(), r.getViewHeight());

		// 第二次保存被拒绝，记录仍只有一条
		save(cr, "该风水解释已经保存过了！");
		assertEquals(1, saved().size());
	}

	@Test
	public void recordsListReopensResultInRecordMode() throws Exception
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.test_rec).performClick();
		CalculateRecord empty = Robolectric.buildActivity(CalculateRecord.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		TextView none = (TextView) empty.findViewById(R.id.noneHistory);
		// The list loads asynchronously, so the empty label only shows once loading finds no rows.
		waitFor(15000, () -> none.getVisibility() == View.VISIBLE);
		assertEquals("暂无记录", none.getText().toString());

		CalculatedResult cr = calculate("王五", 190, 10);
		String conclusion = ((TextView) cr.findViewById(R.id.fsjx)).getText().toString();
		Point door = GlobalVar.imgFinalPoint.get(0);
		// an answer with an empty score is saved as the five stars it shows
		FscsExtraParams.getInstance().getResultMap().put("iScore", "");
		save(cr, "风水解释保存成功！");
		// The empty score is stored as 5.
		assertEquals(5, saved().get(0).getScore());
		String calDate = saved().get(0).getCalDate();
		// Wiping the shared state makes the reopened screen depend only on what the record
		// restores.
		GlobalVar.imgFinalPoint.clear();
		GlobalVar.pieces = null;
		FscsExtraParams.clear();

		main.findViewById(R.id.test_rec).performClick();
		CalculateRecord rec = Robolectric.buildActivity(CalculateRecord.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) rec.findViewById(R.id.list_history);
		// Waits for the background load to fill the adapter with the single saved row.
		waitFor(15000, () -> lv.getAdapter().getCount() == 1);
		View item = lv.getAdapter().getView(0, null, lv);
		assertEquals("王五家风水测算记录", ((TextView) item.findViewById(R.id.txt_history)).getText().toString());
		// The date column shows the stored calculation date as formatted by `PubFun.convertDate`.
		assertEquals(PubFun.convertDate(calDate), ((TextView) item.findViewById(R.id.txt_date)).getText().toString());

		// Clicking the row starts `CalculatedResult` with the record's intent.
		shadowOf(lv).performItemClick(0);
		CalculatedResult again = Robolectric.buildActivity(CalculatedResult.class,
				shadowOf(rec).getNextStartedActivity()).setup().get();
		assertEquals(conclusion, ((TextView) again.findViewById(R.id.fsjx)).getText().toString());
		// Record mode hides the save button and turns the right title button into a home button.
		assertEquals(View.GONE, again.findViewById(R.id.btn_left).getVisibility());
		TextView home = (TextView) again.findViewById(R.id.btn_title_right);
		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals("返回首页", home.getText().toString());
		CalculatedResultView v = (CalculatedResultView) again.findViewById(R.id.myView);
		// The door's drop point and the mountain (丁, from the 190° angle) come back from the
		// record, not from the cleared state.
		assertEquals(door.x, GlobalVar.imgFinalPoint.get(0).x);
		assertEquals("丁", v.shan_direct);
		// The grid is restored too: (4,4) lies inside rows 2..7 and columns 2..6, while (1,4) has
		// i = 1 < 2 and lies outside.
		assertTrue(GlobalVar.pieces[4][4].isSelect() && !GlobalVar.pieces[1][4].isSelect());
	}
}

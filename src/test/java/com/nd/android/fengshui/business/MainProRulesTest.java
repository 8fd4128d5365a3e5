/*
 * Robolectric tests of rules held by MainPro's shared instance and MyShowView. They cover the 24
 * sector and eight palace lookups at their boundary angles, sector, month and period ids, the
 * rotation angle between two points, the MD5 check code, the bounding box of selected grid cells,
 * and saving, replacing and reloading a result with its cells. tearDown closes MainPro's database
 * and clears the shared GlobalVar.pieces grid, so each test starts without them.
 */
package com.nd.android.fengshui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.atomoperation.OperDivineRectlist;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.entity.DivineList;
import com.nd.android.fengshui.entity.DivineRectlist;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Range;
import com.nd.android.fengshui.view.MyShowView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the feng-shui test and its records rest on: the compass sectors and their ids, month
 * and period ids, the rotation angle, the check code, the drawn shape's range and the saved
 * result's round trip through the database.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProRulesTest
{
	/**
	 * The shared instance. Only the database test opens its database, and tearDown closes it after
	 * every test.
	 */
	private final MainPro mp = MainPro.getInstance();

	@After
	public void tearDown()
	{
		mp.CloseDB();
		GlobalVar.pieces = null;
	}

	@Test
	public void mountainsAndPalacesSplitTheCircleAtTheirBoundaries()
	{
		// 24 座山各 15 度，子跨 0 度
		assertEquals("子", mp.getDirect(352.5f));
		// 7.49 still lies in 子's span from 352.5 to 7.5, and 7.5 already starts 癸.
		assertEquals("子", mp.getDirect(7.49f));
		assertEquals("癸", mp.getDirect(7.5f));
		assertEquals("壬", mp.getDirect(352.49f));
		// A negative angle also yields 子, not the sector that 350 falls in.
		assertEquals("子", mp.getDirect(-10f));
		// getDirectID 按 getDirect 的顺序从壬 = 1 编号；不认识的字也得 1
		for (int k = 0; k < 24; k++)
		{
			// Trace: k = 0 gives 子 and expects (0+1)%24+1 = 2. k = 23 gives 345, which is 壬, and
			// expects 24%24+1 = 1.
			assertEquals((k + 1) % 24 + 1, mp.getDirectID(mp.getDirect(k * 15f)));
		}
		assertEquals(1, mp.getDirectID("北"));
		// 八宫：四隅宫含两端边界，四正宫不含
		assertEquals("正北", mp.getGong(22.49f));
		assertEquals("东北", mp.getGong(22.5f));
		assertEquals("东北", mp.getGong(67.5f));
		assertEquals("正东", mp.getGong(67.51f));
		assertEquals("西北", mp.getGong(337.5f));
		assertEquals("正北", mp.getGong(337.51f));
		assertEquals("正南", mp.getGong(180f));
		assertEquals("正西", mp.getGong(247.51f));
	}

	@Test
	public void monthPeriodAndRotation()
	{
		assertEquals(1, mp.getMonthId("正月"));
		assertEquals(4, mp.getMonthId("闰四月"));
		assertEquals(9, mp.getMonthId("闰九月"));
		assertEquals(12, mp.getMonthId("十二月"));
		// 闰四月 and 闰九月 take their month's number, while 闰五月 falls back to 1.
		assertEquals(1, mp.getMonthId("闰五月"));
		assertEquals("8", mp.getYun("2004-2023"));
		assertEquals("7", mp.getYun("1984-2003"));
		// 屏幕坐标：y 向下为正，向上为负角
		assertEquals(0f, mp.getRotateDegree(10, 0, 0, 0), 0.01f);
		assertEquals(90f, mp.getRotateDegree(5, 15, 5, 5), 0.01f);
		assertEquals(-90f, mp.getRotateDegree(0, -5, 0, 0), 0.01f);
		assertEquals(180f, mp.getRotateDegree(-10, 0, 0, 0), 0.01f);
		assertEquals(-174.29f, mp.getRotateDegree(-10, -1, 0, 0), 0.01f);
		// Identical points give NaN rather than 0.
		assertTrue(Float.isNaN(mp.getRotateDegree(3, 3, 3, 3)));
	}

	@Test
	public void chkCodeDigestsTheValuesTheDateAndTheKey() throws Exception
	{
		String code = mp.getChkCode("8", "乙", "正西", "2024-05-01");
		// The expected code is the MD5 of the three values run together, "|", the date, "|" and
		// the key, written as 32 lowercase hex digits. "%032x" keeps leading zeros.
		byte[] d = MessageDigest.getInstance("MD5").digest(("8乙正西|2024-05-01|" + Const.MD5_KEY).getBytes());
		assertEquals(String.format("%032x", new BigInteger(1, d)), code);
		assertNotEquals(code, mp.getChkCode("8", "乙", "正西", "2024-05-02"));
		assertNotEquals(code, mp.getChkCode("7", "乙", "正西", "2024-05-01"));
	}

	@Test
	public void findRangeBoundsTheSelectedCells()
	{
		// findRange reads this shared grid, so every cell must be a Piece first, each one holding
		// its own indices.
		GlobalVar.pieces = new Piece[10][10];
		for (int i = 0; i < 10; i++)
		{
			for (int j = 0; j < 10; j++)
			{
				GlobalVar.pieces[i][j] = new Piece(i, j);
			}
		}
		MyShowView sv = new MyShowView(RuntimeEnvironment.getApplication());
		Range r = new Range();
		// 未画任何格子：HouseModel 因此拒绝进入下一步
		assertFalse(sv.findRange(r));
		// With nothing selected the range is left inverted, with its minimum above its maximum.
		assertTrue(r.getMinX() > r.getMaxX());

		GlobalVar.pieces[3][4].setSelect(true);
		GlobalVar.pieces[6][2].setSelect(true);
		// Trace: cells (3,4) and (6,2) give x from 3 to 6 and y from 2 to 4. getNewSize(0) = 6-3+1
		// = 4 and getNewSize(1) = 4-2+1 = 3.
		assertTrue(sv.findRange(r));
		assertEquals(3, r.getMinX());
		assertEquals(6, r.getMaxX());
		assertEquals(2, r.getMinY());
		assertEquals(4, r.getMaxY());
		assertEquals(4, r.getNewSize(0));
		assertEquals(3, r.getNewSize(1));

		GlobalVar.pieces[0][9].setSelect(true);
		GlobalVar.pieces[9][0].setSelect(true);
		assertTrue(sv.findRange(r));
		// The corners (0,9) and (9,0) widen the range to the whole 10 by 10 grid.
		assertEquals(10, r.getNewSize(0));
		assertEquals(10, r.getNewSize(1));
	}

	@Test
	public void savedResultReloadsReplacesByKeyAndLaysOutItsGrid()
	{
		mp.openDB(RuntimeEnvironment.getApplication(), "");
		StringBuilder key = new StringBuilder();
		// A return of 0 means saved, and key receives the generated calDate. The apostrophe in the
		// name must come back unchanged.
		assertEquals(0, mp.saveResult("", "综合", 4, "水口", "卧室", "书房", "卫生间", "厨房", "客厅", "O'Neil",
				"2004-2023", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 100f, 280f, "{\"6\":\"卧室2\"}",
				"{\"6\":\"5,6\"}", key));
		ArrayList<DivineList> list = new ArrayList<DivineList>();
		assertEquals(0, mp.getAllDivList(list));
		DivineList row = list.get(0);
		assertEquals(key.toString(), row.getCalDate());
		assertEquals("O'Neil", row.getHostName());
		assertEquals(4, row.getScore());
		assertEquals("厨房", row.sCfResult);
		// The twelve ints fill fields in order: the 3rd is DMX and the 12th is KtY. 280f is the
		// door angle.
		assertEquals(3f, row.getDMX(), 0f);
		assertEquals(12f, row.getKtY(), 0f);
		assertEquals(280f, row.getDoorAngle(), 0f);
		assertEquals("{\"6\":\"5,6\"}", row.sOtherWsXY);

		// 同一 calDate 再存是替换，不是新增
		mp.saveResult(key.toString(), "改", 2, "", "", "", "", "", "", "O'Neil", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0f, 0f, "{}", "{}", new StringBuilder());
		list.clear();
		mp.getAllDivList(list);
		assertEquals(1, list.size());
		assertEquals("改", list.get(0).sZhResult);

		// 格子按存入顺序每 10 个一行放回：23 条记录填到 [2][2]
		for (int n = 0; n < 23; n++)
		{
			// Cell rows are inserted directly through OperDivineRectlist, keyed by the same
			// calDate.
			DivineRectlist rect = new DivineRectlist();
			rect.setCalDate(key.toString());
			rect.setIndexX(n / 10);
			rect.setIndexY(n % 10);
			rect.setBeginX(n);
			rect.setSelect(n % 2);
			OperDivineRectlist.getInstance().Insert(rect);
		}
		Piece[][] p = new Piece[10][10];
		assertEquals(0, mp.getOneDivineRect(p, key.toString()));
		// Trace: n = 13 sits at [1][3] with beginX 13, and odd n is selected. n = 22 is even, so
		// [2][2] is not selected. [2][3] was never stored and stays null.
		assertEquals(13, p[1][3].getBeginX());
		assertTrue(p[1][3].isSelect());
		assertFalse(p[2][2].isSelect());
		assertEquals(22, p[2][2].getBeginX());
		assertNull(p[2][3]);
		// An unknown calDate gives QUERY_ERROR. getDivineRange also gives QUERY_ERROR for this
		// key, even though its result and cells exist.
		assertEquals(R.string.QUERY_ERROR, mp.getOneDivineRect(new Piece[10][10], "1"));
		assertEquals(R.string.QUERY_ERROR, mp.getDivineRange(new Range(), key.toString()));
	}
}

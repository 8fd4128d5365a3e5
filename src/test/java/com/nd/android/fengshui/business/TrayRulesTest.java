/*
 * Robolectric tests that set the JVM's http proxy to a local HttpServer. It answers every request
 * with mBody and mStatus, so MainPro.getFengshuiTray's login and tray calls receive answers the
 * test chooses. The tests check the tray parse, PubFun's array and string round trip, how
 * HosterTabInfo fills its tables from stored arrays and reports a failed save, the fengshuitray
 * table's save, note update and replace, and HosterProInfo's refusal of an empty name, its
 * server-failure toast and its year-dependent month list. setUp also clears ProfessInfo and closes
 * MainPro's database, and tearDown stops the server and clears both proxy properties.
 */
package com.nd.android.fengshui.business;

import static com.nd.android.fengshui.Screens.idle;
import static com.nd.android.fengshui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.dbreposit.FengShuiDBHelper;
import com.nd.android.fengshui.entity.FengshuiTray;
import com.nd.android.fengshui.entity.ProfessInfo;
import com.nd.android.fengshui.view.HosterProInfo;
import com.nd.android.fengshui.view.HosterTabInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the professional chart rests on: parsing the tray answer, the stored arrays, the
 * table cells they fill, the fengshuitray table, and HosterProInfo's refusals and month list.
 */
@RunWith(RobolectricTestRunner.class)
public class TrayRulesTest
{
	/** A tiny local answer on 127.0.0.1, set as the http proxy: mBody with mStatus for every request. */
	private HttpServer mServer;
	/**
	 * volatile because the server's handler thread reads these while the test thread changes them.
	 */
	private volatile String mBody = "{}";
	private volatile int mStatus = 200;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 picks a free port, which is read back for the proxy setting. A backlog of 0 means
		// the system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", ex ->
		{
			byte[] b = mBody.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, since each Chinese
			// character takes several bytes.
			ex.sendResponseHeaders(mStatus, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		mServer.start();
		// With these set, HttpURLConnection sends plain http requests to this server whatever host
		// the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
		ProfessInfo.clear();
		MainPro.getInstance().CloseDB();
	}

	@After
	public void tearDown()
	{
		mServer.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void trayParsingDropsANonArrayAndStopsAtAMissingField() throws Exception
	{
		// vecFsDp is a plain string rather than an array, vecFsSp holds numbers and vecFsXp has an
		// empty entry. vecMgMp is absent.
		JSONObject t = new JSONObject().put("pepName", "王").put("sSex", "男").put("sBirthYear", "1980")
				.put("sHwDy", "八").put("sHwS", "子").put("sHwX", "午").put("sSkX", "卯").put("sLyear", "甲辰")
				.put("sLmonth", "丙寅").put("sGuaType", "替卦").put("vecFsDp", "5")
				.put("vecFsSp", new JSONArray("[1,2,3]")).put("vecFsXp", new JSONArray("['4','','6']"))
				.put("vecPlDp", new JSONArray("['长生']")).put("vecPlXp", new JSONArray("['子']"))
				.put("vecMgNp", new JSONArray("['9']"));
		// One body answers both calls: sid satisfies the login, and sresponbuf carries the tray
		// JSON as a string.
		mBody = new JSONObject().put("sid", "s1").put("sresponbuf", t.toString()).toString();
		FengshuiTray tray = new FengshuiTray();
		// NO_RESULT_ERROR is returned even though the fields before the missing one were already
		// set on tray.
		assertEquals(R.string.NO_RESULT_ERROR,
				MainPro.getInstance().getFengshuiTray("王", "男", 1980, 8, 2, 14, 8, 2024, 1, 1, 1, 1, tray));
		assertEquals("替卦", tray.getGuaType());
		// A non-array value is skipped and left null instead of ending the parse.
		assertNull(tray.getVecFsDp());
		// Numbers are stored as their text, and empty entries are kept between commas.
		assertEquals("1,2,3", tray.getVecFsSp());
		assertEquals("4,,6", tray.getVecFsXp());
		assertEquals("子", tray.getVecPlXp());
		// vecMgMp is missing: the parse stops there and fails, so vecMgNp after it stays unset
		assertNull(tray.getVecMgMp());
		assertNull(tray.getVecMgNp());
		// a login answer without a sid fails before the tray is asked for
		mBody = new JSONObject().put("sresponbuf", t.toString()).toString();
		// The same id HttpRequest returns when a connection fails.
		assertEquals(R.string.HTTP_COMMUNICATION_ERROR, MainPro.getInstance().getFengshuiTray("王", "男", 1980, 8, 2,
				14, 8, 2024, 1, 1, 1, 1, new FengshuiTray()));

		// With status 500 the error-stream body is what comes back. Any non-zero result passes.
		mStatus = 500;
		mBody = "{\"msg\":\"busy\"}";
		assertNotEquals(0, MainPro.getInstance().getFengshuiTray("王", "男", 1980, 8, 2, 14, 8, 2024, 1, 1, 1, 1,
				new FengshuiTray()));
	}

	@Test
	public void storedArraysSplitBackAsTheTablesReadThem() throws Exception
	{
		String s = PubFun.array2string(new JSONArray("['一','','三']"));
		assertEquals("一,,三", s);
		// The empty middle entry survives both the join and the split.
		assertEquals(Arrays.asList("一", "", "三"), Arrays.asList(PubFun.string2array(s)));
	}

	@Test
	public void tableCellsFollowTheIndexMappingAndSaveFailureIsSaid() throws Exception
	{
		FengshuiTray tray = tray("赵");
		// Replaces the 9-entry vecMgYp with 8 entries.
		tray.setVecMgYp(list("y", 8));
		ProfessInfo.getInstance().setResult(tray);
		HosterTabInfo tab = Robolectric.buildActivity(HosterTabInfo.class).setup().get();
		// Row 1, column 2 of the xuankong table shows entry 5 of each of the three arrays.
		View xk = cell(tab, R.id.lay_xuankong, 1, 2);
		assertEquals("s5", text(xk, R.id.txt_sp));
		assertEquals("x5", text(xk, R.id.txt_xp));
		assertEquals("d5", text(xk, R.id.txt_mp));
		// 12 宫绕外圈：左上起 5,6,7,8，右列 9,10,11，底行右起 0,1,2，左列 3,4；中间空
		int[][] pl = { { 0, 0, 5 }, { 0, 3, 8 }, { 1, 3, 9 }, { 3, 3, 11 }, { 3, 2, 0 }, { 3, 0, 2 }, { 1, 0, 4 } };
		for (int[] p : pl)
		{
			View c = cell(tab, R.id.lay_pl, p[0], p[1]);
			assertEquals("X" + p[2], text(c, R.id.txt_pl_xp));
			assertEquals("D" + p[2], text(c, R.id.txt_pl_sp));
		}
		// The centre cell (1,1) has no entry and stays blank.
		assertEquals("", text(cell(tab, R.id.lay_pl, 1, 1), R.id.txt_pl_xp));
		// vecMgYp holds only 8 entries: the 命卦 table stays empty
		assertEquals("", text(cell(tab, R.id.lay_mg, 0, 0), R.id.txt_sp));

		MainPro.getInstance().openDB(tab, "");
		// Dropping the table after the screen is built makes the save button's write fail.
		FengShuiDBHelper.getInstance().execSql("drop table fengshuitray");
		tab.findViewById(R.id.btn_result).performClick();
		assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fengshuiTraySaveListAndNoteUpdate()
	{
		MainPro.getInstance().openDB(RuntimeEnvironment.getApplication(), "");
		ArrayList<FengshuiTray> out = new ArrayList<FengshuiTray>();
		// An empty table answers QUERY_ERROR, not 0 with an empty list.
		assertEquals(R.string.QUERY_ERROR, MainPro.getInstance().getFengshuiTrayList(out));

		FengshuiTray tray = tray("O'Neil");
		// The save sets calDate on tray, which then serves as the row's key.
		assertEquals(0, MainPro.getInstance().saveFsTray(tray));
		String key = tray.getCalDate();
		assertEquals(0, MainPro.getInstance().UpdateNotes("it's here", key));
		assertEquals(0, MainPro.getInstance().getFengshuiTrayList(out));
		assertEquals("O'Neil", out.get(0).getPepName());
		// Arrays are compared as the stored comma-joined text.
		assertEquals(tray.getVecPlXp(), out.get(0).getVecPlXp());
		assertEquals("it's here", out.get(0).getNotes());
		// a second save of the same tray replaces its row
		tray.setSex("女");
		assertEquals(0, MainPro.getInstance().saveFsTray(tray));
		out.clear();
		MainPro.getInstance().getFengshuiTrayList(out);
		assertEquals(1, out.size());
		assertEquals(key, out.get(0).getCalDate());
		assertEquals("女", out.get(0).getSex());
	}

	@Test
	public void startRefusesAnEmptyNameAndSaysWhenTheServerFails() throws Exception
	{
		HosterProInfo info = Robolectric.buildActivity(HosterProInfo.class).setup().get();
		((EditText) info.findViewById(R.id.txt_hoster_name)).setText("  ");
		info.findViewById(R.id.btn_title_right).performClick();
		// Runs posted work so the refusal dialog is showing before it is read.
		idle();
		assertEquals(info.getString(R.string.txt_check_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The server now answers 500 to every request, so getting the tray fails.
		mStatus = 500;
		((EditText) info.findViewById(R.id.txt_hoster_name)).setText("钱");
		info.findViewById(R.id.btn_title_right).performClick();
		waitFor(() -> "获取信息失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取信息失败！", ShadowToast.getTextOfLatestToast());
		// Nothing is started after the failure.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void monthListFollowsTheChosenYear()
	{
		HosterProInfo info = Robolectric.buildActivity(HosterProInfo.class).setup().get();
		// year index, month count, month index, month name
		Object[][] cases = { { 2, 14, 5, "闰四月" }, { 4, 14, 10, "闰九月" }, { 5, 13, 5, "五月" } };
		for (Object[] c : cases)
		{
			info.findViewById(R.id.linear_year).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(d).clickOnItem((Integer) c[0]);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// Choosing a year resets the month to 正月.
			assertEquals("正月", ((TextView) info.findViewById(R.id.txt_month)).getText().toString());
			info.findViewById(R.id.linear_month).performClick();
			d = ShadowAlertDialog.getLatestAlertDialog();
			ListAdapter months = d.getListView().getAdapter();
			assertEquals(c[1], months.getCount());
			assertEquals(c[3], months.getItem((Integer) c[2]));
			// Dismissed so that only the dialog opened in the next case is showing.
			d.dismiss();
			idle();
		}
	}

	/**
	 * The xuankong and 命卦 arrays get 9 entries, and both 12-palace arrays get 12.
	 */
	private static FengshuiTray tray(String name)
	{
		FengshuiTray t = new FengshuiTray();
		t.setPepName(name);
		t.setSex("男");
		t.setBirthYear("1980");
		t.setVecFsSp(list("s", 9));
		t.setVecFsXp(list("x", 9));
		t.setVecFsDp(list("d", 9));
		t.setVecPlXp(list("X", 12));
		t.setVecPlDp(list("D", 12));
		t.setVecMgNp(list("n", 9));
		t.setVecMgYp(list("y", 9));
		t.setVecMgMp(list("m", 9));
		return t;
	}

	/** "p0,p1,..." with n entries, as array2string stores them. */
	private static String list(String p, int n)
	{
		JSONArray a = new JSONArray();
		for (int i = 0; i < n; i++)
		{
			a.put(p + i);
		}
		// For example, list("s", 3) gives "s0,s1,s2".
		return PubFun.array2string(a);
	}

	private static View cell(Activity a, int table, int row, int col)
	{
		// row picks a child of the TableLayout, and col picks a child within that row.
		return ((ViewGroup) ((TableLayout) a.findViewById(table)).getChildAt(row)).getChildAt(col);
	}

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}

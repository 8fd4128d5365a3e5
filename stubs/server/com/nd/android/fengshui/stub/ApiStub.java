package com.nd.android.fengshui.stub;

import com.nd.android.fengshui.common.Const;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the feng-shui back end at api.example that FengShuiCom calls: Const.LOGIN (a session
 * id), Const.GETFSRESULT (the house test's verdicts), Const.ASTROCOMMAND (the professional tray),
 * Const.GETVERSIONINFO (the update check) and download/NAME.apk (the file the update check names, for
 * DownloadModule). A plain stand-in: the charts are only flown forward, and a room counts as
 * favourable when its palace is in the same east/west group as the sitting palace.
 */
final class ApiStub
{
	/** The 24 mountains in the order of MainPro.getDirectID (壬 = 1 ... 亥 = 24). */
	private static final String MOUNTAINS = "壬子癸丑艮寅甲卯乙辰巽巳丙午丁未坤申庚酉辛戌乾亥";
	/** The eight outer palaces, by mountain / 3; then the centre. */
	private static final String[] PALACES = { "正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北", "中宫" };
	private static final String[] TRIGRAMS = { "坎", "艮", "震", "巽", "离", "坤", "兑", "乾", "中" };
	/** 1 = east group (坎震巽离), 2 = west group (艮坤兑乾), 0 = the centre. */
	private static final int[] GROUPS = { 1, 2, 1, 1, 1, 2, 2, 2, 0 };
	/**
	 * Table cell (HosterTabInfo reads the 3x3 tables row by row; the chart is drawn south up, east on
	 * the left, as the 12-cell table's order shows) of each palace: 0 SE, 1 S, 2 SW, 3 E, 4 centre,
	 * 5 W, 6 NE, 7 N, 8 NW.
	 */
	private static final int[] PALACE_CELL = { 7, 6, 3, 0, 1, 2, 5, 8, 4 };
	/** The Lo Shu path as cells: centre, NW, W, NE, S, N, SW, E, SE. */
	private static final int[] PATH = { 4, 8, 5, 6, 1, 7, 2, 3, 0 };
	private static final String NUMERALS = "一二三四五六七八九";
	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
	private static final String[] STAGES = { "长生", "沐浴", "冠带", "临官", "帝旺", "衰", "病", "死", "墓", "绝", "胎", "养" };
	/** Gua of the numbers 1-9 (5 has none of its own). */
	private static final String[] GUA = { "", "坎", "坤", "震", "巽", "", "乾", "兑", "艮", "离" };

	/** The house test's rooms, in the order of Const.imgTag: result key, palace field, name. */
	private static final String[][] ROOMS = {
			{ "sSkResult", "sSkDirect", "大门" },
			{ "sWsResult", "sWsGong", "卧室" },
			{ "sSfResult", "sSfGong", "书房" },
			{ "sWsjResult", "sWsjGong", "卫生间" },
			{ "sKtResult", "sKtGong", "客厅" },
			{ "sCfResult", "sCfGong", "厨房" } };

	/** sid -> user name of each login. */
	private final Map<String, String> mSessions = new ConcurrentHashMap<String, String>();
	private final AtomicInteger mLogins = new AtomicInteger();
	private volatile int mServerVer = 0;

	void setServerVersion(int serverVer)
	{
		mServerVer = serverVer;
	}

	void handle(HttpExchange ex, String path) throws Exception
	{
		if (path.equals(StubServers.trim(Const.LOGIN)))
			login(ex);
		else if (path.equals(StubServers.trim(Const.GETFSRESULT)))
			fsResult(ex);
		else if (path.equals(StubServers.trim(Const.ASTROCOMMAND)))
			astro(ex);
		else if (path.equals(StubServers.trim(Const.GETVERSIONINFO)))
			versionInfo(ex);
		else if (path.startsWith("download/") && path.endsWith(".apk"))
			download(ex, path);
		else
			StubServers.sendMsg(ex, 404, "no such path " + path);
	}

	/** {"sid"}: a new session for each login, remembered for GETFSRESULT. */
	private void login(HttpExchange ex) throws Exception
	{
		JSONObject req = StubServers.readJson(ex);
		String user = req.optString("username");
		String sid = StubServers.md5(user + "|" + req.optString("appid") + "|" + mLogins.incrementAndGet());
		mSessions.put(sid, user);
		StubServers.sendJson(ex, 200, new JSONObject().put("sid", sid));
	}

	/** [{sZhResult, iScore, one text per room, OtherWs0..}] for a known sid. */
	private void fsResult(HttpExchange ex) throws Exception
	{
		JSONObject req = StubServers.readJson(ex);
		String sid = StubServers.query(ex.getRequestURI(), "sid");
		if (sid == null || !mSessions.containsKey(sid))
		{
			StubServers.sendMsg(ex, 401, "会话无效，请重新登录");
			return;
		}
		String yun = req.getString("iYun");
		String shan = req.getString("sShanDirect");
		String door = req.getString("sSkDirect");
		// MainPro.getChkCode: 运 + 坐山 + 大门宫位 | 日期 | 密钥
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		if (!StubServers.md5(yun + shan + door + "|" + today + "|" + Const.MD5_KEY).equals(req.getString("chkcode")))
		{
			StubServers.sendMsg(ex, 403, "校验码错误");
			return;
		}
		int m = MOUNTAINS.indexOf(shan);
		int housePalace = m < 0 ? 8 : m / 3;
		int houseGroup = GROUPS[housePalace];
		String houseName = m < 0 ? "坐向不明" : TRIGRAMS[housePalace] + "宅（" + groupName(houseGroup) + "宅）";

		JSONObject out = new JSONObject();
		int total = 0;
		int good = 0;
		for (String[] room : ROOMS)
		{
			String gong = req.getString(room[1]);
			out.put(room[0], roomText(room[2], gong, houseGroup));
			total++;
			if (isGood(gong, houseGroup))
				good++;
		}
		JSONArray others = req.optJSONArray("vecOtherWs");
		for (int i = 0; others != null && i < others.length(); i++)
		{
			String gong = others.getString(i);
			out.put("OtherWs" + i, roomText("卧室" + (i + 2), gong, houseGroup));
			total++;
			if (isGood(gong, houseGroup))
				good++;
		}
		int score = 1 + 4 * good / total;
		out.put("iScore", score);
		out.put("sZhResult", yunName(yun) + "运坐" + shan + "山，" + houseName + "。" + total + "处门房中"
				+ good + "处与宅同组，评" + score + "星。");
		StubServers.sendJson(ex, 200, new JSONArray().put(out));
	}

	private static boolean isGood(String gong, int houseGroup)
	{
		int p = palaceIndex(gong);
		return houseGroup != 0 && p >= 0 && GROUPS[p] == houseGroup;
	}

	private static String roomText(String room, String gong, int houseGroup)
	{
		int p = palaceIndex(gong);
		if (p < 0)
			return room + "在" + gong + "，宫位不明。";
		if (GROUPS[p] == 0)
			return room + "在中宫，居宅之中，不分东西四位。";
		String s = room + "在" + gong + "（" + TRIGRAMS[p] + "宫），属" + groupName(GROUPS[p]) + "位，";
		return s + (isGood(gong, houseGroup) ? "与宅同组，吉。" : "与宅不同组，宜慎用。");
	}

	private static int palaceIndex(String gong)
	{
		for (int i = 0; i < PALACES.length; i++)
		{
			if (PALACES[i].equals(gong))
				return i;
		}
		return -1;
	}

	private static String groupName(int group)
	{
		return group == 1 ? "东四" : "西四";
	}

	/** {"sresponbuf": "<tray json>"}: the tray worked out from the request's paramcontent. */
	private void astro(HttpExchange ex) throws Exception
	{
		JSONObject req = StubServers.readJson(ex);
		if (req.optInt("comdcode") != 9003)
		{
			StubServers.sendMsg(ex, 400, "未知命令 " + req.opt("comdcode"));
			return;
		}
		JSONObject p = new JSONObject(req.getString("paramcontent"));
		int birthYear = p.getInt("iBirthYear");
		int yun = p.getInt("iHwDy");
		int shan = mountain(p.getInt("iHwS"));
		int xiang = mountain(p.getInt("iHwX"));
		int sk = mountain(p.getInt("iSkX"));
		int year = p.getInt("iLyear");
		int month = p.getInt("iLmonth");
		int guaType = p.getInt("iGuaType");
		String sex = p.getString("sSex");

		JSONObject t = new JSONObject();
		t.put("pepName", p.getString("pepName"));
		t.put("sSex", sex);
		t.put("sBirthYear", String.valueOf(birthYear));
		t.put("sHwDy", String.valueOf(NUMERALS.charAt(yun - 1)));
		t.put("sHwS", String.valueOf(MOUNTAINS.charAt(shan)));
		t.put("sHwX", String.valueOf(MOUNTAINS.charAt(xiang)));
		t.put("sSkX", String.valueOf(MOUNTAINS.charAt(sk)));
		t.put("sLyear", yearName(year));
		t.put("sLmonth", monthName(year, month));
		t.put("sGuaType", guaType == 0 ? "挨星下卦" : "替卦");

		// 玄空飞星：运盘，再以坐宫、向宫的运星入中顺飞山盘、向盘
		int shanCell = PALACE_CELL[shan / 3];
		int xiangCell = PALACE_CELL[xiang / 3];
		int[] dp = fly(yun);
		int[] sp = fly(dp[shanCell]);
		int[] xp = fly(dp[xiangCell]);
		t.put("vecFsDp", toArray(dp));
		t.put("vecFsSp", toArray(sp));
		t.put("vecFsXp", toArray(xp));
		t.put("vecFsResult", new JSONArray()
				.put(NUMERALS.charAt(yun - 1) + "运" + MOUNTAINS.charAt(shan) + "山" + MOUNTAINS.charAt(xiang) + "向")
				.put("坐" + PALACES[shan / 3] + "：山星" + sp[shanCell] + "，向星" + xp[shanCell])
				.put("向" + PALACES[xiang / 3] + "：山星" + sp[xiangCell] + "，向星" + xp[xiangCell]));

		// 十二支格（下标 0-11 = 子…亥），从水口所在地支起长生顺排
		int skBranch = sk / 2;
		JSONArray plDp = new JSONArray();
		JSONArray plXp = new JSONArray();
		for (int i = 0; i < 12; i++)
		{
			plXp.put(String.valueOf(BRANCHES.charAt(i)));
			plDp.put(STAGES[(i - skBranch + 12) % 12]);
		}
		t.put("vecPlDp", plDp);
		t.put("vecPlXp", plXp);
		t.put("vecPlResult", new JSONArray()
				.put("水口" + MOUNTAINS.charAt(sk) + "，" + BRANCHES.charAt(skBranch) + "起长生")
				.put("坐" + MOUNTAINS.charAt(shan) + "得" + STAGES[(shan / 2 - skBranch + 12) % 12])
				.put("向" + MOUNTAINS.charAt(xiang) + "得" + STAGES[(xiang / 2 - skBranch + 12) % 12]));

		// 命卦：命星、流年星、流月星各自入中顺飞
		int life = annualStar(birthYear);
		if (sex.contains("女"))
			life = wrap(15 - life);
		int yearStar = annualStar(year);
		int monthStar = monthStar(year, month);
		t.put("vecMgMp", toArray(fly(life)));
		t.put("vecMgNp", toArray(fly(yearStar)));
		t.put("vecMgYp", toArray(fly(monthStar)));
		int gua = life != 5 ? life : (sex.contains("女") ? 8 : 2);
		boolean east = gua == 1 || gua == 3 || gua == 4 || gua == 9;
		t.put("vecMgResult", new JSONArray()
				.put(birthYear + "年生" + sex + "命，命卦" + GUA[gua] + "，属" + (east ? "东四" : "西四") + "命")
				.put(yearName(year) + "年" + NUMERALS.charAt(yearStar - 1) + "入中")
				.put(monthName(year, month) + "月" + NUMERALS.charAt(monthStar - 1) + "入中"));

		StubServers.sendJson(ex, 200, new JSONObject().put("sresponbuf", t.toString()));
	}

	/** 0-based mountain of MainPro.getDirectID's 1-24. */
	private static int mountain(int id)
	{
		return ((id - 1) % 24 + 24) % 24;
	}

	/** A 3x3 chart (by table cell) with start in the centre, flown forward along the Lo Shu path. */
	private static int[] fly(int start)
	{
		int[] cells = new int[9];
		for (int k = 0; k < 9; k++)
		{
			cells[PATH[k]] = wrap(start + k);
		}
		return cells;
	}

	/** Into 1..9. */
	private static int wrap(int n)
	{
		return ((n - 1) % 9 + 9) % 9 + 1;
	}

	/** The year's star in the centre: 2024 gives 3, 2025 gives 2. */
	private static int annualStar(int year)
	{
		return wrap(11 - year % 9);
	}

	/** 子午卯酉 years start 正月 at 8, 辰戌丑未 at 5, 寅申巳亥 at 2; each month one less. */
	private static int monthStar(int year, int month)
	{
		int branch = ((year - 4) % 12 + 12) % 12;
		int[] first = { 8, 5, 2 };
		return wrap(first[branch % 3] - (month - 1));
	}

	private static String yearName(int year)
	{
		int n = ((year - 4) % 60 + 60) % 60;
		return "" + STEMS.charAt(n % 10) + BRANCHES.charAt(n % 12);
	}

	/** 正月 is the 寅 month; its stem follows the year's stem (甲己之年丙作首). */
	private static String monthName(int year, int month)
	{
		int yearStem = ((year - 4) % 10 + 10) % 10;
		int stem = (yearStem * 2 + 2 + month - 1) % 10;
		return "" + STEMS.charAt(stem) + BRANCHES.charAt((month + 1) % 12);
	}

	private static JSONArray toArray(int[] cells)
	{
		JSONArray a = new JSONArray();
		for (int c : cells)
		{
			a.put(String.valueOf(c));
		}
		return a;
	}

	/** "8" gives 八; any other text stays as it is. */
	private static String yunName(String yun)
	{
		int n = yun.length() == 1 ? yun.charAt(0) - '0' : 0;
		return n >= 1 && n <= 9 ? String.valueOf(NUMERALS.charAt(n - 1)) : yun;
	}

	/** [{bShowInfo, bUpdate, lMinVer, iServerVer, sInfo, sVerCode, sDownUrl}]; iServerVer is the setting. */
	private void versionInfo(HttpExchange ex) throws Exception
	{
		JSONObject req = StubServers.readJson(ex);
		int soft = req.getInt("iSoftware");
		int ver = mServerVer;
		String verCode = ver + ".0";
		JSONObject o = new JSONObject();
		o.put("bShowInfo", ver > 0 ? "1" : "0");
		o.put("bUpdate", ver > 0 ? "1" : "0");
		o.put("lMinVer", String.valueOf(Math.max(1, ver - 1)));
		o.put("iServerVer", ver);
		o.put("sInfo", "软件" + soft + "的最新版本为" + verCode);
		o.put("sVerCode", verCode);
		o.put("sDownUrl", "http://" + ex.getRequestURI().getHost() + "/download/" + soft + "-" + ver + ".apk");
		StubServers.sendJson(ex, 200, new JSONArray().put(o));
	}

	/** Some bytes for DownloadModule, with their Content-Length; made from the file's name. */
	private void download(HttpExchange ex, String path) throws IOException
	{
		byte[] name = path.getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[32 * 1024 + name.length];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = name[i % name.length];
		}
		StubServers.send(ex, 200, "application/vnd.android.package-archive", data);
	}
}

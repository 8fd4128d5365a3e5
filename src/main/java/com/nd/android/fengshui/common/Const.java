package com.nd.android.fengshui.common;

import com.nd.android.fengshui.R;

/**
 * Constants of the app: grid and image counts, the screen sizes the screens measure at run time,
 * the tags passed between screens, the result keys of the images and the server request paths.
 */
public class Const
{
	/** 绘制房型的格子数：10x10 的格子（保存时 100 行） */
	public static final int PIECE_COUNT = 10;

	/** 底部并排的图片数：大门、卧室、书房、卫生间、客厅、厨房，平分屏幕宽度 */
	public static final int IMAGE_COUNT = 6;

	/** 所有可摆放的图片：前 6 张加上几间额外的卧室（下标大于 5 的都用卧室图片） */
	public static final int IMAGE_ARRAY = 9;

	/** 绘图区四周的留白（像素） */
	public static final int BLANK = 10;

	// 运行时由各界面测量后赋值
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	/**
	 * Status bar and title bar heights, which no screen measures. MyImageView places a dragged
	 * image 38 px above the raw touch, and house_layout puts myView 67 px down (48dp title bar and
	 * a 19dp gap; CalculatedResultView draws a placed image at y - 67 in its own coordinates), so
	 * SCREEN_TOP + TITLE_HEIGHT + BLANK / 2 is 38 + 67 px: the drop test then looks, in myView's
	 * coordinates, where the image is drawn (at mdpi).
	 */
	public static int SCREEN_TOP = 25;
	public static int TITLE_HEIGHT = 75;
	public static int IMAGE_SIZE = 0;
	public static int PIECE_SIZE = 0;
	public static int SHOWVIEW_SIZE = 0;
	public static int IMAGE_OFFSET_EACH = 0;
	public static int IMAGE_OFFSET_PARENT = 0;

	/**
	 * 服务器返回结果的键，按图片下标（imgId 的顺序）排列：大门（水口）、卧室、书房、卫生间、客厅、厨房，
	 * 之后是额外卧室 OtherWs0, OtherWs1...
	 */
	public static final String[] imgTag = { "sSkResult", "sWsResult", "sSfResult", "sWsjResult",
			"sKtResult", "sCfResult", "OtherWs0", "OtherWs1", "OtherWs2" };

	/** 与 imgTag 对应的标题 */
	public static final String[] imgContent = { "大门", "卧室", "书房", "卫生间", "客厅", "厨房",
			"卧室", "卧室", "卧室" };

	/** 小贴士所在的 assets 文件：&lt;tips&gt;&lt;tip&gt;文字&lt;/tip&gt;...&lt;/tips&gt; */
	public static final String TIPS_XML = "tips.xml";

	/** MainPro.getChkCode 校验码中混入的密钥 */
	public static final String MD5_KEY = "fengshui-chk-2024";

	// 请求路径，接在 FengShuiCom.getHttpUrl()（以 "/" 结尾）之后
	public static final String LOGIN = "fengshui/login";
	public static final String GETFSRESULT = "fengshui/getfsresult";
	public static final String ASTROCOMMAND = "fengshui/astrocommand";
	public static final String GETVERSIONINFO = "fengshui/getversioninfo";

	/** Direction 界面的用途，经 Intent 的 "DIRECTION_TAG" 传递 */
	public static final class DIRECTION_TAG
	{
		/** 测风水：楼盘朝向 */
		public static final int LOUPAN = 1;
		/** 测风水：房间大门朝向 */
		public static final int FANGJIAN = 2;
		/** 专业排盘：大楼朝向 */
		public static final int DALOU = 3;
		/** 专业排盘：房屋大门朝向 */
		public static final int FANGWU = 4;
	}

	/** 网络类型：外网或内网服务器 */
	public static final class NetType
	{
		public static final int ntExtranet = 0;
		public static final int ntIntranet = 1;
	}

	/** 格子的图片：选中与未选中，即 PubFun.getZoomBitmap 所画的资源 */
	public static final class PIECE_TAG
	{
		public static final int CELL_SELECT = R.drawable.cell_select;
		public static final int CELL_UNSELECT = R.drawable.cell_unselect;
	}
}

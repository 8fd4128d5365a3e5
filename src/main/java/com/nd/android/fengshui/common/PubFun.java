package com.nd.android.fengshui.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;
import android.view.View;

import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.communication.OapCom;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

/**
 * Helpers shared by the screens: toasts, showing views, bitmaps from resources, dates, the tips
 * asset, the tray arrays stored as text, MD5 and closing the app.
 */
public class PubFun
{
	/** 数组元素在保存的字符串中的分隔符 */
	private static final String ARRAY_SEPARATOR = ",";

	/** 小贴士文件中每条小贴士的标签 */
	private static final String TIP_TAG = "tip";

	public static void ShowToast(Context context, String text)
	{
		NdLoginComFun.ShowToast(context, text);
	}

	/**
	 * A code that is no string id shows the generic error text instead of throwing.
	 */
	public static void ShowToast(Context context, int rStrID)
	{
		NdLoginComFun.ShowToast(context, rStrID);
	}

	/**
	 * 显示或隐藏界面
	 */
	public static void showView(View view, boolean show)
	{
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 读取图片资源并缩放到 width x height
	 */
	public static Bitmap getZoomBitmap(Context context, int resId, int width, int height)
	{
		Bitmap bitmap = readBitMap(context, resId);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 读取图片资源
	 */
	public static Bitmap readBitMap(Context context, int resId)
	{
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * The versionCode of the installed app, or 0 if the package cannot be read.
	 */
	public static int getAppVersionCode(Context context)
	{
		int versionCode = 0;
		try
		{
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 记录列表中的日期
	 * 
	 * @param millis
	 *            保存时的毫秒数
	 * @return 如 "2024-05-01 14:30"
	 */
	public static String convertDate(String millis)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(Long.parseLong(millis)));
	}

	/**
	 * 按 pattern 格式化今天的日期
	 */
	public static String DateFormat(String pattern)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}

	/**
	 * Reads the tip texts of an asset of the form &lt;tips&gt;&lt;tip&gt;text&lt;/tip&gt;...&lt;/tips&gt;, in
	 * order. Never null: a missing or broken asset gives the tips read so far.
	 */
	public static ArrayList<String> getInfoFromXml(String asset, Context context)
	{
		ArrayList<String> list = new ArrayList<String>();
		InputStream in = null;
		try
		{
			in = context.getAssets().open(asset);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG && TIP_TAG.equals(parser.getName()))
				{
					list.add(parser.nextText().trim());
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 服务器返回的数组转成保存用的字符串，元素以 "," 分隔；string2array 是其逆操作
	 */
	public static String array2string(JSONArray array)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length(); i++)
		{
			if (i > 0)
			{
				sb.append(ARRAY_SEPARATOR);
			}
			sb.append(array.optString(i));
		}
		return sb.toString();
	}

	/**
	 * array2string 所存字符串还原成数组
	 */
	public static String[] string2array(String str)
	{
		return str.split(ARRAY_SEPARATOR, -1);
	}

	public static String Md5Digest(String plainText, boolean upper_case)
	{
		return NdLoginComFun.Md5Digest(plainText, upper_case);
	}

	/**
	 * Replaces a JSON error reply in sErrMsg by its "msg" text.
	 */
	public static void _getResponseErrMsg(StringBuilder sErrMsg)
	{
		OapCom._getResponseErrMsg(sErrMsg);
	}

	/**
	 * 退出程序：关闭所有打开的界面。context 不被使用（Main 传入的字段从未赋值）
	 */
	public static void ExitApplication(Context context)
	{
		ScreenManager.getScreenManager().finishAllActivity();
	}
}

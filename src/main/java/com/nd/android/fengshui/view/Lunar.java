package com.nd.android.fengshui.view;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Chinese lunar date of one Gregorian day, for example 2024-02-10 gives "甲辰年正月初一". Covers
 * 1900-01-31 (lunar 1900 正月初一) to the end of lunar 2100; the birthday wheel offers 1901-2099.
 */
public class Lunar
{
	/**
	 * One entry per lunar year from 1900 to 2100. Bits 0-3: the leap month (0 = none); bits 4-15:
	 * months 12 down to 1, a set bit meaning 30 days, else 29 (0x8000 is month 1, 0x10 month 12);
	 * bit 16: the leap month has 30 days. Years before 1929 follow the calendars of their time,
	 * reckoned in Beijing local time (so three month starts in 1914, 1916 and 1920 fall a day
	 * earlier than in UTC+8); 2057 has 九月初一 on 2057-09-28, its new moon falling just before
	 * midnight in UTC+8.
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
		0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050-2059
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
		0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
		0x0d520 // 2100
	};

	private static final int FIRST_YEAR = 1900;

	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };

	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	// Same month names as MainPro.getMonthId and the month arrays.
	private static final String[] MONTH_NAME = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
			"九月", "十月", "十一月", "十二月" };

	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };

	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private int year;

	private int month;

	private int day;

	private boolean leap;

	public Lunar(Calendar cal)
	{
		// Days from 1900-01-31 (lunar 1900 正月初一) to the calendar's own date, counted in UTC so
		// that no daylight-saving hour can shift the count.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(FIRST_YEAR, Calendar.JANUARY, 31);
		long base = utc.getTimeInMillis();
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		int offset = (int) ((utc.getTimeInMillis() - base) / 86400000L);

		// A day before the Spring Festival stays in the previous lunar year.
		int y = FIRST_YEAR;
		while (offset >= yearDays(y))
		{
			offset -= yearDays(y);
			y++;
		}
		year = y;

		int leapMonth = leapMonth(y);
		leap = false;
		int m = 1;
		while (true)
		{
			int days = monthDays(y, m);
			if (offset < days)
				break;
			offset -= days;
			if (m == leapMonth)
			{
				// the leap month follows the month of the same number
				days = leapDays(y);
				if (offset < days)
				{
					leap = true;
					break;
				}
				offset -= days;
			}
			m++;
		}
		month = m;
		day = offset + 1;
	}

	/**
	 * For example "甲辰年正月初一", or "癸卯年闰二月初一" in a leap month.
	 */
	public String toReturnString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(GAN[(year - 4) % 10]).append(ZHI[(year - 4) % 12]).append("年");
		if (leap)
			sb.append("闰");
		sb.append(MONTH_NAME[month - 1]);
		sb.append(dayName(day));
		return sb.toString();
	}

	private static String dayName(int d)
	{
		if (d == 10)
			return "初十";
		if (d == 20)
			return "二十";
		if (d == 30)
			return "三十";
		return DAY_TENS[(d - 1) / 10] + DAY_UNITS[(d - 1) % 10];
	}

	private static int yearDays(int y)
	{
		int sum = 0;
		for (int m = 1; m <= 12; m++)
			sum += monthDays(y, m);
		return sum + leapDays(y);
	}

	private static int monthDays(int y, int m)
	{
		return (LUNAR_INFO[y - FIRST_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int leapMonth(int y)
	{
		return LUNAR_INFO[y - FIRST_YEAR] & 0xf;
	}

	private static int leapDays(int y)
	{
		if (leapMonth(y) == 0)
			return 0;
		return (LUNAR_INFO[y - FIRST_YEAR] & 0x10000) != 0 ? 30 : 29;
	}
}

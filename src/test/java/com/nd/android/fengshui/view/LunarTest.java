package com.nd.android.fengshui.view;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Lunar dates checked against new moons and winter solstices worked out apart from the table (Beijing
 * time): 1900-12-22 new moon holds the solstice (十一月), 1901-02-19 and 2024-02-10 are Spring
 * Festivals, 2023-03-22 starts 闰二月, 2099-12-12 new moon holds the solstice.
 */
@RunWith(RobolectricTestRunner.class)
public class LunarTest
{
	private static String lunar(int y, int m, int d)
	{
		return new Lunar(new GregorianCalendar(y, m - 1, d)).toReturnString();
	}

	@Test
	public void lunarDates()
	{
		assertEquals("甲辰年正月初一", lunar(2024, 2, 10));
		// 除夕 of a 30-day 腊月 stays in the previous year
		assertEquals("癸卯年十二月三十", lunar(2024, 2, 9));
		assertEquals("癸卯年闰二月初一", lunar(2023, 3, 22));
		// the birthday wheel's first day, before the Spring Festival of 1901
		assertEquals("庚子年十一月十一", lunar(1901, 1, 1));
		assertEquals("辛丑年正月初一", lunar(1901, 2, 19));
		// the wheel's last day
		assertEquals("己未年十一月二十", lunar(2099, 12, 31));
	}
}

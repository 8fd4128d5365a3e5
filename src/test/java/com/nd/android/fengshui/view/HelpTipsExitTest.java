/*
 * Drives three screens reached from Main under Robolectric. The help ViewPager is swiped page by
 * page, and each page's title, text and image are checked. The tips list is compared with the
 * entries PubFun reads from the tips asset, and its rows are tapped to move the share button. Back
 * on Main raises an exit dialog, and both of its buttons are tried. StubServers runs around each
 * test because Main starts its update check when it is created.
 */
package com.nd.android.fengshui.view;

import static com.nd.android.fengshui.Screens.idle;
import static com.nd.android.fengshui.Screens.open;
import static com.nd.android.fengshui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Help paging, the tips list with its share toggle, and the exit confirmation, each reached from Main.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTipsExitTest
{
	/**
	 * Started fresh in setUp and stopped in tearDown, so each test gets its own servers.
	 */
	private StubServers mServers;

	@Before
	public void setUp() throws Exception
	{
		// Main's update check runs against the stand-in
		mServers = StubServers.start();
	}

	@After
	public void tearDown()
	{
		mServers.stop();
	}

	/**
	 * Fakes a drag across the view's vertical middle. It sends one DOWN at 90% of the width and
	 * eight MOVEs 10 ms apart, each 10% further left (step 3 is at 0.6w). It then sends UP at 10%
	 * and 90 ms, so the pager sees a fast leftward fling. Nothing is drawn, so the looper is then
	 * idled twenty times in 50 ms steps, one second in all, with computeScroll after each step to
	 * move the pager's scroller on.
	 */
	private static void swipeLeft(View v)
	{
		long t = SystemClock.uptimeMillis();
		int w = v.getWidth(), y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
		{
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// no frames are drawn here: run the settle animation's frames by hand
		for (int i = 0; i < 20; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			v.computeScroll();
		}
	}

	/**
	 * The three arrays are indexed by page, so page i must show titles[i], texts[i] and images[i].
	 */
	@Test
	public void helpPagesSwipeThroughSixPages()
	{
		PageViewerActivity help = open(Robolectric.buildActivity(Main.class).setup().get(), R.id.help,
				PageViewerActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.page_viewer);
		int[] titles = { R.string.txt_first, R.string.txt_floor, R.string.txt_house, R.string.txt_info,
				R.string.txt_paint, R.string.txt_layout };
		int[] texts = { R.string.txt_help1, R.string.txt_help2, R.string.txt_help3, R.string.txt_help4,
				R.string.txt_help5, R.string.txt_help6 };
		int[] images = { R.drawable.image_tieshi, R.drawable.image_floor, R.drawable.image_house,
				R.drawable.image_userinfo, R.drawable.image_paint, R.drawable.image_houselayout };
		assertEquals(6, pager.getAdapter().getCount());
		for (int i = 0; i < 6; i++)
		{
			// Page 0 is shown on open; each later page takes exactly one swipe, and the current
			// item must then equal the loop index.
			if (i > 0)
			{
				swipeLeft(pager);
			}
			assertEquals(i, pager.getCurrentItem());
			View page = null;
			// The pager keeps neighbouring pages as children in no fixed order, so the shown page
			// is found by matching its title text rather than by child index.
			for (int c = 0; c < pager.getChildCount(); c++)
			{
				View child = pager.getChildAt(c);
				if (help.getString(titles[i]).equals(((TextView) child.findViewById(R.id.txt_help1)).getText().toString()))
				{
					page = child;
				}
			}
			assertEquals(help.getString(texts[i]), ((TextView) page.findViewById(R.id.txt_fengshui)).getText().toString());
			ImageView img = (ImageView) page.findViewById(R.id.image_tieshi);
			// getCreatedFromResId ties the drawable back to the resource it came from, so the
			// image is checked by resource id.
			assertEquals(images[i], shadowOf(img.getDrawable()).getCreatedFromResId());
		}
		// the last page stays put
		swipeLeft(pager);
		// The extra swipe past the sixth page leaves the index at 5.
		assertEquals(5, pager.getCurrentItem());
	}

	@Test
	public void tipsListAssetAndShareToggle() throws Exception
	{
		Tips tips = open(Robolectric.buildActivity(Main.class).setup().get(), R.id.tips, Tips.class);
		ListView lv = (ListView) tips.findViewById(R.id.lvTips);
		// The list fills after the screen opens, so the test waits until the adapter has rows.
		waitFor(() -> lv.getAdapter().getCount() != 0);
		// Reads the same asset the screen loads, so the expected rows come from the data itself.
		List<String> expected = PubFun.getInfoFromXml(Const.TIPS_XML, tips);
		assertEquals(11, expected.size());
		assertTrue(expected.get(0).startsWith("大门是住宅的纳气之口"));
		assertEquals(expected.size(), lv.getAdapter().getCount());
		assertEquals(expected.get(1), ((TextView) lv.getChildAt(1).findViewById(R.id.content)).getText().toString());
		// a missing asset gives an empty list, not null
		assertTrue(PubFun.getInfoFromXml("none.xml", tips).isEmpty());

		// Tapping row 1 and then row 2 moves the share button. Tapping row 2 a second time hides
		// it, which assertShare checks with -1.
		tapRow(lv, 1);
		assertShare(lv, 1);
		tapRow(lv, 2);
		assertShare(lv, 2);
		tapRow(lv, 2);
		assertShare(lv, -1);
	}

	/**
	 * Clicks through the shadow so the list's item click listener runs, then idles so the rows are
	 * updated before they are read.
	 */
	private static void tapRow(ListView lv, int position)
	{
		shadowOf(lv).performItemClick(position);
		idle();
	}

	/**
	 * Checks only the first three child rows. The row at index shown must have share VISIBLE and
	 * its sina view must read the share label. Every other row must have share GONE, so -1
	 * requires all three to be hidden.
	 */
	private static void assertShare(ListView lv, int shown)
	{
		for (int i = 0; i < 3; i++)
		{
			int vis = lv.getChildAt(i).findViewById(R.id.share).getVisibility();
			assertEquals("row " + i, i == shown ? View.VISIBLE : View.GONE, vis);
			if (i == shown)
				assertEquals("分享", ((TextView) lv.getChildAt(i).findViewById(R.id.sina)).getText().toString());
		}
	}

	/**
	 * Opens two screens on top of Main, then checks that Back on Main asks first. The negative
	 * button only closes the dialog, while the positive one finishes Main and both opened screens.
	 */
	@Test
	public void backOnMainConfirmsExitOfEveryScreen()
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Activity help = open(main, R.id.help, PageViewerActivity.class);
		Activity tips = open(main, R.id.links, Tips.class);

		AlertDialog dialog = pressBack(main);
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing() || help.isFinishing() || tips.isFinishing());

		pressBack(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing() && help.isFinishing() && tips.isFinishing());
	}

	/**
	 * Sends only key-down and requires the activity to consume it. The latest dialog Robolectric
	 * recorded must then be showing.
	 */
	private static AlertDialog pressBack(Activity activity)
	{
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}

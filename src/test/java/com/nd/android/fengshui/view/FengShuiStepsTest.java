/*
 * Checks the step screens one rule at a time under Robolectric, with no server. Orientation events
 * sent through the shadow SensorManager drive Direction's text, compass and level bubble. Taps and
 * touches drive BaseInfo's refusals, HouseModel's painting and presets, and HouseLayout's drops.
 * Results are read back from views, the latest dialog or toast, and the static `GlobalVar` and
 * `FscsExtraParams`, which `setUp` clears so no test sees another's pieces or points. Each event
 * helper idles the main looper afterwards so that posted work has run before the asserts.
 */
package com.nd.android.fengshui.view;

import static com.nd.android.fengshui.Screens.idle;
import static com.nd.android.fengshui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Point;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kankan.wheel.widget.WheelView;

/**
 * The rules of the feng-shui test's steps: Direction's level, lock, drag and recovery; BaseInfo's
 * refusals; HouseModel's painting, presets and overlay; HouseLayout's drops and its door check.
 */
@RunWith(RobolectricTestRunner.class)
public class FengShuiStepsTest
{
	@Before
	public void setUp()
	{
		FscsExtraParams.clear();
		GlobalVar.imgFinalPoint.clear();
		GlobalVar.pieces = null;
	}

	@Test
	public void directionLevelLockDragAndRecover() throws Exception
	{
		// The `LOUPAN` tag opens Direction as the building-angle step.
		Intent it = new Intent().putExtra("DIRECTION_TAG", Const.DIRECTION_TAG.LOUPAN);
		ActivityController<Direction> c = Robolectric.buildActivity(Direction.class, it).setup();
		Direction d = c.get();
		ShadowSensorManager sm = shadowOf((SensorManager) d.getSystemService(Activity.SENSOR_SERVICE));
		Gradienter level = d.show;
		// The bubble's free travel is the plate's size minus the bubble's size, so a level device
		// centres it at `freeX / 2`, `freeY / 2`.
		int freeX = level.yipan.getWidth() - level.yiqiu.getWidth();
		int freeY = level.yipan.getHeight() - level.yiqiu.getHeight();
		orientation(sm, 90f, 0f, 0f);
		// An azimuth of 90 gives the east text, and the compass turns the opposite way, to -90.
		assertEquals("正东90° ,卯山酉向", text(d, R.id.detail));
		assertEquals(-90f, d.compass.degree, 0f);
		assertEquals(freeX / 2, level.bubbleX);
		assertEquals(freeY / 2, level.bubbleY);
		// tilted past MAX_ANGLE both ways: the corner lies off the plate, the bubble goes to the left middle
		orientation(sm, 90f, 40f, 40f);
		assertEquals(0, level.bubbleX);
		assertEquals(freeY / 2, level.bubbleY);

		// locked: no sensor updates and no drag
		d.findViewById(R.id.lock).performClick();
		// Locking unregisters the sensor listener, so the 200° event below leaves the text
		// unchanged.
		assertFalse(sm.hasListener(d));
		orientation(sm, 200f, 0f, 0f);
		assertEquals("正东90° ,卯山酉向", text(d, R.id.detail));
		touch(d.compass, MotionEvent.ACTION_DOWN, 0, 0);
		// Touching the compass while locked shows a refusal dialog instead of turning it.
		assertEquals("请解锁后再转动！", lastDialog());
		d.findViewById(R.id.lock).performClick();
		assertTrue(sm.hasListener(d));

		// a drag turns the compass 45 degrees, then it steps back to -90 and the sensor returns
		float cx = d.compass.getThisWidth() / 2, cy = d.compass.getThisHeight() / 2;
		// The down point lies 100 px right of the centre and the move goes 100 px lower, a 45°
		// sweep about the centre, so -90 becomes -45.
		touch(d.compass, MotionEvent.ACTION_DOWN, cx + 100, cy);
		// Touching down unregisters the sensor so readings cannot overwrite the drag.
		assertFalse(sm.hasListener(d));
		touch(d.compass, MotionEvent.ACTION_MOVE, cx + 100, cy + 100);
		assertEquals(-45f, d.compass.degree, 0.01f);
		touch(d.compass, MotionEvent.ACTION_UP, cx + 100, cy + 100);
		// Polls the real clock for up to 2 seconds until the compass reports that it is stepping
		// back.
		for (long end = System.currentTimeMillis() + 2000; !d.compass.getRecover() && System.currentTimeMillis() < end;)
			Thread.sleep(5);
		d.findViewById(R.id.lock).performClick();
		// Pressing lock while the compass steps back only shows the `txt_lock` message; the screen
		// stays unlocked.
		assertEquals(d.getString(R.string.txt_lock), lastDialog());
		waitFor(5000, () -> !d.compass.getRecover());
		// A short real sleep followed by `idle` lets the final posted step run before the degree
		// is read.
		idleFor(20);
		assertEquals(-90f, d.compass.degree, 0f);
		assertFalse(d.isLock);
		assertTrue(sm.hasListener(d));

		// left while it steps back: the sensor comes back only when the screen resumes
		touch(d.compass, MotionEvent.ACTION_DOWN, cx + 100, cy);
		touch(d.compass, MotionEvent.ACTION_MOVE, cx + 100, cy + 100);
		touch(d.compass, MotionEvent.ACTION_UP, cx + 100, cy + 100);
		// Pausing during the step-back means recovery ends without re-registering the sensor; only
		// `resume` registers it again.
		c.pause();
		waitFor(5000, () -> !d.compass.getRecover());
		idleFor(20);
		assertFalse(sm.hasListener(d));
		c.resume();
		assertTrue(sm.hasListener(d));
	}

	@Test
	public void baseInfoRefusesEmptyNameAndFutureBirthday()
	{
		BaseInfo info = Robolectric.buildActivity(BaseInfo.class).setup().get();
		// Before any choice, the birthday field shows today's date, which the refusal below must
		// leave in place.
		String today = text(info, R.id.txt_new_birth);
		// An empty name is refused with a dialog and nothing is started.
		info.findViewById(R.id.btn_title_right).performClick();
		assertEquals(info.getString(R.string.txt_check_info), lastDialog());
		assertNull(shadowOf(info).getNextStartedActivity());

		info.findViewById(R.id.linear_birth).performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((WheelView) wheel.findViewById(R.id.wheel_year)).setCurrentItem(nextYear - BirthDayDialog.minYear);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(info.getString(R.string.txt_date), ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(info, R.id.txt_new_birth));
	}

	@Test
	public void houseModelPaintCleanPresetsAndOverlay()
	{
		HouseModel m = Robolectric.buildActivity(HouseModel.class).setup().get();
		idle();
		// Going on with nothing drawn is refused.
		m.findViewById(R.id.btn_title_right).performClick();
		assertEquals(m.getString(R.string.txt_huizhi), lastDialog());
		assertNull(shadowOf(m).getNextStartedActivity());

		// one stroke over three drawn cells of row 9, then cleaning the middle one
		stroke(m, 3, 9, 5, 9);
		// The move through the midpoint also crosses (4,9), so all three cells are selected.
		assertEquals(3, selected());
		assertTrue(GlobalVar.pieces[3][9].isSelect() && GlobalVar.pieces[5][9].isSelect());
		// Clean puts painting into erase mode, so the next one-cell stroke unselects (4,9) and
		// leaves 2 cells.
		m.findViewById(R.id.clean).performClick();
		stroke(m, 4, 9, 4, 9);
		assertEquals(2, selected());
		assertFalse(GlobalVar.pieces[4][9].isSelect());

		// each preset replaces the drawing (none has a cell in row 9)
		int[] ids = { R.id.txt_retangle, R.id.txt_zimage, R.id.txt_convexity };
		// The number of selected cells after choosing each preset, in the same order as `ids`.
		int[] counts = { 36, 40, 52 };
		for (int i = 0; i < ids.length; i++)
		{
			m.findViewById(R.id.iv_house).performClick();
			PopupWindow pop = ReflectionHelpers.getField(m, "mPopupWindow");
			pop.getContentView().findViewById(ids[i]).performClick();
			assertEquals(counts[i], selected());
		}
		// After the last preset, corner (1,1) is empty while (1,4) is filled.
		assertFalse(GlobalVar.pieces[1][1].isSelect());
		assertTrue(GlobalVar.pieces[1][4].isSelect());

		View overlay = m.findViewById(R.id.img_house_fade);
		m.findViewById(R.id.ivExplain).performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Back while the overlay is showing hides the overlay instead of finishing the screen.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(m.isFinishing());
	}

	@Test
	public void houseLayoutDropsAndDoorCheck()
	{
		HouseModel m = Robolectric.buildActivity(HouseModel.class).setup().get();
		idle();
		// Picks the rectangle preset by its name so that HouseModel will allow moving on.
		m.showShape(m.getString(R.string.shape_rect));
		m.findViewById(R.id.btn_title_right).performClick();
		HouseLayout l = Robolectric.buildActivity(HouseLayout.class, shadowOf(m).getNextStartedActivity())
				.setup().get();
		idle();
		RelativeLayout root = (RelativeLayout) l.findViewById(R.id.rootLayout);
		// Children 5 and 6 of the root layout are the door and the study images.
		View door = root.getChildAt(5), study = root.getChildAt(6);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) door.getLayoutParams();
		int homeX = lp.leftMargin, homeY = lp.topMargin;
		MyView shape = (MyView) l.findViewById(R.id.myView);
		Point mid = shape.getMidPoint();

		// the study dropped on the shape stays where it was let go, the door dropped on the tray goes home
		FengShuiTestFlowTest.drag(l, study, mid.x, mid.y);
		Point put = GlobalVar.imgFinalPoint.get(2);
		// The study's stored x is the drop centre less half its width, and its layout top matches
		// the stored y.
		assertEquals(mid.x - study.getWidth() / 2, put.x);
		assertEquals(put.y, ((RelativeLayout.LayoutParams) study.getLayoutParams()).topMargin);
		// A drop 20 px below the shape misses it, so the door snaps back to its tray margins and
		// gets no point under key 0.
		FengShuiTestFlowTest.drag(l, door, mid.x, shape.getHeight() + 20);
		lp = (RelativeLayout.LayoutParams) door.getLayoutParams();
		assertEquals(homeX, lp.leftMargin);
		assertEquals(homeY, lp.topMargin);
		assertFalse(GlobalVar.imgFinalPoint.containsKey(0));

		l.findViewById(R.id.btn_title_right).performClick();
		// With no door placed, the start button is refused.
		assertEquals(l.getString(R.string.prompt_nodoor2), lastDialog());
		assertNull(shadowOf(l).getNextStartedActivity());
	}

	/**
	 * Presses at the centre of cell (i1,j1), moves through the midpoint of the two cells' centres,
	 * then to the centre of (i2,j2) and releases there. For (3,9) to (5,9), the midpoint is the
	 * centre of (4,9).
	 */
	private static void stroke(HouseModel m, int i1, int j1, int i2, int j2)
	{
		View sv = m.findViewById(R.id.show);
		Piece a = GlobalVar.pieces[i1][j1], b = GlobalVar.pieces[i2][j2];
		int h = Const.PIECE_SIZE / 2;
		touch(sv, MotionEvent.ACTION_DOWN, a.getBeginX() + h, a.getBeginY() + h);
		touch(sv, MotionEvent.ACTION_MOVE, (a.getBeginX() + b.getBeginX()) / 2 + h, (a.getBeginY() + b.getBeginY()) / 2 + h);
		touch(sv, MotionEvent.ACTION_MOVE, b.getBeginX() + h, b.getBeginY() + h);
		touch(sv, MotionEvent.ACTION_UP, b.getBeginX() + h, b.getBeginY() + h);
	}

	/**
	 * Counts the selected cells across the whole `GlobalVar.pieces` grid.
	 */
	private static int selected()
	{
		int n = 0;
		for (Piece[] row : GlobalVar.pieces)
			for (Piece p : row)
				n += p.isSelect() ? 1 : 0;
		return n;
	}

	private static void orientation(ShadowSensorManager sm, float azimuth, float pitch, float roll)
	{
		// An orientation event carries azimuth, pitch and roll in that order, and is delivered to
		// every registered listener.
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { azimuth, pitch, roll }).build());
		idle();
	}

	private static void touch(View v, int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// The down time and event time share one uptime stamp, and `idle` runs whatever the touch
		// posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		idle();
	}

	private static String lastDialog()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idleFor(long ms) throws InterruptedException
	{
		// Real time must pass for timed work that does not advance with the looper alone.
		Thread.sleep(ms);
		idle();
	}
}

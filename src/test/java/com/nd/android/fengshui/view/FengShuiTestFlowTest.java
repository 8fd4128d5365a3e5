/*
 * Walks the whole feng-shui flow under Robolectric, starting from Main. Each click starts the next
 * screen, which `awaitNext` builds from the started intent, and values travel between screens
 * through `FscsExtraParams` and `GlobalVar`. Sensor events set the two Direction angles, dialogs
 * fill BaseInfo, the rectangle preset sets HouseModel's shape, and `drag` places four room images
 * on HouseLayout before its start button asks the server for the verdict. `setUp` starts the
 * server and clears the shared state, and `tearDown` stops the server.
 */
package com.nd.android.fengshui.view;

import static com.nd.android.fengshui.Screens.awaitNext;
import static com.nd.android.fengshui.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.Point;
import com.nd.android.fengshui.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import kankan.wheel.widget.WheelView;

/**
 * The feng-shui test from Main's test_fs button through the real screens, against the stand-in
 * server, to CalculatedResult showing the server's conclusion.
 */
@RunWith(RobolectricTestRunner.class)
public class FengShuiTestFlowTest
{
	private StubServers mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = StubServers.start();
		FscsExtraParams.clear();
		GlobalVar.imgFinalPoint.clear();
		GlobalVar.pieces = null;
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	@Test
	public void testFsFromMainToResult() throws Exception
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.test_fs).performClick();
		Direction loupan = awaitNext(main, Direction.class);
		turn(loupan, 120f);
		// 120° reads as 东南 with 辰山戌向.
		assertEquals("东南120° ,辰山戌向", text(loupan, R.id.detail));
		loupan.findViewById(R.id.btn_title_right).performClick();

		Direction fangjian = awaitNext(loupan, Direction.class);
		turn(fangjian, 300f);
		assertEquals("西北300° ,水口方向：辰", text(fangjian, R.id.detail));
		fangjian.findViewById(R.id.btn_title_right).performClick();
		FscsExtraParams p = FscsExtraParams.getInstance();
		// After both steps, both stored angles read 120, not the 300 shown on the second screen.
		assertEquals(120f, p.getLoupanAngel(), 0f);
		assertEquals(120f, p.getRoomDoorAngel(), 0f);

		BaseInfo info = awaitNext(fangjian, BaseInfo.class);
		((EditText) info.findViewById(R.id.txt_hoster_name)).setText("张三李四王五赵六");
		((EditText) info.findViewById(R.id.Edit_floor)).setText("012");
		info.findViewById(R.id.linear_gender).performClick();
		// Gender item 1 stores 女; build-period item 0 stores 1984-2003.
		choose(1);
		info.findViewById(R.id.linear_build).performClick();
		choose(0);
		info.findViewById(R.id.linear_birth).performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) wheel.findViewById(R.id.wheel_year)).setCurrentItem(1990 - 1901);
		((WheelView) wheel.findViewById(R.id.wheel_month)).setCurrentItem(4);
		((WheelView) wheel.findViewById(R.id.wheel_day)).setCurrentItem(11);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1990-5-12", text(info, R.id.txt_new_birth));
		assertEquals("农历:庚午年四月十八", text(info, R.id.txt_old_birth));
		info.findViewById(R.id.btn_title_right).performClick();
		assertEquals("张三李四王五赵", p.getHostName());
		assertEquals("女", p.getHostGender());
		assertEquals("1990-5-12", p.getNewBirthDay());
		assertEquals("1984-2003", p.getBuildDay());
		assertEquals("12", p.getFloorNumber());

		HouseModel model = awaitNext(info, HouseModel.class);
		model.findViewById(R.id.iv_house).performClick();
		PopupWindow pop = ReflectionHelpers.getField(model, "mPopupWindow");
		pop.getContentView().findViewById(R.id.txt_retangle).performClick();
		model.findViewById(R.id.btn_title_right).performClick();

		HouseLayout layout = awaitNext(model, HouseLayout.class);
		RelativeLayout root = (RelativeLayout) layout.findViewById(R.id.rootLayout);
		// children 5 and 6 are the door and the study; the 6x6 rect is centred on myView's middle
		Point mid = ((MyView) layout.findViewById(R.id.myView)).getMidPoint();
		// 2.5 pieces from the middle is the centre of a corner cell of the 6x6 rectangle, so the
		// door and study land in opposite corners.
		int off = GlobalVar.zoomPieceSize * 5 / 2;
		drag(layout, root.getChildAt(5), mid.x - off, mid.y - off);
		drag(layout, root.getChildAt(6), mid.x + off, mid.y + off);
		// the bathroom in the study's corner, one piece in from it; the kitchen on the plan's centre
		int in = GlobalVar.zoomPieceSize * 3 / 2;
		drag(layout, root.getChildAt(7), mid.x + in, mid.y + in);
		drag(layout, root.getChildAt(9), mid.x, mid.y);
		// Exactly the four dropped images have final points.
		assertEquals(4, GlobalVar.imgFinalPoint.size());
		layout.findViewById(R.id.btn_title_right).performClick();

		CalculatedResult result = awaitNext(layout, CalculatedResult.class);
		// 七运 from the build period, 辰山 from the LOUPAN angle, the door's 东南 from the FANGJIAN angle
		assertTrue(text(result, R.id.fsjx).startsWith("七运坐辰山"));
		assertEquals(p.getResultMap().get("sZhResult"), text(result, R.id.fsjx));
		assertTrue(p.getResultMap().get("sSkResult").startsWith("大门在东南"));
		assertTrue(p.getResultMap().get("sSfResult").startsWith("书房在西北"));
		assertTrue(p.getResultMap().get("sWsjResult").startsWith("卫生间在西北"));
		assertTrue(p.getResultMap().get("sCfResult").startsWith("厨房在中宫"));
	}

	static void drag(Activity a, View img, int x, int y)
	{
		int[] at = new int[2];
		img.getLocationOnScreen(at);
		// The grab point is the image's centre, so the grab offset is half its width.
		int half = img.getWidth() / 2;
		// MyImageView's drop test: the image's centre, in myView's coordinates, is the raw touch
		// less the grab offset and this fixed top
		y += Const.SCREEN_TOP + Const.TITLE_HEIGHT + Const.BLANK / 2;
		View decor = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// The down event is in screen coordinates; the move and up carry the target, already
		// shifted by the fixed top.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + half, at[1] + half, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void turn(Direction d, float azimuth)
	{
		ShadowSensorManager sm = shadowOf((SensorManager) d.getSystemService(Activity.SENSOR_SERVICE));
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { azimuth, 10f, -5f }).build());
		idle();
	}

	private void choose(int which)
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the item and then confirms with the positive button; the choice is applied only on
		// confirm.
		shadowOf(d).clickOnItem(which);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

/*
 * Walks one chart through the app's screens. Two Direction screens each get a faked orientation
 * reading. HosterProInfo gets the owner's details from its choice dialogs and a birth date from a
 * wheel dialog. HosterTabInfo shows the computed chart, saves it through MainPro and takes a note
 * from InsertNote. The saved tray is then reopened from CalculateRecord, and its note is edited
 * there. The helpers below send sensor events, pick dialog items and read views by id.
 */
package com.nd.android.fengshui.view;

import static com.nd.android.fengshui.Screens.awaitNext;
import static com.nd.android.fengshui.Screens.idle;
import static com.nd.android.fengshui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.entity.FengshuiTray;
import com.nd.android.fengshui.entity.ProfessInfo;
import com.nd.android.fengshui.stub.StubServers;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

/**
 * The professional chart from Main's test_professina button through the real screens, against the
 * stand-in server, to the saved tray and its note, then the tray reopened from the records list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalChartTest
{
	private StubServers mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = StubServers.start();
		// ProfessInfo and MainPro are reached through static calls, so both are reset before the
		// chart is built.
		ProfessInfo.clear();
		MainPro.getInstance().CloseDB();
	}

	@After
	public void tearDown()
	{
		mServer.stop();
	}

	@Test
	public void chartFromMainToSavedTrayNoteAndRecord() throws Exception
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.test_professina).performClick();
		// awaitNext gives the screen of the named class started from the given one, so each screen
		// is taken from the one before it.
		Direction dalou = awaitNext(main, Direction.class);
		// An azimuth of 100 degrees produces the detail line checked below; the second screen is
		// turned to 200.
		turn(dalou, 100f);
		assertEquals("正东100° ,乙山辛向", text(dalou, R.id.detail));
		dalou.findViewById(R.id.btn_title_right).performClick();
		Direction fangwu = awaitNext(dalou, Direction.class);
		turn(fangwu, 200f);
		fangwu.findViewById(R.id.btn_title_right).performClick();

		// The two readings reach HosterProInfo, and its facing and direction fields are checked
		// before anything is chosen.
		HosterProInfo info = awaitNext(fangwu, HosterProInfo.class);
		assertEquals("乙山辛向", text(info, R.id.txt_shanxiang));
		assertEquals("癸", text(info, R.id.txt_direct));
		((EditText) info.findViewById(R.id.txt_hoster_name)).setText("李明");
		// The numbers are item positions in each row's dialog, not values. The month text starts
		// on the first month, and after year position 2 is chosen, month position 5 reads as a
		// leap fourth month.
		choose(info, R.id.linear_gender, 1);
		choose(info, R.id.linear_build, 0);
		choose(info, R.id.linear_shanxiang, 13);
		choose(info, R.id.linear_qigua, 1);
		choose(info, R.id.linear_direc, 7);
		choose(info, R.id.linear_year, 2);
		assertEquals("正月", text(info, R.id.txt_month));
		choose(info, R.id.linear_month, 5);
		assertEquals("闰四月", text(info, R.id.txt_month));
		info.findViewById(R.id.linear_birth).performClick();
		// The wheels count from 1901, from the first month and from day 1, all zero-based. So 1985
		// - 1901 = 84, 2 and 9 select 1985-3-10, which also appears in lunar form.
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) wheel.findViewById(R.id.wheel_year)).setCurrentItem(1985 - 1901);
		((WheelView) wheel.findViewById(R.id.wheel_month)).setCurrentItem(2);
		((WheelView) wheel.findViewById(R.id.wheel_day)).setCurrentItem(9);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1985-3-10", text(info, R.id.txt_new_birth));
		assertEquals("农历:乙丑年正月十九", text(info, R.id.txt_old_birth));
		info.findViewById(R.id.btn_title_right).performClick();

		HosterTabInfo tab = awaitNext(info, HosterTabInfo.class);
		assertEquals("屋主：李明，女，生于1985年", text(tab, R.id.txt_base_info));
		assertEquals("七运午山子向", text(tab, R.id.txt_bayun));
		assertEquals("替卦", text(tab, R.id.txt_qigua));
		assertEquals("水口在卯", text(tab, R.id.txt_sk));
		assertEquals("命卦：1985，女命", text(tab, R.id.txt_birthyear));
		assertEquals("壬辰年", text(tab, R.id.txt_year));
		assertEquals("乙巳月", text(tab, R.id.txt_month));
		// 运盘七入中，山星二、向星三
		View centre = cell(tab, R.id.lay_xuankong, 1, 1);
		assertEquals("2", text(centre, R.id.txt_sp));
		assertEquals("3", text(centre, R.id.txt_xp));
		assertEquals("7", text(centre, R.id.txt_mp));
		tap(tab.findViewById(R.id.txt_pailongjue));
		assertTrue(tab.findViewById(R.id.layout_pai).isShown());
		// The tapped tab's background drawable must then be at level 1.
		assertEquals(1, tab.findViewById(R.id.txt_pailongjue).getBackground().getLevel());
		assertEquals("子", text(cell(tab, R.id.lay_pl, 3, 2), R.id.txt_pl_xp));
		tap(tab.findViewById(R.id.txt_minggua));
		assertTrue(tab.findViewById(R.id.layout_minggua).isShown());

		// Saving shows the toast and stores the tray; getFengshuiTrayList fills the list and
		// returns 0 here.
		tab.findViewById(R.id.btn_result).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		ArrayList<FengshuiTray> saved = new ArrayList<FengshuiTray>();
		assertEquals(0, MainPro.getInstance().getFengshuiTrayList(saved));
		assertEquals("李明", saved.get(0).getPepName());

		tab.findViewById(R.id.btn_note).performClick();
		InsertNote note = awaitNext(tab, InsertNote.class);
		((EditText) note.findViewById(R.id.edit_note)).setText("门前有水");
		note.findViewById(R.id.btn_title_left).performClick();
		// 返回 HosterTabInfo；非记录模式下笔记只在再次保存时写入
		shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivityForResult().intent,
				shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		// Saving again stores the note received from InsertNote, and the list still holds one
		// tray, not two.
		tab.findViewById(R.id.btn_result).performClick();
		saved.clear();
		MainPro.getInstance().getFengshuiTrayList(saved);
		assertEquals(1, saved.size());
		assertEquals("门前有水", saved.get(0).getNotes());

		// 记录：排盘页签列出保存的盘，点开为记录模式（无保存按钮），笔记直接写入数据库
		main.findViewById(R.id.test_rec).performClick();
		CalculateRecord rec = awaitNext(main, CalculateRecord.class);
		ListView trays = (ListView) rec.findViewById(R.id.list_paipan);
		// The records list fills after the screen opens, so the test waits for rows.
		waitFor(() -> trays.getAdapter().getCount() != 0);
		// btn_pp shows the tray list; the first row's view is built straight from the adapter to
		// read its title.
		rec.findViewById(R.id.btn_pp).performClick();
		assertEquals(View.VISIBLE, trays.getVisibility());
		assertEquals("李明家风水排盘记录",
				text(trays.getAdapter().getView(0, null, trays), R.id.txt_history));
		shadowOf(trays).performItemClick(0);
		HosterTabInfo again = awaitNext(rec, HosterTabInfo.class);
		assertEquals(View.GONE, again.findViewById(R.id.btn_result).getVisibility());
		assertEquals("屋主：李明，女，生于1985年", text(again, R.id.txt_base_info));
		again.findViewById(R.id.btn_note).performClick();
		note = awaitNext(again, InsertNote.class);
		EditText edit = (EditText) note.findViewById(R.id.edit_note);
		// The note screen opens with the saved note. The database read below follows with no
		// receiveResult or second save.
		assertEquals("门前有水", edit.getText().toString());
		edit.setText("屋后有山");
		note.findViewById(R.id.btn_title_left).performClick();
		saved.clear();
		MainPro.getInstance().getFengshuiTrayList(saved);
		assertEquals("屋后有山", saved.get(0).getNotes());
	}

	/**
	 * Sends one TYPE_ORIENTATION event, with the azimuth in degrees as its first value and zeros
	 * after it, to the listeners on the screen's SensorManager. It then idles so any updates the
	 * screen posts can run.
	 */
	private static void turn(Direction d, float azimuth)
	{
		shadowOf((SensorManager) d.getSystemService(Activity.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
						.setValues(new float[] { azimuth, 0f, 0f }).build());
		idle();
	}

	/**
	 * Opens the row's dialog, clicks item which and confirms with the positive button, then idles.
	 */
	private static void choose(Activity a, int row, int which)
	{
		a.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(which);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A tap: the view is pressed while its click runs. */
	private static void tap(View v)
	{
		v.setPressed(true);
		v.performClick();
		v.setPressed(false);
	}

	private static View cell(Activity a, int table, int row, int col)
	{
		return ((ViewGroup) ((TableLayout) a.findViewById(table)).getChildAt(row)).getChildAt(col);
	}

	/**
	 * Searches the whole decor view, so views outside the content layout are found too.
	 */
	private static String text(Activity a, int id)
	{
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}

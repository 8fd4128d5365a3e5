/*
 * Checks the update check Main starts on creation against StubServers, whose reported version is
 * set per test. Version 3 must post notification 1, whose content intent opens
 * NotificationPendingIntent with the upgrade hint and a download URL; that screen is then closed
 * by pressing Back on its dialog. An equal version posts nothing. An unreachable server makes
 * MainPro.upGrade return the communication-error string id, and no notification is posted.
 * openMain waits for the check's thread so notifications are inspected only after it ends.
 */
package com.nd.android.fengshui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.entity.SoftServerVersion;
import com.nd.android.fengshui.stub.StubServers;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main's screen and its update check against the stand-in (the app's versionCode is 1). */
@RunWith(RobolectricTestRunner.class)
public class MainUpdateTest
{
	private StubServers servers;

	@Before
	public void setUp() throws Exception
	{
		servers = StubServers.start();
	}

	@After
	public void tearDown()
	{
		servers.stop();
	}

	/** Opens Main and waits for its CheckUpdate thread. */
	private Main openMain() throws Exception
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The check runs on a thread of Main's nested CheckUpdate class, which is found by class
		// name among all live threads and joined for up to ten seconds. Idling the looper
		// afterwards runs whatever the thread posted back.
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			if (t.getClass().getName().equals(Main.class.getName() + "$CheckUpdate"))
				t.join(10000);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static NotificationManager notices()
	{
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newerVersionPostsNoticeThatOpensUpgradeDialog() throws Exception
	{
		servers.setServerVersion(3);
		Main main = openMain();
		// Each menu button must be visible; the links button is checked only for starting Tips.
		for (int id : new int[] { R.id.test_fs, R.id.test_professina, R.id.test_rec, R.id.help, R.id.set })
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		main.findViewById(R.id.links).performClick();
		assertEquals(Tips.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// getSavedIntent gives the intent wrapped by the notification's PendingIntent.
		Notification n = shadowOf(notices()).getNotification(1);
		Intent it = shadowOf(n.contentIntent).getSavedIntent();
		// The expected hint is upgrade_msg formatted with "3.0", the text form of server version
		// 3.
		String hint = main.getString(R.string.upgrade_msg, "3.0");
		assertEquals(NotificationPendingIntent.class.getName(), it.getComponent().getClassName());
		assertEquals(hint, it.getStringExtra("hint"));
		// Only the tail of the download URL is checked, so the test does not depend on the
		// server's host part.
		assertTrue(it.getStringExtra("downUrl").endsWith("/download/8044-3.apk"));

		// Building the activity from that same intent shows the dialog the notification leads to.
		NotificationPendingIntent notice = Robolectric.buildActivity(NotificationPendingIntent.class, it).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(hint, shadowOf(dialog).getMessage().toString());
		// Back on the dialog does what its cancel button does: the empty screen behind it closes
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both key-down and key-up are sent because a Dialog acts on Back at key-up; idling then
		// lets the activity's finish run.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notice.isFinishing());
	}

	@Test
	public void sameVersionPostsNothing() throws Exception
	{
		servers.setServerVersion(1);
		openMain();
		assertEquals(0, shadowOf(notices()).size());
	}

	@Test
	public void unreachableServerGivesCommunicationErrorAndNoNotice() throws Exception
	{
		servers.setServerVersion(3);
		// Binding port 0 picks a free port, and closing it at once leaves a port that refuses
		// connections. That port is then set as http.proxyPort.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		// upGrade is called directly to pin its return code, and Main's own check must then post
		// nothing.
		assertEquals(R.string.HTTP_COMMUNICATION_ERROR, MainPro.getInstance().upGrade(new SoftServerVersion()));
		openMain();
		assertEquals(0, shadowOf(notices()).size());
	}
}

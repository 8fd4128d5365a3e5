/*
 * Robolectric tests for the update check started from SettingsActivity. With the server at version
 * 1 only an info toast appears. At version 2 an upgrade dialog appears, and accepting it downloads
 * the apk to external storage, updates notification 10001 and starts an install intent whose uri
 * comes from a FileProvider. A second test points the download at a port nobody listens on, so it
 * must pass through the storage request screen and then show the failure text. Every wait idles
 * the main looper, because the background work posts its results there.
 */
package com.nd.android.fengshui.activity;

import static com.nd.android.fengshui.Screens.idle;
import static com.nd.android.fengshui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.stub.StubServers;
import com.nd.android.fengshui.view.Main;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check from settings: Main -> set -> SettingsActivity -> update, then DownloadModule (versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest
{
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	private StubServers servers;
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		servers = StubServers.start();
		app = RuntimeEnvironment.getApplication();
		// Reports external storage as mounted in every test. The saved apk is later read from
		// under getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown()
	{
		servers.stop();
	}

	/** Main -> set -> update tapped; returns the settings screen. */
	private SettingsActivity checkUpdate() throws Exception
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.set).performClick();
		// Builds the settings screen from the intent Main really started.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.tv_update).performClick();
		return settings;
	}

	/** Waits for the upgrade question naming the new version and returns it. */
	private AlertDialog upgradeDialog(String verCode) throws Exception
	{
		// Built from the same format resource, so only a dialog naming exactly this version
		// matches, for example "2.0" for server version 2.
		String msg = app.getString(R.string.upgrade_msg, verCode);
		waitFor(() ->
		{
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Both showing and message are checked, because an earlier dialog can still be the
			// latest one.
			return d != null && d.isShowing() && msg.equals(shadowOf(d).getMessage().toString());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The download notice as it shows. */
	private View notice() throws Exception
	{
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice's RemoteViews are applied into a fresh FrameLayout to get real views whose
		// text and progress can be read.
		return shadowOf(nm).getNotification(10001).contentView.apply(app, new FrameLayout(app));
	}

	private String noticeText() throws Exception
	{
		return ((TextView) notice().findViewById(R.id.download_notification_down_progress)).getText().toString();
	}

	@Test
	public void updateDownloadsAndOffersInstall() throws Exception
	{
		// Server version 1 equals the app's versionCode 1, so only the info toast appears.
		servers.setServerVersion(1);
		checkUpdate();
		String info = app.getString(R.string.upgrade_info);
		waitFor(() -> info.equals(ShadowToast.getTextOfLatestToast()));

		servers.setServerVersion(2);
		final SettingsActivity settings = checkUpdate();
		AlertDialog dialog = upgradeDialog("2.0");
		// Granted before accepting, so no request screen is started and the next started activity
		// is the install intent.
		shadowOf(app).grantPermissions(STORAGE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		final Intent[] install = new Intent[1];
		// The one-element array carries the intent out of the lambda while waitFor retries until
		// the download thread starts it.
		waitFor(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("com.nd.android.fengshui", install[0].getData().getAuthority());
		File apk = new File(Environment.getExternalStorageDirectory(),
				"LYfengshui/" + app.getString(R.string.app_name) + ".apk");
		byte[] saved = Files.readAllBytes(apk.toPath());
		// Only the start of the saved file is compared, so anything after that text does not
		// matter.
		assertTrue(new String(saved, "UTF-8").startsWith("download/8044-2.apk"));
		// FileProvider's external-path "download" maps the file under the external storage root
		assertEquals("/download/LYfengshui/" + app.getString(R.string.app_name) + ".apk", install[0].getData().getPath());
		assertEquals("下载完成，点击安装。", noticeText());
		// A progress above zero shows that at least one progress update reached the notice.
		assertTrue(((ProgressBar) notice().findViewById(R.id.download_notification_down_progress_bar)).getProgress() > 0);
	}

	@Test
	public void unreachableDownloadShowsFailure() throws Exception
	{
		servers.setServerVersion(2);
		final SettingsActivity settings = checkUpdate();
		AlertDialog dialog = upgradeDialog("2.0");
		// Binding port 0 and closing it at once leaves a port number nothing listens on, so
		// requests sent through it as the proxy are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the button's posted work, which starts the request screen because storage is not
		// granted yet.
		idle();

		// not granted yet: the request screen asks, and the answer starts the download
		StoragePermissionActivity ask = Robolectric.buildActivity(StoragePermissionActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		ShadowActivity.PermissionsRequest req = shadowOf(ask).getLastRequestedPermission();
		assertArrayEquals(STORAGE, req.requestedPermissions);
		shadowOf(app).grantPermissions(STORAGE);
		// The request code is taken from the recorded request. Each 0 is
		// PackageManager.PERMISSION_GRANTED.
		ask.onRequestPermissionsResult(req.requestCode, STORAGE, new int[] { 0, 0 });
		waitFor(() -> "下载失败，请重新下载。".equals(noticeText()));
	}
}

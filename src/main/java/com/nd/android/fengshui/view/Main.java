/*
 * Home screen that routes its clickable views to other activities, sending Direction a different
 * DIRECTION_TAG for the two calculation buttons. onCreate keeps the application context in a
 * static field and starts a CheckUpdate thread. That thread asks MainPro for the server version
 * and, when it is newer than the installed version code, posts an update notification whose tap
 * opens NotificationPendingIntent with the download link. Back asks for confirmation before
 * exiting the application.
 */
package com.nd.android.fengshui.view;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.activity.SettingsActivity;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.common.ScreenManager;
import com.nd.android.fengshui.entity.SoftServerVersion;

public class Main extends AbsActivity implements View.OnClickListener
{

	private ImageView testRec, testFs, set, help, mImageProfession; // 五个按钮
	/**
	 * the link that opens the tips page
	 */
	private View links;
	private DashedLineTextView tips;
	private Context context;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);

		this.links = this.findViewById(R.id.links);
		this.links.setOnClickListener(this);

		this.tips = (DashedLineTextView) this.findViewById(R.id.tips);
		this.tips.setOnClickListener(this);

		this.testRec = (ImageView) findViewById(R.id.test_rec);
		this.testRec.setOnClickListener(this);

		this.testFs = (ImageView) findViewById(R.id.test_fs);
		this.testFs.setOnClickListener(this);
		mImageProfession = (ImageView) findViewById(R.id.test_professina);
		mImageProfession.setOnClickListener(this);

		this.set = (ImageView) findViewById(R.id.set);
		this.set.setOnClickListener(this);
		this.help = (ImageView) findViewById(R.id.help);
		this.help.setOnClickListener(this);
		// The application context outlives this activity; getContext returns null until the first
		// onCreate has run.
		s_context = this.getApplicationContext();
		this.showAd();
		// The update check runs on its own thread so onCreate is not held up.
		new CheckUpdate().start();
	}

	private static Context s_context;

	public static Context getContext()
	{
		return s_context;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.set)
		{
			SettingsActivity.start(this);
		}

		else if (id == R.id.help)
		{
			Intent it = new Intent(this, PageViewerActivity.class);
			this.startActivity(it);
		}

		else if (id == R.id.test_fs)
		{
			Intent it = new Intent(this, Direction.class);
			it.putExtra("DIRECTION_TAG", Const.DIRECTION_TAG.LOUPAN);
			this.startActivity(it);
		}
		else if (id == R.id.links || id == R.id.tips)
		{
			Intent intent = new Intent(this, Tips.class);
			this.startActivity(intent);
		}
		else if (id == R.id.test_rec)
		{
			Intent intent = new Intent(this, CalculateRecord.class);
			this.startActivity(intent);
		}
		else if (id == R.id.test_professina)
		{
			Intent it = new Intent(this, Direction.class);
			it.putExtra("DIRECTION_TAG", Const.DIRECTION_TAG.DALOU);
			this.startActivity(it);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("确定要退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					PubFun.ExitApplication(context);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
			// Returning true stops the default back handling, so the activity stays until the
			// dialog is confirmed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showAd()
	{
	}

	private class CheckUpdate extends Thread
	{
		@Override
		public void run()
		{
			SoftServerVersion softInfo = new SoftServerVersion();
			int iResult;
			iResult = MainPro.getInstance().upGrade(softInfo);
			// Only a result of 0 leads to the version comparison; any other code is ignored.
			if (iResult == 0)
			{
				int curVer = PubFun.getAppVersionCode(Main.this);
				String downUrl = softInfo.getDownUrl();
				// Equal versions post nothing; only a strictly higher server version notifies.
				if (softInfo.getServerVer() > curVer)
				{
					setNotice(softInfo.getVerCode(), downUrl);
				}
				Log.d("版本的字符串", "getServerVer ==" + softInfo.getServerVer() + "   curVer==" + curVer);
			}
		}
	}

	/**
	 * Called from the CheckUpdate thread.
	 */
	private void setNotice(String verCode, String downUrl)
	{
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		// From Android O a notification needs a channel, and the builder must use the same id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			nm.createNotificationChannel(DownloadModule.getNotifyChannel(DownloadModule.NOTIFY_CHANNEL_ID_DOWNLOAD,
					getString(R.string.notification_channel_download), NotificationManager.IMPORTANCE_DEFAULT));
			notification = new Notification.Builder(this, DownloadModule.NOTIFY_CHANNEL_ID_DOWNLOAD)
					.setSmallIcon(R.drawable.icon_sys_bar_download)
					.setContentTitle(getResources().getString(R.string.upgrade))// 在通知栏要显示的title
					.setWhen(System.currentTimeMillis()).build();
		}
		else
		{
			// Before Android O no channel is needed, so the compat builder without a channel id is
			// used.
			notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_sys_bar_download)
					.setContentTitle(getResources().getString(R.string.upgrade))// 在通知栏要显示的title
					.setWhen(System.currentTimeMillis()).build();

		}
		String mInstName = getResources().getString(R.string.app_name);
		String mHint = String.format(getResources().getString(R.string.upgrade_msg), verCode);

		Intent intent = new Intent(this, NotificationPendingIntent.class);
		intent.putExtra("downUrl", downUrl);
		intent.putExtra("hint", mHint);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 自定义通知栏布局
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_new_version);
		// The custom layout replaces the default content view; its text is filled in further down.
		notification.contentView = rv;
		Notification.Builder builder = new Notification.Builder(Main.this);
		// Request code 0 and flags 0 are passed to getActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(Main.this, 0, // requestCode
				intent, 0);

		builder.setContentTitle(mInstName);
		builder.setContentText(mHint);

		notification.contentIntent = contentIntent;

		notification.contentView.setTextViewText(R.id.tv_content, mHint);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 系统默认通知声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Cancelling id 1 before notifying replaces any earlier update notification with this one.
		nm.cancel(1);
		nm.notify(1, notification);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

}

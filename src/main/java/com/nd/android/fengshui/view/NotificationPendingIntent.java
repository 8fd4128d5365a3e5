/*
 * Shows an upgrade prompt built from the intent's "hint" and "downUrl" extras. Confirming asks for
 * the external storage permissions and, once they are granted, starts a DownloadModule for that
 * URL. Declining only closes. Both buttons dismiss the dialog and finish the activity.
 */
package com.nd.android.fengshui.view;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.PermissionUtils.PermissionCallback;
import com.nd.android.fengshui.common.PermissionUtils.PermissionUtils;

public class NotificationPendingIntent extends Activity {
    private ContentDialog mContentDialog = null;
	private NotificationPendingIntent mThis = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mThis = this;
		// Window features have to be requested before any content is set on the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final String sDownUrl = getIntent().getStringExtra("downUrl");
		String sHint = getIntent().getStringExtra("hint");
		mContentDialog = ContentDialog.showDialogForUpGrade(mContentDialog, NotificationPendingIntent.this, getResources().getString(R.string.upgrade_title),
				sHint, getResources().getString(R.string.nd_ok), getResources().getString(R.string.nd_cancel),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToDownload(sDownUrl);
						if (dialog != null) {
							dialog.dismiss();
						}
						NotificationPendingIntent.this.mThis.finish();
					}
				}, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
						NotificationPendingIntent.this.mThis.finish();
					}
					
				});



	}
	
	private void goToDownload(final String sDownUrl){
        // The download starts only from onSuccess; if the permissions are refused, a long toast is
        // shown and nothing is fetched.
        PermissionUtils.request(NotificationPendingIntent.this, new PermissionCallback() {
            @Override
            public void onSuccess(Activity activity) {
                startDownload(sDownUrl);
            }

            @Override
            public void onFailed(Activity activity) {
                Toast.makeText(NotificationPendingIntent.this, R.string.permission_deny_tips, Toast.LENGTH_LONG).show();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

	private void startDownload(String url){
		// The module is fully configured before Start: the app name serves as both the shown name
		// and the file name, with the "LYfengshui" directory, the app icon, the given URL and no
		// intent class.
		DownloadModule du = new DownloadModule(this);
		du.setSoftName(getString(R.string.app_name));
		du.setDownloadDirPath("LYfengshui");
		du.setDownloadFileName(getString(R.string.app_name));
		du.setIntentClassName(null);
		du.setSoftUrl(url);
		du.setDownloadIco(R.drawable.icon);
		du.setSoftUid(10001);
		du.Start();
	}

}

/*
 * Top-level settings screen whose main job is the in-app update check. Tapping the update row runs
 * loadingData through DoingProgress: doProcedure asks MainPro to fill the shared ssv object, then
 * doSuccess compares the server version with the installed versionCode and, if it is newer, offers
 * an upgrade dialog. Confirming leads to goToDownload, which requests storage permissions before
 * startDownload hands the URL to DownloadModule. The other rows open the policy settings screen
 * and About.
 */
package com.nd.android.fengshui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.DoingProgress;
import com.nd.android.fengshui.common.PermissionUtils.PermissionCallback;
import com.nd.android.fengshui.common.PermissionUtils.PermissionUtils;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.SoftServerVersion;
import com.nd.android.fengshui.view.About;
import com.nd.android.fengshui.view.DownloadModule;

public class SettingsActivity extends Activity {

    /**
     * Progress wrapper for the update check; a new instance replaces it on every tap of the update
     * row.
     */
    private DoingProgress mLoadProgress;
    /**
     * Last upgrade dialog; it is handed back into showDialogForUpGrade and replaced by that call's
     * return value.
     */
    private ContentDialog mContentDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_policy_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicySettingsActivity.start(SettingsActivity.this);
            }
        });
        findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });
        findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, About.class);
                startActivity(intent);
            }
        });
    }

    private void startUpdate() {
        // The string resource is the progress text; loadingData supplies both the work and the
        // success and failure handlers.
        mLoadProgress = new DoingProgress(this, R.string.upgrade_loading, loadingData);
        mLoadProgress.Execute();
    }

    private DoingProgress.DoProgress loadingData = new DoingProgress.DoProgress()
    {
        // Created once along with loadingData, so every update check in this activity writes into
        // and reads from this same object.
        SoftServerVersion ssv = new SoftServerVersion();

        @Override
        public int doProcedure()
        {
            // doSuccess later reads the server version and download URL from ssv, so this call is
            // what must leave them there.
            return MainPro.getInstance().upGrade(ssv);
        }

        @Override
        public void doSuccess() {
            // Copied into a final local so the confirm listener below can still use it when the
            // dialog is clicked.
            final String sDownUrl = ssv.getDownUrl();
            int cuVersion = PubFun.getAppVersionCode(SettingsActivity.this);
            Log.e("startUpdate", ssv.getServerVer() + "");
            // Only a strictly greater server versionCode prompts: server 12 against installed 11
            // shows the dialog, while 12 against 12 just shows the up-to-date toast.
            if (ssv.getServerVer() > cuVersion) {
                mContentDialog = ContentDialog.showDialogForUpGrade(mContentDialog, SettingsActivity.this, getResources().getString(R.string.upgrade_title), String.format(getResources().getString(R.string.upgrade_msg), ssv.getVerCode()),
                        getResources().getString(R.string.nd_ok), getResources().getString(R.string.nd_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                // The download is started before the dialog closes; the dialog
                                // argument is checked for null before dismissing.
                                goToDownload(sDownUrl);
                                if (null != dialog)
                                    dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                if (null != dialog)
                                    dialog.dismiss();
                            }
                        });
            } else {
                PubFun.ShowToast(SettingsActivity.this, R.string.upgrade_info);
            }
        }

        @Override
        public void doFail(int nErrInfoID) {
            // nErrInfoID is passed straight through as the toast's string resource id.
            PubFun.ShowToast(SettingsActivity.this,nErrInfoID);
        }
    };

    private void goToDownload(final String downloadUrl) {
        // Storage permissions are requested first; downloading proceeds only in onSuccess, and a
        // refusal just shows a long toast with no download.
        PermissionUtils.request(this, new PermissionCallback() {
            @Override
            public void onSuccess(Activity activity) {
                startDownload(downloadUrl);
            }

            @Override
            public void onFailed(Activity activity) {
                Toast.makeText(SettingsActivity.this, R.string.permission_deny_tips, Toast.LENGTH_LONG).show();
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    private void startDownload(String downloadUrl) {
        // Configured entirely through setters before Start; the app name is used both as the soft
        // name and as the saved file name.
        DownloadModule upgrade = new DownloadModule(this);
        upgrade.setSoftName(getString(R.string.app_name));
        upgrade.setDownloadDirPath("LYfengshui");
        upgrade.setDownloadFileName(getString(R.string.app_name));
        upgrade.setIntentClassName(null);
        upgrade.setSoftUrl(downloadUrl);
        upgrade.setDownloadIco(R.drawable.icon);
        upgrade.setSoftUid(10001);
        upgrade.Start();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

}

/*
 * Entry point other modules call to log a user in, either the last stored user or a given one.
 * When the user has auto-login on, it logs in silently through a ProgressLogin task. Otherwise it
 * opens the NdLogin screen with the user, app id and switch-user flag as extras. The caller's
 * listener is stored in NdMiscCallbackListener before any login starts so that the result can be
 * reported back. The remaining methods pass straight through to LoginPro.
 */
package com.nd.rj.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.fengshui.R;
import com.nd.rj.common.login.NdMiscCallbackListener.IProcessListener;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.login.view.NdLogin;
import com.nd.rj.common.util.ProgressTask;

import java.util.ArrayList;

public class NdLoginplatform {

    private static NdLoginplatform mLogin = null;

    private NdLoginplatform() {

    }

    public static NdLoginplatform getInstance() {
        if (mLogin == null) {
            mLogin = new NdLoginplatform();
        }
        return mLogin;
    }

    /**
     * ctx must be an Activity because of the cast below.
     */
    private void startLoginActivity(Context ctx, int appId, UserInfo user, boolean canSwitchUser) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        bundle.putBoolean("CAN_SWITCH_USER", canSwitchUser);
        bundle.putInt("APPID", appId);
        Intent intent = new Intent((Activity) ctx, NdLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    public ArrayList<UserInfo> getUserList(Context ctx) {
        return LoginPro.getInstance(ctx).getUserList();
    }

    public UserInfo getLastUserInfo(Context ctx) {
        UserInfo user;

        user = LoginPro.getInstance(ctx).getLastUserInfo();

        // A stored record without a positive UAP uid counts as no previous user, so null is
        // returned.
        return (user.getUapUid() > 0) ? user : null;
    }

    public void logOut(Context ctx, long uapUid, String sessionId) {
        LoginPro.getInstance(ctx).logOut(uapUid, sessionId);
    }

    public void loginForLastUser(Context ctx, int appId, IProcessListener processListener) {
        NdMiscCallbackListener.setProcessListener(processListener);
        // true lets the login screen, if it is shown, offer switching to another account.
        userLogin(ctx, appId, LoginPro.getInstance(ctx).getLastUserInfo(), true);
    }

    private void userLogin(Context ctx, int appId, UserInfo user, boolean canSwitchUser) {
        // Auto-login users are logged in by the task, and a failure there opens the login screen
        // instead.
        if (user.getIsAutoLogin()) {
            ProgressLogin procLogin = new ProgressLogin(ctx, appId, user, R.string.nd_login_logining, canSwitchUser);
            procLogin.execute();
        } else {
            startLoginActivity(ctx, appId, user, canSwitchUser);
        }
    }

    public void loginForUser(Context ctx, int appId, UserInfo user, IProcessListener processListener) {
        NdMiscCallbackListener.setProcessListener(processListener);
        userLogin(ctx, appId, user, false);
    }

    public void loginForSwitchUser(Context ctx, int appId, IProcessListener processListener) {
        NdMiscCallbackListener.setProcessListener(processListener);
        // Always shows the screen, even for an auto-login user.
        startLoginActivity(ctx, appId, LoginPro.getInstance(ctx).getLastUserInfo(), true);
    }

    /**
     * Runs loginUap on the calling thread, so it blocks until the server replies.
     */
    public int loginSync(Context ctx, int appId, UserInfo user, StringBuilder errorMsg) {
        return LoginPro.getInstance(ctx).loginUap(appId, user, errorMsg);
    }

    public void deleteUser(Context ctx, long uapUid) {
        LoginPro.getInstance(ctx).deleteUser(uapUid);
    }

    public int getWlSid(Context ctx, long uapUid, int appId, StringBuilder wSid, StringBuilder errorMsg) {
        return LoginPro.getInstance(ctx).getWlSid(uapUid, appId, wSid, errorMsg);
    }

    private class ProgressLogin extends ProgressTask {
        private Context mCtx;
        private UserInfo mUser;
        private int mAppId;
        private boolean mCanSwitch;

        public ProgressLogin(Context ctx, int appId, UserInfo user, int resId, boolean canSwitch) {
            super(ctx, resId);
            mAppId = appId;
            mCtx = ctx;
            mUser = user;
            mCanSwitch = canSwitch;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // mErrorMsg is the inherited buffer that loginUap fills with the server reply on a
            // failed request.
            return LoginPro.getInstance(mCtx).loginUap(mAppId, mUser, mErrorMsg);
        }

        @Override
        protected void doSuccess() {
            // Reports the logged-in user to the listener set by the public login method that
            // started this task.
            NdMiscCallbackListener.onFinishLoginProcess(mUser);
        }

        @Override
        protected void doFail(int resId) {
            super.doFail(resId);
            // After the base failure handling, the login screen opens with the same user so the
            // credentials can be entered by hand.
            startLoginActivity(mCtx, mAppId, mUser, mCanSwitch);
        }
    }
}

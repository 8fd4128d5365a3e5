package com.nd.rj.common.login.example;

import android.app.Activity;

import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An example caller of the login library, as another app would use it: its screen asks NdLoginplatform
 * for a login and keeps every user the library reports back (null when the login was cancelled).
 */
public class LoginCallerExample extends Activity implements NdMiscCallbackListener.IProcessListener
{
	public static final int APP_ID = 7;

	public final List<UserInfo> reported = new ArrayList<UserInfo>();

	/** Opens the login screen with the last user, who may be changed. */
	public void switchUser()
	{
		NdLoginplatform.getInstance().loginForSwitchUser(this, APP_ID, this);
	}

	/** Logs the last user in: in the background for an auto-login user, else on the login screen. */
	public void loginLastUser()
	{
		NdLoginplatform.getInstance().loginForLastUser(this, APP_ID, this);
	}

	@Override
	public void onFinishLoginProcess(UserInfo user)
	{
		reported.add(user);
	}
}

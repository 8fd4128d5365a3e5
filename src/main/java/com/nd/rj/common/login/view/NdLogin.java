/*
 * Drives the login screen. A stored UserInfo passed in the "USER" extra, or one picked from the
 * drop-down popup, fills the form with its name, saved password and flags. mPassword keeps that
 * stored password only while the password field is untouched; two text watchers null it on any
 * edit, so at login only a freshly typed password is RSA-encrypted and MD5-digested into mUser.
 * ProgressLogin sends mUser to loginUap, and both success and back end by finishing and calling
 * onFinishLoginProcess, with mUser or null. NdRegist handles registration, and its returned name
 * and password are written into the form.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.rj.common.login.DataDef.NdLoginConst;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.ProgressTask;

/**
 * 登陆界面
 *
 */
public class NdLogin extends Activity implements OnClickListener {
	private int mAppId = 0;
	private TextView tvTitle;
	private TextView tvLogin;
	private EditText etAccount;
	private EditText etPassword;
	private CheckBox cbSavePassword;
	private CheckBox cbAutoLogin;
	private TextView tvRegist;
	private TextView tvForgetPassword;

	private UserInfo mUser = null; // 登录用户信息
	private Button btnDropDown;
	/**
	 * Non-null only while the loaded user's stored password is in use; it tells onClick to send
	 * that value instead of encrypting the field's text.
	 */
	private String mPassword = null;
	private LinearLayout llRegist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_login);
		iniView();
	}

	/**
	 * 初始化布局
	 */
	private void iniView() {
		ScrollView svRoot = (ScrollView) findViewById(R.id.svRoot);
		svRoot.setVerticalFadingEdgeEnabled(false);
		svRoot.setVerticalScrollBarEnabled(false);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.nd_user_login);
		tvLogin = (TextView) findViewById(R.id.tvDo);
		tvLogin.setText(R.string.nd_login);
		tvLogin.setVisibility(View.VISIBLE);
		cbSavePassword = (CheckBox) findViewById(R.id.cbSavePassword);
		cbAutoLogin = (CheckBox) findViewById(R.id.cbAutoLogin);
		tvRegist = (TextView) findViewById(R.id.tvRegist);
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
		tvForgetPassword.setTextColor(Color.BLUE);
		etAccount = (EditText) findViewById(R.id.etAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);
		tvLogin.setOnClickListener(this);
		cbSavePassword.setOnClickListener(this);
		cbAutoLogin.setOnClickListener(this);
		tvRegist.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);

		// 添加选择用户列表下拉按钮
		btnDropDown = (Button) findViewById(R.id.btn_drop_down);
		btnDropDown.setOnClickListener(onDropDown);
		llRegist = (LinearLayout) findViewById(R.id.llRegist);

		findViewById(R.id.tvBack).setOnClickListener(this);

		// Kept so the same extras, including APPID, can be forwarded to the registration screen.
		Bundle bundle = getIntent().getExtras();
		mPostedData = bundle;
		if (bundle != null) {
			mAppId = bundle.getInt("APPID");
			mUser = (UserInfo) bundle.getSerializable("USER"); // 当前用户信息
			if (mUser == null) {
				return;
			}
			setAccountData(mUser);
			// A missing "CAN_SWITCH_USER" key reads as false, so only an explicit true keeps the
			// account field editable and the drop-down shown.
			if (bundle.getBoolean("CAN_SWITCH_USER") == false) {
				// 如果直接登录，打开后只支持原用户登录
				NdLoginComFun.SetEditTextEditable(etAccount, false);
				llRegist.setVisibility(View.GONE);

				btnDropDown.setVisibility(View.GONE);
				etAccount.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * 将用户信息填入界面
	 * 
	 * @param user
	 *            用户信息
	 */
	private void setAccountData(UserInfo user) {
		// The name is set before the username watcher is attached, so the first fill does not wipe
		// the password; on later calls an attached watcher fires here and clears password, flags
		// and mPassword, which the lines below restore.
		etAccount.setText(user.getUserName());
		etAccount.addTextChangedListener(watcherUsernameChange);
		if (user.getIsSaveAccount()) {
			// The field shows a fixed placeholder, not the real password; setting it can fire an
			// attached password watcher that nulls mPassword, so mPassword is assigned after it.
			etPassword.setText("*******");
			mPassword = user.getUserPass();
			etPassword.addTextChangedListener(watcherPasswordChange);
		} else {
			mPassword = null;
		}
		// Set last so they override the unchecking done by the username watcher.
		cbSavePassword.setChecked(user.getIsSaveAccount());
		cbAutoLogin.setChecked(user.getIsAutoLogin());
	}

	/**
	 * Cancel path: closes the screen and reports null to the login callback, where success reports
	 * mUser.
	 */
	private void doBack() {
		finish();
		NdMiscCallbackListener.onFinishLoginProcess(null);
	}

	Bundle mPostedData;

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == R.id.tvBack) {
			doBack();
		} else if (viewid == R.id.tvDo) {

			if (mUser == null) {
				mUser = new UserInfo();
			}

			mUser.setUserName(etAccount.getText().toString().trim());
			String password = etPassword.getText().toString().trim();
			if (TextUtils.isEmpty(mUser.getUserName())
					|| TextUtils.isEmpty(password)) {
				NdLoginComFun.ShowToast(this, R.string.nd_empty_account);
				return;
			}
			// 密码是否更改了
			if (mPassword == null) {
				// A null mPassword means the password was typed, so it is RSA-encrypted with the
				// public key constants and MD5-digested; otherwise mUser keeps the password and
				// digest it already holds.
				mUser.setUserPass(NdLoginComFun
						.RSAEncrypt(
								password,
								NdLoginConst.MODULUS,
								NdLoginConst.PUBEXP));
				mUser.setUserPassMd5(NdLoginComFun.Md5Digest(password));
			}

			mUser.setIsAutoLogin(cbAutoLogin.isChecked());
			mUser.setIsSaveAccount(cbSavePassword.isChecked());

			new ProgressLogin(this, R.string.nd_login_logining)
					.execute();
		} else if (viewid == R.id.cbSavePassword) {
			// Clearing save-password also clears auto-login, and any tap on auto-login forces
			// save-password on, so auto-login never stays on alone.
			if (cbSavePassword.isChecked() == false) {
				cbAutoLogin.setChecked(false);
			}
		} else if (viewid == R.id.cbAutoLogin) {
			cbSavePassword.setChecked(true);
		} else if (viewid == R.id.tvForgetPassword) {
			Intent intent = new Intent(this, NdOpenUrl.class);
			Bundle bundle = new Bundle();
			bundle.putString("WEB", "https://account.example/GetPassWordCenter.aspx");
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (viewid == R.id.tvRegist) {
			Intent intent = new Intent(this, NdRegist.class);
            if (mPostedData != null) {
                intent.putExtras(mPostedData);
            }
            startActivityForResult(intent,NdLoginConst.REGIST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: any RESULT_OK result is treated as registration data.
		if (resultCode != RESULT_OK) {
			return;
		}

        if(data != null){
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			String userName = bundle.getString("USERNAME");
			String password = bundle.getString("PASSWORD");
			if (TextUtils.isEmpty(userName)) {
				NdLoginComFun.ShowToast(this,
						R.string.nd_empty_username_password);
			} else {
				// Setting the name can fire the username watcher, which clears the password and
				// flags, so the password and both checkboxes are set after it.
				etAccount.setText(userName);
				etPassword.setText(password);
				cbSavePassword.setChecked(true);
				cbAutoLogin.setChecked(true);
			}

		} else {
			NdLoginComFun.ShowToast(this, R.string.nd_empty_username_password);
		}
        }else{
            NdLoginComFun.ShowToast(this, R.string.nd_empty_username_password);
        }
	}

	private class ProgressLogin extends ProgressTask {
		public ProgressLogin(Context context, int strResId) {
			super(context, strResId);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return LoginPro.getInstance(NdLogin.this).loginUap(mAppId,
					mUser, mErrorMsg);
		}

		@Override
		protected void doSuccess() {
			finish();
			NdMiscCallbackListener.onFinishLoginProcess(mUser);
		}
	}

	// 账号文本框输入监听
	private TextWatcher watcherUsernameChange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence text, int start, int count,
				int after) {
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable text) {
			// Any edit of the account name, typed or set in code, drops the saved-password state:
			// flags unchecked, mPassword nulled and the password field emptied.
			cbSavePassword.setChecked(false);
			cbAutoLogin.setChecked(false);
			mPassword = null;
			etPassword.setText(null);
		}
	};

	// 密码文本框输入监听
	private TextWatcher watcherPasswordChange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence text, int start, int count,
				int after) {
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable text) {
			// Replacing the placeholder in any way means the stored password is no longer used.
			mPassword = null;
		}
	};

	/**
	 * 显示用户列表
	 */
	private final OnClickListener onDropDown = new OnClickListener() {
		@Override
		public void onClick(View v) {
			new NdUserPopup(etAccount, new NdUserPopup.IUserOper() {
				@Override
				public void onSelectUser(UserInfo user) {
					mUser = user;
					setAccountData(mUser);
				}
			}).show(0);
		}
	};

	/**
	 * 按下返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 窗口初始化完成
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// With the drop-down hidden, for example when user switching is off, no sizing is needed.
		if (btnDropDown.getVisibility() != View.VISIBLE) {
			return;
		}

		int height = etAccount.getMeasuredHeight();
		ViewGroup.LayoutParams params = btnDropDown.getLayoutParams();
		Drawable[] drawables = etAccount.getCompoundDrawables();
		params.height = height;
		// Index 2 is the right-hand drawable; when present the button takes its width, and its
		// height always matches the measured account field.
		if (drawables[2] != null) {
			params.width = drawables[2].getIntrinsicWidth();
		}
		btnDropDown.setLayoutParams(params);
	}
}

/*
 * Registration form. On the register tap the account, password and nickname are checked in that
 * order, and the trimmed values the checks store are what ProgressRegist sends to userRegist, with
 * the password RSA-encrypted. On success it returns the plain name and password with RESULT_OK,
 * which NdLogin's onActivityResult copies into its login form; the back and login links just
 * finish. A checkbox switches the password field between masked and plain text.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.rj.common.login.DataDef.NdLoginConst;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.ProgressTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 *
 */
public class NdRegist extends Activity implements OnClickListener {
	/**
	 * Read from the "APPID" extra; stays 0 when started without extras.
	 */
	private int mAppId;
	private TextView tvTitle;
	private TextView tvRegist;
	private TextView tvLogin;
	private CheckBox cbShowPassword;

	private Pattern ptnAccount;
	private Pattern ptnPassword;
	private Matcher matcher;

	private EditText etAccount;
	private EditText etPassword;
	private EditText etNickname;
	/**
	 * Written by the check methods, so they hold the values of the last checkInput call, which the
	 * background task then reads.
	 */
	private String mPassword;
	private String mUserName;
	private String mNickName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_regist);
		iniView();
	}

	/**
	 * 初始化布局
	 */
	private void iniView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mAppId = bundle.getInt("APPID");
		}
		ScrollView svRoot = (ScrollView) findViewById(R.id.svRoot);
		svRoot.setVerticalFadingEdgeEnabled(false);
		svRoot.setVerticalScrollBarEnabled(false);
		findViewById(R.id.tvBack).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.nd_user_regist);
		tvRegist = (TextView) findViewById(R.id.tvDo);
		tvRegist.setText(R.string.nd_regist);
		tvRegist.setVisibility(View.VISIBLE);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		cbShowPassword = (CheckBox) findViewById(R.id.cbShowPassword);
		tvRegist.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		cbShowPassword.setOnClickListener(this);
		etAccount = (EditText) findViewById(R.id.etAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etNickname = (EditText) findViewById(R.id.etNickname);
		// Whole-string rules: password 7 to 12 letters or digits, so "abc1234" passes and "abc123"
		// fails; account 4 to 70 letters, digits, '@' or '.', so "ab.c" passes and "a_bc" fails on
		// '_'.
		ptnPassword = Pattern.compile("[A-Za-z0-9]{7,12}");
		ptnAccount = Pattern.compile("[A-Za-z0-9@.]{4,70}");

		// Applies the checkbox's initial state so the field starts masked or plain to match it.
		changeShowPasswordState();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.tvDo) {
			int errId = checkInput();
			// Android resource ids are never 0, so 0 is free to mean valid input.
			if (errId != 0) {
				NdLoginComFun.ShowToast(this, errId);
			} else {
				new ProgressRegist(this, R.string.nd_regist_registing).execute();
			}

		} else if (viewId == R.id.tvBack) {
			finish();

		} else if (viewId == R.id.cbShowPassword) {
			changeShowPasswordState();
		} else if (viewId == R.id.tvLogin) {
			// Closing without a result gives RESULT_CANCELED, which NdLogin's onActivityResult
			// ignores.
			finish();
		}
	}

	/**
	 * 检查输入是否合法
	 * 
	 * @return 提示语资源ID,合法则为0
	 */
	private int checkInput() {
		// Stops at the first failure and returns its message; later fields are not read, so their
		// stored values stay from an earlier call.
		int ret = checkUserName();
		if (ret != 0) {
			return ret;
		}

		ret = checkPassword();
		if (ret != 0) {
			return ret;
		}

		ret = checkNickName();
		if (ret != 0) {
			return ret;
		}
		return 0;
	}

	/**
	 * 检查用户名输入
	 * 
	 * @return 合法则为0非零为错误提示语
	 */
	private int checkUserName() {
		mUserName = etAccount.getText().toString().trim();
		matcher = ptnAccount.matcher(mUserName);
		if (!matcher.matches()) {
			return R.string.nd_ui_illegal_name;
		}
		return 0;
	}

	/**
	 * 检查密码输入
	 * 
	 * @return 合法则为0,非零为错误提示语
	 */
	private int checkPassword() {
		mPassword = etPassword.getText().toString().trim();
		matcher = ptnPassword.matcher(mPassword);
		if (!matcher.matches()) {
			return R.string.nd_ui_illegal_password;
		}
		return 0;
	}

	/**
	 * 检查昵称输入
	 * 
	 * @return 合法则为0,非零为错误提示语
	 */
	private int checkNickName() {
		int errId = 0;
		mNickName = etNickname.getText().toString().trim();
		// Any non-blank nickname passes; there is no pattern or length rule.
		if (TextUtils.isEmpty(mNickName)) {
			errId = R.string.nd_ui_illegal_nickname;
		}
		return errId;
	}

	/**
	 * 是否显示密码
	 */
	private void changeShowPasswordState() {
		if (this.cbShowPassword.isChecked()) {
			etPassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			etPassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}

	private class ProgressRegist extends ProgressTask {
		public ProgressRegist(Context context, int strResId) {
			super(context, strResId);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			UserInfo user = new UserInfo();
			user.setUserName(mUserName);
			// Only the encrypted form goes into the request; mPassword stays plain for the result
			// below.
			user.setUserPass(NdLoginComFun
					.RSAEncrypt(
							mPassword,
							NdLoginConst.MODULUS,
							NdLoginConst.PUBEXP));
			user.setUserNickName(mNickName);
            return LoginPro.getInstance(NdRegist.this).userRegist(mAppId,
                    user, mErrorMsg);
		}

		@Override
		protected void doSuccess() {
			NdLoginComFun.ShowToast(NdRegist.this, R.string.nd_regist_success);
			
			// Reuses the launching intent, so its extras travel back along with USERNAME and
			// PASSWORD, the keys NdLogin reads.
			Bundle bundle = new Bundle();
			bundle.putString("USERNAME", mUserName);
			bundle.putString("PASSWORD", mPassword);
			Intent intent = getIntent();
			intent.putExtras(bundle);
			NdRegist.this.setResult(RESULT_OK, intent);

			NdRegist.this.finish();
		}
	}
}

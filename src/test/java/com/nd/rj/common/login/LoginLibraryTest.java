/*
 * Exercises the login library through LoginCallerExample against StubServers. The tests cover
 * login with its input checks, registration that returns to a filled form, the saved-users
 * drop-down, background login of the last auto-login user, and the session and account calls. They
 * then cover the storage, reply-parsing and registration rules underneath. Every result the caller
 * is given is read from its reported list. Users must be added to the server with addUser before
 * they can sign in; signIn does both steps and saves the user locally through loginSync.
 */
package com.nd.rj.common.login;

import static com.nd.android.fengshui.Screens.idle;
import static com.nd.android.fengshui.Screens.next;
import static com.nd.android.fengshui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.stub.StubServers;
import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.communication.uapCom;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.login.example.LoginCallerExample;
import com.nd.rj.common.login.view.NdLogin;
import com.nd.rj.common.login.view.NdOpenUrl;
import com.nd.rj.common.login.view.NdRegist;
import com.nd.rj.common.login.view.UserAdapter;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.http.IHttpRequest;

import java.lang.reflect.Field;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login library through its example caller against the sign-in stand-in (login, register, saved
 * users, the last user's background login, the account calls), then the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLibraryTest
{
	private static final int APP = LoginCallerExample.APP_ID;

	private StubServers mServers;
	private LoginCallerExample mCaller;

	@Before
	public void setUp() throws Exception
	{
		mServers = StubServers.start();
		// the library keeps its database for the whole run: open it again on this test's files
		IDataBaseRef db = CfgDBHelper.getInstance();
		db.close();
		db.open(RuntimeEnvironment.getApplication(), null);
		mCaller = Robolectric.buildActivity(LoginCallerExample.class).setup().get();
	}

	@After
	public void tearDown()
	{
		mServers.stop();
	}

	@Test
	public void loginStoresTheUserAndReportsIt() throws Exception
	{
		// addUser returns the uid the server assigned, and the reported user must carry it.
		long uid = mServers.addUser("alice", "Alice");
		mCaller.switchUser();
		NdLogin login = next(mCaller, NdLogin.class);
		// With the password empty the screen refuses at once with the nd_empty_account toast,
		// before any request, so no wait is needed.
		type(login, R.id.etAccount, "alice");
		click(login, R.id.tvDo);
		assertEquals(str(R.string.nd_empty_account), ShadowToast.getTextOfLatestToast());
		type(login, R.id.etAccount, "bob");
		type(login, R.id.etPassword, "secret1");
		click(login, R.id.tvDo);
		// The server refuses an unknown account, and the caller gets no report.
		waitFor(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(mCaller.reported.isEmpty());

		type(login, R.id.etAccount, "alice");
		type(login, R.id.etPassword, "secret1");
		// Ticking auto-login before logging in makes the saved row carry both the save-account and
		// auto-login flags.
		click(login, R.id.cbAutoLogin);
		click(login, R.id.tvDo);
		waitFor(() -> !mCaller.reported.isEmpty());
		UserInfo u = mCaller.reported.get(0);
		assertEquals(uid, u.getUapUid());
		assertEquals("Alice", u.getUserNickName());
		assertEquals(32, u.getSessionId().length());
		// the password travels as one RSA block of the 512-bit key, in base64
		assertEquals(64, Base64.decode(u.getUserPass()).length);
		assertTrue(login.isFinishing());
		// Read back by uid from the library's database; the stored password must be the same
		// encrypted string that was reported.
		UserInfo saved = OperUserInfo.getInstance().GetUserInfo(uid);
		assertEquals("Alice", saved.getUserNickName());
		assertEquals(u.getUserPass(), saved.getUserPass());
		assertTrue(saved.getIsSaveAccount() && saved.getIsAutoLogin());

		// again: filled in with the saved user; forget password; back reports null
		mCaller.switchUser();
		login = next(mCaller, NdLogin.class);
		// The saved account fills the form, and the password field shows a mask of seven
		// asterisks, not the stored text.
		assertEquals("alice", text(login, R.id.etAccount));
		assertEquals("*******", text(login, R.id.etPassword));
		click(login, R.id.tvForgetPassword);
		// next gives the screen started from the given one; the forget-password link opens
		// NdOpenUrl on a fixed page.
		WebView web = next(login, NdOpenUrl.class).findViewById(R.id.webView);
		assertEquals("https://account.example/GetPassWordCenter.aspx", shadowOf(web).getLastLoadedUrl());
		// Leaving with tvBack reports null, which becomes the second entry in reported.
		click(login, R.id.tvBack);
		assertEquals(2, mCaller.reported.size());
		assertNull(mCaller.reported.get(1));
	}

	@Test
	public void registerComesBackToLoginFilledIn() throws Exception
	{
		mCaller.switchUser();
		NdLogin login = next(mCaller, NdLogin.class);
		click(login, R.id.tvRegist);
		// Registration is started for a result, so the form is built from the very intent NdLogin
		// sent, and its result is fed back by hand with receiveResult.
		Intent toRegist = shadowOf(login).getNextStartedActivityForResult().intent;
		NdRegist regist = Robolectric.buildActivity(NdRegist.class, toRegist).setup().get();
		// "ab" is refused as an illegal name before any request is made, while the email-style
		// account is accepted.
		register(regist, "ab", "abc12345", "Carol");
		assertEquals(str(R.string.nd_ui_illegal_name), ShadowToast.getTextOfLatestToast());
		register(regist, "carol@x.com", "abc12345", "Carol");
		waitFor(regist::isFinishing);
		assertEquals(str(R.string.nd_regist_success), ShadowToast.getTextOfLatestToast());

		// Once the result is delivered, the login form holds the new account and password with
		// auto-login ticked.
		shadowOf(login).receiveResult(toRegist, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		// a login screen opened without extras opens the form too
		NdLogin bare = Robolectric.buildActivity(NdLogin.class).setup().get();
		click(bare, R.id.tvRegist);
		assertEquals(NdRegist.class.getName(),
				shadowOf(bare).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("carol@x.com", text(login, R.id.etAccount));
		assertEquals("abc12345", text(login, R.id.etPassword));
		assertTrue(((CheckBox) login.findViewById(R.id.cbAutoLogin)).isChecked());
		// Logging in with that form reports the nickname given at registration.
		click(login, R.id.tvDo);
		waitFor(() -> !mCaller.reported.isEmpty());
		assertEquals("Carol", mCaller.reported.get(0).getUserNickName());
	}

	@Test
	public void dropDownListsSavedUsersNewestFirstAndDeletes() throws Exception
	{
		// One user is saved with both flags set and the other with neither. The newer one fills
		// the form with an empty password, and picking the older one fills both fields.
		UserInfo dora = signIn("dora", true);
		UserInfo eve = signIn("eve", false);
		// login times are kept to the second: make them distinct
		setLoginTime(dora, "2020-01-01 10:00:00");
		setLoginTime(eve, "2020-01-02 10:00:00");
		mCaller.switchUser();
		NdLogin login = next(mCaller, NdLogin.class);
		assertEquals("eve", text(login, R.id.etAccount));
		assertEquals("", text(login, R.id.etPassword));

		click(login, R.id.btn_drop_down);
		// The drop-down is a PopupWindow, so its list is reached through the application shadow's
		// latest popup.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvUserList);
		UserAdapter adapter = (UserAdapter) list.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("eve", ((UserInfo) adapter.getItem(0)).getUserName());
		list.performItemClick(adapter.getView(1, null, list), 1, 0);
		assertEquals("dora", text(login, R.id.etAccount));
		assertEquals("*******", text(login, R.id.etPassword));

		// Deleting row 0 asks for confirmation. After the positive button, both the adapter and
		// getUserList hold only the older user.
		adapter.getView(0, null, list).findViewById(R.id.btnDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, adapter.getCount());
		List<UserInfo> left = NdLoginplatform.getInstance().getUserList(login);
		assertEquals(1, left.size());
		assertEquals("dora", left.get(0).getUserName());
	}

	@Test
	public void lastAutoLoginUserLogsInInBackgroundOrFallsBackToLogin() throws Exception
	{
		// This user is saved with auto-login, so loginLastUser logs in without any screen. The
		// report carries the same uid but a new session id, and no activity is started.
		UserInfo fay = signIn("fay", true);
		String oldSid = fay.getSessionId();
		mCaller.loginLastUser();
		waitFor(() -> !mCaller.reported.isEmpty());
		assertEquals(fay.getUapUid(), mCaller.reported.get(0).getUapUid());
		assertNotEquals(oldSid, mCaller.reported.get(0).getSessionId());
		assertNull(shadowOf(mCaller).getNextStartedActivity());

		// a saved user the stand-in does not know is refused, and the login screen opens for it
		UserInfo ghost = new UserInfo();
		ghost.setUapUid(99);
		ghost.setUserName("ghost");
		ghost.setIsAutoLogin(true);
		OperUserInfo.getInstance().SetUserInfo(ghost);
		// A login time later than every other makes this user the last one.
		setLoginTime(ghost, "2100-01-01 00:00:00");
		mCaller.loginLastUser();
		waitFor(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ghost", text(next(mCaller, NdLogin.class), R.id.etAccount));
		// The refusal adds no report; the count stays at the single one from the first login.
		assertEquals(1, mCaller.reported.size());

		// logging in one given user: typing over its account leaves it as it was
		ghost.setIsAutoLogin(false);
		// With auto-login off, loginForUser opens NdLogin for the given user.
		NdLoginplatform.getInstance().loginForUser(mCaller, APP, ghost, mCaller);
		EditText account = (EditText) next(mCaller, NdLogin.class).findViewById(R.id.etAccount);
		account.getText().replace(0, account.length(), "x");
		assertEquals("ghost", account.getText().toString());
	}

	@Test
	public void accountCallsGiveBackWhatTheStandInAnswered()
	{
		NdLoginplatform p = NdLoginplatform.getInstance();
		// With no user saved yet, getLastUserInfo returns null.
		assertNull(p.getLastUserInfo(mCaller));
		UserInfo gus = signIn("gus", false);
		long uid = gus.getUapUid();
		// signIn uses the upper-cased name as nickname.
		assertEquals("GUS", p.getLastUserInfo(mCaller).getUserNickName());

		StringBuilder wSid = new StringBuilder();
		StringBuilder err = new StringBuilder();
		// On success getWlSid returns 0 and writes the MD5 of the session id, a bar and the app
		// id. After logOut the same call returns 401 with the server's message and leaves wSid
		// empty, so the builder is cleared on failure.
		assertEquals(0, p.getWlSid(mCaller, uid, APP, wSid, err));
		assertEquals(NdLoginComFun.Md5Digest(gus.getSessionId() + "|" + APP, false), wSid.toString());
		p.logOut(mCaller, uid, gus.getSessionId());
		assertEquals(401, p.getWlSid(mCaller, uid, APP, wSid, err));
		assertEquals("用户未登录", err.toString());
		assertEquals(0, wSid.length());

		UserInfo oap = new UserInfo();
		oap.setUserName("gus");
		// loginOap looks the user up by name, and the OAP ids follow from the UAP uid: uid 3 would
		// give an OAP uid of 100003 and a unit id of 1003.
		assertEquals(0, LoginPro.getInstance(mCaller).loginOap(APP, oap, err));
		assertEquals(uid, oap.getUapUid());
		assertEquals(100000 + uid, oap.getOapUid());
		assertEquals(1000 + uid, oap.getOapUnitId());
		oap.setUserName("nobody");
		assertEquals(401, LoginPro.getInstance(mCaller).loginOap(APP, oap, err));
		assertEquals("账号不存在", err.toString());

		p.deleteUser(mCaller, uid);
		assertTrue(p.getUserList(mCaller).isEmpty());
	}

	@Test
	public void savedUserReloadsWithQuotes()
	{
		// Each text field holds an apostrophe, so the row must keep quotes intact on both write
		// and read.
		UserInfo u = new UserInfo();
		u.setUapUid(42);
		u.setUserName("o'neil");
		u.setUserNickName("it's me");
		u.setUserPass("p'w");
		u.setIsSaveAccount(true);
		u.setOapUid(8);
		OperUserInfo op = OperUserInfo.getInstance();
		// SetUserInfo returns 0 here; auto-login was never set, so it reads back false.
		assertEquals(0, op.SetUserInfo(u));
		UserInfo r = op.GetUserByUserName("o'neil");
		assertEquals(42, r.getUapUid());
		assertEquals("it's me", r.getUserNickName());
		assertEquals("p'w", r.getUserPass());
		assertTrue(r.getIsSaveAccount() && !r.getIsAutoLogin());
		assertEquals(8, r.getOapUid());
		// saved again under the same uid it replaces the row
		u.setUserNickName("x");
		op.SetUserInfo(u);
		assertEquals(1, LoginPro.getInstance(mCaller).getUserList().size());
		assertEquals("x", op.GetUserInfo(42).getUserNickName());
	}

	@Test
	public void loginProRefusedAndMalformedReplies() throws Exception
	{
		UserInfo u = new UserInfo();
		u.setUserName("nobody");
		// err starts as "old" and must end as exactly the server's message, so loginUap replaces
		// its contents rather than appending.
		StringBuilder err = new StringBuilder("old");
		assertEquals(401, LoginPro.getInstance(mCaller).loginUap(APP, u, err));
		assertEquals("用户名不存在", err.toString());

		// a 200 whose body is no JSON
		Field f = uapCom.class.getDeclaredField("mHttpRequest");
		f.setAccessible(true);
		Object real = f.get(uapCom.getInstance());
		f.set(uapCom.getInstance(), new IHttpRequest()
		{
			public int doPost(String url, JSONObject body, StringBuilder out)
			{
				out.append("<html>");
				return 200;
			}

			public int doPost(String url, String body, StringBuilder out)
			{
				return doPost(url, (JSONObject) null, out);
			}

			public int doGet(String url, StringBuilder out)
			{
				return doPost(url, (JSONObject) null, out);
			}
		});
		try
		{
			// A body that is not JSON gives the nd_json_error string id, and no user is saved.
			assertEquals(R.string.nd_json_error, LoginPro.getInstance(mCaller).loginUap(APP, u, err));
			assertTrue(LoginPro.getInstance(mCaller).getUserList().isEmpty());
		}
		finally
		{
			f.set(uapCom.getInstance(), real);
		}
	}

	@Test
	public void registChecksItsInput()
	{
		NdRegist regist = Robolectric.buildActivity(NdRegist.class).setup().get();
		// Each case lists account, password, nickname and the expected toast. A three-letter name
		// and one with an underscore are illegal names. Six or thirteen characters, or a '!' in
		// the password, are illegal passwords, while seven letters and digits pass. A nickname of
		// two spaces is illegal.
		String[][] cases = {
				{ "abc", "abc1234", "n", str(R.string.nd_ui_illegal_name) },
				{ "ab_cd", "abc1234", "n", str(R.string.nd_ui_illegal_name) },
				{ "a@b.c", "abc123", "n", str(R.string.nd_ui_illegal_password) },
				{ "a@b.c", "abc1234567890", "n", str(R.string.nd_ui_illegal_password) },
				{ "a@b.c", "abc!1234", "n", str(R.string.nd_ui_illegal_password) },
				{ "a@b.c", "abc1234", "  ", str(R.string.nd_ui_illegal_nickname) } };
		for (String[] c : cases)
		{
			// Resetting the toast record lets each case see only its own toast.
			ShadowToast.reset();
			register(regist, c[0], c[1], c[2]);
			assertEquals(c[0] + "/" + c[1], c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	/** A user added to the stand-in and signed in with loginSync, which saves it. */
	private UserInfo signIn(String name, boolean auto)
	{
		// The nickname is the upper-cased name, and both flags are set together from auto.
		mServers.addUser(name, name.toUpperCase());
		UserInfo u = new UserInfo();
		u.setUserName(name);
		u.setIsSaveAccount(auto);
		u.setIsAutoLogin(auto);
		assertEquals(0, NdLoginplatform.getInstance().loginSync(mCaller, APP, u, new StringBuilder()));
		return u;
	}

	private static void setLoginTime(UserInfo u, String time)
	{
		// Writes LAST_LOGIN_DT directly with bound parameters, which fixes the order of users by
		// login time.
		CfgDBHelper.getInstance().execSql("update USERINFO set LAST_LOGIN_DT=? where UAP_UID=?",
				new Object[] { time, u.getUapUid() });
	}

	private static void register(NdRegist regist, String name, String password, String nick)
	{
		type(regist, R.id.etAccount, name);
		type(regist, R.id.etPassword, password);
		type(regist, R.id.etNickname, nick);
		click(regist, R.id.tvDo);
	}

	private static void type(Activity a, int id, String text)
	{
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String str(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

package com.nd.android.fengshui.stub;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Stands in for the sign-in servers of the login library: uap.login.example (uapCom: login, user,
 * user/profile/{uid}, login/charge, logout/{uid}?sid=) and oap.login.example (OapCom: passport/login).
 * Users live in memory, none seeded. Passwords arrive RSA-encrypted under a key whose private half this
 * stand-in does not hold, so only the user name is checked.
 */
final class LoginStub
{
	/** One registered user. */
	private static final class User
	{
		final long uid;
		final String name;
		final String nick;
		/** The current session id, null when logged out. */
		volatile String sid;

		User(long uid, String name, String nick)
		{
			this.uid = uid;
			this.name = name;
			this.nick = nick;
		}
	}

	private final Map<String, User> mByName = new ConcurrentHashMap<String, User>();
	private final Map<Long, User> mByUid = new ConcurrentHashMap<Long, User>();
	private final AtomicLong mNextUid = new AtomicLong(10001);
	private final AtomicInteger mSessions = new AtomicInteger();

	synchronized long addUser(String userName, String nickName)
	{
		User u = new User(mNextUid.getAndIncrement(), userName, nickName);
		mByName.put(userName, u);
		mByUid.put(u.uid, u);
		return u.uid;
	}

	private String newSession(User u)
	{
		u.sid = StubServers.md5(u.uid + "|" + u.name + "|" + mSessions.incrementAndGet());
		return u.sid;
	}

	void handleUap(HttpExchange ex, String path) throws Exception
	{
		String[] parts = path.split("/");
		if (path.equals("login"))
			login(ex);
		else if (path.equals("user"))
			register(ex);
		else if (path.startsWith("user/profile/") && parts.length == 3)
			profile(ex, parts[2]);
		else if (path.equals("login/charge"))
			charge(ex);
		else if (path.startsWith("logout/") && parts.length == 2)
			logout(ex, parts[1]);
		else
			StubServers.sendMsg(ex, 404, "no such path " + path);
	}

	void handleOap(HttpExchange ex, String path) throws Exception
	{
		if (path.equals("passport/login"))
			oapLogin(ex);
		else
			StubServers.sendMsg(ex, 404, "no such path " + path);
	}

	/** login: {"sid","uid","username"}; an unknown name is refused with 401 {"msg"}. */
	private void login(HttpExchange ex) throws Exception
	{
		JSONObject req = StubServers.readJson(ex);
		User u = mByName.get(req.optString("username"));
		if (u == null)
		{
			StubServers.sendMsg(ex, 401, "用户名不存在");
			return;
		}
		JSONObject out = new JSONObject();
		out.put("sid", newSession(u));
		out.put("uid", u.uid);
		out.put("username", u.name);
		StubServers.sendJson(ex, 200, out);
	}

	/** user: a registration, 201 {"sid","uid","username","nickname"}; a taken name gets 409 {"msg"}. */
	private void register(HttpExchange ex) throws Exception
	{
		JSONObject req = StubServers.readJson(ex);
		String name = req.optString("username");
		User u;
		synchronized (this)
		{
			if (mByName.containsKey(name))
			{
				StubServers.sendMsg(ex, 409, "用户名已被注册");
				return;
			}
			u = mByUid.get(addUser(name, req.optString("nickname")));
		}
		JSONObject out = new JSONObject();
		out.put("sid", newSession(u));
		out.put("uid", u.uid);
		out.put("username", u.name);
		out.put("nickname", u.nick);
		StubServers.sendJson(ex, 201, out);
	}

	/** user/profile/{uid}: {"uid","username","nickname"}; an unknown uid gets 404 {"msg"}. */
	private void profile(HttpExchange ex, String uid) throws Exception
	{
		User u = user(uid);
		if (u == null)
		{
			StubServers.sendMsg(ex, 404, "用户不存在");
			return;
		}
		JSONObject out = new JSONObject();
		out.put("uid", u.uid);
		out.put("username", u.name);
		out.put("nickname", u.nick);
		StubServers.sendJson(ex, 200, out);
	}

	/** login/charge: {"charge":{"SessionId",...}} for a logged-in uid; otherwise 401 {"msg"}. */
	private void charge(HttpExchange ex) throws Exception
	{
		JSONObject req = StubServers.readJson(ex);
		User u = user(req.optString("uid"));
		String sid = u == null ? null : u.sid;
		if (sid == null)
		{
			StubServers.sendMsg(ex, 401, "用户未登录");
			return;
		}
		String site = req.optString("siteid");
		JSONObject charge = new JSONObject();
		charge.put("SessionId", StubServers.md5(sid + "|" + site));
		charge.put("uid", u.uid);
		charge.put("siteid", site);
		StubServers.sendJson(ex, 200, new JSONObject().put("charge", charge));
	}

	/** logout/{uid}?sid=: ends that session; a wrong sid gets 401 {"msg"}. */
	private void logout(HttpExchange ex, String uid) throws Exception
	{
		StubServers.readBody(ex);
		User u = user(uid);
		String sid = StubServers.query(ex.getRequestURI(), "sid");
		if (u == null || u.sid == null || !u.sid.equals(sid))
		{
			StubServers.sendMsg(ex, 401, "会话无效");
			return;
		}
		u.sid = null;
		StubServers.sendJson(ex, 200, new JSONObject().put("uid", u.uid));
	}

	/**
	 * passport/login: {"uap_sid","uap_uid","uid","unitid"}; the unit and uid the request names, or the
	 * user's own (unit 1000 + uap uid, oap uid 100000 + uap uid). An unknown account gets 401 {"msg"}.
	 */
	private void oapLogin(HttpExchange ex) throws Exception
	{
		JSONObject req = StubServers.readJson(ex);
		User u = mByName.get(req.optString("account"));
		if (u == null)
		{
			StubServers.sendMsg(ex, 401, "账号不存在");
			return;
		}
		long unitid = req.optLong("unitid", 0);
		JSONObject out = new JSONObject();
		out.put("uap_sid", newSession(u));
		out.put("uap_uid", u.uid);
		out.put("uid", unitid > 0 ? req.optLong("uid") : 100000 + u.uid);
		out.put("unitid", unitid > 0 ? unitid : 1000 + u.uid);
		StubServers.sendJson(ex, 200, out);
	}

	private User user(String uid)
	{
		try
		{
			return mByUid.get(Long.parseLong(uid));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}

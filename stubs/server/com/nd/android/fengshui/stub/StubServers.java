package com.nd.android.fengshui.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stands in for every server the app and its login library reach over http: api.example (FengShuiCom),
 * uap.login.example (uapCom) and oap.login.example (OapCom). One JDK HttpServer on 127.0.0.1 is set as
 * the JVM's http proxy, so each request arrives with its absolute URI and is answered by host and path.
 * Nothing is ever forwarded: any other host (the intranet address among them) gets 404.
 */
public final class StubServers implements HttpHandler
{
	static final String API_HOST = "api.example";
	static final String UAP_HOST = "uap.login.example";
	static final String OAP_HOST = "oap.login.example";

	private static final String[] PROXY_KEYS = { "http.proxyHost", "http.proxyPort", "http.nonProxyHosts" };

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final String[] mOldProxy = new String[PROXY_KEYS.length];
	private final ApiStub mApi = new ApiStub();
	private final LoginStub mLogin = new LoginStub();

	private StubServers() throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		mServer.createContext("/", this);
		mExecutor = Executors.newCachedThreadPool(r ->
		{
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
	}

	/** Starts the stand-in on a free port and makes it the JVM's http proxy. */
	public static StubServers start() throws IOException
	{
		StubServers s = new StubServers();
		s.mServer.start();
		for (int i = 0; i < PROXY_KEYS.length; i++)
		{
			s.mOldProxy[i] = System.getProperty(PROXY_KEYS[i]);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		// 默认的 nonProxyHosts 只含本机地址；清掉外来的设置，免得应用的主机被绕过代理
		System.clearProperty("http.nonProxyHosts");
		return s;
	}

	/** Stops the server and puts the JVM's proxy settings back. */
	public void stop()
	{
		mServer.stop(0);
		mExecutor.shutdownNow();
		for (int i = 0; i < PROXY_KEYS.length; i++)
		{
			if (mOldProxy[i] == null)
				System.clearProperty(PROXY_KEYS[i]);
			else
				System.setProperty(PROXY_KEYS[i], mOldProxy[i]);
		}
	}

	public int getPort()
	{
		return mServer.getAddress().getPort();
	}

	/** The iServerVer the version check answers (0 until set). */
	public void setServerVersion(int serverVer)
	{
		mApi.setServerVersion(serverVer);
	}

	/** Adds a sign-in user as a registration would; returns its uid. */
	public long addUser(String userName, String nickName)
	{
		return mLogin.addUser(userName, nickName);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			String path = trim(uri.getPath());
			if (API_HOST.equals(host))
				mApi.handle(ex, path);
			else if (UAP_HOST.equals(host))
				mLogin.handleUap(ex, path);
			else if (OAP_HOST.equals(host))
				mLogin.handleOap(ex, path);
			else
				sendMsg(ex, 404, "unknown host " + host);
		}
		catch (Exception e)
		{
			sendMsg(ex, 500, e.toString());
		}
		finally
		{
			ex.close();
		}
	}

	/** A path without its leading slashes ("//logout/1" and "/logout/1" are both "logout/1"). */
	static String trim(String path)
	{
		if (path == null)
			return "";
		int i = 0;
		while (i < path.length() && path.charAt(i) == '/')
			i++;
		return path.substring(i);
	}

	/** The value of key in the URI's query, or null. */
	static String query(URI uri, String key)
	{
		String q = uri.getRawQuery();
		if (q == null)
			return null;
		for (String part : q.split("&"))
		{
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).equals(key))
				return part.substring(eq + 1);
		}
		return null;
	}

	static String readBody(HttpExchange ex) throws IOException
	{
		InputStream is = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1)
		{
			bos.write(buf, 0, len);
		}
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}

	static JSONObject readJson(HttpExchange ex) throws Exception
	{
		String body = readBody(ex);
		return new JSONObject(body.length() == 0 ? "{}" : body);
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	static void sendJson(HttpExchange ex, int status, Object json) throws IOException
	{
		send(ex, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A refusal: {"msg": text}, which the callers' _getResponseErrMsg shows. */
	static void sendMsg(HttpExchange ex, int status, String msg) throws IOException
	{
		try
		{
			sendJson(ex, status, new JSONObject().put("msg", msg));
		}
		catch (org.json.JSONException e)
		{
			throw new IOException(e);
		}
	}

	/** Lower-case hex MD5 of the text's default-charset bytes, as the app's Md5Digest makes it. */
	static String md5(String text)
	{
		try
		{
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
			{
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}

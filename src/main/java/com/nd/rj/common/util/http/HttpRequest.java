/*
 * Sends GET and POST requests through one shared HttpRequest and reports each result as an int.
 * All three public methods go through request, which opens the connection, applies the timeout,
 * writes the UTF-8 JSON body only when there is one, and reads the success or error stream in full
 * with readAll. The return value is either an HTTP status, or a string resource id when an
 * IOException occurs. The connection is disconnected on both paths.
 */
package com.nd.rj.common.util.http;

import com.nd.android.fengshui.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 基于 HttpURLConnection 的 HTTP 请求（JSON 内容，UTF-8 编码）。
 * 返回 HTTP 状态码，应答内容（非 2xx 时为错误流的内容）写入 out，替换其原有内容；
 * 连接失败返回 R.string.HTTP_COMMUNICATION_ERROR，out 不变。
 */
public class HttpRequest implements IHttpRequest
{
	private static final String CHARSET = "UTF-8";
	/**
	 * Milliseconds. It is applied separately to connecting and to each read, so one call can take
	 * longer than 15 s in total.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Created eagerly, and the private constructor makes getInstance the only access. It holds no
	 * per-call state.
	 */
	private static final HttpRequest mInstance = new HttpRequest();

	public static HttpRequest getInstance()
	{
		return mInstance;
	}

	private HttpRequest()
	{
	}

	@Override
	public int doPost(String url, JSONObject body, StringBuilder out)
	{
		return doPost(url, body.toString(), out);
	}

	@Override
	public int doPost(String url, String body, StringBuilder out)
	{
		return request("POST", url, body, out);
	}

	@Override
	public int doGet(String url, StringBuilder out)
	{
		// A null body tells request to skip setDoOutput and the Content-Type header, so nothing is
		// written.
		return request("GET", url, null, out);
	}

	// 发送请求；body 为 null 时不写请求体
	private int request(String method, String url, String body, StringBuilder out)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept", "application/json");
			if (body != null)
			{
				byte[] data = body.getBytes(CHARSET);
				// setDoOutput must come before getOutputStream, or the connection will not accept
				// a body.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
				OutputStream os = conn.getOutputStream();
				try
				{
					os.write(data);
				}
				finally
				{
					os.close();
				}
			}

			// Sends the request if it has not gone yet and blocks for the status line. A refused
			// connection or a timeout throws IOException here.
			int status = conn.getResponseCode();
			// Example: a 404 is read from the error stream. That stream can be null when there is
			// nothing to read, which readAll turns into "".
			InputStream is = (status >= 200 && status < 300) ? conn.getInputStream() : conn.getErrorStream();
			String text = readAll(is);
			// out is cleared only after the whole body has been read, so a failure while reading
			// leaves its old content.
			out.setLength(0);
			out.append(text);
			return status;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return R.string.HTTP_COMMUNICATION_ERROR;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	// 读出全部内容（UTF-8）；流为 null 时为空串
	private static String readAll(InputStream is) throws IOException
	{
		if (is == null)
		{
			return "";
		}
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1)
			{
				bos.write(buf, 0, len);
			}
			// Decodes only after every byte is collected, so a UTF-8 character split across two
			// 4096-byte chunks still decodes correctly.
			return new String(bos.toByteArray(), CHARSET);
		}
		finally
		{
			is.close();
		}
	}
}

/*
 * The contract HttpRequest implements: POST with a JSON object or a string, and GET.
 */
package com.nd.rj.common.util.http;

import org.json.JSONObject;

/**
 * HTTP 请求接口：返回 HTTP 状态码，应答内容写入 out（替换其原有内容）；连接失败时返回错误提示的字符串资源ID。
 */
public interface IHttpRequest
{
	int doPost(String url, JSONObject body, StringBuilder out);

	int doPost(String url, String body, StringBuilder out);

	int doGet(String url, StringBuilder out);
}

/*
 * Builds an application/x-www-form-urlencoded body by appending URL-encoded name=value pairs,
 * joined by '&', to one shared buffer. post() then sends that buffer in a single POST over
 * HttpURLConnection and returns the response stream. Every setParameter call must come before
 * post(). The buffer is never cleared, so a second post sends the same parameters again.
 */
package com.me.mummyrun;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A form POST (application/x-www-form-urlencoded) through java.net: parameters are collected
 * with setParameter and sent by post(), which returns the response body.
 */
public class ClientHttpRequest {

	private final URL url;
	private final StringBuilder form = new StringBuilder();

	public ClientHttpRequest(String url) throws IOException {
		this.url = new URL(url);
	}

	public void setParameter(String name, Object value) throws IOException {
		if (form.length() > 0)
			form.append('&');
		form.append(URLEncoder.encode(name, "UTF-8")).append('=')
				.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
	}

	public InputStream post() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return connection.getInputStream();
	}
}

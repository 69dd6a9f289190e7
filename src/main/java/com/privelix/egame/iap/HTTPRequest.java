package com.privelix.egame.iap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPRequest {
	/**
	 * The body of a GET on the url, read as UTF-8. Throws when the url cannot be opened or does not
	 * answer 200.
	 */
	public String httpRequestString(String urlStr) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != 200) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + urlStr);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}

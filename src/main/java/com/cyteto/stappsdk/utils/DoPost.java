/*
 * Sends a JSON body by HTTP POST and reads the whole answer as UTF-8 text; once the connection is
 * opened, it is disconnected whether the call returns or throws.
 */
package com.cyteto.stappsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DoPost {
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIME_OUT = 10000;

	/**
	 * Posts the json text to the url and returns the body of the answer. A failed connection or
	 * an error status throws.
	 */
	public static String doPost(String url, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// The body is encoded as UTF-8 to match the charset in the Content-Type header.
			out.write(json.getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until the end of the stream, so the body can be any length that
			// fits in memory.
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}

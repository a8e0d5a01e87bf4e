/*
 * Posts a protocol-buffer byte payload to a URL and returns the response body as bytes, by two
 * routes. send uses HttpURLConnection and lets failures propagate as exceptions. httpSend uses the
 * Apache HTTP client with ten-second timeouts and returns null on any caught failure or on a
 * status other than 200. Both read the reply in 1 MiB chunks into a growable buffer, so the whole
 * body ends up in memory.
 */
package com.cyteto.stappsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class SendProtocolBuffer {
	/**
	 * Size of each read chunk, not a limit on the body; longer replies take several reads.
	 */
	static final int BUFFER_SIZE = 1024 * 1024;
	/**
	 * Milliseconds; used only by httpSend, as the socket read timeout and the connect timeout.
	 */
	private static final int SO_TIMEOUT = 10000;
	private static final int REQUEST_TIMEOUT = 10000;

	/**
	 * Throws IOException on connect, write or read failure, or on an error status with no body.
	 * Returns the body for any other status, including error bodies, so callers cannot tell
	 * success from the bytes alone.
	 */
	public static byte[] send(String serverurl, byte[] data) throws IOException {
		URL url = new URL(serverurl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Content-Type", "application/x-protobuf");
		connection.setRequestProperty("Accept", "application/x-protobuf");
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Connect-Length", Integer.toString(data.length));
		// Streams the body unbuffered with a fixed length of data.length, so exactly that many
		// bytes must be written.
		connection.setFixedLengthStreamingMode(data.length);
		OutputStream out = connection.getOutputStream();
		out.write(data);
		out.flush();
		InputStream in;
		// Completes the request and blocks until the reply arrives; this connection sets no
		// timeouts of its own.
		int statusCode = connection.getResponseCode();
		boolean success = statusCode >= 200 && statusCode < 300;
		if (success) {
			in = connection.getInputStream();
		} else {
			in = connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + statusCode + " with no body");
			}
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		// read returns -1 at end of stream, so a reply with an empty body yields an empty array.
		while (true) {
			int read = in.read(buffer, 0, BUFFER_SIZE);
			if (read == -1) {
				break;
			}
			bout.write(buffer, 0, read);
		}
		in.close();
		out.close();
		return bout.toByteArray();

	}
	
	public static byte[] httpSend(String serverurl, byte[] data){
		HttpPost httpPost=new HttpPost(serverurl);
		BasicHttpParams hp=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(hp, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(hp, SO_TIMEOUT);
        httpPost.setHeader("Content-Type",
                "application/x-protobuf");
        httpPost.setHeader("Accept",
                "application/x-protobuf");
        hp.setParameter("Connect-Length", Integer.toString(data.length));
        // hp carries both timeouts; a new client is built for each call and shut down in the
        // finally block.
        DefaultHttpClient client=new DefaultHttpClient(hp);
        HttpResponse response;
        InputStream in = null;
        ByteArrayOutputStream bout=null;
        byte[] returnData=null;
		try {
			httpPost.setEntity(new ByteArrayEntity(data));
            response = client.execute(httpPost);
            // Only exactly 200 reads the body; any other status, including other 2xx codes, leaves
            // returnData null.
            if(response.getStatusLine().getStatusCode()==200){
            	
            	in = response.getEntity().getContent();
                bout=new ByteArrayOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
        			int read = in.read(buffer, 0, BUFFER_SIZE);
        			if (read == -1) {
        				break;
        			}
        			bout.write(buffer, 0, read);
        		}
                in.close();
                bout.close();
                returnData=bout.toByteArray();
            }
		} catch (ClientProtocolException e) {
			// Each caught failure, including running out of memory while buffering, is printed and
			// falls through to return null.
			e.printStackTrace();
		} catch (SocketTimeoutException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}finally{
			// Closing again after the normal path is harmless; these cover exits part-way through
			// reading.
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bout!=null){
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}
		
		// Null means a failure or a non-200 status; a 200 with an empty body gives an empty array.
		return returnData;
	}
	
}

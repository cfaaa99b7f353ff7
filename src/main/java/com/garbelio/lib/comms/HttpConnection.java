/*
 * Sends a byte array as a JSON POST on its own background thread and keeps the reply bytes for the
 * caller to poll. setRequest stores the body and clears any earlier reply. send marks the
 * connection busy and starts an HttpRunner, which posts to the base URL plus the query string
 * built by setMetaData and stores the reply. Callers poll getStatus, then call readResponse or
 * getError. The fields the thread writes and the caller reads are volatile.
 */
package com.garbelio.lib.comms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Use this when connections only need to be opened on request - a once off basis
 */
public class HttpConnection implements IConnection {

	private HttpClient client;

	private String connectUrl;
	/**
	 * Query string appended to connectUrl; stays empty until the first setMetaData call.
	 */
	private String urlExt = "";

	private byte[] sendData;
	private volatile byte[] responseData;
	private boolean closed;
	private volatile Object error;
	private volatile boolean working;

	/**
	 * Copies everything from the input stream to the output stream
	 * 
	 * @param is
	 * @param os
	 * @return the bytes read
	 * @throws IOException
	 */
	public static long copyLarge(InputStream is, OutputStream os) throws IOException {
		// Copies in 1024-byte chunks until read returns -1 and returns the total count; neither
		// stream is closed here.
		byte[] b = new byte[1024];
		int i;
		long bytes = 0;
		while (-1 != (i = is.read(b))) {
			os.write(b, 0, i);
			bytes += i;
		}
		return bytes;
	}

	private class HttpRunner implements Runnable {

		@Override
		public void run() {
			InputStream in = null;
			try {
				// A new client is created for each send and its connection manager is shut down in
				// the finally block.
				client = new DefaultHttpClient();
				String url = createUrl();
				HttpPost post = new HttpPost(url);

				HttpEntity request = new ByteArrayEntity(sendData);
				post.setEntity(request);
				post.setHeader("Content-Type", "application/json");
				HttpResponse response = client.execute(post);

				HttpEntity responseData = response.getEntity();
				in = responseData.getContent();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				copyLarge(in, bos);
				HttpConnection.this.responseData = bos.toByteArray();

				// Cleared only after responseData is stored, so getStatus moves from WORKING
				// straight to RESPONSE_READY.
				working = false;
			} catch (Exception e) {
				error = e;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
					if (error != null) {
						error = e;
					}
				}
			}
		}
	}

	public HttpConnection(String url) {
		connectUrl = url;
	}

	protected String createUrl() {
		return connectUrl + urlExt;
	}

	public void setRequest(byte[] sendData) {
		this.responseData = null;
		this.sendData = sendData;
	}

	public void send() {
		// Only one request may be in flight, because the runner writes shared fields of this
		// object.
		if (working) {
			throw new IllegalStateException("Cannot call send data while working!");
		}
		working = true;
		HttpRunner hr = new HttpRunner();
		Thread t = new Thread(hr);
		t.start();
	}

	public byte[] readResponse() {
		return responseData;
	}

	public void close() {
		closed = true;
	}

	/**
	 * closed wins over everything; error is tested before working so a failed run shows ERROR even
	 * though working is still set.
	 */
	public Status getStatus() {
		// NOTE: order is important here
		return closed ? Status.CLOSED
				: error != null ? Status.ERROR : working ? Status.WORKING : responseData != null ? Status.RESPONSE_READY : Status.READY;
	}

	public Object getError() {
		return error;
	}

	@Override
	public void setMetaData(String key, String value) {
		// The first pair starts the query with "?" and later pairs add "&", so ("a","1") then
		// ("b","2") gives "?a=1&b=2".
		urlExt = urlExt.equals("") ? "?" : (urlExt + "&");
		urlExt += key + "=" + value;
	}

	@Override
	public String getMetaData(String key) {
		return null;
	}

}

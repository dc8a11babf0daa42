/*
 * Performs one HTTP request on a worker thread and reports its progress to a Handler as messages.
 * enqueue records the method, URL and body and hands the task to the shared RequestQueue, which
 * later calls run on its own thread. run sends RT_START first, then RT_COMPLETE with the response
 * text or a Bitmap, or RT_ERROR with the caught exception. The Handler's code therefore runs on
 * the thread that owns its Looper, not on the request thread.
 */
package com.alrivel.lib.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequestTask implements Runnable {
	
	private Handler handler;
	
	private int method;
	private String url;
	private String body;
	
	private int requestId = 0;
	private int tag  = 0;
	private HttpClient client;
	
	//Constant
	public static final int RT_START    = 0;
	public static final int RT_ERROR    = 1;
	public static final int RT_COMPLETE = 2;
	
	public HttpRequestTask(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Binds the new Handler to the calling thread's Looper, so this must be called on a thread
	 * that has one, such as the UI thread.
	 */
	public HttpRequestTask() {
		this(new Handler());
	}
	
	/**
	 * body is used only by POST (1) and PUT (2); the other codes ignore it.
	 */
	public void enqueue(int method, String url, String body) {
		this.method = method;
		this.url = url;
		this.body = body;
		RequestQueue.getInstance().enqueue(this);
	}
	
	/**
	 * The requestId stored here is later sent as both arg1 and arg2 of the text RT_COMPLETE
	 * message.
	 */
	public void start(String url, int requestId) {
		// method 0 is a plain GET
		this.enqueue(0, url, null);
		this.requestId = requestId;
	}
	
	public void run() {
		BasicHttpParams params = new BasicHttpParams();
		// Connection setup and each socket read time out after 25 seconds, and such a timeout
		// arrives as RT_ERROR.
		HttpConnectionParams.setConnectionTimeout(params, 25000);
		HttpConnectionParams.setSoTimeout(params, 25000);
		
		client = new DefaultHttpClient(params);
		
		handler.sendMessage(Message.obtain(handler, RT_START));
		
		try {
			HttpResponse response = null;
			switch (method) {
			case 0: // GET
				HttpGet get = new HttpGet(url);
				response = client.execute(get);
				break;
			case 1: // POST
				HttpPost post = new HttpPost(url);
				post.setEntity(new StringEntity(body));
				response = client.execute(post);
				break;
			case 2: // PUT
				HttpPut put = new HttpPut(url);
				put.setEntity(new StringEntity(body));
				response = client.execute(put);
				break;
			case 3: // DELETE
				HttpDelete delete = new HttpDelete(url);
				response = client.execute(delete);
				break;
				
			case 4: // GET, decoded as a bitmap
				HttpGet img = new HttpGet(url);
				response = client.execute(img);
				this.readBitmap(response.getEntity());
				break;
			}
			// Codes 0 to 3 read text; code 4 has already sent its Bitmap above, and a code above 4
			// sends no result message.
			if (method < 4) {
				this.readResponse(response.getEntity());
			}
		} catch (Exception e) {
			handler.sendMessage(Message.obtain(handler, RT_ERROR, e));
		}
		// Reached after success or any caught Exception, so the client's connections are closed and
		// the queue slot is freed in both cases.
		client.getConnectionManager().shutdown();
		RequestQueue.getInstance().onFinished(this);
	}
	
	/**
	 * Joins the body's lines with their terminators removed, so "a\nb" arrives as "ab"; bytes are
	 * decoded with the platform default charset.
	 */
	private void readResponse(HttpEntity entity)
			throws IllegalStateException, IOException {
		String line, result = "";
		InputStream is = entity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		while ((line = reader.readLine()) != null) {
			result += line;
		}
		Message msg = Message.obtain(handler, RT_COMPLETE, this.requestId, this.requestId, result);
		handler.sendMessage(msg);
	}
	
	/**
	 * Buffers the whole entity in memory before decoding; decodeStream yields null for data it
	 * cannot decode, and that null is still sent as RT_COMPLETE.
	 */
	private void readBitmap(HttpEntity entity) throws IOException {
		Bitmap b = BitmapFactory.decodeStream(new BufferedHttpEntity(entity).getContent());
		Message msg = Message.obtain(handler, RT_COMPLETE, requestId, tag, b);
		handler.sendMessage(msg);
	}
}

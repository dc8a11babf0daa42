/*
 * Fetches a server URL, keeps a copy of successful replies in a named text file and reports
 * through a Callback. A reply counts as successful only when its text begins with {"status":0.
 * When a callback is set and a non-empty copy exists, loadWithCache hands it to onCached, and two
 * seconds later submit refreshes the file without calling the callback again. Otherwise a request
 * runs and its messages drive onCached, onSuccess and onError.
 */
package com.alrivel.lib.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrivel.lib.callback.Callback;
import com.alrivel.lib.storage.StorageUtils;

public class ServerRequest {
	
	
	String url;
	String cacheName;
	Context context;

	Callback callback = null;
	
	public ServerRequest(Context context, String cacheName, String url,  Callback callback){
		   this.callback = callback;
		   this.cacheName = cacheName;
		   this.context = context;
		   this.url = url;
	}
	
	public void load(){
		 Log.d("url", url);
		 loadWithCache(url);
	}
	
	@SuppressLint("HandlerLeak")
	public void submit(final String url) {
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// Replies without the status prefix are dropped here, as are RT_START and RT_ERROR
				// messages.
				case HttpRequestTask.RT_COMPLETE:
					String responseText = msg.obj.toString();
					try {
						 if(responseText != null && responseText.startsWith("{\"status\":0"))
							 StorageUtils.writeText(context, responseText, cacheName);
					  } catch (Exception e) {
				   }
				
					break;
				}
			}
		};
		HttpRequestTask request = new HttpRequestTask(mHandler);
		request.start( url, 0);
	}

	@SuppressLint("HandlerLeak")
	public void loadWithCache(final String url) {
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpRequestTask.RT_START:
					if(callback != null)
					try {
						if(!"".equals(cacheName)){
							String content = StorageUtils.readText(context, cacheName);
							callback.onCached(content);
						}else{
							callback.onCached("");
						}
					} catch (Exception e) {
			        }
			

					break;
				case HttpRequestTask.RT_COMPLETE:
					String responseText = msg.obj.toString();
					
					try 
					{
						 if( !"".equals(cacheName) && responseText != null && responseText.startsWith("{\"status\":0"))
					        StorageUtils.writeText(context, responseText, cacheName);
				    } catch (Exception e) {
			        }
					
					if(callback != null){
						// For example, {"status":0,"data":[]} goes to onSuccess, while
						// {"status":1} or {"status": 0} with a space goes to onError.
						if(responseText.startsWith("{\"status\":0"))
					          callback.onSuccess(responseText);
						else
							callback.onError("Error connect to server!");
					}
				
					break;
				case HttpRequestTask.RT_ERROR:
					if(callback != null)
					   callback.onError(msg.obj.toString());
					break;
				}
			}
		};
		
		// A cached copy cuts the request short: the method returns before any HttpRequestTask is
		// created here.
		if(callback != null &&  !"".equals(cacheName)) 
			try {
				String content = StorageUtils.readText(context, cacheName);
				if(content != null && content != ""){
					callback.onCached(content);
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
					    @Override
					    public void run() {
					    	submit(url);
					    }
					}, 2000);
					return;
				}
			} catch (Exception e) {
	        }
		
		HttpRequestTask request = new HttpRequestTask(mHandler);
		request.start( url, 0);
	}
}

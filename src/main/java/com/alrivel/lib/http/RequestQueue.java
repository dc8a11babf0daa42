package com.alrivel.lib.http;

import java.util.ArrayList;

/**
 * Runs at most 20 request threads at once; further runnables wait in pending in FIFO order.
 */
public class RequestQueue {
	private ArrayList<Runnable> running = new ArrayList<Runnable>();
	private ArrayList<Runnable> pending = new ArrayList<Runnable>();
	
	private static RequestQueue instance;
	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}
	
	public void enqueue(Runnable r) {
		pending.add(r);
		if (running.size() < 20) {
			startNext();
		}
	}

	private void startNext() {
		if (!pending.isEmpty()) {
			Runnable r = pending.get(0);
			pending.remove(0);
			running.add(r);
			new Thread(r).start();
		}
	}
	
	/**
	 * Every started runnable must call this when it ends, or its slot is never released.
	 */
	public void onFinished(Runnable r) {
		running.remove(r);
		startNext();
	}
}

package com.alrivel.lib.http;

import java.util.ArrayList;

/**
 * Runs at most 20 request threads at once; further runnables wait in pending in FIFO order. Its
 * methods are synchronized, as requests finish on their own threads while others are enqueued.
 */
public class RequestQueue {
	private ArrayList<Runnable> running = new ArrayList<Runnable>();
	private ArrayList<Runnable> pending = new ArrayList<Runnable>();
	
	private static RequestQueue instance;
	public static synchronized RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}
	
	public synchronized void enqueue(Runnable r) {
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
	public synchronized void onFinished(Runnable r) {
		running.remove(r);
		startNext();
	}
}

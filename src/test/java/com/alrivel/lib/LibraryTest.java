/*
 * Exercises the shared library against the local content server under Robolectric: the layout
 * panel's picker, the cache-then-refresh behaviour of ServerRequest, error and offline reporting,
 * StorageUtils saving and loading, and the limit of twenty running requests in RequestQueue. Tests
 * that wait on background threads use idleUntil, which also advances the main looper so callbacks
 * posted there are delivered.
 */
package com.alrivel.lib;

import static com.talbefen.activity.EditorTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.alrivel.app.R;
import com.alrivel.lib.callback.Callback;
import com.alrivel.lib.http.RequestQueue;
import com.alrivel.lib.http.ServerRequest;
import com.alrivel.lib.model.LayoutImage;
import com.alrivel.lib.model.LayoutItem;
import com.alrivel.lib.storage.StorageUtils;
import com.alrivel.lib.view.layout.HorizontalListView;
import com.alrivel.lib.view.panel.LayoutPanel;

import contentserver.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Tests append an action name to this base; SSPATTERNTYPE and NONE give the two replies
	 * checked below.
	 */
	static final String SERVICE = "http://www.photo-server.example:86/service.ashx?action=";

	/**
	 * Started once for the class; serverDownShowsTheConnectToast stops it and restarts it in
	 * finally, so the tests that run after it can still reach it.
	 */
	@BeforeClass
	public static void startServer() throws IOException {
		ContentServer.start();
	}

	@Test
	public void layoutPanelPreselectsStartIndexAndHandsOverThePick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		Object[] picked = new Object[1];
		// Start index 2 shows up below as the item at list position 1 being highlighted; the
		// listener just stores whatever model the panel hands over.
		new LayoutPanel(activity, 2, container, model -> picked[0] = model);
		HorizontalListView list = container.findViewById(R.id.listview);
		GridView grid = container.findViewById(R.id.gridview);
		idleUntil(() -> grid.getAdapter() != null);
		LayoutItem second = (LayoutItem) list.getItemAtPosition(1);
		TextView label = second.view.findViewById(R.id.label);
		assertEquals("Modern", label.getText().toString());
		assertEquals(activity.getColor(R.color.chose_textview_color), label.getCurrentTextColor());
		grid.performItemClick(null, 1, 1);
		LayoutImage image = (LayoutImage) picked[0];
		assertTrue(image.source.endsWith("/layouts/Modern/b.png"));
		Bitmap drawn = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
		image.drawer.setBounds(0, 0, 70, 70);
		image.drawer.draw(new Canvas(drawn));
		// The picked image's drawable is drawn into a 70 by 70 bitmap and its centre is sampled,
		// which checks that the image itself loaded, not just its path.
		assertEquals(Color.MAGENTA, drawn.getPixel(35, 35));
	}

	@Test
	public void cacheComesFirstAndOnlyTheFileGetsTheRefresh() throws IOException {
		File sdcard = new File("/sdcard"), dir = new File(sdcard, "PhotoEditor");
		File cache = new File(dir, "servertest.txt");
		// Records what to delete afterwards: the whole /sdcard folder if it was missing, nothing
		// if PhotoEditor already existed, otherwise just PhotoEditor.
		File made = !sdcard.exists() ? sdcard : dir.exists() ? null : dir;
		dir.mkdirs();
		try {
			Files.write(cache.toPath(), "{\"status\":0,\"old\":1}".getBytes());
			Context context = RuntimeEnvironment.getApplication();
			List<String> calls = new ArrayList<>();
			new ServerRequest(context, "servertest.txt", SERVICE + "SSPATTERNTYPE", recorder(calls)).load();
			// onCached runs during load with the file's text plus a trailing newline, before any
			// network answer.
			assertEquals(Arrays.asList("cached {\"status\":0,\"old\":1}\n"), calls);
			// The fresh reply replaces the cached file, yet no onSuccess follows, so the list
			// keeps its single entry.
			idleUntil(() -> StorageUtils.readText(context, "servertest.txt").startsWith("{\"status\":0,\"types\""));
			assertEquals(1, calls.size());
		} finally {
			cache.delete();
			if (made != null) {
				dir.delete();
				made.delete();
			}
		}
	}

	@Test
	public void replyWithoutStatusZeroIsAnError() {
		List<String> calls = new ArrayList<>();
		// An empty cache name gives empty cached content, and the reply to NONE, which lacks
		// status 0, ends in onError.
		new ServerRequest(RuntimeEnvironment.getApplication(), "", SERVICE + "NONE", recorder(calls)).load();
		idleUntil(() -> calls.size() == 2);
		assertEquals(Arrays.asList("cached ", "error Error connect to server!"), calls);
	}

	@Test
	public void serverDownShowsTheConnectToast() throws IOException {
		ContentServer.stop();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			new LayoutPanel(activity, 1, new FrameLayout(activity), null);
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not connect to server"));
		} finally {
			ContentServer.start();
		}
	}

	@Test
	public void savedBitmapLoadsBackAndIsNeverOverwritten() {
		StorageUtils.rootPath = Environment.getExternalStorageDirectory() + "/";
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(StorageUtils.saveBitmap(context, "album", "a.png", solid(Color.RED)));
		// The second save still reports true, but the pixel read back below is red, so the first
		// file stays in place.
		assertTrue(StorageUtils.saveBitmap(context, "album", "a.png", solid(Color.BLUE)));
		assertTrue(StorageUtils.fileExists("album", "a.png"));
		assertFalse(StorageUtils.fileExists("album", "b.png"));
		assertEquals(Color.RED, StorageUtils.loadBitmap("album", "a.png").getPixel(1, 1));
	}

	@Test
	public void queueRunsTwentyAtOnceAndTheRestInOrder() {
		RequestQueue queue = RequestQueue.getInstance();
		List<Integer> started = new CopyOnWriteArrayList<>();
		AtomicInteger done = new AtomicInteger();
		// Each of the 22 runnables blocks on its own latch and holds its queue slot until that
		// latch is released.
		CountDownLatch[] go = new CountDownLatch[22];
		for (int i = 0; i < 22; i++) {
			int n = i;
			go[n] = new CountDownLatch(1);
			queue.enqueue(new Runnable() {
				public void run() {
					started.add(n);
					try {
						go[n].await();
					} catch (InterruptedException e) {
					}
					// Reporting completion is what frees the slot; done is incremented only after
					// that report.
					queue.onFinished(this);
					done.incrementAndGet();
				}
			});
		}
		try {
			idleUntil(() -> started.size() == 20);
			assertFalse(started.contains(20) || started.contains(21));
			// One at a time, so the order in which the waiting two start is known.
			for (int i = 0; i < 22; i++) {
				int n = i + 1;
				go[i].countDown();
				// After n releases, n slots have come free, so started reaches 20 + n, capped at
				// 22: the first release starts request 20 and the second starts 21.
				idleUntil(() -> done.get() == n && started.size() == Math.min(22, n + 20));
			}
			assertEquals(Arrays.asList(20, 21), started.subList(20, 22));
		} finally {
			// Releases every latch even when an assertion fails, so no worker thread stays
			// blocked.
			for (CountDownLatch gate : go) {
				gate.countDown();
			}
		}
	}

	@Test
	public void queueRunsEveryRequestWhenThreadsEnqueueAndFinishAtOnce() throws Exception {
		RequestQueue queue = RequestQueue.getInstance();
		// Four threads each enqueue 500 requests, 2000 in all, while finished requests report back
		// from worker threads at the same time.
		CountDownLatch ran = new CountDownLatch(2000);
		AtomicInteger active = new AtomicInteger(), most = new AtomicInteger();
		Thread[] callers = new Thread[4];
		for (int t = 0; t < callers.length; t++) {
			callers[t] = new Thread(() -> {
				for (int i = 0; i < 500; i++) {
					queue.enqueue(new Runnable() {
						public void run() {
							// most keeps the highest number of runnables seen running together; it
							// must never pass the limit of 20.
							most.accumulateAndGet(active.incrementAndGet(), Math::max);
							active.decrementAndGet();
							ran.countDown();
							queue.onFinished(this);
						}
					});
				}
			});
			callers[t].start();
		}
		for (Thread caller : callers) {
			caller.join();
		}
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		assertTrue(most.get() <= 20);
	}

	static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Prefixes each callback's argument with its kind, so one list checks both the order and the
	 * type of the callbacks.
	 */
	static Callback recorder(List<String> calls) {
		return new Callback() {
			public void onCached(String content) {
				calls.add("cached " + content);
			}

			public void onSuccess(String content) {
				calls.add("success " + content);
			}

			public void onError(String error) {
				calls.add("error " + error);
			}
		};
	}
}

/*
 * Puts the editor into a known state for tests: clears the static MediaUtils fields, builds the
 * activity under Robolectric, answers its gallery and crop requests through the activity shadow,
 * and runs the main looper so posted work is done before assertions. idleUntil serves tests whose
 * results arrive from other threads or delayed posts.
 */
package com.talbefen.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.talbefen.utils.MediaUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the editor as the launcher does and brings a photo in through its own gallery and crop
 * requests.
 */
public final class EditorTestSupport {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the editor with intent, the shared MediaUtils state cleared first. */
	static EditorActivity launch(Intent intent) {
		// These statics outlive an activity, so values from an earlier test would otherwise reach
		// this launch.
		MediaUtils.cachedBitmap = null;
		MediaUtils.cachedPath = "";
		MediaUtils.savedImagePath = "";
		EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** The launcher's intent for this app, read from the manifest. */
	static Intent launcherIntent() {
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	/**
	 * Answers the gallery request with path and the crop request with photo, as CropActivity
	 * does: the bitmap in MediaUtils.cachedBitmap and result code 2.
	 */
	static EditorActivity launchWithPhoto(Bitmap photo, String path) {
		EditorActivity activity = launch(launcherIntent());
		ShadowActivity shadow = shadowOf(activity);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(gallery, android.app.Activity.RESULT_OK,
				new Intent().putExtra("single_path", path));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// Set before the crop result is delivered, since that result carries no data and the
		// editor takes the photo from these fields.
		MediaUtils.cachedBitmap = photo;
		MediaUtils.cachedPath = path;
		shadow.receiveResult(crop, 2, null);
		idle();
		return activity;
	}

	/** A photo with four coloured quarters, so crops, filters and blur show in its pixels. */
	static Bitmap photo(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// x * 2 / width is 0 on the left half and 1 on the right, and the y term adds 2 on
				// the bottom half, giving red top left, green top right, blue bottom left and
				// yellow bottom right.
				bitmap.setPixel(x, y, colors[(x * 2 / width) + 2 * (y * 2 / height)]);
			}
		}
		return bitmap;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, its clock moving on, until condition holds, for work that other
	 * threads or delayed posts hand back.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// Ten seconds of wall-clock time; the 20 ms sleep gives other threads real time, while
		// idleFor moves the looper's clock by 50 ms so delayed posts come due.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private EditorTestSupport() {
	}
}

/*
 * Drives EditorActivity through its buttons, seek bars and touch events after loading a 200 by 200
 * four-colour photo, then checks results by drawing the canvas view into a bitmap and comparing
 * pixels. Helpers at the end take snapshots, release the adjustment bar as a user would, pick
 * filters by label and send back presses; the last two tests call ImageFilters directly on small
 * bitmaps.
 */
package com.talbefen.activity;

import static com.talbefen.activity.EditorTestSupport.idle;
import static com.talbefen.activity.EditorTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.talbefen.PhotoEditor.R;
import com.talbefen.custom.FilterTool;
import com.talbefen.utils.ImageFilters;
import com.talbefen.utils.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

	@Test
	public void brightnessPreviewsCancelsAndApplies() {
		EditorActivity a = launch();
		Bitmap original = snapshot(a);
		// Apply without a move keeps the image, also after a cancelled preview.
		a.findViewById(R.id.EditorbtnBright).performClick();
		a.findViewById(R.id.editorTvApply).performClick();
		assertTrue(snapshot(a).sameAs(original));
		a.findViewById(R.id.EditorbtnBright).performClick();
		seek(a, 10);
		Bitmap preview = snapshot(a);
		assertFalse(preview.sameAs(original));
		// Cancel drops the preview and shows the image from before the panel opened.
		a.findViewById(R.id.editorTvCancel).performClick();
		assertTrue(snapshot(a).sameAs(original));
		a.findViewById(R.id.EditorbtnBright).performClick();
		a.findViewById(R.id.editorTvApply).performClick();
		assertTrue(snapshot(a).sameAs(original));
		a.findViewById(R.id.EditorbtnBright).performClick();
		seek(a, 10);
		a.findViewById(R.id.editorTvApply).performClick();
		// The applied result equals the earlier preview at the same position, so applying commits
		// exactly what was shown.
		assertTrue(snapshot(a).sameAs(preview));
		// The next adjustment starts from the applied image: 0 leaves it as it is.
		a.findViewById(R.id.EditorbtnBright).performClick();
		seek(a, 0);
		assertTrue(snapshot(a).sameAs(preview));
	}

	@Test
	public void filtersStartFromThePhoto() {
		EditorActivity a = launch();
		Bitmap original = snapshot(a);
		a.findViewById(R.id.toolEditorIbtFilter).performClick();
		// Each pick waits until the canvas differs from the previous snapshot, so it returns only
		// once the new filter is drawn.
		Bitmap mono = pickFilter(a, "Mono", original);
		Bitmap sepia = pickFilter(a, "Sepia", mono);
		assertFalse(sepia.sameAs(original));
		// Original after Sepia gives back the photo exactly, which holds only if each filter
		// starts from the photo rather than from the previous result.
		assertTrue(pickFilter(a, "Original", sepia).sameAs(original));
	}

	@Test
	public void blurKeepsTheShapeSharpAndDrawsItsLine() {
		EditorActivity a = launch();
		Bitmap sharp = snapshot(a);
		ViewGroup panel = a.findViewById(R.id.mViewPolygonBlur);
		// The panel gets its tool some time after launch, so the test waits before reading its
		// children.
		idleUntil(() -> panel.getChildCount() > 0);
		a.findViewById(R.id.EditorBtnBlur).performClick();
		ViewGroup tool = (ViewGroup) panel.getChildAt(0);
		// Child 0 of the tool is the level bar and child 1 is the scroll view, whose only child is
		// the row, in the order BlurTool adds them.
		ViewGroup row = (ViewGroup) ((ViewGroup) tool.getChildAt(1)).getChildAt(0);
		((SeekBar) tool.getChildAt(0)).setProgress(5);
		row.getChildAt(1).performClick(); // the first shape, a circle; child 0 is the line toggle
		// For a 200 by 200 canvas, x = 98, y = 100 and m = 196, so the two sample points lie 28
		// and 87 pixels above the centre; the first must stay sharp and the second must be
		// blurred.
		int x = sharp.getWidth() / 2 - 2, y = sharp.getHeight() / 2, m = Math.min(x, y) * 2;
		Bitmap blurred = snapshot(a);
		assertEquals(sharp.getPixel(x, y - m / 7), blurred.getPixel(x, y - m / 7));
		assertNotEquals(sharp.getPixel(x, y - m * 4 / 9), blurred.getPixel(x, y - m * 4 / 9));
		// With the line off, no pixel is pure white; switching it on must draw more than 100 white
		// pixels.
		assertEquals(0, whitePixels(blurred));
		row.getChildAt(0).performClick();
		assertTrue(whitePixels(snapshot(a)) > 100);
		// A drag moves the sharp area down and away from the sampled point.
		View canvas = a.findViewById(R.id.editor_layout_polygon);
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + m / 3, 0));
		assertNotEquals(sharp.getPixel(x, y - m / 7), snapshot(a).getPixel(x, y - m / 7));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void saveWritesTheCanvasWithPatternAndStickers() {
		EditorActivity a = launch();
		Bitmap tiles = Bitmap.createBitmap(new int[] {Color.MAGENTA, Color.WHITE}, 2, 1, Bitmap.Config.ARGB_8888);
		// Scaling 2 by 1 up to 16 by 8 without filtering gives 8 magenta columns and then 8 white
		// ones, so tiled columns 3, 11 and 19 are magenta, white and magenta.
		a.editorView.setPattern(Bitmap.createScaledBitmap(tiles, 16, 8, false));
		View sticker = new View(a);
		sticker.setBackgroundColor(Color.CYAN);
		a.editorView.stickerContainer.addView(sticker, new FrameLayout.LayoutParams(40, 40, Gravity.CENTER));
		idle();
		a.findViewById(R.id.EditorBtnSave).performClick();
		idleUntil(() -> "Image saved to Sdcard".equals(ShadowToast.getTextOfLatestToast()));
		File file = new File(MediaUtils.savedImagePath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoEditor"), file.getParentFile());
		assertTrue(file.getName(), file.getName().matches("picmag\\d{14}\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		int w = saved.getWidth(), h = saved.getHeight();
		assertEquals(a.editorView.canvasView.getHeight(), h);
		// assertNear allows for JPEG loss; the last point falls in the photo's red top-left
		// quarter when the photo spans the width and is centred vertically.
		assertNear(Color.MAGENTA, saved.getPixel(3, 3));
		assertNear(Color.WHITE, saved.getPixel(11, 3));
		assertNear(Color.MAGENTA, saved.getPixel(19, 3));
		assertNear(Color.CYAN, saved.getPixel(w / 2, h / 2));
		assertNear(Color.RED, saved.getPixel(w / 4, h / 2 - w / 4));
	}

	@Test
	public void shareSavesThenOffersTheFile() {
		EditorActivity a = launch();
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.share";
		// Registers one app for JPEG sends, so the share intent has a target to name.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
		// Drains the gallery and crop requests left from launch, so the next started activity is
		// the share chooser.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		a.findViewById(R.id.EditorBtnShare).performClick();
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.share", target.getPackage());
		Uri stream = target.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is the file just saved and it is not empty, so sharing saves before it
		// offers the file.
		assertEquals(MediaUtils.savedImagePath, stream.getPath());
		assertTrue(new File(stream.getPath()).length() > 0);
	}

	@Test
	public void backClosesThePanelThenExitsOnASecondPressWithinTwoSeconds() {
		EditorActivity a = launch();
		Bitmap original = snapshot(a);
		a.findViewById(R.id.EditorbtnBright).performClick();
		seek(a, 10);
		// Ten idle seconds let pending work finish and keep any earlier back-press window from
		// counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		back(a);
		assertEquals(View.GONE, a.findViewById(R.id.mViewBrightSaturation).getVisibility());
		assertTrue(snapshot(a).sameAs(original));
		back(a);
		// Three seconds outlast the two-second window, so the next press only opens a new window
		// and the fourth press finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(a);
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void adjustmentsAtZeroCopyThePixels() throws Exception {
		Context c = EditorTestSupport.context();
		Bitmap p = EditorTestSupport.photo(8, 8);
		for (Bitmap b : new Bitmap[] {ImageFilters.adjustBrightness(c, p, 0), ImageFilters.adjustSaturation(c, p, 0),
				ImageFilters.applyVignette(c, p, 0), ImageFilters.applyFilter(c, FilterTool.assetFiles[0], p)}) {
			// Zero progress and the Original filter each give a new bitmap with identical pixels.
			assertNotSame(p, b);
			assertTrue(p.sameAs(b));
		}
	}

	@Test
	public void adjustmentsAtTheirMaximum() {
		Context c = EditorTestSupport.context();
		Bitmap p = Bitmap.createBitmap(new int[] {Color.DKGRAY, Color.WHITE, Color.rgb(160, 100, 100)}, 3, 1,
				Bitmap.Config.ARGB_8888);
		Bitmap bright = ImageFilters.adjustBrightness(c, p, 20);
		// DKGRAY has 68 in each channel, and 68 + 160 = 228 passes the check, while white stays
		// 255 because channels clamp.
		assertTrue(Color.red(bright.getPixel(0, 0)) > Color.red(Color.DKGRAY) + 100);
		assertEquals(Color.WHITE, bright.getPixel(1, 0));
		int saturated = ImageFilters.adjustSaturation(c, p, 100).getPixel(2, 0);
		// Saturation 3 pushes (160, 100, 100) away from its grey, raising red past 200 and
		// dropping green below 90.
		assertTrue(Color.red(saturated) > 200 && Color.green(saturated) < 90);
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		Bitmap vignette = ImageFilters.applyVignette(c, photo, 20);
		assertEquals(Color.WHITE, vignette.getPixel(20, 20));
		// The corner sits at the gradient's full radius with alpha 240, which leaves white at
		// about 255 times 15/255, that is 15.
		assertTrue(Color.red(vignette.getPixel(0, 0)) < 40);
	}

	static EditorActivity launch() {
		return EditorTestSupport.launchWithPhoto(EditorTestSupport.photo(200, 200), "/photo.jpg");
	}

	static Bitmap snapshot(EditorActivity a) {
		View v = a.editorView.canvasView;
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/**
	 * setProgress does not call onStopTrackingTouch, so the listener is called through the shadow
	 * as if a finger were lifted.
	 */
	static void seek(EditorActivity a, int progress) {
		SeekBar bar = a.findViewById(R.id.editor_Seekbar_brightSaturation);
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static Bitmap pickFilter(EditorActivity a, String name, Bitmap before) {
		ArrayList<View> found = new ArrayList<>();
		a.findViewById(R.id.editor_layout_filter).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		idleUntil(() -> !snapshot(a).sameAs(before));
		return snapshot(a);
	}

	static int whitePixels(Bitmap b) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				n += b.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		}
		return n;
	}

	static void back(EditorActivity a) {
		long t = SystemClock.uptimeMillis();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
	}

	/**
	 * Compares the blue, green and red bytes one by one, ignoring alpha, each to within 39.
	 */
	static void assertNear(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
		}
	}
}

/*
 * Robolectric tests of how a photo reaches the editor. A launch without extras starts the gallery
 * for a result, and the picked path comes back to the editor. The editor must then start
 * CropActivity with request code 2 and the path as image_url. The crop's result, 2 for done or 5
 * for cancel, is fed back, and a finished crop appears on the editor's canvas through
 * MediaUtils.cachedBitmap. The camera variant writes the photo where the camera intent asks, and a
 * pick with an empty path must bring up the SD card dialog.
 */
package com.talbefen.activity;

import static com.talbefen.activity.EditorTestSupport.launch;
import static com.talbefen.activity.EditorTestSupport.launcherIntent;
import static com.talbefen.activity.EditorTestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mylib.gallery.CustomGalleryActivity;
import com.talbefen.PhotoEditor.R;
import com.talbefen.utils.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {

	@Test
	public void galleryPickIsCroppedOntoTheCanvas() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		write(new File(root, "a.jpg"), photo(40, 30), Bitmap.CompressFormat.JPEG);
		// Not an image: a grid count of 2 means the gallery lists a.jpg and the nested sub/b.png
		// and leaves this file out.
		new File(root, "notes.txt").createNewFile();
		File picked = write(new File(root, "sub/b.png"), photo(1200, 900), Bitmap.CompressFormat.PNG);
		EditorActivity editor = launch(launcherIntent());
		ShadowActivity shadow = shadowOf(editor);
		Intent galleryIntent = shadow.getNextStartedActivityForResult().intent;
		CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, galleryIntent)
				.setup().get();
		GridView grid = (GridView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, grid.getCount());
		// Position 1 must be sub/b.png, since cropRequest checks image_url against picked's path.
		grid.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		shadow.receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		Intent crop = cropRequest(shadow, picked.getPath());

		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
		// The crop frame is found through the layout, as the first child of the Done button's
		// grandparent.
		View frame = ((ViewGroup) button(cropper, "Done").getParent().getParent()).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A move to x 9000 is far past any width here, so the frame ends pressed against the right
		// edge.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 9000, 10, 0));
		button(cropper, "Done").performClick();
		assertEquals(2, shadowOf(cropper).getResultCode());
		// The data intent is null because the cropped bitmap travels in MediaUtils.cachedBitmap,
		// which is read below.
		shadow.receiveResult(crop, 2, null);
		EditorTestSupport.idle();
		assertTrue(editor.editorView != null
				&& ((ViewGroup) editor.findViewById(R.id.editor_layout_polygon)).getChildCount() > 0);
		Bitmap b = MediaUtils.cachedBitmap;
		// Cross-multiplied so that no integer division rounds: a 300 by 200 layout and a 600 by
		// 400 bitmap give 300*400 == 200*600.
		assertEquals(crop.getIntExtra("widthLayout", 0) * b.getHeight(),
				crop.getIntExtra("heightLayout", 0) * b.getWidth());
		// Dragged to the right edge: the frame's left part lies in the green/yellow half
		assertEquals(Color.GREEN, b.getPixel(b.getWidth() / 5, b.getHeight() / 5));
		assertEquals(Color.YELLOW, b.getPixel(b.getWidth() * 4 / 5, b.getHeight() * 4 / 5));

		// Each cropRequest call pops the next started-for-result intent, so the editor's crop
		// button must start exactly one new crop of the same file.
		editor.findViewById(R.id.EditorBtnCroper).performClick();
		cropper = Robolectric.buildActivity(CropActivity.class, cropRequest(shadow, picked.getPath())).setup().get();
		button(cropper, "Cancel").performClick();
		assertEquals(5, shadowOf(cropper).getResultCode());
	}

	@Test
	public void cameraPhotoGoesToCropAndBackCancels() throws Exception {
		EditorActivity editor = launch(launcherIntent().putExtra("open", "camera"));
		ShadowActivity shadow = shadowOf(editor);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		// The test plays the camera app: the photo is written to the file named by the intent's
		// EXTRA_OUTPUT, and the result below carries no data.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		write(file, photo(60, 40), Bitmap.CompressFormat.JPEG);
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, cropRequest(shadow, file.getPath()))
				.setup().get();
		// Back in the cropper cancels just as the Cancel button does, with code 5.
		cropper.onBackPressed();
		assertEquals(5, shadowOf(cropper).getResultCode());
	}

	@Test
	public void emptyPickShowsTheSdCardDialog() {
		EditorActivity editor = launch(launcherIntent());
		ShadowActivity shadow = shadowOf(editor);
		// An empty single_path in a successful result is what makes the editor report that it
		// cannot open the picture.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("single_path", ""));
		assertEquals("Can't open pictures from SD card!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static Intent cropRequest(ShadowActivity editor, String path) {
		IntentForResult started = editor.getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(path, started.intent.getStringExtra("image_url"));
		return started.intent;
	}

	private static View button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view whose text matches; when none matches, get(0) throws
		// IndexOutOfBoundsException.
		return found.get(0);
	}

	private static File write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
		// Creates missing folders, such as sub for sub/b.png.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Quality 100; PNG is lossless and ignores it.
		bitmap.compress(format, 100, out);
		out.close();
		return file;
	}
}

/*
 * Checks the first request the editor makes after a launch: the plain launcher intent asks the
 * gallery for a photo, and the extra open=camera asks the camera to write a new file instead.
 */
package com.talbefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mylib.gallery.CustomGalleryActivity;

import contentserver.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditorStartTest {

	/** The app's content server stand-in is up while the app runs. */
	@BeforeClass
	public static void startServer() throws IOException {
		ContentServer.start();
	}

	@Test
	public void launcherOpensTheGallery() {
		EditorActivity activity = EditorTestSupport.launch(EditorTestSupport.launcherIntent());
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 1 is the gallery pick; the camera request below uses 0.
		assertEquals(1, started.requestCode);
		assertEquals(CustomGalleryActivity.class.getName(), started.intent.getComponent().getClassName());
	}

	@Test
	public void openCameraExtraOpensTheCamera() {
		EditorActivity activity = EditorTestSupport.launch(
				EditorTestSupport.launcherIntent().putExtra("open", "camera"));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output file sits in a Camera folder and is named by 14 digits.
		assertTrue(output.getPath(), output.getPath().matches(".*/Camera/\\d{14}\\.jpg"));
	}
}

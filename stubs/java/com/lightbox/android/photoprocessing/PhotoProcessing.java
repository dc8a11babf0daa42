// Stand-in for the native photo filter library (used only below KitKat): returns an unfiltered copy.
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;

public class PhotoProcessing {
	public static Bitmap a(Bitmap bitmap, int index, boolean b) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
}

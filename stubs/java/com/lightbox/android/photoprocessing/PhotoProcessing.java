// SKELETON: replace
package com.lightbox.android.photoprocessing;
import android.graphics.Bitmap;
public class PhotoProcessing {
	public static Bitmap a(Bitmap bitmap, int index, boolean b) { return bitmap; }
}

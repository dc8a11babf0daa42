// SKELETON: replace
package com.talbefen.utils;
import android.content.Context;
import android.graphics.Bitmap;
public class ImageFilters {
	public static Bitmap adjustBrightness(Context context, Bitmap bitmap, int progress) { return bitmap; }
	public static Bitmap adjustSaturation(Context context, Bitmap bitmap, int progress) { return bitmap; }
	public static Bitmap applyVignette(Context context, Bitmap bitmap, int progress) { return bitmap; }
	public static Bitmap applyFilter(Context context, String assetFile, Bitmap bitmap) { return bitmap; }
}

/*
 * Holds static state that the editor and crop screen read and write across activities, namely the
 * cached bitmap and its path plus the path of the last saved file. Also offers stateless helpers
 * that turn asset folders, pictures, dates and font paths into what the views need.
 */
package com.talbefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The photo shared between the editor and the crop screen, and small helpers for assets, names and
 * fonts.
 */
public class MediaUtils {

	public static Bitmap cachedBitmap;
	public static String cachedPath = "";
	public static String savedImagePath = "";

	/**
	 * Names of the files in an assets folder with the folder in front, e.g. "shape/a.svg".
	 */
	public static String[] listAssetsWithPath(Context context, String folder) {
		// Rewrites the array returned by list in place; an unreadable folder gives an empty array
		// instead of an exception.
		try {
			String[] names = context.getAssets().list(folder);
			for (int i = 0; i < names.length; i++) {
				names[i] = folder + "/" + names[i];
			}
			return names;
		} catch (IOException e) {
			return new String[0];
		}
	}

	public static Bitmap pictureToBitmap(Picture picture) {
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
				Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawPicture(picture);
		return bitmap;
	}

	public static String removeChar(String text, char c) {
		// Removes every occurrence of c, not just the first.
		return text.replace(String.valueOf(c), "");
	}

	/**
	 * For example "2026-12-14_18:10:31".
	 */
	public static String currentTimestamp() {
		// Locale.US keeps the digits ASCII whatever the device language; the result contains
		// colons.
		return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * name is the font's path in assets, e.g. "fonts/Qarmic-sans-Abridged.ttf".
	 */
	public static Typeface loadTypeface(Context context, String name) {
		return Typeface.createFromAsset(context.getAssets(), name);
	}

	/**
	 * Stand-in for the ad service: there is no ad network here, so the banner space stays empty.
	 */
	public static void showBannerAd(Context context, RelativeLayout adView) {
	}
}

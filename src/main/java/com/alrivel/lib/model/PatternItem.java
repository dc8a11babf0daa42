/*
 * A pattern's url; the transient bitmap stays null until loaded.
 */
package com.alrivel.lib.model;

import android.graphics.Bitmap;

public class PatternItem {
	public String url;
	public transient Bitmap bitmap;
}

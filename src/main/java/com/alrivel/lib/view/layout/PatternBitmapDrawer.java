// SKELETON: replace
package com.alrivel.lib.view.layout;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
public class PatternBitmapDrawer extends Drawable {
	public PatternBitmapDrawer(Context context, String source, int sample, int width, int height, boolean b) {}
	public void draw(Canvas canvas) {}
	public void setAlpha(int alpha) {}
	public void setColorFilter(ColorFilter colorFilter) {}
	public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}

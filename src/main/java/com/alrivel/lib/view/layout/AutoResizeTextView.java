// SKELETON: replace
package com.alrivel.lib.view.layout;
import android.content.Context;
import android.widget.TextView;
public class AutoResizeTextView extends TextView {
	public AutoResizeTextView(Context context) { super(context); }
	public void setFillColor(int color) {}
	public void setOutline(int width, int color) {}
}

// SKELETON: replace
package com.talbefen.custom;
import android.content.Context;
import android.widget.RelativeLayout;
public class FilterTool {
	public static String[] assetFiles;
	public interface FilterSelectListener { void onFilterSelected(int position); }
	public FilterTool(Context context, RelativeLayout container, FilterSelectListener listener) {}
}

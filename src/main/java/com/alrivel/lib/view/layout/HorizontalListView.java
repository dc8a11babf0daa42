// SKELETON: replace
package com.alrivel.lib.view.layout;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
public class HorizontalListView extends LinearLayout {
	public HorizontalListView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setListAdapter(ListAdapter adapter) {}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {}
	public Object getItemAtPosition(int position) { return null; }
}

// SKELETON: replace
package com.alrivel.lib.adapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
public class PatternAdapter extends BaseAdapter {
	public PatternAdapter(Context context, com.alrivel.lib.model.PatternList patterns) {}
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}

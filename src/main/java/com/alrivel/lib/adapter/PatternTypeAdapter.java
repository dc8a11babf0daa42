// SKELETON: replace
package com.alrivel.lib.adapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
public class PatternTypeAdapter extends BaseAdapter {
	public PatternTypeAdapter(Context context, com.alrivel.lib.model.PatternTypeResponse response) {}
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}

/*
 * Lays out every adapter view at once in a horizontal LinearLayout inside the scroll view, and
 * recycles none of them. Each click lambda captures its position and the adapter that was passed
 * in, but reads the listener field only when clicked, so setOnItemClickListener works whether it
 * is called before or after setListAdapter. getItemAtPosition needs an adapter to have been set
 * first.
 */
package com.alrivel.lib.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A scrolling row of a view for every adapter item. A tap reports the item's position to the
 * item click listener, with a null parent.
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener listener;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	/** Builds all rows at once, so each item's view exists when this returns. */
	public void setListAdapter(final ListAdapter adapter) {
		this.adapter = adapter;
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// A null convertView makes the adapter build a fresh view for every item.
			View view = adapter.getView(i, null, row);
			view.setOnClickListener(v -> {
				if (listener != null) {
					listener.onItemClick(null, v, position, adapter.getItemId(position));
				}
			});
			row.addView(view);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public Object getItemAtPosition(int position) {
		return adapter.getItem(position);
	}
}

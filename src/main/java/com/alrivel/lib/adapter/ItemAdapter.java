/*
 * Base for every adapter here: getCount, getItem and getItemId read the shared items list
 * directly, and subclasses add only getView, cast each item to their own model type and build
 * views with label or cell.
 */
package com.alrivel.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivel.app.R;

import java.util.List;

/**
 * An adapter over a list of model items; position is the item's index and id.
 */
abstract class ItemAdapter extends BaseAdapter {
	final Context context;
	/**
	 * Held by reference, so the caller's list is read live and its size bounds every valid
	 * position.
	 */
	final List<?> items;

	ItemAdapter(Context context, List<?> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** A label_item row showing name. */
	View label(ViewGroup parent, String name) {
		// Not attached to parent, and a new row is built on every call because label takes no
		// convertView.
		View row = LayoutInflater.from(context).inflate(R.layout.label_item, parent, false);
		((TextView) row.findViewById(R.id.label)).setText(name);
		return row;
	}

	/** A 70 dp square grid cell; convertView is reused when it is one. */
	ImageView cell(View convertView) {
		if (convertView instanceof ImageView) {
			return (ImageView) convertView;
		}
		ImageView view = new ImageView(context);
		// Converts 70 dp to pixels; at density 2.0 this gives 140, and the cast truncates any
		// fraction.
		int px = (int) (70 * context.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new AbsListView.LayoutParams(px, px));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}
}

/*
 * Shows each LayoutImage's drawer in a reused square cell; a null drawer leaves the cell blank,
 * because setImageDrawable(null) clears the image.
 */
package com.alrivel.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrivel.lib.model.LayoutImage;

import java.util.List;

/**
 * Grid of the layout images' drawers.
 */
public class LayoutImageAdapter extends ItemAdapter {
	public LayoutImageAdapter(Context context, List<LayoutImage> images) {
		super(context, images);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = cell(convertView);
		view.setImageDrawable(((LayoutImage) items.get(position)).drawer);
		return view;
	}
}

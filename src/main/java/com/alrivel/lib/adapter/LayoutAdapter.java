/*
 * Lists each LayoutItem of the response by name: every getView inflates a fresh row, ignores
 * convertView and overwrites the item's view field, so that field holds the latest row built.
 */
package com.alrivel.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivel.lib.model.LayoutItem;
import com.alrivel.lib.model.LayoutResponse;

/**
 * One label row per layout type; getView keeps the row in the item's view field.
 */
public class LayoutAdapter extends ItemAdapter {
	public LayoutAdapter(Context context, LayoutResponse response) {
		super(context, response.items);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutItem item = (LayoutItem) items.get(position);
		item.view = label(parent, item.name);
		return item.view;
	}
}

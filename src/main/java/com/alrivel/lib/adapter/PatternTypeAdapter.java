/*
 * Lists each PatternType by name: every getView inflates a new row, ignores convertView and
 * replaces the type's view field, so that field always holds the row built last.
 */
package com.alrivel.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivel.lib.model.PatternType;
import com.alrivel.lib.model.PatternTypeResponse;

/**
 * One label row per pattern type; getView keeps the row in the type's view field.
 */
public class PatternTypeAdapter extends ItemAdapter {
	public PatternTypeAdapter(Context context, PatternTypeResponse response) {
		super(context, response.types);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PatternType type = (PatternType) items.get(position);
		type.view = label(parent, type.name);
		return type.view;
	}
}

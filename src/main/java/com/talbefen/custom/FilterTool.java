/*
 * Shows each entry of assetFiles as a tappable label in a horizontally scrolling row and passes
 * the tapped entry's index to the listener, which can read the file name back from assetFiles by
 * that index.
 */
package com.talbefen.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbefen.PhotoEditor.R;

/**
 * A row of filter names; a tap hands the filter's position in assetFiles to the listener.
 */
public class FilterTool {
	public static String[] assetFiles = {"filter/Original.txt", "filter/Mono.txt", "filter/Sepia.txt",
			"filter/Warm.txt", "filter/Invert.txt"};

	public interface FilterSelectListener {
		void onFilterSelected(int position);
	}

	public FilterTool(Context context, RelativeLayout container, final FilterSelectListener listener) {
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		LinearLayout row = new LinearLayout(context);
		scroll.addView(row);
		for (int i = 0; i < assetFiles.length; i++) {
			String file = assetFiles[i];
			View item = LayoutInflater.from(context).inflate(R.layout.label_item, row, false);
			((TextView) item.findViewById(R.id.label)).setText(file.substring(7, file.indexOf('.')));
			final int position = i;
			item.setOnClickListener(v -> listener.onFilterSelected(position));
			row.addView(item);
		}
		container.addView(scroll);
	}
}

/*
 * Each item still missing a bitmap gets its own request, and the request's main-looper Handler
 * stores the arriving bitmap in that item and calls notifyDataSetChanged, so the grid rebinds.
 * Until then, getView shows a null bitmap and the cell stays empty.
 */
package com.alrivel.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrivel.lib.http.HttpRequestTask;
import com.alrivel.lib.model.PatternItem;
import com.alrivel.lib.model.PatternList;

/**
 * Grid of pattern images. Items without a bitmap are fetched at once (HttpRequestTask method 4)
 * and shown as they arrive; items whose bitmap is set are shown as they are.
 */
public class PatternAdapter extends ItemAdapter {
	public PatternAdapter(Context context, PatternList patterns) {
		super(context, patterns.items);
		for (final PatternItem item : patterns.items) {
			if (item.bitmap == null) {
				new HttpRequestTask(new Handler(Looper.getMainLooper(), msg -> {
					// Any other message is consumed by returning true and leaves the item's bitmap
					// null.
					if (msg.what == HttpRequestTask.RT_COMPLETE) {
						item.bitmap = (Bitmap) msg.obj;
						notifyDataSetChanged();
					}
					return true;
				})).enqueue(4, item.url, null);
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = cell(convertView);
		view.setImageBitmap(((PatternItem) items.get(position)).bitmap);
		return view;
	}
}

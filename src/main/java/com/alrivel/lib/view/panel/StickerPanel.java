/*
 * Inflates panel_layout into the container and decodes every file in the sticker assets folder
 * into a PatternItem whose url is its asset path. These items go to a PatternAdapter, and since
 * each bitmap is already set, the adapter starts no requests for them.
 */
package com.alrivel.lib.view.panel;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alrivel.app.R;
import com.alrivel.lib.adapter.PatternAdapter;
import com.alrivel.lib.callback.ItemClickListener;
import com.alrivel.lib.model.PatternItem;
import com.alrivel.lib.model.PatternList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows the images of the sticker assets folder in panel_layout's grid, without the type row. A
 * tap hands the picked PatternItem, its bitmap set, to the listener.
 */
public class StickerPanel {

	public StickerPanel(Context context, RelativeLayout container, final ItemClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.panel_layout, null);
		container.addView(view);
		container.bringToFront();
		view.findViewById(R.id.listview).setVisibility(View.GONE);
		PatternList stickers = new PatternList();
		stickers.items = new ArrayList<PatternItem>();
		try {
			// An IOException from listing or from any one file ends the loop, and only the items
			// added before it are shown.
			for (String name : context.getAssets().list("sticker")) {
				PatternItem item = new PatternItem();
				item.url = "sticker/" + name;
				try (InputStream in = context.getAssets().open(item.url)) {
					item.bitmap = BitmapFactory.decodeStream(in);
				}
				stickers.items.add(item);
			}
		} catch (IOException e) {
		}
		final GridView grid = view.findViewById(R.id.gridview);
		grid.setAdapter(new PatternAdapter(context, stickers));
		grid.setOnItemClickListener((parent, v, position, id) ->
				listener.onItemClick(grid.getItemAtPosition(position)));
	}
}

/*
 * Builds a preview drawer for each layout image off the UI thread, then shows the images in the
 * panel's grid. onPreExecute shows a progress dialog and clears every old drawer. doInBackground
 * creates the new drawers. onPostExecute binds the grid, forwards clicks to the panel's listener
 * and then dismisses the dialog.
 */
package com.alrivel.lib.view.panel;

import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alrivel.app.R;
import com.alrivel.lib.adapter.LayoutImageAdapter;
import com.alrivel.lib.model.LayoutImage;
import com.alrivel.lib.view.layout.PatternBitmapDrawer;

import java.util.List;

class LayoutLoadTask extends AsyncTask<Void, Void, Void> {

	final LayoutPanel panel;
	private final List<LayoutImage> images;
	ProgressDialog dialog;
	
	LayoutLoadTask(LayoutPanel panel, List<LayoutImage> images) {
		this.panel = panel;
		this.images = images;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		for (int i = 0; i< images.size(); i++) {
			
			// px is 70 dp in pixels, and sample is px / 25 rounded up to even: at density 2.0, px
			// is 140 and 140 / 25 = 5 becomes 6; at density 3.0, px is 210 and gives 8.
			int dp = 70;
			int px = (int)(dp * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					1, panel.context.getResources().getDisplayMetrics()));
			LayoutImage image = images.get(i);
			int sample = px / 25;
			if (sample % 2 != 0) sample++;
			image.drawer = new PatternBitmapDrawer(panel.context, image.source, sample, px, px, true);
		}
		return null;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialog = new ProgressDialog(panel.context, "Waiting ...");
		dialog.show();
		
		for (int i = 0; i< images.size(); i++) {
			LayoutImage image = images.get(i);
			image.drawer = null;
		}
	}
	
	protected void onPostExecute(Void result) {
		final GridView grid = panel.container.findViewById(R.id.gridview);
				
		grid.setAdapter(new LayoutImageAdapter(panel.context, images));
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LayoutImage item = (LayoutImage) grid.getItemAtPosition(position);
				if (item != null && panel.listener != null) {
					panel.listener.onItemClick(item);
				}
			}
		});
		super.onPostExecute(result);
		dialog.dismiss();
	}
}

/*
 * Builds the blur controls into a container and reports every change to one listener: a seek bar
 * whose position 0 to 10 goes straight to onBlurChanged, then a horizontally scrolling row whose
 * first child is the line check box, followed by one thumbnail per shape bitmap. The constructor
 * does all the work and keeps only the index of the last tapped shape, which the check box and the
 * thumbnails share.
 */
package com.talbefen.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.List;

/**
 * Blur level bar (0 = off), then a row with the line toggle and the shape thumbnails.
 */
public class BlurTool {
	public interface BlurToolListener {
		void onBlurChanged(int progress);

		void onShapeSelected(int position);

		void onLineToggled(Boolean toggle, int position);
	}

	/**
	 * Index into shapes of the last tapped thumbnail; it starts at 0, so toggling the line before
	 * any tap reports the first shape.
	 */
	private int selected;

	public BlurTool(Context context, RelativeLayout container, final BlurToolListener listener,
			List<Bitmap> shapes) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		SeekBar level = new SeekBar(context);
		level.setMax(10);
		level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onBlurChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		panel.addView(level);

		LinearLayout row = new LinearLayout(context);
		final CheckBox line = new CheckBox(context);
		line.setText("Line");
		line.setTextColor(Color.LTGRAY);
		line.setOnCheckedChangeListener((button, on) -> listener.onLineToggled(on, selected));
		row.addView(line);
		for (int i = 0; i < shapes.size(); i++) {
			ImageView thumb = new ImageView(context);
			thumb.setImageBitmap(shapes.get(i));
			thumb.setPadding(8, 8, 8, 8);
			final int position = i;
			// The index is stored before the listener runs, so a later toggle of the check box
			// names this shape.
			thumb.setOnClickListener(v -> {
				selected = position;
				listener.onShapeSelected(position);
				// The outline follows the chosen shape.
				if (line.isChecked()) {
					listener.onLineToggled(true, position);
				}
			});
			row.addView(thumb, new LinearLayout.LayoutParams(96, 96));
		}
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.addView(row);
		panel.addView(scroll);
		container.addView(panel, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
}

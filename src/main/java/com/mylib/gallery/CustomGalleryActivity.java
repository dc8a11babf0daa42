/*
 * Builds the full path list in onCreate by walking external storage recursively on the main
 * thread, then shows it in an auto-fit grid of 200 px cells. Each thumbnail is decoded in getView
 * every time a cell binds, and nothing is cached. A tap returns the chosen path in the result
 * intent.
 */
package com.mylib.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A grid of the photos on external storage; a tap answers RESULT_OK with "single_path", Back
 * answers RESULT_CANCELED.
 */
public class CustomGalleryActivity extends Activity {

	private static final int THUMB = 200;
	private final List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scan(Environment.getExternalStorageDirectory());
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(THUMB);
		// Resource id 0 is never inflated, because the overridden getView builds the ImageViews
		// itself.
		grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				ImageView image = view == null ? new ImageView(getContext()) : (ImageView) view;
				image.setLayoutParams(new GridView.LayoutParams(THUMB, THUMB));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so inSampleSize can be chosen before
				// any pixels are decoded.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(getItem(position), options);
				options.inJustDecodeBounds = false;
				// Samples by the shorter side: a 3000 x 2000 photo gives 2000 / 200 = 10, and a
				// photo shorter than 200 gets 1.
				options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB);
				image.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("single_path", paths.get(position)));
				finish();
			}
		});
		setContentView(grid);
	}

	private void scan(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		// Entries are sorted by path name, so each folder's files and subfolders are added in that
		// order.
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				scan(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				paths.add(file.getPath());
			}
		}
	}
}

/*
 * Shows layout categories in a horizontal list and the chosen category's images in a grid, both
 * inside the panel view it inflates into the container. The category list comes from a
 * ServerRequest cached as layouttype.txt. Each non-empty reply is parsed with Gson and passed to
 * showLayouts. Selecting a category recolors its label and starts a LayoutLoadTask for its images.
 */
package com.alrivel.lib.view.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrivel.app.R;
import com.alrivel.lib.adapter.LayoutAdapter;
import com.alrivel.lib.model.LayoutImage;
import com.alrivel.lib.model.LayoutItem;
import com.alrivel.lib.model.LayoutResponse;
import com.alrivel.lib.callback.Callback;
import com.alrivel.lib.callback.ItemClickListener;
import com.alrivel.lib.http.ServerRequest;
import com.alrivel.lib.view.layout.HorizontalListView;

import java.util.List;

public class LayoutPanel {
	Context context;
	ViewGroup container;
	ItemClickListener listener;
	/**
	 * One-based: startIndex 1 selects position 0, and startIndex 3 selects position 2.
	 */
	int startIndex = 1;
	
	TextView selectedView = null;
	
	public LayoutPanel(Context context, int startIndex, ViewGroup container, ItemClickListener listener){
		this.context = context;
		this.startIndex = startIndex;
		this.container = container;
		this.listener = listener;
		
		LayoutInflater inflater = (LayoutInflater) context
		      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.panel_layout, null);
		container.addView(view);
		container.bringToFront();
		ServerRequest request = new ServerRequest(context, "layouttype.txt", "http://www.photo-server.example:86/service.ashx?action=SSLAYOUTTYPE",  new Callback() {

			@Override
			public void onCached(String content) {

				try {
	            	if(content != null && content != ""){ 
		            	Gson gson = new Gson();  
		            	LayoutResponse response = gson.fromJson(content, LayoutResponse.class);
		            	showLayouts(response);
	            	}
	            } catch (Exception e) {

			      }
			}

			@Override
			public void onSuccess(String content) {
				try {
	            	if(content != null && content != ""){ 
		            	Gson gson = new Gson();  
		            	LayoutResponse response = gson.fromJson(content, LayoutResponse.class);
		            	showLayouts(response);
	            	}
	            	
	            } catch (Exception e) {

			    }
			}

			// Any error, including a reply without the success prefix, only shows a toast; the
			// list keeps whatever it showed before.
			@Override
			public void onError(String error) {
				Toast.makeText(context,
						"Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG)
						.show();
	            
			}
			
		});
		request.load();
	}
	
	void loadImages(List<LayoutImage> images) {
		LayoutLoadTask task = new LayoutLoadTask(this, images);
		task.execute();
	    
	}
	
	void showLayouts(LayoutResponse response){
		final HorizontalListView list = container.findViewById(R.id.listview);
		list.setListAdapter(new LayoutAdapter(context, response));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 selectItem(list, response, position);
			}
		});
		// The automatic first selection is posted 100 ms later. selectedView stays null until some
		// row label has been recolored, so each showLayouts call until then schedules another.
		if(selectedView == null)
		  new android.os.Handler().postDelayed(new Runnable() {
		      @Override
		      public void run() {
		    	  selectItem(list, response, startIndex - 1);
		      }
		  }, 100);
	}
	
	void selectItem(HorizontalListView list, LayoutResponse response, int position){
		// The row view comes from the list's adapter but the images come from response.items at
		// the same position, so both must share one order.
		LayoutItem item = (LayoutItem) list.getItemAtPosition(position);
		if(item.view != null){
		   if(selectedView != null)
			    selectedView.setTextColor(context.getResources().getColor(R.color.free_textview_color));
		   selectedView = item.view.findViewById(R.id.label);
		   selectedView.setTextColor(context.getResources().getColor(R.color.chose_textview_color));
		}
			
		item = response.items.get(position);
		if (item.images != null) {
			// Every selection starts a new task, even for the category already shown, and that
			// task rebuilds all drawers.
			loadImages(item.images);
		}
	}

}

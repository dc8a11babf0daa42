/*
 * Shows pattern types in a horizontal list and the chosen type's patterns in a grid, inside the
 * panel view it inflates into the container. Types are fetched with typeAction and cached in
 * patterns.txt; each type's patterns are fetched with patternAction and the type id and cached per
 * type. Parsed patterns are stored on the PatternType itself, and selectedType decides which reply
 * reaches the grid. Clicking a grid item forwards the PatternItem to the listener.
 */
package com.alrivel.lib.view.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrivel.app.R;
import com.alrivel.lib.adapter.PatternAdapter;
import com.alrivel.lib.adapter.PatternTypeAdapter;
import com.alrivel.lib.model.PatternItem;
import com.alrivel.lib.model.PatternList;
import com.alrivel.lib.model.PatternType;
import com.alrivel.lib.model.PatternTypeResponse;
import com.alrivel.lib.callback.Callback;
import com.alrivel.lib.callback.ItemClickListener;
import com.alrivel.lib.http.ServerRequest;
import com.alrivel.lib.view.layout.HorizontalListView;

public class PatternPanel {
	Context context;
	ViewGroup container;
	ItemClickListener listener;
	
	/**
	 * Both requests share this endpoint and differ only in the action query parameter and, for
	 * patterns, typeid.
	 */
	String baseUrl = "http://www.photo-server.example:86/service.ashx";
	String typeAction = "SSPATTERNTYPE";
	String patternAction = "SSPATTERNS";
	
	TextView selectedView = null;
	/**
	 * Compared by identity with the type a reply belongs to; it is set before the request starts,
	 * so late replies for other types do not reach the grid.
	 */
	PatternType selectedType = null;
	
	public PatternPanel(Context context, ViewGroup container, ItemClickListener listener){
		this.context = context;
		this.container = container;
		this.listener = listener;
		
		LayoutInflater inflater = (LayoutInflater) context
		      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.panel_layout, null);
		container.addView(view);
		container.bringToFront();
		ServerRequest request = new ServerRequest(context, "patterns.txt", baseUrl + "?action=" + typeAction,  new Callback() {

			@Override
			public void onCached(String content) {

				try {
	            	if(content != null && content != ""){ 
		            	Gson gson = new Gson();  
		            	PatternTypeResponse response = gson.fromJson(content, PatternTypeResponse.class);
		            	showPatternTypes(response);
	            	}
	            } catch (Exception e) {

			      }
			}

			@Override
			public void onSuccess(String content) {
				try {
	            	if(content != null && content != ""){ 
		            	Gson gson = new Gson();  
		            	PatternTypeResponse response = gson.fromJson(content, PatternTypeResponse.class);
		            	showPatternTypes(response);
	            	}
	            	
	            } catch (Exception e) {

			    }
			}

			@Override
			public void onError(String error) {
				Toast.makeText(context,
						"Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG)
						.show();
	            
			}
			
		});
		request.load();
	}
	
	void showPatterns(PatternList patterns) {
		final GridView grid = container.findViewById(R.id.gridview);
			
		grid.setAdapter(new PatternAdapter(context, patterns));
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null item or a null listener makes the click do nothing.
				PatternItem item = (PatternItem) grid.getItemAtPosition(position);
				if (item != null && listener != null) {
					listener.onItemClick(item);
				}
			}
		});
	}
	
	void showPatternTypes(PatternTypeResponse response){
		final HorizontalListView list = container.findViewById(R.id.listview);
		list.setListAdapter(new PatternTypeAdapter(context, response));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 selectType(list, response, position);
			}
		});
		// Position 0 is selected automatically after 100 ms, and again on later showPatternTypes
		// calls while no label has been recolored.
		if(selectedView == null)
		  new android.os.Handler().postDelayed(new Runnable() {
		      @Override
		      public void run() {
		    	  selectType(list, response, 0);
		      }
		  }, 100);
	}
	
	void selectType(HorizontalListView list, PatternTypeResponse response, int position) {
		PatternType item = (PatternType) list.getItemAtPosition(position);
		if(item.view != null){
		   if(selectedView != null)
			    selectedView.setTextColor(context.getResources().getColor(R.color.free_textview_color));
		   selectedView = item.view.findViewById(R.id.label);
		   selectedView.setTextColor(context.getResources().getColor(R.color.chose_textview_color));
		}
		
		// As in the layout panel, the label comes from the list's adapter and the data from
		// response.types, so both must share one order.
		final PatternType type = response.types.get(position);
		selectedType = type;
		
		// Patterns are requested once per type; later selections reuse type.patterns without a
		// request. A reply shows only while its type is still the selected one.
		if (type.patterns == null) {
			// For type id 5 this requests baseUrl + "?action=SSPATTERNS&typeid=5" and caches the
			// reply as pattern_5.txt.
			String url = baseUrl + "?action=" + patternAction + "&typeid=" + type.id;
			ServerRequest request = new ServerRequest(context, "pattern_" + type.id
					+ ".txt", url, new Callback() {

				@Override
				public void onCached(String content) {

					try {
						if (content != null && content != "") {
							Gson gson = new Gson();
							PatternList patterns = gson.fromJson(
									content, PatternList.class);
							// Stored before the selection check, so a reply for a type the user
							// has since left still fills type.patterns, and selecting that type
							// again shows it with no request.
							type.patterns = patterns;
							if (type == selectedType)
								showPatterns(patterns);
						}
					} catch (Exception e) {

					}
				}

				@Override
				public void onSuccess(String content) {
					try {
						if (content != null && content != "") {
							Gson gson = new Gson();
							PatternList patterns = gson.fromJson(
									content, PatternList.class);
							type.patterns = patterns;
							if (type == selectedType)
								showPatterns(patterns);
						}

					} catch (Exception e) {
					}
				}

				@Override
				public void onError(String error) {
					Toast.makeText(
							context,
							"Could not connect to server. Please check your Internet connection",
							Toast.LENGTH_LONG).show();

				}

			});
			// Selecting a type again before its first reply arrives also finds patterns null and
			// sends another request.
			request.load();
		} else
			showPatterns(type.patterns);
		
	}

}

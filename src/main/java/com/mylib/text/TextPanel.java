/*
 * Builds the text tool by hand: a tab row above a FrameLayout of pages, where addPage adds each
 * tab and its page at the same child index. showPage depends on that pairing to show one page and
 * highlight its tab, and remembers the pair for restorePage. The controls only forward values
 * through the listener, and the panel keeps no colour or font state.
 */
package com.mylib.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.talbefen.PhotoEditor.R;
import com.talbefen.utils.MediaUtils;

/**
 * The text tool: a row of tabs over the pages for the text, its colours, its font and its outline
 * width.
 */
public class TextPanel {
	public interface TextPanelListener {
		void onRequestCurrentText();

		void onColorSelected(int color, Boolean isTextColor);

		void onTextChanged(String s);

		void onFontSelected(String s);

		void onOutlineWidthChanged(int width);
	}

	public EditText inputText;
	public View inputPage, inputTab;
	private final Context context;
	private final TextPanelListener listener;
	private final LinearLayout tabs;
	private final FrameLayout pages;
	/**
	 * 10 dp in pixels, the unit for tab padding and swatch size and spacing.
	 */
	private final int unit;
	private View lastPage, lastTab;

	public TextPanel(Context context, RelativeLayout container, String bgColor,
			TextPanelListener listener) {
		this.context = context;
		this.listener = listener;
		unit = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// parseColor throws IllegalArgumentException for a string it cannot parse.
		root.setBackgroundColor(Color.parseColor(bgColor));
		tabs = new LinearLayout(context);
		pages = new FrameLayout(context);
		root.addView(tabs);
		root.addView(pages);
		container.addView(root, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		inputText = new EditText(context);
		inputText.setTextColor(Color.WHITE);
		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, including the one setInputText makes, so text set in code
				// also reaches the listener.
				listener.onTextChanged(s.toString());
			}
		});
		inputPage = inputText;
		inputTab = addPage("Text", inputText);

		// While the switch is on, a colour goes to the outline instead of the text.
		LinearLayout colors = new LinearLayout(context);
		Switch outline = new Switch(context);
		outline.setText("Outline");
		outline.setTextColor(Color.WHITE);
		colors.addView(outline);
		for (int color : new int[] {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
				Color.BLUE, Color.MAGENTA}) {
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			// isTextColor is true while the switch is off, and the switch is read at click time.
			swatch.setOnClickListener(v -> listener.onColorSelected(color, !outline.isChecked()));
			// Swatches are 4 units square, with a 1-unit gap on the left, top and bottom; at
			// density 2 that is 80 px with 20 px gaps.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(4 * unit, 4 * unit);
			params.setMargins(unit, unit, 0, unit);
			colors.addView(swatch, params);
		}
		addPage("Color", scroll(colors));

		LinearLayout fonts = new LinearLayout(context);
		for (String path : MediaUtils.listAssetsWithPath(context, "fonts")) {
			// Drops the first 6 characters and the extension, so fonts/Bold.ttf is shown as Bold.
			TextView item = label(path.substring(6, path.lastIndexOf('.')));
			item.setTypeface(MediaUtils.loadTypeface(context, path));
			// The listener receives the full asset path, not the shown name.
			item.setOnClickListener(v -> listener.onFontSelected(path));
			fonts.addView(item);
		}
		addPage("Font", scroll(fonts));

		SeekBar width = new SeekBar(context);
		width.setMax(20);
		// The listener is attached after this call, so the starting value of 4 is never reported;
		// widths run from 0 to 20 unchanged.
		width.setProgress(4);
		width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onOutlineWidthChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		addPage("Width", width);
		// Runs after every page exists, because showPage hides all the others.
		showPage(inputPage, inputTab);
	}

	private TextView label(String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextColor(context.getResources().getColor(R.color.free_textview_color));
		label.setPadding(unit, unit, unit, unit);
		return label;
	}

	private View addPage(String title, View page) {
		TextView tab = label(title);
		tab.setOnClickListener(v -> showPage(page, tab));
		tabs.addView(tab);
		pages.addView(page);
		return tab;
	}

	private View scroll(View row) {
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.addView(row);
		return scroll;
	}

	public void showPage(View page, View tab) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			View shown = pages.getChildAt(i);
			// Index i serves both rows, which holds because addPage always adds the tab and page
			// together.
			shown.setVisibility(shown == page ? View.VISIBLE : View.GONE);
			((TextView) tabs.getChildAt(i)).setTextColor(context.getResources().getColor(
					tabs.getChildAt(i) == tab ? R.color.chose_textview_color
							: R.color.free_textview_color));
		}
		lastPage = page;
		lastTab = tab;
	}

	public void restorePage() {
		// The constructor's showPage call has already set both fields.
		showPage(lastPage, lastTab);
	}

	public void refresh() {
		listener.onRequestCurrentText();
	}

	public void setInputText(String text) {
		inputText.setText(text);
		// Places the cursor at the end; text must not be null because of the length call.
		inputText.setSelection(text.length());
	}
}

/*
 * Runs a photo editing session. It gets a picture from a gallery screen or the camera, sends it
 * through a crop screen, and on the crop result builds a PhotoEditorView over the shared
 * MediaUtils.cachedBitmap. Toolbar clicks open one bottom panel at a time through showOnlyPanel,
 * and each panel's callbacks act on editorView. Adjustment and filter results pass through
 * previewBitmap into currentBitmap and then into workingBitmap or baseBitmap, depending on whether
 * the blur layer is active. Saving renders the canvas view's drawing cache to a JPEG in a
 * background task, then shares it or shows a toast.
 */
package com.talbefen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbefen.PhotoEditor.R;
import com.talbefen.custom.BlurTool;
import com.talbefen.custom.FilterTool;
import com.alrivel.lib.view.panel.ProgressDialog;
import com.talbefen.utils.ImageFilters;
import com.talbefen.utils.MediaUtils;
import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.mylib.editor.PhotoEditorView;
import com.mylib.gallery.CustomGalleryActivity;
import com.mylib.text.TextPanel;
import com.alrivel.lib.callback.ItemClickListener;
import com.alrivel.lib.model.PatternItem;
import com.alrivel.lib.touch.StickerActionListener;
import com.alrivel.lib.touch.StickerEventListener;
import com.alrivel.lib.view.layout.AutoResizeTextView;
import com.alrivel.lib.view.layout.MyStickerView;
import com.alrivel.lib.view.panel.PatternPanel;
import com.alrivel.lib.view.panel.StickerPanel;
import com.alrivel.sticker.TextSticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every toolbar click and receives the delete and focus events of each MyStickerView it
 * creates, since it passes itself as both listeners.
 */
public class EditorActivity extends BaseActivity implements View.OnClickListener, StickerActionListener,
		StickerEventListener {

	/**
	 * Hosts the PhotoEditorView. All its children are removed before a new editor is built, and
	 * its measured size is sent to the crop screen.
	 */
	private FrameLayout canvasLayout;

	private RelativeLayout stickerLayout;
	private RelativeLayout filterLayout;
	private RelativeLayout patternLayout;
	private RelativeLayout brightnessLayout;
	private RelativeLayout textLayout;
	private RelativeLayout blurLayout;
	private RelativeLayout applyLayout;
	private SeekBar adjustSeekBar;
	private TextView adjustTitle;
	/**
	 * previewBitmap is the latest uncommitted adjustment or filter output. currentBitmap is the
	 * committed image that Cancel and Back show again. workingBitmap is the source the seek bar
	 * adjusts while the blur layer is inactive.
	 */
	private Bitmap previewBitmap, currentBitmap, workingBitmap;
	/**
	 * baseBitmap replaces workingBitmap as the adjustment source while the blur layer is active.
	 * backgroundBitmap is the last chosen pattern, applied again to each new editor view.
	 */
	private Bitmap baseBitmap, backgroundBitmap;
	private TextPanel textPanel;
	private Context context;
	/**
	 * adjustMode picks the filter run by onStopTrackingTouch. The three progress fields keep the
	 * last slider value for each mode, so the slider shows it again when that mode reopens.
	 */
	private int adjustMode = 0;
	private int brightnessProgress = 0;
	private int saturationProgress = 0;
	private int vignetteProgress = 0;
	/**
	 * These must stay distinct compile-time constants because they are used as switch case labels.
	 */
	private final int modeBrightness = 0;
	private final int modeSaturation = 1;
	private final int modeVignette = 2;
	/**
	 * Filled by loadBlurPanel from the "shape" and "line" asset folders and passed to the
	 * PhotoEditorView constructor. shapeBitmaps gets one entry per shape that decodes without
	 * error.
	 */
	String[] shapeNames;
	String[] lineNames;
	AssetManager assets;
	List<Bitmap> shapeBitmaps;
	final int defaultMode = 0;
	public PhotoEditorView editorView;
	private File photoFile = null;

	/**
	 * Stays 720 until the first layout pass measures canvasLayout. A crop opened before that pass
	 * receives these defaults.
	 */
	private int layoutWidth = 720;
	private int layoutHeight = 720;
	/**
	 * Codes for handleModeChange. They share numbers with the adjust modes but are only used in a
	 * different switch.
	 */
	private final int modeStickerSelect = 1;
	private final int modeReset = 2;
	private final int modeTextDone = 3;

	/**
	 * One typeface shared by new captions. It is loaded from assets for the first caption and
	 * replaced by each font pick.
	 */
	Typeface typeface;
	/**
	 * Current caption styling, applied to each new text sticker and updated by the text panel
	 * callbacks even when no caption is being edited.
	 */
	private int textOutlineColor = Color.WHITE;
	private int textOutlineWidth = 4;
	private int textFillColor = Color.GRAY;
	/**
	 * Created by setupTextPanel. getActiveTextView returns the first caption in this list that has
	 * its editing flag set.
	 */
	private List<TextSticker> textStickers;
	/**
	 * isNewText makes the first edit of a fresh caption open the input page. saveOnly tells
	 * SaveTask whether to show a toast or share.
	 */
	Boolean isNewText = true;
	Boolean saveOnly = false;

	/**
	 * Event time of the Back press that showed the exit toast. It starts at 0.
	 */
	private long lastBackPressTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_editor);

		canvasLayout = findViewById(R.id.editor_layout_polygon);
		// The listener removes itself on its first call, so the canvas size is read once; later
		// size changes are not picked up.
		canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						canvasLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						layoutWidth = canvasLayout.getMeasuredWidth();
						layoutHeight = canvasLayout.getMeasuredHeight();
					}
				});

		// Any touch on the canvas closes the panels. Returning false lets the touch reach the
		// views underneath.
		canvasLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hideAllPanels(null);
				return false;
			}
		});

		findViewById(R.id.EditorBtnGallery).setOnClickListener(this);
		findViewById(R.id.EditorBtnCroper).setOnClickListener(this);
		findViewById(R.id.EditorbtnBground).setOnClickListener(this);
		findViewById(R.id.EditorBtnSticker).setOnClickListener(this);
		findViewById(R.id.EditorBtnSave).setOnClickListener(this);
		findViewById(R.id.EditorBtnShare).setOnClickListener(this);
		findViewById(R.id.EditorBtnBlur).setOnClickListener(this);
		findViewById(R.id.editorIbtTextEditor).setOnClickListener(this);
		findViewById(R.id.EditorBtnCamera).setOnClickListener(this);
		findViewById(R.id.toolEditorIbtFilter).setOnClickListener(this);

		initBrightnessControls();

		applyLayout = findViewById(R.id.editorViewApplyChange);
		applyLayout.setOnClickListener(this);
		findViewById(R.id.editorTvApply).setOnClickListener(this);
		findViewById(R.id.editorTvCancel).setOnClickListener(this);

		// If extras are absent, open stays empty and the gallery opens with request code 1. Only
		// the value "camera" starts the camera instead.
		Bundle extras = getIntent().getExtras();
		String open = "";
		if (extras != null) {
			open = extras.getString("open");
		}
		if (open.equals("camera")) {
			onOpenCamera();
		} else {
			startActivityForResult(new Intent(context,
					CustomGalleryActivity.class), 1);
		}

		RelativeLayout adView = findViewById(R.id.adview);
		MediaUtils.showBannerAd(context, adView);
	}

	public void initBrightnessControls() {
		brightnessLayout = findViewById(R.id.mViewBrightSaturation);
		findViewById(R.id.EditorbtnBright).setOnClickListener(this);
		findViewById(R.id.EditorbtnSaturation).setOnClickListener(this);
		findViewById(R.id.EditorbtnVignette).setOnClickListener(this);

		adjustTitle = findViewById(R.id.editorTvTitleBrightSaturation);
		adjustSeekBar = findViewById(R.id.editor_Seekbar_brightSaturation);
		// One seek bar and title serve all three adjustments. onClick sets the bar's maximum and
		// adjustMode before it shows the panel.
		adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Filtering runs only when the finger lifts, so each drag costs one filter pass.
				// Each pass starts from getWorkingBitmap rather than the last preview, so moves
				// replace each other instead of stacking. Moving brightness to 5 and then to 8
				// gives the source adjusted by 8 alone.
				int seekProgress = adjustSeekBar.getProgress();
				// currentBitmap is overwritten with the adjustment source here, so Cancel or Back
				// afterwards shows that source.
				currentBitmap = getWorkingBitmap();
				switch (adjustMode) {
				case modeBrightness:
					brightnessProgress = seekProgress;
					previewBitmap = ImageFilters.adjustBrightness(context, currentBitmap,
							seekProgress);
					editorView.setImage(previewBitmap);
					break;
				case modeSaturation:
					saturationProgress = seekProgress;
					previewBitmap = ImageFilters.adjustSaturation(context,
							currentBitmap, seekProgress);
					editorView.setImage(previewBitmap);
					break;
				case modeVignette:
					vignetteProgress = seekProgress;
					previewBitmap = ImageFilters.applyVignette(context,
							currentBitmap, seekProgress);
					editorView.setImage(previewBitmap);
					break;
				default:
					break;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	// The blur layer, when active, works on its own base copy of the photo
	public Bitmap getWorkingBitmap() {
		// Reads editorView on every call, so a picture must already have been cropped and loaded.
		return editorView.blurLayer != null && editorView.blurLayer.isActive() ? baseBitmap
				: workingBitmap;
	}

	/**
	 * Asset names are listed on the UI thread before the background work starts. The
	 * PhotoEditorView constructor therefore gets shapeNames and lineNames even while the
	 * thumbnails are still decoding.
	 */
	public void loadBlurPanel() {
		shapeNames = MediaUtils.listAssetsWithPath(context, "shape");
		lineNames = MediaUtils.listAssetsWithPath(context, "line");
		assets = context.getAssets();
		shapeBitmaps = new ArrayList<Bitmap>();
		blurLayout = findViewById(R.id.mViewPolygonBlur);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				showLoading("Loading...");
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// A failure on one shape prints its stack trace and the loop moves on.
				// shapeBitmaps can then be shorter than shapeNames, and its positions shift after
				// the failed entry.
				for (int shapeIndex = 0; shapeIndex < shapeNames.length; shapeIndex++) {
					try {
						final com.b.a.b decoded = com.b.a.d.a(
								assets, shapeNames[shapeIndex],
								Color.LTGRAY, Color.WHITE);
						Bitmap shapeBitmap = MediaUtils
								.pictureToBitmap(decoded.a());
						shapeBitmaps.add(shapeBitmap);
					} catch (com.b.a.c e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				onLoadFinished(result);
			}

			protected void onLoadFinished(Void result) {
				super.onPostExecute(result);
				hideLoading();
				// BlurTool is built only after the thumbnails exist. Its callbacks pass the blur
				// level, shape position and line toggle straight to editorView.
				new BlurTool(context, blurLayout,
						new BlurTool.BlurToolListener() {

							@Override
							public void onBlurChanged(int progress) {
								editorView.setBlurLevel(progress);
							}

							@Override
							public void onShapeSelected(int position) {
								editorView.setShape(position);
							}

							@Override
							public void onLineToggled(Boolean toggle,
									int position) {
								// The line position is stored before setLineEnabled so that the
								// index is in place when the line is switched on.
								editorView.selectedLine = position;
								editorView.setLineEnabled(toggle);
							}

						}, shapeBitmaps);
			}
		}.execute();
		
	}

	/**
	 * Writes to whichever slot getWorkingBitmap reads in the current blur state, so a committed
	 * result becomes the source of the next adjustment.
	 */
	public void setWorkingBitmap(Bitmap bitmap) {
		if (editorView.blurLayer != null) {
			if (editorView.blurLayer.isActive()) {
				baseBitmap = bitmap;
			} else {
				workingBitmap = bitmap;
			}
		} else {
			workingBitmap = bitmap;
		}
	}

	/**
	 * Built once, on the first filter tap. Each preset tap starts a new FilterTask with that
	 * position.
	 */
	public void setupFilterPanel() {
		try {
			filterLayout = findViewById(R.id.editor_layout_filter);
			new FilterTool(context, filterLayout,
					new FilterTool.FilterSelectListener() {
						@Override
						public void onFilterSelected(int position) {
							new FilterTask().execute(position);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStickerDelete(MyStickerView deletedView) {
		if (editorView.stickerContainer != null) {
			editorView.stickerContainer.removeView(deletedView);
		}

	}

	@Override
	public void onStickerFocus(MyStickerView focusedView) {
		try {
			if (focusedView != null) {
				handleModeChange(modeStickerSelect);
			}
			if (editorView.stickerContainer != null) {
				View stickerView;
				for (int i = editorView.stickerContainer.getChildCount() - 1; i >= 0; i--) {
					stickerView = editorView.stickerContainer.getChildAt(i);
					if (stickerView instanceof MyStickerView) {
						((MyStickerView) stickerView).updateFocus(focusedView);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides each of the six panels other than view, then shows view. Null hides all six and shows
	 * nothing. applyLayout is not among them, so callers hide it themselves.
	 */
	public void showOnlyPanel(ViewGroup view) {
		if (view != textLayout) {
			hidePanel(textLayout);
		}
		if (view != filterLayout) {
			hidePanel(filterLayout);
		}
		if (view != blurLayout) {
			hidePanel(blurLayout);
		}
		if (view != stickerLayout) {
			hidePanel(stickerLayout);
		}
		if (view != brightnessLayout) {
			hidePanel(brightnessLayout);
		}
		if (view != patternLayout) {
			hidePanel(patternLayout);
		}
		showPanel(view);
	}

	public void showPanel(ViewGroup view) {
		// isShown is also false while a parent is hidden. An already visible panel is left alone,
		// so its fade does not restart.
		if (view != null && !view.isShown()) {
			view.setVisibility(View.VISIBLE);
			view.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_in));
		}
	}

	public void hidePanel(ViewGroup view) {
		try {
			// A missing animation resource is caught after the panel is already set to GONE.
			if (view != null && view.isShown()) {
				view.setVisibility(View.GONE);
				view.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.fade_out));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (isPanelVisible(filterLayout) || isPanelVisible(textLayout) || isPanelVisible(stickerLayout) ||
						isPanelVisible(patternLayout) || isPanelVisible(blurLayout) || isPanelVisible(brightnessLayout)) {
					hidePanel(filterLayout);
					hidePanel(textLayout);
					finishTextEditing();
					hidePanel(stickerLayout);
					hidePanel(patternLayout);
					hidePanel(blurLayout);
					hidePanel(applyLayout);
					// brightnessLayout is not hidden above, so this check still sees it. Closing
					// it discards the preview by showing currentBitmap again.
					if (isPanelVisible(brightnessLayout)) {
						hidePanel(brightnessLayout);
						hidePanel(applyLayout);
						editorView.setImage(currentBitmap);
					}
				} else {
					// Compares against the stored event time of the earlier press. If that press
					// is stored at 10000, a press going down at 11500 finishes, while one at 12500
					// shows the toast again and stores a new time.
					if (event.getDownTime() - lastBackPressTime < 2000) {
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
						lastBackPressTime = event.getEventTime();
					}
				}
				return true;
			}
		}
		return false;
	}

	public Boolean isPanelVisible(ViewGroup view) {
		// A panel that was never built counts as hidden.
		return view != null && view.isShown();
	}

	public void setupTextPanel() {
		textStickers = new ArrayList<TextSticker>();
		// Built once, on the first caption. Each callback acts on getActiveTextView. When no
		// caption is being edited, that returns null and the call throws, is caught and printed.
		// The colour, width or typeface stored just before the call still keeps its new value for
		// later captions.
		try {
			textLayout = findViewById(R.id.mViewFAddText);
			textPanel = new TextPanel(context, textLayout,
					context.getString(R.color.bg_tool), new TextPanel.TextPanelListener() {

				@Override
				public void onRequestCurrentText() {
					try {
						textPanel.setInputText(getActiveTextView()
								.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onColorSelected(int color, Boolean isTextColor) {
					try {
						if (isTextColor) {
							textFillColor = color;
							getActiveTextView().setFillColor(color);
						} else {
							textOutlineColor = color;
							getActiveTextView().setOutline(
									textOutlineWidth, textOutlineColor);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onTextChanged(String s) {
					try {
						getActiveTextView().setText(s);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFontSelected(String s) {
					try {
						typeface = MediaUtils.loadTypeface(context, s);
						getActiveTextView().setTypeface(typeface);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onOutlineWidthChanged(int width) {
					try {
						textOutlineWidth = width;
						getActiveTextView().setOutline(
								textOutlineWidth, textOutlineColor);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			showKeyboard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends editing on every existing caption first, so the new one is the only caption flagged as
	 * editing and getActiveTextView returns it. That same pass also removes captions left empty.
	 */
	public void addTextSticker() {
		isNewText = true;
		finishTextEditing();
		textPanel.showPage(textPanel.inputPage, textPanel.inputTab);
		showOnlyPanel(textLayout);

		AutoResizeTextView textView = new AutoResizeTextView(context);
		// The panel input and the caption start with the same placeholder, so the panel shows what
		// the caption displays.
		textPanel.inputText.setText("write caption");
		textView.setText("write caption");
		textView.setFillColor(textFillColor);

		try {
			// The asset font loads only once and is then reused, unless a font pick has already
			// replaced it.
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/Qarmic-sans-Abridged.ttf");
			}
			textView.setTypeface(typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}

		textView.setOutline(textOutlineWidth, textOutlineColor);
		int textWidth = editorView.stickerContainer.getWidth();
		int textHeight = editorView.stickerContainer.getHeight();
		// Placed 200 px left and 50 px above the container centre. A 720x720 container puts it at
		// (160, 310).
		TextSticker textSticker = new TextSticker(
				context, textWidth / 2 - 200, textHeight / 2 - 50, textView,
				new TextSticker.TextStickerListener() {
					@Override
					public void onDelete() {
						hidePanel(textLayout);
					}

					@Override
					public void onEdit() {
						try {
							// The first edit after creation opens the input page; later edits
							// restore the page last shown.
							if (isNewText) {
								textPanel.showPage(textPanel.inputPage, textPanel.inputTab);
							} else {
								textPanel.restorePage();
							}
							isNewText = false;
							textPanel.refresh();
							handleModeChange(modeTextDone);
							showOnlyPanel(textLayout);
							hideKeyboard();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		textSticker.setEditing(true);
		textStickers.add(textSticker);
		editorView.stickerContainer.addView(textSticker);
	}

	public void showKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT is only a request, which the input method may ignore.
			imm.showSoftInput(textPanel.inputText,
					InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first flagged caption in list order. It returns null when none is flagged, or
	 * when the list was never created because the null access is caught.
	 */
	public AutoResizeTextView getActiveTextView() {
		try {
			for (int i = 0; i < textStickers.size(); i++) {
				if (textStickers.get(i).isEditing()) {
					return textStickers.get(i).getTextView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void finishTextEditing() {
		try {
			// Clears the editing flag on every caption and removes those whose getText() equals
			// the empty string, from both the container and the list.
			for (int i = 0; i < textStickers.size(); i++) {
				textStickers.get(i).setEditing(false);
				if (textStickers.get(i).getTextView()
						.getText().equals("")) {
					editorView.stickerContainer
							.removeView(textStickers.get(i));
					// Stepping i back makes the element that shifts into slot i the next one
					// checked. For [A, empty B, C], B is removed at i = 1, i returns to 0, and the
					// loop then checks C at 1.
					textStickers.remove(i--);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the input field's window token, so the text panel must already exist; the
			// exception is caught otherwise.
			imm.hideSoftInputFromWindow(textPanel.inputText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The brightness panel and the apply bar are not hidden here, so a pending adjustment survives
	 * a canvas touch. The text panel, blur, sticker, pattern and filter panels close, stickers
	 * lose focus, editing ends and the keyboard hides.
	 */
	public void hideAllPanels(ViewGroup view) {
		hidePanel(textLayout);
		hidePanel(blurLayout);
		hidePanel(stickerLayout);
		hidePanel(patternLayout);
		hidePanel(filterLayout);
		onStickerFocus(null);
		finishTextEditing();
		hideKeyboard();
	}

	/**
	 * Sticker selected: clear the editor selection and end text editing. Canvas reset: end text
	 * editing and unfocus stickers. Text being edited: unfocus stickers and clear the selection.
	 */
	public void handleModeChange(int modeCurrent) {
		switch (modeCurrent) {
		case modeStickerSelect:
			editorView.clearSelection();
			finishTextEditing();
			break;
		case modeReset:
			finishTextEditing();
			onStickerFocus(null);
			break;
		case modeTextDone:
			onStickerFocus(null);
			editorView.clearSelection();
			break;
		// Any other code leaves the editor unchanged.
		default:
			break;
		}

	}

	public void onShowSticker() {
		try {
			// The panel is built on first use only. Both branches then show it alone.
			if (stickerLayout == null) {
				stickerLayout = findViewById(R.id.EditorViewSticker);

				new StickerPanel(this, stickerLayout, new ItemClickListener() {
					@Override
					public void onItemClick(Object model) {
						PatternItem item = (PatternItem) model;
						Bitmap stickerBitmap = item.bitmap;
						if (stickerBitmap != null) {
							// Centres the sticker in the container. A 720x720 container and a
							// 200x100 bitmap give (260, 310).
							int positionX = editorView.stickerContainer.getWidth() / 2 - stickerBitmap.getWidth() / 2;
							int positionY = editorView.stickerContainer.getHeight() / 2 - stickerBitmap.getHeight() / 2;
							MyStickerView sticker = new MyStickerView(EditorActivity.this, positionX, positionY, EditorActivity.this, EditorActivity.this, stickerBitmap);
							editorView.stickerContainer.addView(sticker);
						}
					}
				});

				showOnlyPanel(stickerLayout);
			} else {
				showOnlyPanel(stickerLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void shareImage(String imagePath) {
		try {
			// Builds one ACTION_SEND intent per activity that accepts image/jpeg. Each is pinned
			// to its package and carries the file Uri. The first becomes the chooser's main intent
			// and the rest go in EXTRA_INITIAL_INTENTS. With no matching activity it returns
			// without feedback, and exceptions are swallowed.
			List<Intent> targets = new ArrayList<Intent>();
			Intent template = new Intent(Intent.ACTION_SEND);
			template.setType("image/jpeg");
			List<ResolveInfo> candidates = getPackageManager()
					.queryIntentActivities(template, 0);
			if (!candidates.isEmpty()) {
				for (ResolveInfo candidate : candidates) {
					Intent target = new Intent(Intent.ACTION_SEND);
					target.setType("image/jpeg");
					target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
							imagePath)));
					target.setPackage(candidate.activityInfo.packageName);
					targets.add(target);
				}
			} else {
				return;
			}
			Intent chooser = Intent.createChooser(targets.remove(0),
					"Choose to share your photo");
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targets.toArray(new Parcelable[] {}));
			startActivity(chooser);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from the camera, 1 from the gallery and 2 from the crop screen. A
		// camera or gallery result is forwarded to CropActivity with the canvas size. A failure
		// finishes the activity only when no image has been loaded yet, so an existing session
		// continues.
		try {
			if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					// photoFile is the output file chosen in onOpenCamera.
					if (photoFile.exists()) {
						if (photoFile.exists()) {
							Intent intent = new Intent(context,
									CropActivity.class);
							intent.putExtra("image_url",
									photoFile.getPath());
							intent.putExtra("widthLayout", layoutWidth);
							intent.putExtra("heightLayout",
									layoutHeight);
							startActivityForResult(intent, 2);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									this);
							builder.setTitle("Stop!");
							builder.setMessage("Can't open pictures from SD card!");
							builder.setCancelable(false).setPositiveButton(
									"Close",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					} else {
						if (MediaUtils.cachedBitmap == null) {
							finish();
						}
					}
				} else if (MediaUtils.cachedBitmap == null) {
					finish();
				}
			} else if (requestCode == 1) {
				if (data != null && resultCode == RESULT_OK) {
					String photoPath = data.getStringExtra("single_path");
					// An empty path shows a dialog whose Close button finishes the activity.
					if (!"".equals(photoPath)) {
						Intent intent = new Intent(context, CropActivity.class);
						intent.putExtra("image_url", photoPath);
						intent.putExtra("widthLayout", layoutWidth);
						intent.putExtra("heightLayout", layoutHeight);
						startActivityForResult(intent, 2);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle("Stop!");
						builder.setMessage("Can't open pictures from SD card!");
						builder.setCancelable(false).setPositiveButton(
								"Close", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else {
					if (MediaUtils.cachedBitmap == null) {
						finish();
					}
				}
			} else if (requestCode == 2) {
				// Crop result code 2 means the cropped image is in MediaUtils.cachedBitmap.
				if (resultCode == 2) {
					if (MediaUtils.cachedBitmap != null) {
						// The old editor is detached and released before the new one is built. All
						// three bitmap slots reset to the new image, so earlier adjustments are
						// dropped.
						canvasLayout.removeAllViews();
						if (editorView != null) {
							editorView.release();
						}

						baseBitmap = MediaUtils.cachedBitmap;
						workingBitmap = MediaUtils.cachedBitmap;
						currentBitmap = MediaUtils.cachedBitmap;

						// Runs only for the first image, because the blur panel and the asset name
						// arrays it fills are reused afterwards.
						if (blurLayout == null) {
							loadBlurPanel();
						}

						editorView = new PhotoEditorView(context, canvasLayout,
								shapeNames, lineNames, MediaUtils.cachedBitmap,
								new PhotoEditorView.PhotoEditorListener() {
									@Override
									public void onCanvasTouched() {
										handleModeChange(modeReset);
										hideAllPanels(null);
									}
								});

						// The chosen background is applied again, so it survives a new image or
						// crop.
						if (backgroundBitmap != null) {
							editorView.setPattern(backgroundBitmap);
						}
					}
				} else if (resultCode == 5) {
					// Crop result code 5 with neither a cached image nor a path sends the user
					// back to the gallery.
					if (MediaUtils.cachedBitmap == null
							&& MediaUtils.cachedPath.equals("")) {
						Intent intentGallery = new Intent(this,
								CustomGalleryActivity.class);
						startActivityForResult(intentGallery, 1);
					}
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	public void onOpenCamera() {
		try {
			// The picture goes in a Camera folder under the external storage root. Its name is the
			// timestamp with '-', '_' and ':' removed. EXTRA_OUTPUT tells the camera to write to
			// photoFile, which onActivityResult then checks.
			File cameraDirectory = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/Camera/");
			cameraDirectory.mkdirs();
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String pictureName = MediaUtils.removeChar(
					MediaUtils.removeChar(MediaUtils.removeChar(
							MediaUtils.currentTimestamp(), '-'), '_'),
					':').trim();
			photoFile = new File(cameraDirectory.toString() + "/" + pictureName
					+ ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			startActivityForResult(intent, 0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the apply bar's background only prompts the user to choose.
		case R.id.editorViewApplyChange:
			showToast("Select apply or cancel to continue");
			break;
		case R.id.editorTvCancel:
			// Closes every panel and shows the committed image, discarding the preview.
			showOnlyPanel(null);
			hidePanel(applyLayout);
			editorView.setImage(currentBitmap);
			break;
		case R.id.editorTvApply:
			showOnlyPanel(null);
			hidePanel(applyLayout);
			// Apply commits the preview as currentBitmap and also stores it as the working bitmap,
			// so later adjustments start from it. The preview starts as currentBitmap when the
			// panel opens, so Apply without a move keeps the image. Cancel restores currentBitmap
			// and leaves both untouched.
			currentBitmap = previewBitmap;
			setWorkingBitmap(currentBitmap);
			editorView.setImage(currentBitmap);
			break;
		case R.id.EditorBtnGallery:
			try {
				Intent it = new Intent(context, CustomGalleryActivity.class);
				startActivityForResult(it, 1);
			} catch (Exception e) {
			}
			break;
		case R.id.EditorBtnCamera:
			onOpenCamera();
			break;
		case R.id.EditorBtnSave:
			// saveOnly is set before the task starts so its completion step knows what to do.
			// Panels close and the selection clears before SaveTask's onPreExecute captures the
			// canvas.
			saveOnly = true;
			hideAllPanels(null);
			editorView.clearSelection();
			new SaveTask().execute();
			break;
		case R.id.EditorBtnShare:
			saveOnly = false;
			hideAllPanels(null);
			editorView.clearSelection();
			new SaveTask().execute();
			break;
		case R.id.EditorBtnCroper:
			try {
				Intent intent = new Intent(context, CropActivity.class);
				// Crops again from the cached source path.
				intent.putExtra("image_url", MediaUtils.cachedPath);
				intent.putExtra("widthLayout", layoutWidth);
				intent.putExtra("heightLayout", layoutHeight);
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.EditorbtnBright:
			// Brightness and vignette use a 0–20 range and saturation 0–100. The apply bar is
			// shown alongside the adjustment panel.
			adjustTitle.setText("Brightness");
			showPanel(applyLayout);
			adjustSeekBar.setMax(20);
			adjustSeekBar.setProgress(brightnessProgress);
			adjustMode = modeBrightness;
			previewBitmap = currentBitmap;
			showOnlyPanel(brightnessLayout);
			break;
		case R.id.EditorbtnSaturation:
			adjustTitle.setText("Saturation");
			showPanel(applyLayout);
			adjustSeekBar.setMax(100);
			adjustSeekBar.setProgress(saturationProgress);
			adjustMode = modeSaturation;
			previewBitmap = currentBitmap;
			showOnlyPanel(brightnessLayout);
			break;
		case R.id.EditorbtnVignette:
			adjustTitle.setText("Vignette");
			showPanel(applyLayout);
			adjustSeekBar.setMax(20);
			adjustSeekBar.setProgress(vignetteProgress);
			adjustMode = modeVignette;
			previewBitmap = currentBitmap;
			showOnlyPanel(brightnessLayout);
			break;
		case R.id.EditorBtnBlur:
			// blurLayout is set when the first image loads. Before that showOnlyPanel receives
			// null, which just hides every panel.
			showOnlyPanel(blurLayout);
			break;
		case R.id.EditorbtnBground:
			// The pattern panel is built once. A chosen pattern is stored in backgroundBitmap and
			// applied to the current editor.
			if (patternLayout == null) {
				patternLayout = findViewById(R.id.EditorViewPattern);

				new PatternPanel(EditorActivity.this, patternLayout, new ItemClickListener() {
					@Override
					public void onItemClick(Object model) {
						PatternItem item = (PatternItem) model;
						if (item.bitmap != null) {
							backgroundBitmap = item.bitmap;
							editorView.setPattern(backgroundBitmap);
						}
					}
				});

				showOnlyPanel(patternLayout);
			} else {
				showOnlyPanel(patternLayout);
			}
			break;
		case R.id.EditorBtnSticker:
			onShowSticker();
			break;

		case R.id.toolEditorIbtFilter:
			try {
				// setupFilterPanel runs only on the first tap.
				if (filterLayout == null) {
					setupFilterPanel();
				}
				showOnlyPanel(filterLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.editorIbtTextEditor:
			// The text panel is built on first use. Every tap adds a new caption, then unfocuses
			// stickers and clears the editor selection.
			if (textLayout == null) {
				setupTextPanel();
			}
			addTextSticker();
			onStickerFocus(null);
			editorView.clearSelection();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The editor is released before the bitmaps it shows are recycled.
		if (editorView != null) {
			editorView.release();
		}

		if (MediaUtils.cachedBitmap != null) {
			MediaUtils.cachedBitmap.recycle();
			MediaUtils.cachedBitmap = null;
		}
		
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}

		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}

		if (baseBitmap != null) {
			baseBitmap.recycle();
			baseBitmap = null;
		}

		if (workingBitmap != null) {
			workingBitmap.recycle();
			workingBitmap = null;
		}
		
		if (shapeBitmaps != null) {
			shapeBitmaps.clear();
			shapeBitmaps = null;
		}

		if (textStickers != null) {
			textStickers.clear();
			textStickers = null;
		}

		// The shared cached and saved image paths are cleared so the next editor session starts
		// with no cached image.
		MediaUtils.cachedPath = "";
		MediaUtils.savedImagePath = "";
		super.onDestroy();
	}

	/**
	 * onPreExecute captures the canvas drawing cache on the UI thread. doInBackground writes it as
	 * a quality-100 JPEG under a folder named after the app, records its path and asks the media
	 * scanner to index it. onSaveFinished frees the cache, dismisses the dialog and then shares or
	 * reports.
	 */
	class SaveTask extends AsyncTask<String, Void, Void> {
		File myDir;
		Bitmap saveBitmap;
		boolean isSavingSuccess = false;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// If capture fails, saveBitmap stays null, the background write throws, and the
				// save reports failure.
				dialog = new ProgressDialog(EditorActivity.this, "");
				dialog.show();
				editorView.canvasView
						.setDrawingCacheEnabled(true);
				editorView.canvasView.buildDrawingCache();
				saveBitmap = editorView.canvasView
						.getDrawingCache();
			} catch (Exception e) {

			}
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(String... params) {

			try {
				String root = Environment.getExternalStorageDirectory()
						.toString();
				myDir = new File(root + "/"
						+ getString(R.string.app_name)
						+ "/");
				if (!myDir.exists()) {
					myDir.mkdirs();
				}

				// The name is "picmag" plus the timestamp, with '-', '_' and ':' removed.
				String pictureName = MediaUtils.removeChar(
						MediaUtils.removeChar(MediaUtils.removeChar(
								"picmag" + MediaUtils
										.currentTimestamp(), '-'),
								'_'), ':').trim();
				String fileName = pictureName + ".jpg";
				// savedImagePath keeps the full path of the saved file; onSaveFinished passes it to
				// shareImage when the image is to be shared.
				MediaUtils.savedImagePath =
						(root + "/"
								+ getString(R.string.app_name)
								+ "/")
								+ fileName;

				// The JPEG is compressed into memory first and then written to the file in one
				// call.
				ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
				saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapStream);
				bitmapStream.close();

				File file = new File(myDir, fileName);

				// An existing file with the same name is kept and overwritten by the stream.
				file.createNewFile();
				try (FileOutputStream fo = new FileOutputStream(file)) {
					fo.write(bitmapStream.toByteArray());
				}

				String[] paths = new String[]{root + "/" + getString(R.string.app_name) + "/" + fileName};
				String[] mimeTypes = new String[]{"image/*"};
				// No callback is passed, so the scan result is not checked.
				MediaScannerConnection.scanFile(EditorActivity.this,
						paths, mimeTypes, null);
				isSavingSuccess = true;
			} catch (Exception ie) {
				ie.toString();
				// Any exception marks the save as failed, which onSaveFinished reports with a
				// toast.
				isSavingSuccess = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}

		protected void onSaveFinished(Void result) {
			super.onPostExecute(result);
			try {
				// The drawing cache is destroyed whatever the result, freeing the capture taken in
				// onPreExecute.
				editorView.canvasView.destroyDrawingCache();
				dialog.dismiss();
				if (isSavingSuccess) {
					if (saveOnly == false) {
						shareImage(MediaUtils.savedImagePath);
					} else {
						showToast("Image saved to Sdcard");
					}
				} else {
					if (!isSavingSuccess)
						showToast("Image can't saved");
				}
				System.gc();
			} catch (Exception es) {
			}
		}
	}

	/**
	 * Each run filters MediaUtils.cachedBitmap, the cropped image, not the current one. Filters
	 * therefore replace each other, and earlier committed adjustments are dropped. The result is
	 * committed directly, with no Apply step.
	 */
	class FilterTask extends AsyncTask<Integer, String, String> {
		Paint paint;
		boolean isComplete = false;
		int index;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				paint = new Paint();
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				showLoading("Loading...");
			} catch (Exception ie) {
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				currentBitmap = MediaUtils.cachedBitmap;
				index = params[0];
				// Before KitKat the first presets use the native photo processing filters
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					// Below KitKat, positions 0–11 use PhotoProcessing and higher ones use an
					// asset file at index - 11, so 14 reads assetFiles[3]. On KitKat and later the
					// position maps straight, so 14 reads assetFiles[14].
					if (index <= 11) {
						previewBitmap = PhotoProcessing.a(
								currentBitmap, index, false);
					} else {
						previewBitmap = ImageFilters.applyFilter(
								context,
								FilterTool.assetFiles[(index - 11)],
								currentBitmap);
					}
				} else {
					previewBitmap = ImageFilters.applyFilter(context,
							FilterTool.assetFiles[index], currentBitmap);
				}
				// Any exception in filtering leaves isComplete false, and the image stays as it
				// was.
				isComplete = true;
			} catch (Exception e) {
				isComplete = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String sResponse) {
			finishFilter(sResponse);
		}

		/**
		 * On success the preview is committed to currentBitmap and the active working slot and
		 * then shown. Loading is hidden in both cases.
		 */
		protected void finishFilter(String sResponse) {
			super.onPostExecute(sResponse);
			try {
				if (isComplete) {
					currentBitmap = previewBitmap;
					setWorkingBitmap(currentBitmap);
					editorView.setImage(previewBitmap);
				}
				System.gc();
				hideLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

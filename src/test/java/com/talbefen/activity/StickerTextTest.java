/*
 * Robolectric tests of text and image stickers on the editor's sticker container, each test with a
 * new editor holding a 100 by 100 photo. Text stickers are added through the text button and
 * edited through the panel mViewFAddText. The panel's controls are located by a depth-first
 * predicate search rather than by id. Image stickers are built directly and driven with synthetic
 * touches. The tests cover live text edits, the second colour and its width, font choice, removal
 * of emptied stickers on back, and the focus and delete controls.
 */
package com.talbefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alrivel.lib.touch.TouchDownListener;
import com.alrivel.lib.view.layout.AutoResizeTextView;
import com.alrivel.lib.view.layout.MyStickerView;
import com.alrivel.sticker.TextSticker;
import com.talbefen.PhotoEditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {
	private EditorActivity activity;
	private ViewGroup container;

	@Before
	public void setUp() {
		activity = EditorTestSupport.launchWithPhoto(EditorTestSupport.photo(100, 100), "/photo.jpg");
		container = activity.editorView.stickerContainer;
	}

	@Test
	public void textPanelEditsTheNewSticker() {
		AutoResizeTextView text = addText().getTextView();
		assertEquals("write caption", text.getText().toString());
		((EditText) panel(v -> v instanceof EditText)).setText("Hello");
		assertEquals("Hello", text.getText().toString());
		swatch(Color.BLUE).performClick();
		assertEquals(Color.BLUE, text.getCurrentTextColor());

		((Switch) panel(v -> v instanceof Switch)).setChecked(true);
		// With the switch on, a swatch no longer changes the text colour: blue stays, and red
		// appears instead as pixels in the drawn sticker.
		swatch(Color.RED).performClick();
		assertEquals(Color.BLUE, text.getCurrentTextColor());
		int thin = redPixels(text);
		((SeekBar) panel(v -> v instanceof SeekBar)).setProgress(12);
		// A thin count above zero proves red was drawn at all; a larger count after progress 12
		// shows that the slider widens it.
		assertTrue(thin > 0 && redPixels(text) > thin);

		Typeface before = text.getTypeface();
		panel(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("DejaVuSerif-Italic"))
				.performClick();
		assertNotEquals(before, text.getTypeface());
	}

	@Test
	public void emptiedStickersAreRemovedWhenEditingEnds() {
		TextSticker kept = addText();
		TextSticker first = addText();
		TextSticker second = addText();
		// Adding a newer sticker ends the editing of the earlier one.
		assertFalse(kept.isEditing());
		EditText input = (EditText) panel(v -> v instanceof EditText);
		// This empties second, the sticker still being edited.
		input.setText("");
		// A tap makes the first one the sticker being edited, its text back in the panel.
		touch(first, MotionEvent.ACTION_DOWN, 5);
		touch(first, MotionEvent.ACTION_UP, 5);
		assertTrue(first.isEditing());
		// The panel now shows first's placeholder, not second's emptied text.
		assertEquals("write caption", input.getText().toString());
		input.setText("");
		// Back ends editing: both emptied stickers leave the container, kept stays with its
		// placeholder, and the panel hides.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(first.getParent());
		assertNull(second.getParent());
		assertSame(container, kept.getParent());
		assertFalse(activity.findViewById(R.id.mViewFAddText).isShown());
	}

	@Test
	public void touchFocusesOneStickerAndItsDeleteRemovesIt() {
		MyStickerView first = addSticker(0), second = addSticker(100);
		// A touch at (10,10) focuses first, and only the focused sticker shows its delete control.
		touch(first, MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.VISIBLE, deleteControl(first).getVisibility());
		assertEquals(View.GONE, deleteControl(second).getVisibility());
		touch(second, MotionEvent.ACTION_DOWN, 10);
		touch(second, MotionEvent.ACTION_MOVE, 40);
		assertEquals(View.GONE, deleteControl(first).getVisibility());
		// The move drags second by 40 - 10 = 30, from x 100 to 130.
		assertEquals(130, second.getX(), 0.1);

		deleteControl(second).performClick();
		assertNull(second.getParent());
		assertSame(container, first.getParent());
		touch(first, MotionEvent.ACTION_DOWN, 10);
		// A fresh TouchDownListener is called directly with a touch on the container itself, like
		// a tap on the background, which must unfocus first.
		new TouchDownListener(activity).onTouch(container,
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, deleteControl(first).getVisibility());
	}

	private TextSticker addText() {
		activity.findViewById(R.id.editorIbtTextEditor).performClick();
		EditorTestSupport.idle();
		return (TextSticker) container.getChildAt(container.getChildCount() - 1);
	}

	/** As the sticker panel's pick does. */
	private MyStickerView addSticker(int x) {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		MyStickerView sticker = new MyStickerView(activity, x, 0, activity, activity, bitmap);
		container.addView(sticker);
		// Idled so the sticker is laid out before touches are sent to it.
		EditorTestSupport.idle();
		return sticker;
	}

	private static void touch(View view, int action, int at) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
	}

	private static View deleteControl(View sticker) {
		// Matches the exact class TextView, so AutoResizeTextView and other subclasses inside the
		// sticker don't count.
		return find(sticker, v -> v.getClass() == TextView.class);
	}

	private View swatch(int color) {
		return panel(v -> v.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) v.getBackground()).getColor() == color);
	}

	private View panel(Predicate<View> test) {
		return find(activity.findViewById(R.id.mViewFAddText), test);
	}

	private static View find(View root, Predicate<View> test) {
		// Pre-order depth-first: the root itself is tried first, and null means no view matched.
		if (test.test(root)) {
			return root;
		}
		// The instanceof in the loop condition ends the loop at once on leaf views.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int redPixels(View view) {
		// Idling first lets layout give the view a size; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		EditorTestSupport.idle();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Only exact Color.RED counts, so blended edge pixels are left out.
				n += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
			}
		}
		return n;
	}
}

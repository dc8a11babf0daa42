/*
 * Robolectric tests of the editor's background and sticker panels. The first test opens the
 * background panel and waits for the pattern grid to fill with images fetched from the local
 * ContentServer. It checks that a pick becomes the canvas background, then switches to the second
 * pattern type and waits for that type's images. The second test checks that a sticker pick
 * appends one MyStickerView to the sticker container.
 */
package com.talbefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alrivel.lib.model.PatternItem;
import com.alrivel.lib.model.PatternType;
import com.alrivel.lib.view.layout.HorizontalListView;
import com.alrivel.lib.view.layout.MyStickerView;
import com.talbefen.PhotoEditor.R;

import contentserver.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PatternStickerTest {

	@BeforeClass
	public static void startServer() throws IOException {
		// Started once for the class; start returns at once when this class's server already runs
		// or when port 86 is taken, so an already bound server is reused.
		ContentServer.start();
	}

	@Test
	public void backgroundShowsEachTypesPatternsAndAPickBecomesThePattern() {
		EditorActivity activity = EditorTestSupport.launchWithPhoto(EditorTestSupport.photo(40, 40), "/p.jpg");
		activity.findViewById(R.id.EditorbtnBground).performClick();
		View panel = activity.findViewById(R.id.EditorViewPattern);
		GridView grid = panel.findViewById(R.id.gridview);
		// Patterns arrive asynchronously, so the test idles until both items of the first type,
		// whose folder name begins with 1-, have their bitmaps.
		awaitPatterns(grid, "/patterns/1-");
		grid.performItemClick(null, 0, 0);
		Bitmap pattern = ((BitmapDrawable) activity.editorView.canvasView.getBackground()).getBitmap();
		// The same instance, not an equal copy: the background holds the grid item's own bitmap.
		assertSame(((PatternItem) grid.getItemAtPosition(0)).bitmap, pattern);
		assertEquals(Color.RED, pattern.getPixel(0, 0));
		HorizontalListView types = panel.findViewById(R.id.listview);
		((PatternType) types.getItemAtPosition(1)).view.performClick();
		awaitPatterns(grid, "/patterns/2-");
	}

	/** Waits until the grid shows the two patterns of the folder named part, bitmaps loaded. */
	private static void awaitPatterns(GridView grid, String part) {
		EditorTestSupport.idleUntil(() -> {
			ListAdapter adapter = grid.getAdapter();
			if (adapter == null || adapter.getCount() != 2) {
				return false;
			}
			for (int i = 0; i < 2; i++) {
				PatternItem item = (PatternItem) adapter.getItem(i);
				// The dash keeps the match exact, because "/patterns/1-" is not contained in a URL
				// under /patterns/11-.
				if (!item.url.contains(part) || item.bitmap == null) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void stickerPickAddsAStickerView() {
		EditorActivity activity = EditorTestSupport.launchWithPhoto(EditorTestSupport.photo(40, 40), "/p.jpg");
		activity.findViewById(R.id.EditorBtnSticker).performClick();
		GridView grid = activity.findViewById(R.id.EditorViewSticker).findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		ViewGroup stickers = activity.editorView.stickerContainer;
		int before = stickers.getChildCount();
		// Counted before the pick, so the check holds whatever the container already held;
		// position 2 is the last of the three stickers.
		grid.performItemClick(null, 2, 2);
		assertEquals(before + 1, stickers.getChildCount());
		assertTrue(stickers.getChildAt(before) instanceof MyStickerView);
	}
}

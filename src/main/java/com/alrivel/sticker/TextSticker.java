/*
 * Puts an AutoResizeTextView in a StickerFrame and keeps an editing flag matched to whether the
 * frame shows. A tap without dragging clears editing on every TextSticker sibling, sets it on this
 * one and calls onEdit. The delete control detaches this view from its parent, then calls
 * onDelete.
 */
package com.alrivel.sticker;

import android.content.Context;
import android.view.ViewGroup;

import com.alrivel.lib.view.layout.AutoResizeTextView;
import com.alrivel.lib.view.layout.StickerFrame;

/**
 * A text sticker: a tap makes it the one being edited, its delete control removes it.
 */
public class TextSticker extends StickerFrame {
	public interface TextStickerListener {
		void onDelete();

		void onEdit();
	}

	private final AutoResizeTextView textView;
	private final TextStickerListener listener;
	private boolean editing;

	public TextSticker(Context context, int x, int y, AutoResizeTextView textView,
			TextStickerListener listener) {
		super(context, x, y, textView);
		this.textView = textView;
		this.listener = listener;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
		showFrame(editing);
	}

	public boolean isEditing() {
		return editing;
	}

	public AutoResizeTextView getTextView() {
		return textView;
	}

	@Override
	protected void onTap() {
		// The editor edits the first sticker in editing state, so the others leave it.
		ViewGroup parent = (ViewGroup) getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof TextSticker) {
				((TextSticker) parent.getChildAt(i)).setEditing(false);
			}
		}
		setEditing(true);
		listener.onEdit();
	}

	@Override
	protected void onDelete() {
		((ViewGroup) getParent()).removeView(this);
		listener.onDelete();
	}
}

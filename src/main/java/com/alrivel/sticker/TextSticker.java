// SKELETON: replace
package com.alrivel.sticker;
import android.content.Context;
import android.widget.FrameLayout;
import com.alrivel.lib.view.layout.AutoResizeTextView;
public class TextSticker extends FrameLayout {
	public interface TextStickerListener { void onDelete(); void onEdit(); }
	AutoResizeTextView textView;
	boolean editing;
	public TextSticker(Context context, int x, int y, AutoResizeTextView textView, TextStickerListener listener) { super(context); this.textView = textView; addView(textView); }
	public void setEditing(boolean editing) { this.editing = editing; }
	public boolean isEditing() { return editing; }
	public AutoResizeTextView getTextView() { return textView; }
}

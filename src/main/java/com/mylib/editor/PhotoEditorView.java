// SKELETON: replace
package com.mylib.editor;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
public class PhotoEditorView {
	public interface PhotoEditorListener { void onCanvasTouched(); }
	public static class BlurLayer { public boolean isActive() { return false; } }
	public ViewGroup canvasView;
	public ViewGroup stickerContainer;
	public BlurLayer blurLayer;
	public int selectedLine;
	public PhotoEditorView(Context context, FrameLayout canvas, String[] shapeNames, String[] lineNames, Bitmap bitmap, PhotoEditorListener listener) {
		canvasView = new FrameLayout(context);
		stickerContainer = new FrameLayout(context);
		canvasView.addView(stickerContainer);
		canvas.addView(canvasView);
	}
	public void setImage(Bitmap bitmap) {}
	public void setPattern(Bitmap bitmap) {}
	public void setBlurLevel(int level) {}
	public void setShape(int position) {}
	public void setLineEnabled(Boolean enabled) {}
	public void clearSelection() {}
	public void release() {}
}

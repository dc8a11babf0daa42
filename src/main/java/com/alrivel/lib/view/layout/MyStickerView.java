// SKELETON: replace
package com.alrivel.lib.view.layout;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import com.alrivel.lib.touch.StickerActionListener;
import com.alrivel.lib.touch.StickerEventListener;
public class MyStickerView extends FrameLayout {
	public MyStickerView(Context context, int x, int y, StickerActionListener actionListener, StickerEventListener eventListener, Bitmap bitmap) { super(context); }
	public void updateFocus(MyStickerView focused) {}
}

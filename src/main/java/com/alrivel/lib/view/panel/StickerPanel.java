// SKELETON: replace
package com.alrivel.lib.view.panel;
import android.content.Context;
import android.widget.RelativeLayout;
import com.alrivel.lib.callback.ItemClickListener;
public class StickerPanel {
	public StickerPanel(Context context, RelativeLayout container, ItemClickListener listener) {}
}

// SKELETON: replace
package com.talbefen.custom;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;
import java.util.List;
public class BlurTool {
	public interface BlurToolListener {
		void onBlurChanged(int progress);
		void onShapeSelected(int position);
		void onLineToggled(Boolean toggle, int position);
	}
	public BlurTool(Context context, RelativeLayout container, BlurToolListener listener, List<Bitmap> shapes) {}
}

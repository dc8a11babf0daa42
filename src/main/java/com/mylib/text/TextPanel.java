// SKELETON: replace
package com.mylib.text;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
public class TextPanel {
	public interface TextPanelListener {
		void onRequestCurrentText();
		void onColorSelected(int color, Boolean isTextColor);
		void onTextChanged(String s);
		void onFontSelected(String s);
		void onShadowChanged(int width);
	}
	public EditText inputText;
	public View inputPage, inputTab;
	public TextPanel(Context context, RelativeLayout container, String bgColor, TextPanelListener listener) { inputText = new EditText(context); }
	public void showPage(View page, View tab) {}
	public void restorePage() {}
	public void refresh() {}
	public void setInputText(String text) {}
}

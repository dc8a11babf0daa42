// SKELETON: replace
package com.b.a;
import android.content.res.AssetManager;
import java.io.IOException;
public class d {
	public static b a(AssetManager assets, String path, int searchColor, int replaceColor) throws c, IOException { return new b(); }
}

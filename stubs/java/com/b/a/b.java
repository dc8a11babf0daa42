// SKELETON: replace
package com.b.a;
import android.graphics.Picture;
public class b {
	public Picture a() { return null; }
}

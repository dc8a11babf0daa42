// Stand-in for the outside SVG reader's result (com.b.a.b): holds the rendered Picture.
package com.b.a;

import android.graphics.Picture;

public class b {
	private final Picture picture;

	public b(Picture picture) {
		this.picture = picture;
	}

	public Picture a() {
		return picture;
	}
}

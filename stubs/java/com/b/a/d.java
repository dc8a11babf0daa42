// Stand-in for the outside SVG reader (com.b.a.d): hands the work on to the served androidsvg.
package com.b.a;

import android.content.res.AssetManager;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.util.Scanner;

public class d {
	/** Reads the SVG at path in assets with every searchColor written as replaceColor. */
	public static b a(AssetManager assets, String path, int searchColor, int replaceColor) throws c, IOException {
		Scanner in = new Scanner(assets.open(path)).useDelimiter("\\A");
		String svg = in.hasNext() ? in.next() : "";
		in.close();
		svg = svg.replaceAll("(?i)" + hex(searchColor), hex(replaceColor));
		try {
			return new b(SVG.getFromString(svg).renderToPicture());
		} catch (SVGParseException e) {
			throw new c(e);
		}
	}

	private static String hex(int color) {
		return String.format("#%06x", color & 0xffffff);
	}
}

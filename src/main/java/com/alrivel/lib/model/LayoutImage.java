/*
 * A layout image's source string; the transient drawer is never serialized.
 */
package com.alrivel.lib.model;

import com.alrivel.lib.view.layout.PatternBitmapDrawer;

public class LayoutImage {
	public String source;
	public transient PatternBitmapDrawer drawer;
}

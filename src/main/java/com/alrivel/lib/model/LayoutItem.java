/*
 * A named layout with its images; the transient view holds its row.
 */
package com.alrivel.lib.model;

import android.view.View;

import java.util.List;

public class LayoutItem {
	public String name;
	public List<LayoutImage> images;
	public transient View view;
}

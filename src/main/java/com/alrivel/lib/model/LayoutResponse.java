/*
 * Wraps the layout items that LayoutAdapter lists, one row each.
 */
package com.alrivel.lib.model;

import java.util.List;

public class LayoutResponse {
	public List<LayoutItem> items;
}

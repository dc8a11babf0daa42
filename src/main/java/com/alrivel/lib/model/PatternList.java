/*
 * Wraps the pattern items that PatternAdapter shows in its grid.
 */
package com.alrivel.lib.model;

import java.util.List;

public class PatternList {
	public List<PatternItem> items;
}

/*
 * A pattern category: id, name, its patterns and its label row.
 */
package com.alrivel.lib.model;

import android.view.View;

public class PatternType {
	public int id;
	public String name;
	public transient View view;
	public PatternList patterns;
}

/*
 * Wraps the pattern types that PatternTypeAdapter lists, one row each.
 */
package com.alrivel.lib.model;

import java.util.List;

public class PatternTypeResponse {
	public List<PatternType> types;
}

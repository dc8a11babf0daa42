/*
 * Lets a panel pass the chosen grid item's model object to its owner.
 */
package com.alrivel.lib.callback;

/**
 * Receives the model object of the picked item (a PatternItem or a LayoutImage).
 */
public interface ItemClickListener {
	void onItemClick(Object model);
}

package com.brireren.engine;

/**
 * Program execution modes
 *
 */
public enum UseMode {
	/**
	 * Reordering these constants changes their ordinal() values and compareTo order.
	 */
	CASE_STUDY, DATA_ANALYSIS
}

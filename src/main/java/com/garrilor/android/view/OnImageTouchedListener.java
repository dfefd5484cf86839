/*
 * Defines one no-argument callback that implementers supply to be notified.
 */
package com.garrilor.android.view;

public interface OnImageTouchedListener {
	
	void onImageTouched();

}

/*
 * Declares a public class with no fields or methods.
 */
package com.garrilor.android.utils;

public class ValidateUtils {
	
}
